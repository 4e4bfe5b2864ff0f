/*
 * Parsed featured-items response. MerchantInfo holds a code and a list of Value items with id,
 * owner userid, picture, product name and sign status.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 本周主打列表
 */
public class RespGetWeeklyRecommend {
	public MerchantInfo MerchantInfo;

	/**
	 * MerchantInfo节点
	 */
	public static class MerchantInfo {
		public int code;
		public List<Value> value;
	}

	/**
	 * 主打产品,sign:1已下架 0正常
	 */
	public static class Value {
		public String id;
		public String userid;
		public String pic;
		public String goodname;
		public String sign;
	}
}
