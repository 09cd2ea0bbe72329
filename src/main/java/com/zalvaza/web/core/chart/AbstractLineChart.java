/*
 * Renders a time-series line chart into a PNG file. The data maps each series name to a map from
 * date text to value. createChart builds one TimeSeries per outer key. Subclasses choose the
 * period class, turn each inner key into a dated point, and supply the date pattern. The finished
 * chart is then styled by setLineStyle and written to file at width by height.
 */
package com.zalvaza.web.core.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

/**
 * The outer map holds one entry per line; each inner map holds the points of that line.
 */
public abstract class AbstractLineChart extends
		AbstractChart<Map<String, Map<String, Double>>> {

	public AbstractLineChart(File file, String title, String xTitle,String yTitle,
			Map<String, Map<String, Double>> data, int width, int height) {
		super(file, title, xTitle, yTitle, data, width, height);
	}

	protected void createChart() throws Exception {
		TimeSeriesCollection colls = new TimeSeriesCollection();
		// Series are added in the outer map's iteration order, which sets their colour and legend
		// order.
		for (Iterator<String> it = getData().keySet().iterator(); it.hasNext();) {
			String category = it.next();
			TimeSeries series = getTimeSeries(category);
			// Reads the inner map through the data field while iterating the keys of getData(), so
			// both must refer to the same map.
			Map<String, Double> value = data.get(category);
			
			for (Iterator<String> vit = value.keySet().iterator(); vit.hasNext();) {
				String name = vit.next();
				Double val = value.get(name);

				// TimeSeries keeps points sorted by period, so inner map order does not matter,
				// but two keys that fall into the same period cause the add to fail.
				series.add(getTimePeriod(name, val));
			}
			colls.addSeries(series);
		}
		// The three flags turn on the legend, tooltips and URLs.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(this.title, this.xTitle,this.yTitle,
				colls, true, true, true);
		setLineStyle(chart);
		ChartUtilities.saveChartAsPNG(this.file, chart, this.width, this.height);

	}

	/** 创建时间点 */
	protected abstract TimeSeriesDataItem getTimePeriod(String name, Double val)
			throws ParseException;

	/** 返回列表 */
	protected abstract TimeSeries getTimeSeries(String category);

	protected abstract SimpleDateFormat getDateFormat();

	
	protected void setLineStyle(JFreeChart chart) {

		// Text antialiasing is switched off while antialiasing of the chart's shapes is switched
		// on.
		chart.getRenderingHints().put(
				RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

		TextTitle textTitle = chart.getTitle();
		textTitle.setFont(new Font("楷书", Font.ITALIC, 20));
		chart.setAntiAlias(true);
		XYPlot plot = (XYPlot) chart.getPlot();
		// The cast holds because a time-series chart is built with a line-and-shape renderer by
		// default.
		XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) plot
				.getRenderer();

		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.pink);
		plot.setRangeGridlinePaint(Color.pink);
		plot.setAxisOffset(new RectangleInsets(0.0D, 0.0D, 0.0D, 10.0D));

		lineRenderer.setBaseShapesVisible(true);

		// This is the same renderer object as lineRenderer. Item labels print each point's value
		// above the point (the 12 o'clock anchor).
		XYItemRenderer itemRenderer = plot.getRenderer();
		itemRenderer.setBaseItemLabelsVisible(true);

		itemRenderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_LEFT));
		itemRenderer.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());
		itemRenderer.setBaseItemLabelFont(new Font("Dialog", Font.BOLD, 14));
		plot.setRenderer(itemRenderer);
		
		
		
		SimpleDateFormat dateFormat = getDateFormat();
		
		// The domain axis of a time-series chart is a DateAxis. The override makes tick labels use
		// the subclass pattern, the same one used to parse the inner keys.
		DateAxis da = (DateAxis) plot.getDomainAxis();
		da.setDateFormatOverride(dateFormat);
		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setTickLabelFont(new Font("隶书",Font.ITALIC, 12));
		domainAxis.setLabelFont(new Font("隶书",Font.ITALIC, 12));
		// The range axis of a time-series chart is a NumberAxis, so this cast holds.
		NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
		numberaxis.setTickLabelFont(new Font("宋体",Font.PLAIN, 13));
		numberaxis.setLabelFont(new Font("宋体",Font.PLAIN, 13));
		// Automatic tick-unit choice is on, so the axis picks from its standard tick units one that
		// fits the range of the values. Labels show two decimals, so 3.5 appears as 3.50.
		numberaxis.setAutoTickUnitSelection(true);
		numberaxis.setNumberFormatOverride(new DecimalFormat("#0.00"));
		
		// The legend exists because the chart was created with the legend flag set.
		LegendTitle legend = chart.getLegend();
		legend.setItemFont(new Font("宋体",Font.PLAIN, 12));
	}
}
