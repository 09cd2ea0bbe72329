/*
 * Contract for writing a workbook, built from keyed data, to an output stream.
 */
package com.zalvaza.web.core.excel;

import java.io.OutputStream;
import java.util.Map;

public interface IExcelExport {

	public void export(OutputStream os,Map<String,Object> datas) throws Exception;
	
}
