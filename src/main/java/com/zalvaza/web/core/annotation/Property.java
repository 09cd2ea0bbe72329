package com.zalvaza.web.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在单参数的 setter 上，由 AnnotationBeanPostProcessor 用 classpath:/resource/*.properties 中
 * 键为 name 的值调用。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property {
	/** 属性文件中的键 */
	String name();
}
