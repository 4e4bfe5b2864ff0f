package com.torritix.mzone_wifi_business.model.request;

/**
 * 商户注册(password为md5)
 */
public class ReqmRegister {
	public String username;
	public String phone;
	public String address;
	public String password;
}
