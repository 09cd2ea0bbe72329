/*
 * Sends HTML mail through Spring's JavaMailSenderImpl, keeping the message fields on the bean
 * itself. Callers set from, subject, content and either to or tos, then call a send method. The
 * send method builds a multipart MimeMessage in UTF-8 and sends it. Server settings come through
 * setters tagged with @Property keys, and the mail-properties setter parses a semicolon list into
 * JavaMail Properties. Because the message fields are instance state on a Spring component, each
 * send uses whatever values were last set on it.
 */
package com.zalvaza.web.core.component;

import com.zalvaza.web.core.annotation.Property;

import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

/**
 * 邮件发送
 */
@Component("mailSender")
public class HtmlMailSenderImpl extends JavaMailSenderImpl {

	private String from;
	private String to;
	/**
	 * Read only by sendHtmlMessages; the single-recipient sends use to instead.
	 */
	private List<String> tos;
	private String subject;
	private String content;

	@Autowired
	private FreeMarkerConfigurer freeMarkerConfigurer;

	public String getFrom() {
		return from;
	}

	@Property(name = "mail.smtp.from")
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public List<String> getTos() {
		return tos;
	}

	public void setTos(List<String> tos) {
		this.tos = tos;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	@Property(name = "mail.smtp.host")
	public void setHost(String host) {
		super.setHost(host);
	}

	@Override
	@Property(name = "mail.smtp.user")
	public void setUsername(String username) {
		super.setUsername(username);
	}

	@Override
	@Property(name = "mail.smtp.pass")
	public void setPassword(String password) {
		super.setPassword(password);
	}

	@Override
	@Property(name = "mail.smtp.encoding")
	public void setDefaultEncoding(String encoding) {
		// A null or empty encoding becomes UTF-8.
		if (encoding == null || "".equals(encoding)) {
			encoding = "UTF-8";
		}
		super.setDefaultEncoding(encoding);
	}

	/**
	 * Parses entries such as "mail.smtp.auth=true;mail.smtp.timeout=5000" into two properties. A
	 * null or empty value gives only mail.smtp.auth=true. An entry without '=' throws
	 * ArrayIndexOutOfBoundsException at keyVal[1]. For "a=b=c", only b is kept as the value.
	 */
	@Property(name="mail.properties")
	public void setJavaMailProperties(String props) {
		// 其它参数，以";"分隔的key=value，默认 mail.smtp.auth=true
		if (props == null || "".equals(props)) {
			props = "mail.smtp.auth=true";
		}
		Properties prop = new Properties();
		String[] strs = props.split(";");
		for (String str : strs) {
			String[] keyVal = str.split("=");
			prop.setProperty(keyVal[0], keyVal[1]);
		}
		super.setJavaMailProperties(prop);
	}

	/**
	 * 发送html格式邮件
	 * 
	 * @throws MessagingException
	 */
	public void sendHtmlMessage() throws MessagingException {
		// Forces UTF-8 on every send, replacing any encoding set earlier through the tagged
		// setter.
		this.setDefaultEncoding("UTF-8");
		MimeMessage mm = this.createMimeMessage();
		// The true flag builds a multipart message, and the helper uses the bean's encoding for
		// its text parts.
		MimeMessageHelper helper = new MimeMessageHelper(mm, true,
				this.getDefaultEncoding());
		helper.setFrom(this.from);
		helper.setTo(this.to);

		helper.setSubject(this.subject);
		// The true flag marks the content as HTML rather than plain text.
		helper.setText(this.content, true);
		this.send(mm);

	}
	
	/**
	 * 发送多个人
	 * @throws MessagingException
	 */
	public void sendHtmlMessages() throws MessagingException {
		this.setDefaultEncoding("UTF-8");
		MimeMessage mm = this.createMimeMessage();
		MimeMessageHelper helper = new MimeMessageHelper(mm, true,
				this.getDefaultEncoding());
		helper.setFrom(this.from);
		// The list is joined into a comma-separated string and then parsed back into addresses.
		// For example, [a@x, b@y] becomes two TO recipients.
		String toList = this.getMailList(tos);
		InternetAddress[] iaToList = InternetAddress.parse(toList);
		mm.setRecipients(Message.RecipientType.TO, iaToList);
		helper.setSubject(this.subject);
		helper.setText(this.content, true);
		this.send(mm);
	}

	/**
	 * 发送html格式邮件
	 * 
	 * @throws MessagingException
	 */
	public void sendHtmlMessage(String host, String username, String password)
			throws MessagingException {
		// Sets the message fields the same way as sendHtmlMessage(), after replacing the server
		// settings.
		this.setDefaultEncoding("UTF-8");
		// The host, username and password stay on the bean and apply to all later sends.
		this.setHost(host);
		this.setUsername(username);
		this.setPassword(password);
		MimeMessage mm = this.createMimeMessage();
		MimeMessageHelper helper = new MimeMessageHelper(mm, true,
				this.getDefaultEncoding());
		helper.setFrom(this.from);
		helper.setTo(this.to);

		helper.setSubject(this.subject);
		helper.setText(this.content, true);
		this.send(mm);

	}
	
	/**
	 * 转换List 为String
	 * 
	 * @param tos
	 * @return
	 */
	public String getMailList(List<String> tos) {
		StringBuffer toList = new StringBuffer();
		// One entry is appended as it is. Several are comma-joined, so [a@x, b@y] becomes
		// "a@x,b@y". None gives "".
		int length = tos.size();
		if (tos != null && length == 1) {
			toList.append(tos.get(0));
		} else {
			for (int i = 0; i < length; i++) {
				toList.append(tos.get(i));
				if (i != length - 1) {
					toList.append(",");
				}
			}
		}
		return toList.toString();
	}

}
