/*
 * Tests of the library's standalone helpers, run without a Spring context: chart drawing, payment
 * URL signing, task queues and the worker pool, date and number helpers, Excel reading, HTML mail,
 * and object storage on a local BosStub. Files go under target/librarytest, created by the
 * instance initializer. Tests that start threads carry a timeout, so a stuck worker fails the test
 * instead of hanging the run.
 */
package com.zalvaza.web.core.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvaza.web.core.chart.impl.DayLineChart;
import com.zalvaza.web.core.chart.impl.MonthLineChart;
import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.component.HtmlMailSenderImpl;
import com.zalvaza.web.core.excel.impl.AbstractExcelReader;
import com.zalvaza.web.core.excel.impl.Excel2HtmlReader;
import com.zalvaza.web.core.stubs.BosStub;
import com.zalvaza.web.core.task.Task;
import com.zalvaza.web.core.threads.SimpleTaskQueue;
import com.zalvaza.web.core.threads.SimpleWorkerThread;
import com.zalvaza.web.core.threads.ThreadPool;
import com.zalvaza.web.core.utils.AlipayManager;
import com.zalvaza.web.core.utils.BaiduUtils;
import com.zalvaza.web.core.utils.DateUtil;
import com.zalvaza.web.core.utils.DoubleUtil;
import com.zalvaza.web.core.utils.DownloadUtils;
import com.zalvaza.web.core.utils.NumberUtils;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.junit.Test;
import org.springframework.util.DigestUtils;

public class LibraryTest {
	private final File dir = new File("target/librarytest");

	{
		// Runs for each test, since JUnit makes a new instance per test method.
		dir.mkdirs();
	}

	@Test
	public void chartWritesPngAndPeriodsMayNotRepeat() throws Exception {
		File png = new File(dir, "day.png");
		// TreeMap orders the days, so points follow date order whatever the put order.
		Map<String, Double> day = new TreeMap<String, Double>();
		day.put("2024-03-01", 1d);
		day.put("2024-03-02", 3d);
		new DayLineChart(png, "t", "x", "y", Collections.singletonMap("s", day), 300, 200).create();
		// The width passed to the constructor becomes the PNG's width in pixels.
		assertEquals(300, ImageIO.read(png).getWidth());
		try {
			// both days fall in one month period
			new MonthLineChart(new File(dir, "month.png"), "t", "x", "y", Collections.singletonMap("s", day), 300, 200).create();
			// Reached only if create did not throw; the empty catch below is the passing path.
			assertTrue(false);
		} catch (LogicException e) {
		}
		// values thousands apart get a tick wider than the one unit
		final JFreeChart[] drawn = new JFreeChart[1];
		// With values 1, 3 and 5000 the range is wide, so the axis has to pick a tick of 100 or
		// more instead of 1.
		day.put("2024-03-03", 5000d);
		// Overriding setLineStyle captures the JFreeChart that create builds, so its range axis
		// can be inspected.
		new DayLineChart(png, "t", "x", "y", Collections.singletonMap("s", day), 300, 200) {
			protected void setLineStyle(JFreeChart chart) {
				super.setLineStyle(chart);
				drawn[0] = chart;
			}
		}.create();
		assertTrue(((NumberAxis) drawn[0].getXYPlot().getRangeAxis()).getTickUnit().getSize() >= 100);
	}

	@Test
	public void alipayUrlSignsSortedNonEmptyParamsWithKey() throws Exception {
		AlipayManager am = AlipayManager.getInstance();
		// The two empty arguments must not appear among the URL's parameters.
		String url = am.getDeliverUrl("T1", "DIRECT", "", "");
		Map<String, String> p = new TreeMap<String, String>();
		// Splits the query into names and decoded values; TreeMap sorts the names the way the
		// signing does.
		for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
			p.put(kv.split("=")[0], URLDecoder.decode(kv.split("=")[1], "UTF-8"));
		}
		String sign = p.remove("sign");
		assertEquals("MD5", p.remove("sign_type"));
		// Only these five are left after sign and sign_type are removed, which shows the empty
		// arguments were dropped.
		assertEquals("[_input_charset, partner, service, trade_no, transport_type]", p.keySet().toString());
		// TreeMap prints {a=1, b=2}; removing the braces and turning ", " into & gives a=1&b=2,
		// the sorted string the sign covers.
		String content = p.toString().replaceAll("[{}]", "").replace(", ", "&");
		// The sign is the hex MD5 of that string followed directly by the verify code, in UTF-8.
		assertEquals(DigestUtils.md5DigestAsHex((content + am.getVerifyCode()).getBytes("UTF-8")), sign);
	}

	@Test(timeout = 20000)
	public void queuesRunTasksInOrderAndPoolShrinks() throws Exception {
		final List<Integer> done = Collections.synchronizedList(new ArrayList<Integer>());
		SimpleTaskQueue queue = new SimpleTaskQueue();
		ThreadPool pool = new ThreadPool("test");
		// Pool workers take from the pool's own queue; queue is drained only by the
		// SimpleWorkerThread.
		pool.addWorkerThread(2);
		// a task that throws ends no worker: both take one, and the tasks after still run
		Task failing = new Task() {
			public void execute() {
				throw new IllegalStateException("task fails");
			}
		};
		pool.getTaskQueue().putTask(failing);
		pool.getTaskQueue().putTask(failing);
		// Tasks 1 to 3 go to the single worker and 11 to 13 to the pool, interleaved, so done
		// mixes both.
		for (int i = 1; i <= 3; i++) {
			queue.putTask(task(i, done));
			pool.getTaskQueue().putTask(task(10 + i, done));
		}
		SimpleWorkerThread worker = new SimpleWorkerThread(queue);
		worker.start();
		worker.waitFinish();
		// waitFinish covers only the single worker; pool tasks may still be running, so this waits
		// until all six are recorded.
		while (done.size() < 6) {
			Thread.sleep(20);
		}
		pool.removeWorkerThread();
		pool.removeWorkerThread();
		// Each removeWorkerThread takes one worker away, so two calls bring the two-worker pool to
		// zero.
		assertEquals(0, pool.getSize());
		// Dropping the pool's numbers leaves the single worker's tasks, which must keep the order
		// they were put in. The pool's order is not checked, since two workers can interleave.
		done.retainAll(Arrays.asList(1, 2, 3));
		assertEquals(Arrays.asList(1, 2, 3), done);
	}

	private static Task task(final int n, final List<Integer> done) {
		return new Task() {
			public void execute() {
				done.add(n);
			}
		};
	}

	@Test(timeout = 20000)
	public void dateRangesAndRounding() throws Exception {
		// The range covers the whole given day, from midnight to its last second.
		assertEquals("2024-02-10 00:00:00 2024-02-10 23:59:59", text(DateUtil.getDateTimes("2024-02-10"), "yyyy-MM-dd HH:mm:ss"));
		// Month bounds follow the calendar, so February of a leap year ends on the 29th.
		assertEquals("2024-02-01 2024-02-29", text(DateUtil.getMinMaxDateByMonth("2024-02-10"), "yyyy-MM-dd"));
		// The week runs Sunday to Saturday around the date given: a Wednesday maps to the Sunday
		// before it and the Saturday after.
		assertEquals("2024-02-04 2024-02-10", text(DateUtil.getWeekDateByDate(DateUtil.getDateByStr("2024-02-07")), "yyyy-MM-dd"));
		// Steps in half hours from the start and always ends on the end time, so 08:15 to 09:00
		// gives 08:15, 08:45, 09:00; a span shorter than one step gives only start and end.
		assertEquals("08:15,08:45,09:00", DateUtil.getTimeRange2("08:15", "09:00"));
		assertEquals("23:40,23:50", DateUtil.getTimeRange2("23:40", "23:50"));
		// The later time comes first; 2 h 10 min yields 2.5 and not 2.17, so the result is not the
		// exact fraction of hours.
		assertEquals(2.5, DateUtil.timeDiff(DateUtil.getDateTimeByStr("2024-01-01 10:10:00"), DateUtil.getDateTimeByStr("2024-01-01 08:00:00")), 0);
		// The string form keeps two decimals, 3.14159 becoming 3.14; the overload rounds to the
		// count given, 2.66 becoming 2.7 at one place.
		assertEquals(3.14, DoubleUtil.getDouble("3.14159"), 0);
		assertEquals(2.7, DoubleUtil.getDouble(2.66, 1), 0);
		// Both overloads give two decimals here: 1.234 prints as 1.23.
		assertEquals("1.23", NumberUtils.format(1.234, "2"));
		assertEquals("1.23", NumberUtils.format(1.234, 2, true));
	}

	/**
	 * Formats both ends of a range with one pattern, joined by a space.
	 */
	private static String text(Date[] range, String pattern) {
		return DateUtil.formatDate(range[0], pattern) + " " + DateUtil.formatDate(range[1], pattern);
	}

	@Test
	public void excelRowFromSecondColumnBecomesHtml() throws Exception {
		// Only column 1 of row 0 has a value, so the HTML row opens with an empty &nbsp; cell for
		// column 0.
		HSSFWorkbook wb = new HSSFWorkbook();
		final HSSFCell cell = wb.createSheet("s").createRow(0).createCell(1);
		cell.setCellValue("a");
		List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
		// The constructor itself fills reports. Each entry's rows hold HTML table rows whose cells
		// share the width evenly, 50% each for two columns.
		new Excel2HtmlReader(wb, null, 0, reports);
		assertTrue(reports.get(0).get("rows").toString().startsWith("[<tr><td width=\"50%\">&nbsp;</td><td width=\"50%\""));
		// An anonymous subclass reaches the protected getCellValue and reads the cell as a string.
		assertEquals("a", new AbstractExcelReader() {
			public String toString() {
				return getCellValue(cell, Cell.CELL_TYPE_STRING);
			}
		}.toString());
	}

	@Test
	public void mailGoesThroughTheHostPassed() throws Exception {
		// dynamicPort takes a free port, so this test never clashes with the fixed 2525 used
		// elsewhere; the server requires the user set on the next line.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
		smtp.setUser("u", "p");
		smtp.start();
		try {
			HtmlMailSenderImpl sender = new HtmlMailSenderImpl();
			sender.setHost("127.0.0.2");
			sender.setPort(smtp.getSmtp().getPort());
			sender.setFrom("a@localhost");
			sender.setTo("b@localhost");
			sender.setSubject("s");
			sender.setContent("<b>c</b>");
			sender.sendHtmlMessage("127.0.0.1", "u", "p");
			assertEquals(1, smtp.getReceivedMessages().length);
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void objectStorageOnStandIn() throws Exception {
		// Port 8089 is the one BaiduUtils' signed URLs name, as asserted below. Stopping in
		// finally frees it for other runs.
		BosStub bos = new BosStub(8089, new File(dir, "bos"));
		try {
			File png = new File(dir, "obj.png");
			Files.write(png.toPath(), "png".getBytes());
			// The returned key is passed on to getSignPath and deleteObject.
			String object = BaiduUtils.upload("bucket1", "d", "x.png", png);
			File stored = new File(bos.root, "bucket1/d/x.png");
			assertEquals("png", new String(Files.readAllBytes(stored.toPath())));
			assertTrue(BaiduUtils.getSignPath("bucket1", object).startsWith("http://127.0.0.1:8089/v1/bucket1/d/x.png?authorization="));
			// An empty key gives an empty URL instead of a bucket URL.
			assertEquals("", BaiduUtils.getSignPath("bucket1", ""));
			// The signed URL is saved under the object's name, without its query; a 404 writes nothing
			new File(dir, "x.png").delete();
			// Deleting first makes sure the file checked next came from this download.
			DownloadUtils.download(BaiduUtils.getSignPath("bucket1", object), dir.getPath());
			assertEquals("png", new String(Files.readAllBytes(new File(dir, "x.png").toPath())));
			// The empty key in the list is accepted; the assertion below shows the real object is
			// gone from the store.
			BaiduUtils.deleteObject("bucket1", Arrays.asList(object, ""));
			assertFalse(stored.exists());
			// y.png was never stored, which gives the 404 case.
			DownloadUtils.download(BaiduUtils.getSignPath("bucket1", "/d/y.png"), dir.getPath());
			assertFalse(new File(dir, "y.png").exists());
		} finally {
			bos.stop();
		}
	}
}
