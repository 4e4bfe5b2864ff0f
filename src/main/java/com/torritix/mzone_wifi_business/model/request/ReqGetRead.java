/*
 * Request body carrying the aid of one message.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 消息标为已读
 */
public class ReqGetRead {
	public String aid;

	public ReqGetRead(String aid) {
		this.aid = aid;
	}
}
