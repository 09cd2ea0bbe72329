/*
 * Renders a pie chart into a PNG file. Each map key becomes a slice label and its value sets the
 * slice's share of the total. Slices are added in the map's iteration order, then the plot's label
 * font, empty-data message, shape and label gap are set before saving at width by height.
 */
package com.zalvaza.web.core.chart.impl;

import com.zalvaza.web.core.chart.AbstractChart;

import java.awt.Font;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart extends AbstractChart<Map<String, Double>> {

	public PieChart(File file, String title, String xTitle, String yTitle,
			Map<String, Double> data, int width, int height) {
		super(file, title, xTitle, yTitle, data, width, height);
	}

	@Override
	protected void createChart() throws Exception {
		DefaultPieDataset dataset = new DefaultPieDataset();
		for (Iterator<String> it = getData().keySet().iterator(); it.hasNext();) {
			String category = it.next();

			Double value = data.get(category);

			// Keys are unique in a map, so each category becomes exactly one slice.
			dataset.setValue(category, value);

		}
		// The three flags turn on the legend, tooltips and URLs.
		JFreeChart chart = ChartFactory.createPieChart(this.title, dataset, true,
				true, true);

		PiePlot piePlot = (PiePlot) chart.getPlot();
		piePlot.setLabelFont(new Font("SansSerif", Font.BOLD, 12));
		// This message is drawn instead of slices when the map is empty.
		piePlot.setNoDataMessage("No data available");
		piePlot.setCircular(true);
		// The gap is a fraction of the plot width, so 0.01 leaves one percent between the pie and
		// its labels.
		piePlot.setLabelGap(0.01D);

		ChartUtilities.saveChartAsPNG(this.file, chart, this.width, this.height);
	}
}
