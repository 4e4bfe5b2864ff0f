/*
 * Immutable pair of a label and a resource id for one home-screen item.
 */
package com.torritix.mzone_wifi_business.model;

/**
 * 首页功能项
 */
public class MainModel {

	private String itemName;
	private int resId;

	public MainModel(String itemName, int resId) {
		this.itemName = itemName;
		this.resId = resId;
	}

	public String getItemName() {
		return itemName;
	}

	public int getResId() {
		return resId;
	}
}
