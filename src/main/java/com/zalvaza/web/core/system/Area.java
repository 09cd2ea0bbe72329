/*
 * Holds one region as a value object keyed by id, so two separately built instances with the same
 * id match in sets and maps.
 */
package com.zalvaza.web.core.system;

import java.io.Serializable;

/**
 * 地区（省、市），数据来自随代码发布的 resource/area.txt，不建表。
 * 以 id 判等，可作 Map 的键。
 */
public class Area implements Serializable {
	private static final long serialVersionUID = -2263447271389502315L;

	private Long id;
	private String code;
	private String name;

	public Area(Long id, String code, String name) {
		this.id = id;
		this.code = code;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// An area without an id equals only itself, through the identity check above, and never
		// another area without an id.
		if (!(obj instanceof Area) || id == null) return false;
		return id.equals(((Area) obj).getId());
	}

	@Override
	public int hashCode() {
		// Uses the identity hash when id is null, so the hash agrees with equals for areas that
		// have no id.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
