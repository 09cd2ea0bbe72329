/*
 * Supplies message bundles as the bean messageResource. The tagged value is split on ';', so "a;b"
 * gives two basenames. A null or empty value falls back to resource/applicationResource.
 */
package com.zalvaza.web.core.component;

import com.zalvaza.web.core.annotation.Property;

import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Component;

@Component("messageResource")
public class UserMessageResource extends ResourceBundleMessageSource {

	@Property(name = "message.reource.location")
	public void setBaseName(String location) {
		if (location == null || "".equals(location)) {
			setBasenames(new String[] { "resource/applicationResource" });
		} else {
			setBasenames(location.split(";"));
		}
	}

}
