/*
 * Carries the raw, untyped data list bound from submitted JSON.
 */
package com.zalvaza.web.core.common;

import java.util.List;

/**
 * 页面提交的 JSON：{data: [...]}，data 中的元素类型由调用者的 classMap 决定。
 */
@SuppressWarnings("rawtypes")
public class JsonData {
	private List data;

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}
}
