/*
 * Request body carrying the phone number the code is sent to.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 获取短信验证码
 */
public class ReqVerifyPhone {
	public String phone;

	public ReqVerifyPhone(String phone) {
		this.phone = phone;
	}
}
