/*
 * Mutable holder for a package item's name, quantity and price, all kept as strings.
 */
package com.torritix.mzone_wifi_business.model;

/**
 * 套餐中的一项：名称、数量、价格
 */
public class TaoCan {

	public String name;
	public String num;
	public String price;

	public TaoCan() {
	}

	public TaoCan(String name, String num, String price) {
		this.name = name;
		this.num = num;
		this.price = price;
	}
}
