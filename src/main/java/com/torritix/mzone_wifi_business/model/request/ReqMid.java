/*
 * Request body holding only the merchant id, for endpoints that need nothing else.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 按商户id请求
 */
public class ReqMid {
	public String mid;

	public ReqMid(String mid) {
		this.mid = mid;
	}
}
