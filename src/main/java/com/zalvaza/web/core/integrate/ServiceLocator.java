/*
 * Spring component that exposes the application context through a static singleton. Code outside
 * Spring injection, such as the interceptors, can use it to fetch beans by name or by type. The
 * constructor records itself as the instance, and Spring then supplies the context.
 */
package com.zalvaza.web.core.integrate;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component("serviceLocator")
public class ServiceLocator implements ApplicationContextAware {
	private static ServiceLocator _instance;
	private ApplicationContext context;
	
	public ServiceLocator(){
		_instance = this;
	}
	
	public void setApplicationContext(ApplicationContext ctx)throws BeansException{
		this.context = ctx;
	}
	
	/**
	 * 通过服务名获取服务
	 * @param serviceName
	 */
	public Object getService(String serviceName){
		return context.getBean(serviceName);
	}
	
	/**
	 * 获取服务类的实现类
	 * @param  clazz
	 */
	public Object getService(Class<?> clazz){
		// Exactly one bean of the given type must exist; zero or several matches throw
		// IllegalStateException rather than picking one.
		String[] names = context.getBeanNamesForType(clazz);
		if(names.length > 1)
			throw new IllegalStateException("There are "+names.length+" implementaton for "+clazz.getName()+",which one to be returned can't be decided");
		if(names.length == 0)
			throw new IllegalStateException("There is no implementaton for "+clazz.getName());
		return context.getBean(names[0]);
	}
	
	/**
	 * 获取单例实例
	 */
	public static ServiceLocator getInstance(){
		if(_instance == null){
			_instance = new ServiceLocator();
		}
		return _instance;
	}
}
