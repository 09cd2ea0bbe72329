/*
 * Export layer that writes one sheet section per entry of the data map, using the key as title and
 * handing the value to the subclass's writeData. It lays out the title and header rows itself when
 * no template exists and leaves them to the template otherwise.
 */
package com.zalvaza.web.core.excel.impl;

import java.util.Iterator;
import java.util.Map;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public abstract class AbstractListExcelExport extends AbstractExcelExport {
	
	public AbstractListExcelExport(String templateFile) {
		super(templateFile);
	}

	@SuppressWarnings({ "unchecked" })
	protected void writeWorkbook(WritableWorkbook book,Map<String,Object> datas, boolean hasTemplate) throws WriteException {
		// getRowTitles returns null unless overridden, and the no-template path reads
		// titles.length, so exports without a template must override it.
		String[][] titles=getRowTitles();
		WritableCellFormat titleFormat = getBigTitleFormat();
		WritableCellFormat normalFormat = getNormalFormat();
		int sheet=0;
		
		for (Iterator<String> it = datas.keySet().iterator(); it.hasNext();) {
			String title=it.next();
			WritableSheet ws=hasTemplate?book.getSheet(0):book.createSheet(new StringBuilder("sheet").append(sheet+1).toString(), sheet);
			Integer row=0;
			if(!hasTemplate){
				row=0;
				ws.mergeCells(0, row, titles.length - 1, 0);
				ws.addCell(new Label(0, row++, title, titleFormat));
				Label label;
				for (int i = 0; i < titles.length; i++) {
					label = new Label(i, row, titles[i][0], normalFormat);
					ws.addCell(label);
					ws.setColumnView(i, new Integer(titles[i][1]));
				}
				row++;
			}else{
				if(changeTitle()){
					ws.addCell(new Label(0, 0, title, titleFormat));
				}
				row=2;
			}
			writeData(ws, datas.get(title), row);
			sheet++;
		}
	}
	
	/**
	 * Return true to write the map key into cell A1 of a template sheet.
	 */
	protected boolean changeTitle(){
		return false;
	}
	
	protected abstract void  writeData(WritableSheet ws, Object datas, Integer row) throws RowsExceededException, WriteException;

	protected String[][] getRowTitles() {
		return null;
	}

}
