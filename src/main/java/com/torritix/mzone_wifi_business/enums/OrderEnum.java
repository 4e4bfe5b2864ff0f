package com.torritix.mzone_wifi_business.enums;

/**
 * 订单的状态
 *
 */
public enum OrderEnum {
	/**通过*/
	PASS,
	/**拒绝*/
	REFUSE;
}
