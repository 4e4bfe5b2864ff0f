/*
 * Request body naming a coupon by aid, with the status to set and the flag for its type.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 验证(使用)券
 */
public class ResCouponUse {
	public String aid;
	public String status;
	public String flag;

	public ResCouponUse(String aid, String status, String flag) {
		this.aid = aid;
		this.status = status;
		this.flag = flag;
	}
}
