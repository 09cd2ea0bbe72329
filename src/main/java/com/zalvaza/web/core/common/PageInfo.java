/*
 * Carries paging input and output in one object. Callers set page, size and sort, and totalCount
 * and items are set with the results; the class has no logic of its own.
 */
package com.zalvaza.web.core.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页信息：当前页（从 1 开始）、每页条数（默认 20）、排序字段与方向（asc/desc）、总条数和当前页数据。
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 默认每页条数 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * currentPage is a boxed Integer, so setCurrentPage(null) is accepted and getCurrentPage may
	 * then return null.
	 */
	private Integer currentPage = 1;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private String order;
	private String orderFlag;
	private long totalCount;
	/**
	 * items starts as an empty list, so a fresh PageInfo yields an empty list rather than null
	 * until setItems replaces it.
	 */
	private List<?> items = new ArrayList<Object>();

	/** 每次返回新的分页对象 */
	public static PageInfo getInstance() {
		return new PageInfo();
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrderFlag() {
		return orderFlag;
	}

	public void setOrderFlag(String orderFlag) {
		this.orderFlag = orderFlag;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public List<?> getItems() {
		return items;
	}

	public void setItems(List<?> items) {
		this.items = items;
	}
}
