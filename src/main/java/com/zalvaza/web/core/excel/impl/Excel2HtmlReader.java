/*
 * Renders one sheet of an HSSF workbook as HTML table rows. The constructor reads the sheet
 * through readRows and appends a map of name and rows to the caller's reports list. readRows
 * relies on the merged-region maps and conversion helpers from AbstractExcelReader for spans,
 * widths, alignment, colors and cell text.
 */
package com.zalvaza.web.core.excel.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

/**
 * 把工作簿中的一个 sheet 转成 HTML 表格行，结果加入 reports：
 * 每个 sheet 一项，"name" 为 sheet 名称，"rows" 为各行的 &lt;tr&gt; 字符串。
 * 单元格内容若是 map 中的键，则替换为对应的值。
 */
public class Excel2HtmlReader extends AbstractExcelReader {

	public Excel2HtmlReader(HSSFWorkbook wb, Map<String, String> map, int sheetIndex,
			List<Map<String, Object>> reports) {
		HSSFSheet sheet = wb.getSheetAt(sheetIndex);
		Map<String, Object> report = new HashMap<String, Object>();
		report.put("name", wb.getSheetName(sheetIndex));
		report.put("rows", readRows(wb, sheet, map));
		reports.add(report);
	}

	@SuppressWarnings("unchecked")
	private List<String> readRows(HSSFWorkbook wb, HSSFSheet sheet, Map<String, String> map) {
		List<String> rows = new ArrayList<String>();
		// spans[0] maps the top-left cell of a merged region, keyed row,col, to its end cell as
		// endRow,endCol. spans[1] holds the other cells the region covers.
		Map<String, String>[] spans = getRowSpanColSpanMap(sheet);
		Map<Integer, String> widthMap = new HashMap<Integer, String>();
		HSSFPalette palette = wb.getCustomPalette();
		for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
			HSSFRow row = sheet.getRow(r);
			// A missing row, or one with no cells, still yields a row with one blank cell, so
			// output rows stay in step with sheet row numbers.
			if (row == null || row.getFirstCellNum() < 0) {
				rows.add("<tr><td>&nbsp;</td></tr>");
				continue;
			}
			// Column widths come only from the first row that has cells; later rows reuse them.
			if (widthMap.isEmpty()) {
				convertWidth(row, widthMap);
			}
			StringBuilder sb = new StringBuilder("<tr>");
			for (int c = 0; c < row.getLastCellNum(); c++) {
				String key = r + "," + c;
				if (spans[1].containsKey(key)) {
					// 被合并单元格覆盖
					continue;
				}
				sb.append("<td");
				if (spans[0].containsKey(key)) {
					String[] end = spans[0].get(key).split(",");
					// For key 2,1 mapped to 3,4 the cell gets rowspan 2 and colspan 4; spans of 1
					// are left out.
					int rowSpan = Integer.parseInt(end[0]) - r + 1;
					int colSpan = Integer.parseInt(end[1]) - c + 1;
					if (rowSpan > 1) {
						sb.append(" rowspan=\"").append(rowSpan).append("\"");
					}
					if (colSpan > 1) {
						sb.append(" colspan=\"").append(colSpan).append("\"");
					}
				} else if (widthMap.get(c) != null) {
					sb.append(" width=\"").append(widthMap.get(c)).append("\"");
				}
				HSSFCell cell = row.getCell(c);
				// A missing cell inside the row is printed as a blank td with no alignment or
				// style.
				if (cell == null) {
					sb.append(">&nbsp;</td>");
					continue;
				}
				HSSFCellStyle cs = cell.getCellStyle();
				sb.append(" align=\"").append(convertAlignToHtml(cs.getAlignment())).append("\"");
				sb.append(" valign=\"").append(convertVerticalAlignToHtml(cs.getVerticalAlignment())).append("\"");
				// For formulas the cached result type is passed to textAlign, otherwise -1, so
				// alignment follows the displayed value rather than the formula.
				int formulaType = cell.getCellType() == Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : -1;
				StringBuilder style = new StringBuilder(textAlign(formulaType, cell.getCellType()));
				HSSFFont font = cs.getFont(wb);
				if (font.getBold()) {
					style.append("font-weight: bold;");
				}
				style.append("font-size: ").append(font.getFontHeightInPoints()).append("pt;");
				String color = convertToStardColor(palette.getColor(font.getColor()));
				if (color != null && !"".equals(color)) {
					style.append("color: ").append(color).append(";");
				}
				// Background color is added only when the cell has a fill pattern, so unfilled
				// cells get no background even if a foreground color index is set.
				if (cs.getFillPattern() != HSSFCellStyle.NO_FILL) {
					String bg = convertToStardColor(palette.getColor(cs.getFillForegroundColor()));
					if (bg != null && !"".equals(bg)) {
						style.append("background-color: ").append(bg).append(";");
					}
				}
				sb.append(" style=\"").append(style).append("\">");
				String value = getCellValue(cell);
				// Substitution compares the whole cell text with the map keys; partial matches are
				// not replaced.
				if (map != null && map.containsKey(value)) {
					value = map.get(value);
				}
				sb.append(value).append("</td>");
			}
			sb.append("</tr>");
			rows.add(sb.toString());
		}
		return rows;
	}
}
