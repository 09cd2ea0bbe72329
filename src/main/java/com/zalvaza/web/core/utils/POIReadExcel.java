/*
 * Opens a file as a legacy binary Excel workbook with Apache POI and hands each sheet after the
 * first to an Excel2HtmlReader built with the shared map and reports. The constructor only stores
 * its arguments; convert does the work and reports failures as LogicException.
 */
package com.zalvaza.web.core.utils;

import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.excel.impl.Excel2HtmlReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class POIReadExcel {

	private File file;
	private Map<String,String> map;
	private List<Map<String,Object>> reports;
	private List<Map<String,String>> datas;
	public POIReadExcel(File file, Map<String,String> map, List<Map<String,Object>> reports, 
			List<Map<String,String>> datas) {
		this.file = file;
		this.map = map;
		this.reports = reports;
		this.datas = datas;
	}
	
	public void convert() throws LogicException {
		POIFSFileSystem fs = null;
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			fs = new POIFSFileSystem(is);
		} catch(Exception e) {
			// Any failure to open the file or read it as a POIFS container gives the same format
			// message, and the cause is dropped.
			throw new LogicException("非标准2003EXCEL文件格式，请确认！");
		}
		try {
			// Load the HSSF Workbook from the POIFS file system
			HSSFWorkbook wb = new HSSFWorkbook(fs, false);

			int sheets = wb.getNumberOfSheets();

			// Starts at 1, so sheet 0 is never passed to a reader and a one-sheet workbook
			// converts nothing.
			for (int i = 1; i < sheets; i++) {
				new Excel2HtmlReader(wb, map, i, reports);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new LogicException(e.getMessage());
		}
	}
	
	public static void main(String[] pArgs) {
		try {
			String path = "D:\\财务分析模版范例0520.xls";
			File file = new File(path);
			Map<String,String> map = new HashMap<String,String>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
