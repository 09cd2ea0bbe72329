/*
 * AOP Alliance method interceptor that prints to standard output the invoked method's name, each
 * configured methodAttributes entry and a marker line. It then proceeds with the call and returns
 * its result unchanged.
 */
package com.zalvaza.web.core.integrate;

import com.zalvaza.web.core.service.IService;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class LogInterceptor implements MethodInterceptor {
	private String[] methodAttributes;
	private IService service;

	public void setMethodAttributes(String[] methodAttributes) {
		this.methodAttributes = methodAttributes;
	}

	public void setService(IService service) {
		this.service = service;
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		System.out.println(invocation.getMethod().getName());
		for(int i=0;i <methodAttributes.length;i++){
			System.out.println(methodAttributes[i]);
		}
		System.out.println("is interceptor");
		return invocation.proceed();
	}

}
