/*
 * Reply listing orders: the Common node holds a code and the orders in list, reached through
 * getCommon().getList(); code itself has no getter.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 订单列表
 */
public class RespUserOrder {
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
		 * 订单
		 */
		public static class Data {
			private String aid;
			private String number;
			private String reserv_phone;
			private String posttime;
			private String is_dispose;
			private String is_pass;
			private String pass_cnt;

			public String getAid() {
				return aid;
			}

			public String getNumber() {
				return number;
			}

			public String getReserv_phone() {
				return reserv_phone;
			}

			public String getPosttime() {
				return posttime;
			}

			public String getIs_dispose() {
				return is_dispose;
			}

			/**
			 * is_dispose, is_pass and pass_cnt are the only fields with setters, so an order
			 * already loaded can have these three updated in place while every other field stays
			 * as the reply gave it.
			 */
			public void setIs_dispose(String is_dispose) {
				this.is_dispose = is_dispose;
			}

			public String getIs_pass() {
				return is_pass;
			}

			public void setIs_pass(String is_pass) {
				this.is_pass = is_pass;
			}

			public String getPass_cnt() {
				return pass_cnt;
			}

			public void setPass_cnt(String pass_cnt) {
				this.pass_cnt = pass_cnt;
			}
		}
	}
}
