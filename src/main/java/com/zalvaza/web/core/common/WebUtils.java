/*
 * Holds process-wide web settings in static fields: the application's real root path, a per-user
 * manager flag, and the hasLog, hasData and panelStyle values. Every thread reads and writes the
 * same statics through these getters and setters, and only the manager map is wrapped for
 * synchronized access.
 */
package com.zalvaza.web.core.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * WEB上下文环境辅助类
 */
public class WebUtils {

	/**
	 * WEB应用真实根路径
	 */
	private static String realContextPath;
	
	/**
	 * Flags are kept as the strings "true" and "false", keyed by user id.
	 */
	private static Map<String, String> managers = Collections.synchronizedMap(new HashMap<String, String>());
	
	private static boolean hasLog;
	
	private static Integer hasData;
	private static Integer panelStyle;
	
	/**
	 * 获取WEB应用真实根路径
	 * @return 应用根路径
	 */
	public static String getRealContextPath(){
		// Until setRealContextPath has stored a non-null path, this getter throws, so the setter
		// must run first.
		if (realContextPath == null) {
			throw new RuntimeException("web上下文设置错误！");
		}
		return realContextPath;
	}

	/**
	 * 设置WEB应用真实根路径
	 * @param realPath 应用根路径
	 */
	public static void setRealContextPath(String realPath){
		realContextPath = realPath;
	}
	
	/**
	 * 获取是否是管理员
	 * @param userId
	 * @return
	 */
	public static boolean getManagers(String userId) {
		// For an unknown user, get returns null and parseBoolean(null) is false, so that user
		// reads as not a manager.
		return Boolean.parseBoolean(managers.get(userId));
	}
	
	/**
	 * 设置是否是管理员
	 * @param userId
	 * @param isManager
	 */
	public static void setManagers(String userId, boolean isManager) {
		managers.put(userId, String.valueOf(isManager));
	}

	public static boolean isHasLog() {
		return hasLog;
	}

	public static void setHasLog(boolean hasLog) {
		WebUtils.hasLog = hasLog;
	}

	public static Integer getHasData() {
		return hasData;
	}

	public static void setHasData(Integer hasData) {
		WebUtils.hasData = hasData;
	}

	public static Integer getPanelStyle() {
		return panelStyle;
	}

	public static void setPanelStyle(Integer panelStyle) {
		WebUtils.panelStyle = panelStyle;
	}
}
