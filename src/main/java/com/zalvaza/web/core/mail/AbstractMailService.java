/*
 * Base for Quartz-run mail jobs. Subclasses get a data service and an HTML mail sender through
 * these setters, and both must be set before the job body uses them.
 */
package com.zalvaza.web.core.mail;

import com.zalvaza.web.core.component.HtmlMailSenderImpl;
import com.zalvaza.web.core.service.IService;

import org.springframework.scheduling.quartz.QuartzJobBean;

public abstract class AbstractMailService extends QuartzJobBean {
	protected IService service;
	protected HtmlMailSenderImpl sender;

	public void setService(IService service) {
		this.service = service;
	}

	public void setSender(HtmlMailSenderImpl sender) {
		this.sender = sender;
	}

}
