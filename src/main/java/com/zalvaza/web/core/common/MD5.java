/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the hex digest, passing null straight
 * through.
 */
package com.zalvaza.web.core.common;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * @param origin	原文，按 UTF-8 编码
	 * @return	32 位小写十六进制摘要；原文为 null 时返回 null
	 */
	public static String MD5Encode(String origin) {
		return origin == null ? null : DigestUtils.md5DigestAsHex(origin.getBytes(StandardCharsets.UTF_8));
	}
}
