/*
 * Contract for a spreadsheet import split into a handler step and a callback step.
 */
package com.zalvaza.web.core.excel;

public interface IExcelImport {

	public void handler() throws Exception;
	public void callback() throws Exception;
	
}
