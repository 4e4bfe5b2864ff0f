/*
 * Mutable registration body with no constructor; each wizard step fills its public fields in
 * place.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 商户注册(password为md5)，连同向导选的标签、颜色和logo地址
 */
public class ReqmRegister {
	public String username;
	public String phone;
	public String address;
	public String password;
	public String label;
	public String color_val;
	public String logopic;
}
