/*
 * An immutable tree node: the constructor fixes all four values, and they are only read through
 * getters.
 */
package com.zalvaza.web.core.common;

/**
 * 树节点
 */
public class Node {
	private Long id;
	private String code;
	private String text;
	private boolean leaf;

	public Node(Long id, String code, String text, boolean leaf) {
		this.id = id;
		this.code = code;
		this.text = text;
		this.leaf = leaf;
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public boolean isLeaf() {
		return leaf;
	}
}
