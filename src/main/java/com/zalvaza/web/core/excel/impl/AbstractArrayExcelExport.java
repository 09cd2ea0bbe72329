/*
 * List export whose sheet data is a List of Object arrays, each array written as one row from
 * column 0 through the shared cell-typing logic in writeList.
 */
package com.zalvaza.web.core.excel.impl;

import java.util.List;

import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public abstract class AbstractArrayExcelExport extends AbstractListExcelExport {

	public AbstractArrayExcelExport(String templateFile) {
		super(templateFile);
	}

	/**
	 * Final, so every sheet goes through writeList; an element that is not an Object[] throws
	 * ClassCastException there, not at this cast.
	 */
	protected final void writeData(WritableSheet ws, Object datas, Integer row) throws RowsExceededException, WriteException {
		writeList(ws, (List<Object[]>) datas, row);
	}
	
}
