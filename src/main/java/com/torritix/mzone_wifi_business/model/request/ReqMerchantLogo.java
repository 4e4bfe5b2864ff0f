/*
 * Login request body with phone and password, both sent as given.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 登录
 */
public class ReqMerchantLogo {
	public String phone;
	public String password;

	public ReqMerchantLogo(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}
}
