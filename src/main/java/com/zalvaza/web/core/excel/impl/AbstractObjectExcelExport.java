/*
 * List export for arbitrary objects: the subclass writes each object through writeLine and may use
 * several rows per object.
 */
package com.zalvaza.web.core.excel.impl;

import java.util.Iterator;
import java.util.List;

import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public abstract class AbstractObjectExcelExport extends AbstractListExcelExport {

	public AbstractObjectExcelExport(String templateFile) {
		super(templateFile);
	}
	
	protected void  writeData(WritableSheet ws, Object datas, Integer row) throws RowsExceededException, WriteException {
		List<?> list=(List<?>) datas;
		for (Iterator<?> it1 = list.iterator(); it1.hasNext();) {
			Object obj=it1.next();
			// writeLine returns the last row it used; adding one starts the next object directly
			// below, so a one-row object returns the row it was given.
			row=writeLine(ws,obj,row);
			row++;
		}
	}
	
	protected abstract Integer writeLine(WritableSheet ws,Object obj,Integer row)throws RowsExceededException, WriteException;
	
}
