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

			public String getIs_pass() {
				return is_pass;
			}

			public String getPass_cnt() {
				return pass_cnt;
			}
		}
	}
}
