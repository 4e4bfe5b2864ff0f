/*
 * Parsed in-store message response. Common holds a code and a list of Data messages with aid,
 * phone, post time, trial, comment and is_read. Only is_read has a setter, so a caller can change
 * one message's read state on the loaded object without re-parsing.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 到店消息列表
 */
public class RespNewInform {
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
		 * 消息,is_read:1未读 2已读
		 */
		public static class Data {
			private String aid;
			private String phone;
			private String posttime;
			private String trial;
			private String comment;
			private String is_read;

			public String getAid() {
				return aid;
			}

			public String getPhone() {
				return phone;
			}

			public String getPosttime() {
				return posttime;
			}

			public String getTrial() {
				return trial;
			}

			public String getComment() {
				return comment;
			}

			public String getIs_read() {
				return is_read;
			}

			public void setIs_read(String is_read) {
				this.is_read = is_read;
			}
		}
	}
}
