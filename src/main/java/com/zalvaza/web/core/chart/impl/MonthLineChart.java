/*
 * Monthly variant of the line chart. Each inner key is parsed with the pattern yyyy-MM into a
 * Month, so each point covers one month, and the axis ticks use the same pattern.
 */
package com.zalvaza.web.core.chart.impl;

import com.zalvaza.web.core.chart.AbstractLineChart;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

public class MonthLineChart extends AbstractLineChart {

	public MonthLineChart(File file, String title, String xTitle, String yTitle,
			Map<String, Map<String, Double>> data, int width, int height) {
		super(file, title, xTitle, yTitle, data, width, height);
	}

	protected TimeSeries getTimeSeries(String category) {
		return new TimeSeries(category, Month.class);
	}

	protected TimeSeriesDataItem getTimePeriod(String name, Double val)
			throws ParseException {
		// A key that does not match the pattern throws ParseException, which propagates out of
		// createChart.
		return new TimeSeriesDataItem(new Month(getDateFormat().parse(name)),val);
	}

	protected SimpleDateFormat getDateFormat() {
		// A new formatter is returned on each call, so no SimpleDateFormat instance is shared
		// between calls.
		return new SimpleDateFormat("yyyy-MM");
	}
}
