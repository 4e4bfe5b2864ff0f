/*
 * Parsed login response. Common.list is a single Data object whose mid identifies the merchant who
 * logged in.
 */
package com.torritix.mzone_wifi_business.model.response;

/**
 * 登录结果
 */
public class RespMerchantLogo {
	private Common Common;

	public Common getCommon() {
		return Common;
	}

	/**
	 * Common节点
	 */
	public static class Common {
		private int code;
		private Data list;

		public Data getList() {
			return list;
		}
	}

	/**
	 * 登录的商户
	 */
	public static class Data {
		private String mid;

		public String getMid() {
			return mid;
		}
	}
}
