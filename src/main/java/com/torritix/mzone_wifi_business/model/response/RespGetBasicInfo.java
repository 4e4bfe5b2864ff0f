/*
 * Parsed merchant-profile response. The MerchantInfo node holds a code and a list of Data records,
 * and Data sits directly in RespGetBasicInfo rather than inside MerchantInfo. Its id, username,
 * phone and address are read-only. Label, color, logopic, datumpic and userad also have setters,
 * so a caller can change those values on the loaded object.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 商户基本信息
 */
public class RespGetBasicInfo {
	private MerchantInfo MerchantInfo;

	public MerchantInfo getMerchantInfo() {
		return MerchantInfo;
	}

	/**
	 * MerchantInfo节点
	 */
	public static class MerchantInfo {
		private int code;
		private List<Data> value;

		public List<Data> getValue() {
			return value;
		}
	}

	/**
	 * 商户资料,label以"，"分隔,color如"绿色/#00b050"
	 */
	public static class Data {
		private String id;
		private String username;
		private String phone;
		private String address;
		private String label;
		private String color;
		private String logopic;
		private String datumpic;
		private String userad;

		public String getId() {
			return id;
		}

		public String getUsername() {
			return username;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getLogopic() {
			return logopic;
		}

		public void setLogopic(String logopic) {
			this.logopic = logopic;
		}

		public String getDatumpic() {
			return datumpic;
		}

		public void setDatumpic(String datumpic) {
			this.datumpic = datumpic;
		}

		public String getUserad() {
			return userad;
		}

		public void setUserad(String userad) {
			this.userad = userad;
		}
	}
}
