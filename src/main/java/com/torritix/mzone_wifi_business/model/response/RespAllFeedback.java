/*
 * Parsed feedback response. The Common node holds a result code and a list of Data entries, each
 * giving a customer's phone, post time and comment. Only the list is exposed, since code has no
 * getter.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 顾客反馈列表
 */
public class RespAllFeedback {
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
		 * 反馈
		 */
		public static class Data {
			private String phone;
			private String posttime;
			private String comment;

			public String getPhone() {
				return phone;
			}

			public String getPosttime() {
				return posttime;
			}

			public String getComment() {
				return comment;
			}
		}
	}
}
