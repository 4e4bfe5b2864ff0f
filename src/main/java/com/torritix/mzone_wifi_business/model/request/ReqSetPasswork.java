/*
 * Request body with the merchant id and the old and new password values for a password change.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 修改密码(新旧密码均为md5)
 */
public class ReqSetPasswork {
	public String mid;
	public String oldpassword;
	public String newpassword;

	public ReqSetPasswork(String mid, String oldpassword, String newpassword) {
		this.mid = mid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
	}
}
