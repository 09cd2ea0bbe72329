package com.zalvaza.web.core.chart;

/**
 * 创建图表
 * 
 * 
 * @param <T>
 *            数据对象
 */
public interface IChart<T> {

	/** 创建图表 */
	public void create();
}
