/*
 * Request body with the merchant id and the stime and utime bounds of the queried span.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 时间段内连接WiFi的用户(时间为秒)
 */
public class ReqMacWifi {
	public String mid;
	public String stime;
	public String utime;

	public ReqMacWifi(String mid, String stime, String utime) {
		this.mid = mid;
		this.stime = stime;
		this.utime = utime;
	}
}
