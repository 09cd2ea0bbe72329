/*
 * Process-wide holder of Alipay settings read from the resource/alipay bundle, and builder of
 * Alipay request URLs. getInstance creates the single instance on the first call and chooses the
 * bundle locale at that point; later calls return it unchanged until disponse clears it.
 * getAlipayUrl combines the configured partner, account, key, charset, sign type and addresses
 * with order and receiver data for AlipayService.CreateUrl. getDeliverUrl builds a shipping
 * confirmation request through Payment.
 */
package com.zalvaza.web.core.utils;

import com.zalvaza.web.core.alipay.AlipayService;
import com.zalvaza.web.core.alipay.Payment;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 *	alipay管理
 */
public class AlipayManager {

	private final Log log = LogFactory.getLog(getClass());

	private ResourceBundle bundle;
	
	private static AlipayManager _instance ;
	
	private AlipayManager(Locale locale){
		// Lookup follows ResourceBundle locale fallback; for zh_CN it tries the zh_CN file, then
		// zh, then the base file.
		bundle = ResourceBundle.getBundle("resource/alipay",locale);
	}
	
	/**
	 * get partner
	*/
	public String getPartner(){
		return getProperty("alipay.partner.id");
	}
	
	/**
	 *	get alipay verify code
	*/
	public String getVerifyCode(){
		return getProperty("alipay.verify.code");
	}
	
	/**
	 * get alipay account
	*/
	public String getAccount(){
		return getProperty("alipay.account");
	}
	
	/**
	 * get show url
	*/
	private String getShowUrl(){
		return getProperty("alipay.show.url");
	}
	
	/**
	 *	get return url
	*/
	public String getReturnUrl(){
		return getProperty("alipay.return.url");
	}
	
	/**
	 *	get notify url
	*/
	public String getNotityUrl(){
		return getProperty("alipay.notify.url");
	}
	
	/**
	 * get charset
	*/
	public String getCharset(){
		return getProperty("alipay.charset");
	}
	
	/**
	 * get sign type
	*/
	public String getSignType(){
		return getProperty("alipay.sign.type");
	}
	
	/**
	 *  get transport type
	*/
	public String getTransport(){
		return getProperty("alipay.transport");
	}
	
	/**
	 * 根据关键字，获取属性值
	 * @param key 属性 名
	 * @return
	 */
	public String getProperty(String key){
		// A missing key or any bundle error is logged and "" is returned, so callers never get
		// null from here.
		String value = "";
		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			log.error("error", e);
		}
		return value;
	}
	
	/**
	 * Drops the instance so that the next getInstance reloads the bundle, possibly for another
	 * locale.
	 */
	public static synchronized void disponse(){
		if(_instance !=null){
			_instance = null;
		}
	}
	
	public  static synchronized AlipayManager getInstance(){
		if(_instance == null){
			_instance = new AlipayManager(Locale.getDefault());
		}
		return _instance;
	}
	
	/**
	 * language takes the form lang_COUNTRY, so "zh_CN" gives Locale("zh","CN"), and null or empty
	 * uses the default locale. The argument is ignored once an instance exists.
	 */
	public  static synchronized AlipayManager getInstance(String language){
		if(_instance == null){
			Locale locale = null;
			if(language!=null && !"".equals(language)){
				int index = language.indexOf("_");
				String lang = language.substring(0, index);
				String coun = language.substring(index+1);
				locale = new Locale(lang,coun);
			}else{
				locale = Locale.getDefault();
			}
			_instance = new AlipayManager(locale);
		}
		return _instance;
	}

	/**
	 *	get url
	*/
	public String getAlipayUrl(String orderNo,String total, String cost,String zt,String description,String receiver,String addr, String zipcode,String tell,String phone) {

		// All of these come from configuration, and a missing key turns into an empty parameter.
		String input_charset = getCharset();
		String sign_type = getSignType();
		String seller_email = getAccount();
		String partner = getPartner();
		String key = getVerifyCode();
		String show_url = getShowUrl();
		String notify_url = getNotityUrl();
		String return_url = getReturnUrl();

		String subject = zt;//合同名称//zt，合同标题  //网站商品的名称。这个参数为易于理解的文字
		String body = description;//合同概要//description，概要，合同描述  //网站商品的描述，这个参数在一些网站中可能会传到payment里面
		
		// total is sent as the price while quantity is fixed at 1 below, so total must carry the
		// whole amount.
		String price = total;//合同价钱//total，商品的金额*数量
		String logistics_fee = cost;//商品的物流费用

		
		String logistics_type = "EXPRESS";		//物流方式有三个值可选：
												// EXPRESS(快递)、POST(平邮)、EMS(EMS)。
												// 当商品物流包含手续费时请选择EXPRESS(快递)或POST(平邮)或EMS(EMS)，
												// 至少有一个，请根据商品具体物流支持情况选择。
		String logistics_payment = "BUYER_PAY";//物流费用付款方式：SELLER_PAY(卖家付款)、BUYER_PAY(买家付款)、BUYER_PAY_AFTER_RECEIVE(货到付款)
				
		String quantity = "1";	    //商品的数量，大于等于1的数字。当logistics_type为EXPRESS时，
									// quantity必须为1
		
		String receive_name = receiver;	//收货人的姓名。物流类型为EXPRESS或EMS时必填

		String receive_address = addr;	//收货人的详细地址。
										// 物流类型为EXPRESS或EMS时必填。
										// 参数错误会导致不能正常发货。

		String receive_zip = zipcode;	//收货人的邮编
				// 物流类型为EXPRESS或EMS时，邮编选填。

		String receive_phone = tell;	//收货人的电话。（receive_phone 和 receive_mobile必填一个）
		
		String receive_mobile = phone;	//收货人的手机号码。
										// （receive_phone 和 receive_mobile必填一个）
		
		// 物流参数2（卖家选填），不使用时留空

		String logistics_fee_1 = "";//如果logistics_type值包含“POST(平邮)”或“EMS（EMS）时，必填。不能大于logistics_fee

		// The second and third logistics options stay empty, so only the EXPRESS option above is
		// offered.
		String logistics_type_1 = "";//物流方式有两个值，但是不能与上个EXPRESS物流类型相同
												// 当上个物流类型是EXPRESS（快递）时 logistics_type_1值只能填写POST（平邮）或EMS（EMS）
									//如果上个物流类型为EMS（EMS）则本物流类型只能填写EXPRESS（快递）或POST（平邮）

		String logistics_payment_1 = "";	//物流费用付款方式：SELLER_PAY(卖家付款)、BUYER_PAY(买家付款)、BUYER_PAY_AFTER_RECEIVE(货到付款)

		// 物流参数3（卖家选填），不使用时留空

		String logistics_fee_2 = "";	//如果logistics_type值包含“POST(平邮)”或“EMS（EMS）时，必填。不能大于logistics_fee

		String logistics_type_2 = "";	//物流方式有两个值，但是不能与上个EXPRESS物流类型相同

		String logistics_payment_2 = "";	//物流费用付款方式：SELLER_PAY(卖家付款)、BUYER_PAY(买家付款)、BUYER_PAY_AFTER_RECEIVE(货到付款)

		String buyer_email = "";	// 买家的email，留空

		String discount = "";
		// Arguments are positional, so their order must match CreateUrl's parameter list exactly.
		return AlipayService.CreateUrl(partner, seller_email,
				 return_url,
				 notify_url, show_url, orderNo, subject, body,
				 price,logistics_fee, logistics_type,  logistics_payment,
				 quantity, receive_name, receive_address, receive_zip,
				 receive_phone, receive_mobile, logistics_fee_1, logistics_type_1,
				 logistics_payment_1, logistics_fee_2, logistics_type_2,
				 logistics_payment_2, buyer_email,discount,input_charset,key, sign_type);
	}
	
	
	/**
	 * 	发货请求
	 */
	public String getDeliverUrl(String trade_no,String transportType,String logisticsName,String invoiceNo ){
		
		//请求到的URL
		String ItemUrl="";
		//支付接口
		String paygateway = "https://www.alipay.com/cooperate/gateway.asp?";
		//服务类型名
		String service = "send_goods_confirm_by_platform";
		//各种参数
		String sign_type = getSignType();
		String input_charset = getCharset();
		String partner = getPartner();
		String key = getVerifyCode();
		String	transport_type = "";

		// After trimming, DIRECT selects the short request that carries only the trade number. Any
		// other type also sends the logistics name and invoice number, and transportType is passed
		// untrimmed.
		if(transportType.trim().equals("DIRECT")){
			transport_type = transportType.trim();
			ItemUrl=Payment.CreateUrl1( paygateway,  service,  sign_type,  input_charset,  partner,  key,  trade_no,  transport_type);
		}else{
			ItemUrl = Payment.CreateUrl2( paygateway,  service,  sign_type,  input_charset,  partner,  key,  trade_no,  logisticsName,  invoiceNo,  transportType);
		}
		return ItemUrl;
	}
}
