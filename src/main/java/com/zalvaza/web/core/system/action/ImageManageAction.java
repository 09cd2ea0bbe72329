/*
 * Streams an image stored on the classpath under the images package to the response, choosing the
 * file by the code parameter. execute checks the name, copies the resource to the servlet output
 * stream in 100 KB chunks, and sets an Expires header ten minutes ahead. It always returns null,
 * so Struts renders nothing further.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletOutputStream;

import org.apache.struts2.convention.annotation.InterceptorRef;
import org.apache.struts2.convention.annotation.InterceptorRefs;
import org.apache.struts2.convention.annotation.Namespace;

/**
 * 输出类路径下的图片资源
 */
@Namespace(value="")
@InterceptorRefs({
	@InterceptorRef(value="customStack")
})
public class ImageManageAction extends SystemJsonAction {

	
	private static final long serialVersionUID = 9107610847716595429L;
	private String code;
	

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}



	// Rejects null and any name with a ".." segment between slashes or backslashes; for example,
	// "icons/a.png" passes while "icons/../x" fails.
	private static boolean isImageName(String name) {
		if (name == null) {
			return false;
		}
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String execute() {
		if (!isImageName(code)) {
			return null;
		}
		BufferedInputStream in = null;
		try {
			
			in = new BufferedInputStream(
				this.getClass().getResourceAsStream("/com/zalvaza/web/images/" + code));
			response.setContentType("text/image;charset=utf-8");
			
			// 600000 ms puts the expiry ten minutes after the request time.
			String expDate = new Date(new Date().getTime() + 600000L).toGMTString();
			response.setHeader("Pragma", "Pragma");
			response.setHeader("Cache-Control", "must-revalidate, post-check=0, pre-check=0");
			response.setHeader("Expires", expDate);
			
			ServletOutputStream sos = response.getOutputStream();
			// Buffer of 1024 * 100 bytes, so a 250 KB image is written in three reads.
			byte[] buf = new byte[1024 * 100];
			int len = -1;
			while ((len = in.read(buf)) != -1) {
				sos.write(buf, 0, len);
			}
			sos.close();
			return null;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
