/*
 * Helpers that turn Apache POI cells of an .xls sheet into HTML pieces: column widths as
 * percentages, merged-region lookup maps, align and valign values, hex colors and display text.
 * Subclasses combine them while rendering a sheet as a table. The helpers keep no state except the
 * shared yyyy-MM-dd date formatter.
 */
package com.zalvaza.web.core.excel.impl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public abstract class AbstractExcelReader {

	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 
	 * 根据每个column的宽占总宽的比例
	 * 从而得到每个cell在html中的宽width(变成百分比），使得每个cell的大小都合适
	 * 
	 * @param row
	 * @param widthMap
	 */
	protected void convertWidth(HSSFRow row, Map<Integer, String> widthMap) {
		// getLastCellNum is one past the last cell, so it serves as the array length. Columns before
		// the first cell are shown too, so they count from column 0.
		int lastNum = row.getLastCellNum();
		Double total = 0.0; // 所有的列宽加起来
		// Example: widths 2000, 3000 and 5000 give a total of 10000 and entries 0=20%, 1=30%,
		// 2=50%. The "##0" pattern rounds to whole numbers, so the shares need not add up to
		// exactly 100.
		Integer[] widths = new Integer[lastNum];
		for (int i = 0; i < lastNum; i++) {
			widths[i] = row.getSheet().getColumnWidth(i);
			total += row.getSheet().getColumnWidth(i);
		}
		DecimalFormat df = new DecimalFormat("##0");
		for (int i = 0; i < widths.length; i++) {
			widthMap.put(i, new StringBuilder(String.valueOf(df.format((widths[i] / total) * 100.00))).append("%").toString());
			System.out.println(widthMap.get(Integer.valueOf(i)));
		}
	}

	/**
	 * 
	 * 得到sheet中的合并单元格,并按照位置信息放到map中
	 * 
	 * @param sheet
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected Map[] getRowSpanColSpanMap(Sheet sheet) {
		// map0 maps each region's top-left "row,col" key to its bottom-right "row,col". map1 holds
		// every other cell the region covers, so a renderer can emit a spanning cell at the anchor
		// and skip the rest. For rows 1-2 and columns 0-1, map0 is {"1,0"="2,1"} and map1 holds
		// 1,1, 2,0 and 2,1.
		Map map0 = new HashMap();
		Map map1 = new HashMap();
		int mergedNum = sheet.getNumMergedRegions();
		CellRangeAddress range = null;
		for (int i = 0; i < mergedNum; i++) {
			// 得到合并的单元格
			range = sheet.getMergedRegion(i);
			int topRow = range.getFirstRow(); // 开始行数
			int topCol = range.getFirstColumn(); // 开始列数
			int bottomRow = range.getLastRow(); // 结束行数
			int bottomCol = range.getLastColumn(); // 结束列数
			// 存放合并单元格的起始行列
			map0.put(new StringBuilder(String.valueOf(topRow)).append(",").append(topCol).toString(), new StringBuilder(String.valueOf(bottomRow)).append(",").append(bottomCol).toString());
			// 存放合并单元格不在开始行列的其他单元格

			int tempRow = topRow;
			int tempCol = topCol;
			for (tempRow = topRow; tempRow <= bottomRow; tempRow++) {
				for (tempCol = topCol; tempCol <= bottomCol; tempCol++) {
					map1.put(new StringBuilder(String.valueOf(tempRow)).append(",").append(tempCol).toString(), "");
				}
				// Removes the anchor on each pass of the row loop; after the first row it is
				// already absent, so the repeats change nothing.
				map1.remove(new StringBuilder(String.valueOf(topRow)).append(",").append(topCol).toString());
			}
		}
		Map[] map = { map0, map1 };
		return map;
	}

	/**
	 * 
	 * 转换Align属性
	 * 
	 * @param alignment
	 * @return
	 */
	protected String convertAlignToHtml(short alignment) {
		// Codes other than left, center and right, such as general or justify, fall back to left.
		String align = "left";
		switch (alignment) {
			case CellStyle.ALIGN_LEFT:
				align = "left";
				break;
			case CellStyle.ALIGN_CENTER:
				align = "center";
				break;
			case CellStyle.ALIGN_RIGHT:
				align = "right";
				break;
			default:
				break;
		}
		return align;
	}

	/**
	 * 
	 * 设置公式单元格的align属性
	 * 
	 * @param forumlaType
	 *            公式计算结果的类型
	 * @param cellType
	 *            单元格类型
	 * @return
	 */
	protected String textAlign(int forumlaType, int cellType) {
		// 根据公式计算的结果值的类型，数字为右对齐，字符串为左对齐
		// -1 时按单元格本身的类型判断
		if (forumlaType == -1) {
			if (cellType == Cell.CELL_TYPE_NUMERIC) {
				return "text-align: right;";
			}
			else {
				return "";
			}
		}
		else if (forumlaType == Cell.CELL_TYPE_NUMERIC) {
			return "text-align: right;";
		}
		// Any formula result type other than numeric gets no alignment style.
		return "";
	}

	/**
	 * 
	 * 转换value align属性
	 * 
	 * @param verticalAlignment
	 * @return
	 */
	protected String convertVerticalAlignToHtml(short verticalAlignment) {
		// Codes other than bottom, center and top, such as justify, keep the middle default.
		String valign = "middle";
		switch (verticalAlignment) {
			case CellStyle.VERTICAL_BOTTOM:
				valign = "bottom";
				break;
			case CellStyle.VERTICAL_CENTER:
				valign = "middle";
				break;
			case CellStyle.VERTICAL_TOP:
				valign = "top";
				break;
			default:
				break;
		}
		return valign;
	}

	/**
	 * 
	 * 转换为标准色
	 * 
	 * @param hc
	 * @return
	 */
	protected String convertToStardColor(HSSFColor hc) {
		// null gives an empty string and the automatic color gives null, so callers can tell no
		// color from the default color. Otherwise each RGB entry becomes two hex digits, so {255,
		// 0, 128} gives #ff0080.
		StringBuffer sb = new StringBuffer("");
		if (hc != null) {
			if (HSSFColor.AUTOMATIC.index == hc.getIndex()) {
				return null;
			}
			sb.append("#");
			for (int i = 0; i < hc.getTriplet().length; i++) {
				sb.append(fillWithZero(Integer.toHexString(hc.getTriplet()[i])));
			}
		}

		return sb.toString();
	}

	/**
	 * Pads one-character hex to two, so "f" becomes "0f"; null and longer text pass through.
	 */
	protected String fillWithZero(String str) {
		if (str != null && str.length() < 2) {
			return new StringBuilder("0").append(str).toString();
		}
		return str;
	}

	/**
	 * Formula cells return the formula text, not its result. Date-formatted numbers use
	 * yyyy-MM-dd. Other numbers use the cell's format string as a DecimalFormat pattern, or "##0"
	 * for General, so 3.7 shows as 4. A format string DecimalFormat rejects throws
	 * IllegalArgumentException. Blank, boolean and error cells show &nbsp;.
	 */
	protected String getCellValue(HSSFCell cell) {
		DecimalFormat format;
		String val;
		switch (cell.getCellType()) {
			case Cell.CELL_TYPE_FORMULA:
				return cell.getCellFormula();
			case Cell.CELL_TYPE_STRING:
				val = cell.getStringCellValue();
				// Empty text becomes &nbsp; so the HTML cell is never empty.
				return ((val != null) && !val.equals("")) ? val : "&nbsp;";
			case Cell.CELL_TYPE_NUMERIC:
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					return sdf.format(HSSFDateUtil.getJavaDate(cell.getNumericCellValue()));
				}
				else {
					String dfs = cell.getCellStyle().getDataFormatString();
					String fmt = ((dfs != null) && !dfs.equals("General")) ? dfs : "##0";
					format = new DecimalFormat(fmt);
					return format.format(cell.getNumericCellValue());
				}
			default:
				return "&nbsp;";
		}
	}

	/**
	 * 获得cell里的字串
	 * 
	 * @param cell
	 * @return
	 */
	protected String getCellValue(HSSFCell cell, int cellType) {
		switch (cellType) {
			case Cell.CELL_TYPE_NUMERIC:
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					return sdf.format(HSSFDateUtil.getJavaDate(cell.getNumericCellValue()));
				}
				else {
					String dfs = cell.getCellStyle().getDataFormatString();
					String fmt = ((dfs != null) && !dfs.equals("General")) ? dfs : "###,###.00";
					DecimalFormat format = new DecimalFormat(fmt);
					return format.format(cell.getNumericCellValue());
				}
			case Cell.CELL_TYPE_STRING:
				String val = cell.getStringCellValue();
				return ((val != null) && !val.equals("")) ? val : "&nbsp;";
			default:
				return getCellValue(cell);
		}
	}
}
