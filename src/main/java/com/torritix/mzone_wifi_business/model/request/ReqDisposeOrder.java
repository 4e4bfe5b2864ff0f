/*
 * Request body for one order: its aid, the is_pass decision and pass_cnt, all passed through as
 * strings.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 处理订单
 */
public class ReqDisposeOrder {
	public String aid;
	public String is_pass;
	public String pass_cnt;

	public ReqDisposeOrder(String aid, String is_pass, String pass_cnt) {
		this.aid = aid;
		this.is_pass = is_pass;
		this.pass_cnt = pass_cnt;
	}
}
