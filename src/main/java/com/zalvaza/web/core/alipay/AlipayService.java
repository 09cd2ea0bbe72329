/*
 * Builds a signed request URL for the guaranteed-payment service without making any network call.
 * CreateUrl copies its arguments into a parameter map under the gateway's field names and adds the
 * fixed service and payment_type values. It then hands the map, key, sign type and charset to
 * Payment.createUrl, which filters, sorts, signs and encodes them.
 */
package com.zalvaza.web.core.alipay;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付宝担保交易（trade_create_by_buyer）请求地址。只生成带签名的 URL，不访问任何服务器。
 */
public class AlipayService {

	/** 支付宝网关 */
	public static final String GATEWAY = "https://www.alipay.com/cooperate/gateway.asp?";

	public static String CreateUrl(String partner, String seller_email, String return_url,
			String notify_url, String show_url, String out_trade_no, String subject, String body,
			String price, String logistics_fee, String logistics_type, String logistics_payment,
			String quantity, String receive_name, String receive_address, String receive_zip,
			String receive_phone, String receive_mobile, String logistics_fee_1,
			String logistics_type_1, String logistics_payment_1, String logistics_fee_2,
			String logistics_type_2, String logistics_payment_2, String buyer_email,
			String discount, String input_charset, String key, String sign_type) {
		// Insertion order does not matter here, because Payment.createUrl sorts the names before
		// it signs and builds the URL. Null or empty arguments are dropped there, so optional
		// fields such as the second and third logistics options may be left null.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("service", "trade_create_by_buyer");
		params.put("payment_type", "1");
		params.put("partner", partner);
		params.put("seller_email", seller_email);
		params.put("return_url", return_url);
		params.put("notify_url", notify_url);
		params.put("show_url", show_url);
		params.put("_input_charset", input_charset);
		params.put("out_trade_no", out_trade_no);
		params.put("subject", subject);
		params.put("body", body);
		params.put("price", price);
		params.put("quantity", quantity);
		params.put("discount", discount);
		params.put("logistics_fee", logistics_fee);
		params.put("logistics_type", logistics_type);
		params.put("logistics_payment", logistics_payment);
		params.put("logistics_fee_1", logistics_fee_1);
		params.put("logistics_type_1", logistics_type_1);
		params.put("logistics_payment_1", logistics_payment_1);
		params.put("logistics_fee_2", logistics_fee_2);
		params.put("logistics_type_2", logistics_type_2);
		params.put("logistics_payment_2", logistics_payment_2);
		params.put("receive_name", receive_name);
		params.put("receive_address", receive_address);
		params.put("receive_zip", receive_zip);
		params.put("receive_phone", receive_phone);
		params.put("receive_mobile", receive_mobile);
		params.put("buyer_email", buyer_email);
		// The key is passed on its own and never put in params, so it enters only the MD5 input
		// and never appears in the URL.
		return Payment.createUrl(GATEWAY, params, key, sign_type, input_charset);
	}
}
