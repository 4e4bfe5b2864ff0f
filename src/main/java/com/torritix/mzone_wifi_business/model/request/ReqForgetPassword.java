/*
 * Request body carrying the phone number and the new password value.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 忘记密码(密码为md5)
 */
public class ReqForgetPassword {
	public String phone;
	public String password;

	public ReqForgetPassword(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}
}
