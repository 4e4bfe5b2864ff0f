/*
 * Request body naming the userid and the id of the item to delete.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 删除本周主打
 */
public class ReqDelWeeklyRecommend {
	public String userid;
	public String id;

	public ReqDelWeeklyRecommend(String userid, String id) {
		this.userid = userid;
		this.id = id;
	}
}
