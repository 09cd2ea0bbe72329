/*
 * Base JSP tag that always includes its body and then continues the page. It also gives subclasses
 * two helpers: reading a bean property through its public getter by reflection, and wrapping a
 * value in an aligned div.
 */
package com.zalvaza.web.core.tags;

import java.lang.reflect.Method;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * classname:    Tag
 */
public abstract class Tag extends TagSupport{

	private static final long serialVersionUID = -6654568301416523015L;
	
	protected Log log = LogFactory.getLog(getClass());
	
	/**
     * HTML tag start 
     */
	public int doStartTag() throws JspException {
		return TagSupport.EVAL_BODY_INCLUDE;
    }
	
	/**
     * HTML tag stop
     */
	public int doEndTag() {
        return TagSupport.EVAL_PAGE;
    }

	/**
	 *  go through the getXXX method of object
	*/
	protected Object getMethodValue(Object object,String name) throws Exception{
		Class<?> clazz = object.getClass();// 取到对象
		Class<?>[] paramTypes = null; // 方法调用无参数
		Object[] args = null; //不需要参数
		// Property "userName" resolves to getUserName(). A missing or non-public getter throws
		// NoSuchMethodException, and invoke passes on whatever the getter throws.
		Method myMethod = clazz.getMethod("get" + getName(name), paramTypes);
		Object value = myMethod.invoke(object, args);// 取到输入数据的值
		// Null values become "" so callers can print them directly.
		if(value==null){
			value = "";
		}
		return value;
	}

	/**
	*  get property name
	*/
	protected String getName(String name) throws Exception{
		if(name==null)
			return "";
		// Only the first letter is upper-cased; an empty name makes substring throw
		// StringIndexOutOfBoundsException.
		return name.substring(0, 1).toUpperCase()+name.substring(1);
	}
	
	/**
	 * get data format
	 */
	protected String getDataFormat(Object value){
		String format = "";
		// Dates are centred and Double, Integer and Float are right-aligned; everything else,
		// including Long and BigDecimal, is left-aligned. For example, 2.5 becomes a right-aligned
		// div around the text 2.5.
		if(value instanceof Date){
			format = "<div align='center'>"+value+"</div>";
		}else if(value instanceof Double || value instanceof Integer || value instanceof Float){
			format = "<div align='right'>"+value+"</div>";
		}else{
			format = "<div align='left'>"+value+"</div>";
		}
		return format;
	}
}
