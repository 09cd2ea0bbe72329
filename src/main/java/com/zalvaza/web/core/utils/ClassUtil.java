/*
 * A static wrapper over Spring's ReflectionUtils.findMethod that looks up a method by name and
 * parameter types in a class and its superclasses.
 */
package com.zalvaza.web.core.utils;

import java.lang.reflect.Method;

import org.springframework.util.ReflectionUtils;

/**
 * 反射辅助
 */
public class ClassUtil {

	/**
	 * 在类及其父类中查找方法
	 * @return	找不到时返回 null
	 */
	public static Method findMethod(Class<?> clazz, String name, Class<?>... paramTypes) {
		return ReflectionUtils.findMethod(clazz, name, paramTypes);
	}
}
