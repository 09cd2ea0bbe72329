/*
 * Base for imports that load the first sheet of a workbook with jxl and insert its rows into a
 * table. handler builds one parameterized insert from the subclass's table name and column
 * metadata. It then turns every row from startRow down into a parameter array and passes all the
 * arrays, together with this importer, to the service. A non-null userName adds creator and
 * timestamp columns to each insert.
 */
package com.zalvaza.web.core.excel.impl;

import com.zalvaza.web.core.common.LogicException;
import com.zalvaza.web.core.excel.IExcelImport;
import com.zalvaza.web.core.service.IService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractExcelImport implements IExcelImport {

	protected Logger log=LoggerFactory.getLogger(getClass());

	protected File file;
	protected int startRow;
	protected IService service;
	protected String userName;
	
	public AbstractExcelImport(File file,IService service,int startRow,String userName){
		this.file=file;
		this.startRow=startRow;
		this.service=service;
		this.userName=userName;
	}
	
	public void handler(){
		Workbook workbook=null;
		try {
			workbook=Workbook.getWorkbook(file);
			Sheet sheet=workbook.getSheet(0);
			int rows=sheet.getRows();
			String[][] cellMeta=getCellMeta();
			// Example: cellMeta {{"name","S","20"},{"age","I","3"}} with a userName gives fields
			// line_num,name,age,create_user,create_time and five placeholders, so cellLen is 5.
			StringBuffer sbFields=new StringBuffer("line_num");
			StringBuffer sbValues=new StringBuffer("?");
			for (int i = 0; i < cellMeta.length; i++) {
				sbFields.append(",").append(cellMeta[i][0]);
				sbValues.append(",").append("?");
			}
			int cellLen=userName==null?cellMeta.length+1:cellMeta.length+3;
			if(userName!=null){
				sbFields.append(",").append("create_user").append(",").append("create_time");
				sbValues.append(",").append("?").append(",").append("?");
			}
			String sql=new StringBuilder("insert into ").append(getTable()).append("(")
				.append(sbFields.toString()).append(") values (").append(sbValues.toString()).append(")").toString();
			Object[] objs;
			Cell cell;
			Cell[] cells;
			List<Object[]> params=new ArrayList<Object[]>();
			for (int r = startRow; r < rows; r++) {
				objs=new Object[cellLen];
				// line_num stores the zero-based sheet row index, so with startRow 1 the first
				// data row is saved as 1.
				objs[0]=r;
				cells=sheet.getRow(r);
				for (int c = 0; c < cellMeta.length; c++) {
					// Each data row needs a cell for every cellMeta entry; a shorter row throws,
					// and the whole import fails as a LogicException.
					cell=cells[c];
					objs[c+1]=getValue(cell,cellMeta[c][1],cellMeta[c][2]);
				}
				//创建信息
				if(userName!=null){
					objs[objs.length-2]=userName;
					objs[objs.length-1]=new Date();
				}
				params.add(objs);
			}
			// Rows go to the service in one batch after the whole sheet is read, so a bad row
			// stops the import before anything is sent.
			service.saveImportData(sql, params,this);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("error", e);
			throw new LogicException(e);
		} finally {
			// 出错时也关闭工作簿
			if(workbook!=null){
				workbook.close();
			}
		}
	}
	
	private Object getValue(Cell cell,String type,String slen) throws Exception{
		String val=cell.getContents();
		if(val==null){
			val="";
		}
		if(type.equals("N")){
			return val.equals("")?null:new Double(val);
		}else if(type.equals("I")){
			return val.equals("")?null:new Integer(val);
		}else if(type.equals("D")){
			return getDateValue(val);
		}else{
			return val;
		}
	}
	
	/**
	 * Tries the patterns in order and returns the first successful parse; text with slashes fails
	 * the dash and dot patterns and parses with the third. Text matching none gives null, so a bad
	 * date is stored as null instead of failing.
	 */
	private Object getDateValue(String val){
		if(val==null)return null;
		String[] formats={"yyyy-MM-dd","yyyy.MM.dd","yyyy/MM/dd"};
		for (int i = 0; i < formats.length; i++) {
			Date date=getDateValue(val, formats[i]);
			if(date!=null)return date;
		}
		return null;
	}
	private Date getDateValue(String val,String format){
		try {
			SimpleDateFormat sdf=new SimpleDateFormat(format);
			return sdf.parse(val);
		} catch (Exception e) {
			return null;
		}
	}
	
	protected abstract String getTable();
	/**
	 * Each entry is {column name, type code, third value}; the entries must follow the sheet's
	 * column order from column 0.
	 */
	protected abstract String[][] getCellMeta();
	
}
