/*
 * A runnable walk-through that calls each library helper from the caller's side. It starts a local
 * GreenMail SMTP server and a BosStub object store and loads the test Spring context. It then
 * draws charts, exports a workbook and imports it again, sends mail both directly and from a
 * Quartz job, builds payment URLs, uploads and downloads objects, and runs tasks on worker
 * threads. Each step prints what it made. Every file goes under target/example, and at the end the
 * servers stop and the JVM exits explicitly.
 */
package com.zalvaza.web.core.example;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvaza.web.core.chart.impl.DayLineChart;
import com.zalvaza.web.core.chart.impl.MonthLineChart;
import com.zalvaza.web.core.chart.impl.PieChart;
import com.zalvaza.web.core.chart.impl.YearLineChart;
import com.zalvaza.web.core.excel.impl.AbstractExcelImport;
import com.zalvaza.web.core.excel.impl.AbstractArrayExcelExport;
import com.zalvaza.web.core.mail.AbstractMailService;
import com.zalvaza.web.core.service.IService;
import com.zalvaza.web.core.stubs.BosStub;
import com.zalvaza.web.core.task.Task;
import com.zalvaza.web.core.threads.SimpleTaskQueue;
import com.zalvaza.web.core.threads.SimpleWorkerThread;
import com.zalvaza.web.core.threads.ThreadPool;
import com.zalvaza.web.core.utils.AlipayManager;
import com.zalvaza.web.core.utils.BaiduUtils;
import com.zalvaza.web.core.utils.DateUtil;
import com.zalvaza.web.core.utils.DownloadUtils;
import com.zalvaza.web.core.utils.POIReadExcel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/** The README's library example (see there): the helper library called with the caller's own subclasses, outputs in target/example/. */
public class LibraryExample {

	/** The caller's export of Object[] rows, one sheet per map key, without a template */
	static class OrderExport extends AbstractArrayExcelExport {
		OrderExport() {
			super("orders");
		}

		/**
		 * One pair per column, a header and a size value, in the same column order as the Object[]
		 * rows handed to export: code, name, amount, date.
		 */
		protected String[][] getRowTitles() {
			return new String[][] { { "Code", "10" }, { "Name", "20" }, { "Amount", "12" }, { "Date", "14" } };
		}
	}

	/** The caller's import of the first sheet's data rows into its table example_order */
	static class OrderImport extends AbstractExcelImport {
		OrderImport(File file, IService service) {
			// LibraryServiceTest expects the first data row under the header to be stored with
			// line_num 2.
			super(file, service, 2, "example");
		}

		protected String getTable() {
			return "example_order";
		}

		/**
		 * One triple per sheet column, in sheet order: target column, a type code, and a size. It
		 * must line up with OrderExport's four columns.
		 */
		protected String[][] getCellMeta() {
			return new String[][] { { "code", "S", "10" }, { "name", "S", "50" }, { "amount", "N", "12" }, { "order_date", "D", "10" } };
		}

		/**
		 * Required by the base class; this example needs no extra step here.
		 */
		public void callback() {
		}
	}

	/** The caller's Quartz mail job, sending to several recipients */
	public static class ReportMailJob extends AbstractMailService {
		/**
		 * Uses the service that main puts into the job data under the key "service". It sends one
		 * mail addressed to two recipients.
		 */
		protected void executeInternal(JobExecutionContext context) {
			service.sendMail(Arrays.asList("boss@localhost", "team@localhost"), "Weekly report", "<h2>Weekly report</h2><p>3 orders</p>");
		}
	}

	public static void main(String[] args) throws Exception {
		// All outputs go under this directory, created if absent.
		File dir = new File("target/example");
		dir.mkdirs();
		// Fixed port 2525 on loopback. The context's mail settings must name this host and port,
		// or the wait below runs out without the mails.
		GreenMail smtp = new GreenMail(new ServerSetup(2525, "127.0.0.1", "smtp"));
		smtp.start();
		// Port 8089 is the one LibraryTest finds in BaiduUtils' signed URLs, so the uploads below
		// reach this server; objects are kept under target/example/bos.
		BosStub bos = new BosStub(8089, new File(dir, "bos"));
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext-test.xml");
		IService service = (IService) ctx.getBean("systemService");

		// Charts
		new DayLineChart(new File(dir, "day.png"), "Visits per day", "day", "visits",
				Collections.singletonMap("visits", series("2024-03-01", 3d, "2024-03-02", 5d, "2024-03-03", 4d)), 600, 400).create();
		// Keys are period strings at the chart's own granularity: days, months or years.
		// LibraryTest shows that two values falling in one period make create throw
		// LogicException.
		new MonthLineChart(new File(dir, "month.png"), "Orders per month", "month", "orders",
				Collections.singletonMap("orders", series("2024-01", 2d, "2024-02", 6d, "2024-03", 5d)), 600, 400).create();
		new YearLineChart(new File(dir, "year.png"), "Members per year", "year", "members",
				Collections.singletonMap("members", series("2022", 4d, "2023", 7d, "2024", 9d)), 600, 400).create();
		// The pie takes one flat map instead of a map of series, and passes null axis labels.
		new PieChart(new File(dir, "pie.png"), "Orders by region", null, null, series("North", 40d, "South", 35d, "West", 25d), 500, 400).create();
		System.out.println("Charts: target/example/day.png, month.png, year.png, pie.png");

		// Excel: export two sheets, import the first into example_order, turn the workbook into HTML
		Map<String, Object> sheets = new LinkedHashMap<String, Object>();
		// LinkedHashMap keeps insertion order, so this becomes the first sheet and OrderImport
		// stores only its three rows.
		sheets.put("Orders March 2024", Arrays.asList(new Object[] { "A-001", "Pen", 12.5, DateUtil.getDateByStr("2024-03-05") },
				new Object[] { "A-002", "Desk", 199d, DateUtil.getDateByStr("2024-03-18") },
				new Object[] { "A-003", "Lamp", 50d, DateUtil.getDateByStr("2024-03-29") }));
		sheets.put("Orders April 2024", Collections.singletonList(new Object[] { "B-001", "Chair", 80d, DateUtil.getDateByStr("2024-04-02") }));
		File xls = new File(dir, "orders.xls");
		new OrderExport().export(new FileOutputStream(xls), sheets);
		JdbcTemplate jdbc = (JdbcTemplate) ctx.getBean("jdbc");
		// Holds the four cell-meta columns plus id, line_num, create_user and create_time; "if not
		// exists" lets reruns keep the table.
		jdbc.execute("create table if not exists example_order (id bigint auto_increment primary key, line_num int, code varchar(10),"
				+ " name varchar(50), amount double, order_date date, create_user varchar(50), create_time datetime)");
		// Clearing first makes the printed rows this run's three only.
		jdbc.update("delete from example_order");
		new OrderImport(xls, service).handler();
		System.out.println("Workbook: " + xls + "; example_order now holds " + service.select("select * from example_order"));
		List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
		// Fills reports with one entry per rendered sheet; as printed below, only sheets after the
		// first are rendered, here the second sheet holding the Chair row.
		new POIReadExcel(xls, Collections.singletonMap("Chair", "Chair (new)"), reports, null).convert();
		System.out.println("HTML of the sheets after the first: " + reports);

		// Mail: one recipient through IService.sendMail, several through the caller's Quartz job
		service.sendMail("buyer@localhost", "Order A-001", "<p>Your order <b>A-001</b> has shipped.</p>");
		Properties quartz = new Properties();
		// One thread serves the single job, and skipping the update check keeps the scheduler from
		// calling out on start.
		quartz.setProperty("org.quartz.threadPool.threadCount", "1");
		quartz.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		Scheduler scheduler = new StdSchedulerFactory(quartz).getScheduler();
		JobDataMap data = new JobDataMap();
		data.put("service", service);
		// The trigger fires as soon as the scheduler starts, so the job runs once on the Quartz
		// thread while main polls.
		scheduler.scheduleJob(JobBuilder.newJob(ReportMailJob.class).usingJobData(data).build(), TriggerBuilder.newTrigger().startNow().build());
		scheduler.start();
		// Polls at most 200 times 50 ms, about 10 seconds, for 1 direct and 2 job deliveries;
		// after that it goes on with whatever arrived.
		for (int i = 0; i < 200 && smtp.getReceivedMessages().length < 3; i++) {
			Thread.sleep(50);
		}
		// true makes shutdown wait for a running job to finish.
		scheduler.shutdown(true);
		File mails = new File(dir, "mail");
		mails.mkdirs();
		MimeMessage[] received = smtp.getReceivedMessages();
		for (int i = 0; i < received.length; i++) {
			// Saved as .eml files numbered from 1 in arrival order.
			received[i].writeTo(new FileOutputStream(new File(mails, (i + 1) + ".eml")));
			System.out.println("SMTP server holds mail " + (i + 1) + ".eml to " + Arrays.toString(received[i].getAllRecipients())
					+ ": " + received[i].getSubject());
		}

		// Payment links (nothing is paid, no server is called)
		AlipayManager alipay = AlipayManager.getInstance();
		// LibraryTest shows these URLs carry the sorted non-empty parameters plus an MD5 sign over
		// them and the verify code.
		System.out.println("Pay URL: " + alipay.getAlipayUrl("EX-1001", "261.50", "10.00", "Example order", "Pen, desk and lamp", "Zhang San",
				"1 Example Road", "100000", "010-12345678", "13800000000"));
		System.out.println("Deliver URL: " + alipay.getDeliverUrl("2024031500001", "EXPRESS", "SF Express", "SF1234567"));

		// Object storage on the BOS stand-in, download of the signed URL
		String chart = BaiduUtils.upload("example", "charts", "pie.png", new File(dir, "pie.png"));
		String book = BaiduUtils.upload("example", "books", "orders.xls", xls);
		String url = BaiduUtils.getSignPath("example", chart);
		// Only the workbook is deleted; the chart stays for the signed-URL download below.
		BaiduUtils.deleteObject("example", Arrays.asList(book));
		System.out.println("Stored " + chart + " and deleted " + book + " in " + bos.root + "; signed URL " + url);
		File downloads = new File(dir, "downloads");
		downloads.mkdirs();
		// Saved under the object's name without the query string, so downloads receives pie.png.
		DownloadUtils.download(url, downloads.getPath());
		System.out.println("Downloaded: " + Arrays.toString(downloads.list()));

		// A pool of two workers and a simple queue run the queued tasks
		final List<String> done = Collections.synchronizedList(new ArrayList<String>());
		ThreadPool pool = new ThreadPool("example");
		// Two workers share the pool's queue, so the four tasks can finish in any order; the
		// printed thread names show which worker ran each one.
		pool.addWorkerThread(2);
		for (int i = 1; i <= 4; i++) {
			pool.getTaskQueue().putTask(task("pool task " + i, done));
		}
		// Waits, with no timeout, until all four tasks have recorded themselves.
		while (done.size() < 4) {
			Thread.sleep(50);
		}
		// One call per worker added; LibraryTest asserts getSize is 0 after two.
		pool.removeWorkerThread();
		pool.removeWorkerThread();
		SimpleTaskQueue queue = new SimpleTaskQueue();
		for (int i = 1; i <= 3; i++) {
			queue.putTask(task("queue task " + i, done));
		}
		// A single worker drains this queue, so the three tasks run in the order they were put;
		// waitFinish returns after that.
		SimpleWorkerThread worker = new SimpleWorkerThread(queue);
		worker.start();
		worker.waitFinish();
		System.out.println("Ran: " + done);

		ctx.close();
		bos.stop();
		smtp.stop();
		// the BOS SDK's client keeps its I/O threads running
		System.exit(0);
	}

	/**
	 * Each task records its name and the name of the thread that ran it.
	 */
	private static Task task(final String name, final List<String> done) {
		return new Task() {
			public void execute() {
				done.add(name + " on " + Thread.currentThread().getName());
			}
		};
	}

	/**
	 * Turns alternating key and value arguments into an insertion-ordered map, so series("a", 1d,
	 * "b", 2d) gives {a=1.0, b=2.0} and points keep argument order. Keys must be Strings; an odd
	 * count throws ArrayIndexOutOfBoundsException when the last key has no value.
	 */
	private static <T> Map<String, T> series(Object... keyValues) {
		Map<String, T> map = new LinkedHashMap<String, T>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], (T) keyValues[i + 1]);
		}
		return map;
	}
}
