/*
 * Loads every properties file under the classpath folder resource as a placeholder source, then
 * injects those values into other beans through their methods marked with Property. The
 * constructor sets the locations. afterPropertiesSet merges them into pros.
 * postProcessBeforeInitialization reads pros, so it depends on afterPropertiesSet having run
 * first. Only Integer, boolean and Long parameters get a converted value; other types receive the
 * raw string.
 */
package com.zalvaza.web.core.annotation;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component("propertyConfigurer")
public class AnnotationBeanPostProcessor extends PropertyPlaceholderConfigurer implements
		 BeanPostProcessor,InitializingBean {
	/**
	 * Merged properties from all located files; null until afterPropertiesSet runs.
	 */
	private Properties pros;
	public AnnotationBeanPostProcessor() {
		super();
		ResourcePatternResolver rpr = new PathMatchingResourcePatternResolver();
		try {
			Resource[] resources = rpr
					.getResources("classpath:/resource/*.properties");
			
			setLocations(resources);
		} catch (IOException e) {
			// If the pattern cannot be resolved, the trace is printed, no locations are set, and
			// construction still succeeds.
			e.printStackTrace();
		}
		
	}

	public void afterPropertiesSet() throws Exception {
		pros = super.mergeProperties();
		
	}

	public Object postProcessAfterInitialization(Object bean, String beanName)
			throws BeansException {
		return bean;
	}

	public Object postProcessBeforeInitialization(Object bean, String beanName)
			throws BeansException {
		// Only methods declared on the bean's own class are scanned, so annotated methods
		// inherited from a superclass are skipped.
		Method[] methods = bean.getClass().getDeclaredMethods();
		for (Method method : methods) {
			if (method.isAnnotationPresent(Property.class)) {
				Property property = method.getAnnotation(Property.class);
				// Annotated methods must take exactly one parameter, because a single argument is
				// passed on invocation.
				String type = method.getParameterTypes()[0].getName();
				Object para = null;
				try {
					para = pros.getProperty(property.name());
				} catch (Exception e) {
					// This also covers pros being null, which then behaves like a missing key.
					para = null;
				}
				// A missing key and an empty value are treated alike. Both pass null to the
				// method, or false to a primitive boolean.
				if (para==null||"".equals(para)) {
					// call the setter with a single null (false) argument
					ReflectionUtils.invokeMethod(method, bean, type.equals("boolean") ? Boolean.FALSE : null);
				} else {
					if (type.equals("java.lang.Integer")) {
						// For example "42" becomes Integer 42; a non-numeric text throws
						// NumberFormatException, which is not caught here.
						para = new Integer(para.toString());
					} else if(type.equals("boolean")){
						// Only "true", ignoring case, gives true; any other text gives false.
						para = new Boolean(para.toString()); 
					} else if(type.equals("java.lang.Long")){
						para = new Long(para.toString());
					}
					ReflectionUtils.invokeMethod(method, bean, para);
				}
			}

		}
		return bean;
	}
}
