/*
 * Parsed WiFi-connection response. Common holds a code and a list of Data entries, each an
 * identity with its posttime. Only the list is readable from outside.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 连接WiFi的用户
 */
public class RespMacWifi {
	private Common Common;

	public Common getCommon() {
		return Common;
	}

	/**
	 * Common节点
	 */
	public static class Common {
		private int code;
		private List<Data> list;

		public List<Data> getList() {
			return list;
		}

		/**
		 * 一次连接
		 */
		public static class Data {
			private String identity;
			private String posttime;

			public String getIdentity() {
				return identity;
			}

			public String getPosttime() {
				return posttime;
			}
		}
	}
}
