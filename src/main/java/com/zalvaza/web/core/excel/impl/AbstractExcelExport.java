/*
 * Base for workbook exports with the jxl library. export opens a template from the classpath, or
 * makes an empty workbook when none is found, and hands it to the subclass's writeWorkbook. It
 * then writes the workbook to the stream and closes everything. writeList and the format and value
 * helpers turn rows of mixed objects into typed, bordered cells for subclasses to reuse.
 */
package com.zalvaza.web.core.excel.impl;

import com.zalvaza.web.core.excel.IExcelExport;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExcelExport implements IExcelExport {

	protected Logger log=LoggerFactory.getLogger(getClass());

	protected SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
	protected SimpleDateFormat ymdhms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Resource base name; export lowercases it and looks for /excel/<name>.xls on the classpath.
	 */
	private String templateFile;
	protected static jxl.format.Alignment LEFT = jxl.format.Alignment.LEFT;
	protected static jxl.format.Alignment CENTER = jxl.format.Alignment.CENTRE;
	protected static jxl.format.Alignment RIGHT = jxl.format.Alignment.RIGHT;

	public AbstractExcelExport(String templateFile) {
		super();
		this.templateFile = templateFile;
	}

	public void export(OutputStream os,Map<String,Object> datas) throws Exception {
		InputStream is=null;
		WritableWorkbook book=null;
		Workbook wb=null;
		try {
			// For example templateFile "Orders" resolves to /excel/orders.xls. A missing resource
			// gives null, not an exception. A null templateFile throws here, is only logged, and
			// leaves is null, so a blank workbook is made.
			is=getClass().getResourceAsStream(new StringBuilder("/excel/").append(templateFile.toLowerCase()).append(".xls").toString());
		} catch (Exception e) {
			log.error("error", e);
		}
		// hasTemplate tells writeWorkbook whether sheets and header rows already exist or must be
		// created.
		boolean hasTemplate=true;
		if(is==null){
			book = Workbook.createWorkbook(os);
			hasTemplate=false;
		}else{
			wb=Workbook.getWorkbook(is);
			// Copies the template into a writable workbook bound to os; the template resource is
			// only read, and it closes once the copy is written.
			book = Workbook.createWorkbook(os, wb);
		}
		
		// The finally block closes the workbook and the caller's stream even when writing fails,
		// so callers cannot use os after export returns.
		try {
			writeWorkbook(book, datas, hasTemplate);

			book.write();
		} finally {
			book.close();
			os.flush();
			os.close();
			// Only reading a template opens wb and is, so only then are they closed.
			if(wb!=null){
				wb.close();
				is.close();
			}
		}
	}

	/**
	 * Subclasses fill the book here; export writes and closes it afterwards, so implementations
	 * need not do either.
	 */
	protected abstract void writeWorkbook(WritableWorkbook book,Map<String,Object> datas, boolean hasTemplate) throws WriteException;

	@SuppressWarnings("rawtypes")
	protected void writeList(WritableSheet ws, List datas, Integer row) throws RowsExceededException, WriteException {
		for (Iterator it1 = datas.iterator(); it1.hasNext();) {
			Object[] objs=getObjects(it1.next());
			for (int i = 0; i < objs.length; i++) {
				if(objs[i] instanceof Double){
					ws.addCell(new jxl.write.Number(i, row, getDouble(objs[i]), getNormalFormat()));
				}else if(objs[i] instanceof Integer){
					ws.addCell(new jxl.write.Number(i, row, getInteger(objs[i]), getNormalFormat()));
				}else if(objs[i] instanceof Float){
					ws.addCell(new jxl.write.Number(i, row, getFloat(objs[i]), getNormalFormat()));
				}else if(objs[i] instanceof Long){
					ws.addCell(new jxl.write.Number(i, row, getLong(objs[i]), getNormalFormat()));
				}else if(objs[i] instanceof Date){
					ws.addCell(new jxl.write.DateTime(i, row, getDate(objs[i]),getDateFormat()));
				}else if(objs[i] instanceof Character){
					ws.addCell(new jxl.write.Label(i, row, getCharacter(objs[i]),getNormalFormat()));
				}else{
					ws.addCell(new jxl.write.Label(i, row, getString(objs[i]),getNormalFormat()));
				}
			}
			row++;
		}
	}

	/**
	 * 子类可以覆盖，方便扩展list中保存的对象
	 */
	protected Object[] getObjects(Object next) {
		return (Object[]) next;
	}

	/**
	 * Each call builds a new format: 20-point bold, horizontally centered.
	 */
	protected WritableCellFormat getBigTitleFormat() throws WriteException {
		WritableCellFormat titleFormat = new WritableCellFormat(new WritableFont(WritableFont.createFont("宋体"), 20, WritableFont.BOLD, false));
		titleFormat.setAlignment(jxl.format.Alignment.CENTRE);
		return titleFormat;
	}

	/**
	 * Body-cell style: 10-point regular, thin border on all sides, vertically centered; a fresh
	 * object is made on each call.
	 */
	protected WritableCellFormat getNormalFormat() throws WriteException {
		WritableCellFormat normalFormat = new WritableCellFormat(new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD,
				false));
		setBorder(normalFormat);
		return normalFormat;
	}
	
	/**
	 * Same as getNormalFormat with a horizontal alignment added, such as the LEFT, CENTER or RIGHT
	 * constants.
	 */
	protected WritableCellFormat getNormalFormat(Alignment align) throws WriteException {
		WritableCellFormat normalFormat = getNormalFormat();
		normalFormat.setAlignment(align);
		return normalFormat;
	}

	/**
	 * Date cells keep their date value and display as yyyy-MM-dd with the body border;
	 * getDateTimeFormat adds hours, minutes and seconds.
	 */
	protected WritableCellFormat getDateFormat() throws WriteException {
		WritableCellFormat format = new WritableCellFormat(new jxl.write.DateFormat("yyyy-MM-dd"));
		setBorder(format);
		return format;
	}
	
	protected WritableCellFormat getDateTimeFormat() throws WriteException {
		WritableCellFormat format = new WritableCellFormat(new jxl.write.DateFormat("yyyy-MM-dd HH:mm:ss"));
		setBorder(format);
		return format;
	}
	
	private void setBorder(WritableCellFormat format) throws WriteException{
		format.setBorder(Border.ALL, BorderLineStyle.THIN);
		format.setVerticalAlignment(VerticalAlignment.CENTRE);
	}

	/**
	 * Returns null for anything that is not a Date, including null.
	 */
	protected Date getDate(Object val) {
		if(val instanceof Date){
			return (Date) val; 
		}else{
			return null;
		}
	}

	/**
	 * These two overloads format a Date as text, giving a single space for null; the formatters
	 * are instance fields shared by all calls on this exporter.
	 */
	protected String getDate(Date date) {
		if (date == null)
			return " ";
		return ymd.format(date);
	}

	protected String getDateTime(Date date) {
		if (date == null)
			return " ";
		return ymdhms.format(date);
	}
	
	protected Double getDouble(Double val) {
		return val == null ? 0 : val.doubleValue();
	}

	/**
	 * null gives 0. Long, Float and Integer go through their text form, so Float 1.1f becomes 1.1
	 * rather than the widened 1.100000023841858. Any other type throws ClassCastException.
	 */
	protected Double getDouble(Object val) {
		if(val==null)return 0d;
		if(val instanceof Double)return (Double) val;
		else if(val instanceof Long)return new Double(val.toString());
		else if(val instanceof Float)return new Double(val.toString());
		else if(val instanceof Integer)return new Double(val.toString());
		else return (Double) val;
	}

	protected Integer getInteger(Integer val) {
		return val == null ? 0 : val.intValue();
	}

	/**
	 * null gives 0, and any non-Integer throws ClassCastException; getFloat and getLong behave the
	 * same way for their own types.
	 */
	protected Integer getInteger(Object val) {
		return val == null ? 0 : (Integer) val;
	}
	
	protected String getCharacter(Character val) {
		return val==null?" ":String.valueOf(val);
	}
	
	protected String getCharacter(Object val) {
		return val==null?" ":val.toString();
	}

	protected String getString(String val) {
		return val == null ? " " : val;
	}

	protected String getString(Object val) {
		return val == null ? " " : val.toString();
	}

	protected Float getFloat(Object val) {
		return (Float) (val == null ? 0f : val);
	}
	
	protected Long getLong(Object val) {
		return val == null ? 0L : (Long) val;
	}

}
