/*
 * Request body carrying only the merchant id.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 获取本周主打
 */
public class ReqGetWeeklyRecommend {
	public String mid;

	public ReqGetWeeklyRecommend(String mid) {
		this.mid = mid;
	}
}
