/*
 * A Struts action that makes a new random code on each request, stores it in the HTTP session and
 * sends it drawn into a small PNG. A later login check can then compare the typed code with the
 * session value. Each request replaces the previous code.
 */
package com.zalvaza.web.core.system.action;

import com.zalvaza.web.core.SystemJsonAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.struts2.convention.annotation.Namespace;

/**
 * 登录验证码图片，验证码保存在会话的 verifyCode 中
 */
@Namespace(value="")
public class VerifycodeManageAction extends SystemJsonAction {

	private static final long serialVersionUID = -2418923505761329151L;

	@Override
	public String execute() {
		String code = getRandom();
		// The code is stored before the image is written, so even if writing the image fails the
		// session already holds the new code.
		session.setAttribute(VERIFY_CODE, code);
		// The canvas is 60 by 20 pixels with a white background; black bold 16-point text starts 8
		// pixels from the left, with its baseline at y 16.
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 20);
		g.setColor(Color.BLACK);
		g.setFont(new Font("SansSerif", Font.BOLD, 16));
		g.drawString(code, 8, 16);
		g.dispose();
		try {
			response.setContentType("image/png");
			// no-cache makes every load fetch a new image, matching the new code placed in the
			// session.
			response.setHeader("Cache-Control", "no-cache");
			OutputStream out = response.getOutputStream();
			ImageIO.write(image, "png", out);
			out.close();
		} catch (Exception e) {
			// Failures while writing are only logged; the client may receive a partial or empty
			// image.
			log.error("error", e);
		}
		// Returning null tells Struts to render no result view, because the response body has
		// already been written.
		return null;
	}
}
