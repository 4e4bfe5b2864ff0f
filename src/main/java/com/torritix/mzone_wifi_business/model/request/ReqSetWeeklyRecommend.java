/*
 * Request body for a new featured item: merchant id, product name, intro, picture reference, and
 * the posttime-to-endtime window. All are strings.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 添加本周主打
 */
public class ReqSetWeeklyRecommend {
	public String mid;
	public String goodname;
	public String intro;
	public String pic;
	public String posttime;
	public String endtime;

	public ReqSetWeeklyRecommend(String mid, String goodname, String intro, String pic, String posttime, String endtime) {
		this.mid = mid;
		this.goodname = goodname;
		this.intro = intro;
		this.pic = pic;
		this.posttime = posttime;
		this.endtime = endtime;
	}
}
