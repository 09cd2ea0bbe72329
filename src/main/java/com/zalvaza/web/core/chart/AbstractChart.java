/*
 * Holds the target file, titles, data and pixel size for a chart. create() runs the subclass's
 * createChart() and turns any exception it throws into an unchecked LogicException.
 */
package com.zalvaza.web.core.chart;

import com.zalvaza.web.core.common.LogicException;

import java.io.File;

/**
 * 图表基类：子类在 createChart() 中生成图表并保存为 PNG 文件。
 *
 * @param <T>
 *            数据对象
 */
public abstract class AbstractChart<T> implements IChart<T> {
	/** 输出的 PNG 文件 */
	protected File file;
	protected String title;
	protected String xTitle;
	protected String yTitle;
	protected T data;
	protected int width;
	protected int height;

	/**
	 * Only stores the arguments; nothing is drawn or written until create() is called.
	 */
	public AbstractChart(File file, String title, String xTitle, String yTitle,
			T data, int width, int height) {
		this.file = file;
		this.title = title;
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		this.data = data;
		this.width = width;
		this.height = height;
	}

	/** 创建图表，失败时抛出 LogicException */
	public void create() {
		try {
			createChart();
		} catch (Exception e) {
			throw new LogicException(e);
		}
	}

	/** 生成图表并写入 file */
	protected abstract void createChart() throws Exception;

	public T getData() {
		return data;
	}
}
