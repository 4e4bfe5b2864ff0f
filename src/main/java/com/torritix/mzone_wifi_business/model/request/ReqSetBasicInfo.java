/*
 * Write-only request body. Each field stays null until its setter runs, and no field has a getter.
 * A caller sets mid plus only the fields it wants to change.
 */
package com.torritix.mzone_wifi_business.model.request;

/**
 * 修改商户基本信息,只发送设置过的字段
 */
public class ReqSetBasicInfo {
	private String mid;
	private String label;
	private String color_val;
	private String logopic;
	private String userad;
	private String datumpic;

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setColor_val(String color_val) {
		this.color_val = color_val;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public void setUserad(String userad) {
		this.userad = userad;
	}

	public void setDatumpic(String datumpic) {
		this.datumpic = datumpic;
	}
}
