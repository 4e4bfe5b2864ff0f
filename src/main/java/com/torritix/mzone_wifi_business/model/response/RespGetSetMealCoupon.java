/*
 * Parsed package-coupon page shaped like RespGetCoupons; each Value adds costs and a list of
 * Details lines, each with a description and quantity.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 已发布的套餐券(分页)
 */
public class RespGetSetMealCoupon {
	public MerchantInfo MerchantInfo;

	/**
	 * MerchantInfo节点
	 */
	public static class MerchantInfo {
		public int code;
		public int page;
		public int allpage;
		public List<Value> value;
	}

	/**
	 * 套餐券,inde:1有效 2即将到期 3已过期;isShow为列表展开状态
	 */
	public static class Value {
		public String title;
		public String posttime;
		public String endtime;
		public String costs;
		public List<Details> details;
		public int inde;
		/**
		 * Defaults to false, so an item starts collapsed unless the response sets it.
		 */
		public boolean isShow;
	}

	/**
	 * 套餐内的一项
	 */
	public static class Details {
		public String details;
		public String quantity;
	}
}
