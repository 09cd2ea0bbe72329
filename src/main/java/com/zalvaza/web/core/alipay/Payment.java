/*
 * Builds signed gateway URLs for delivery confirmation. CreateUrl1 and CreateUrl2 each fill a
 * parameter map for one shipping case, and both, like AlipayService, end in createUrl, which holds
 * the shared signing rule.
 */
package com.zalvaza.web.core.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.DigestUtils;

/**
 * 支付宝发货确认请求地址。只生成带签名的 URL，不访问任何服务器。
 */
public class Payment {

	/** 无物流发货（transport_type 为 DIRECT） */
	public static String CreateUrl1(String paygateway, String service, String sign_type,
			String input_charset, String partner, String key, String trade_no,
			String transport_type) {
		// Every field comes from the caller, including service and the gateway. Any field that is
		// null or empty is left out of both the signature and the URL.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("service", service);
		params.put("partner", partner);
		params.put("_input_charset", input_charset);
		params.put("trade_no", trade_no);
		params.put("transport_type", transport_type);
		return createUrl(paygateway, params, key, sign_type, input_charset);
	}

	/** 物流发货：物流公司名称和运单号 */
	public static String CreateUrl2(String paygateway, String service, String sign_type,
			String input_charset, String partner, String key, String trade_no,
			String logistics_name, String invoice_no, String transport_type) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("service", service);
		params.put("partner", partner);
		params.put("_input_charset", input_charset);
		params.put("trade_no", trade_no);
		params.put("logistics_name", logistics_name);
		params.put("invoice_no", invoice_no);
		params.put("transport_type", transport_type);
		return createUrl(paygateway, params, key, sign_type, input_charset);
	}

	/**
	 * 去掉空值参数，按参数名排序后以 key=value&amp; 连接，末尾接上 key 求 MD5 作为 sign；
	 * URL 中的值按 input_charset 编码，最后附上 sign 和 sign_type。
	 */
	static String createUrl(String gateway, Map<String, String> params, String key,
			String sign_type, String input_charset) {
		// A null or empty input_charset falls back to utf-8 for encoding and hashing, but the
		// _input_charset parameter itself is then dropped as empty.
		String charset = input_charset == null || "".equals(input_charset) ? "utf-8" : input_charset;
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null && !"".equals(e.getValue())) {
				names.add(e.getKey());
			}
		}
		// Names sort in String order, so _input_charset comes before every lowercase name. For
		// params partner=p and subject=a b with key k, the signed text is partner=p&subject=a bk.
		Collections.sort(names);
		StringBuilder content = new StringBuilder();
		StringBuilder url = new StringBuilder(gateway);
		try {
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i);
				String value = params.get(name);
				if (i > 0) {
					content.append("&");
				}
				content.append(name).append("=").append(value);
				// The URL gets the URL-encoded value while content keeps the raw one, so the
				// example URL reads partner=p&subject=a+b&. Each pair ends in &, so sign= can
				// follow directly.
				url.append(name).append("=").append(URLEncoder.encode(value, charset)).append("&");
			}
			String sign = DigestUtils.md5DigestAsHex((content.toString() + (key == null ? "" : key)).getBytes(charset));
			url.append("sign=").append(sign).append("&sign_type=").append(sign_type);
			return url.toString();
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name surfaces as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
}
