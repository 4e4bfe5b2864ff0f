/*
 * Request body for a new package coupon. Besides the merchant id, type, title, costs, amount and
 * time range, it carries the package contents as a list of Info items.
 */
package com.torritix.mzone_wifi_business.model.request;

import java.util.List;

/**
 * 发布套餐券
 */
public class ReqSetMealCoupon {
	public String mid;
	public String type;
	public String title;
	public String costs;
	public String amount;
	public String posttime;
	public String endtime;
	public List<Info> details;

	public ReqSetMealCoupon(String mid, String type, String title, String costs, String amount, String posttime, String endtime, List<Info> details) {
		this.mid = mid;
		this.type = type;
		this.title = title;
		this.costs = costs;
		this.amount = amount;
		this.posttime = posttime;
		this.endtime = endtime;
		this.details = details;
	}

	/**
	 * 套餐内的一项
	 */
	public static class Info {
		/**
		 * Each Info is one line of the package, with name, quantity and price as strings. It has
		 * the same shape as TaoCan but is a separate type.
		 */
		public String name;
		public String num;
		public String price;

		public Info(String name, String num, String price) {
			this.name = name;
			this.num = num;
			this.price = price;
		}
	}
}
