/*
 * Pairs a resource id with its label text.
 */
package com.torritix.mzone_wifi_business.model;

/**
 * Wollar功能项
 */
public class WollarItem {

	public int resId;
	public String txt;

	public WollarItem(int resId, String txt) {
		this.resId = resId;
		this.txt = txt;
	}
}
