/*
 * Looks up the data source through JNDI as the bean jndiDataSource. Its JNDI name and resource-ref
 * flag come through setters tagged with @Property keys, and both setters only pass the value on to
 * JndiObjectFactoryBean.
 */
package com.zalvaza.web.core.component;

import com.zalvaza.web.core.annotation.Property;

import org.springframework.jndi.JndiObjectFactoryBean;
import org.springframework.stereotype.Component;

@Component("jndiDataSource")
public class UserDataSource extends JndiObjectFactoryBean {

	@Override
	@Property(name = "datasource.jndi.name")
	public void setJndiName(String jndiName) {
		super.setJndiName(jndiName);
	}
	
	@Override
	@Property(name = "datasource.resource.ref")
	public void setResourceRef(boolean resourceRef) {
		super.setResourceRef(resourceRef);
	}
}
