/*
 * Parsed version check. Common.list is a single Data object, not a collection, and gives the
 * latest versions number and the ver_file address.
 */
package com.torritix.mzone_wifi_business.model.response;

/**
 * 最新版本
 */
public class RespGetVersions {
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
	 * 版本号及安装包地址
	 */
	public static class Data {
		private int versions;
		private String ver_file;

		public int getVersions() {
			return versions;
		}

		public String getVer_file() {
			return ver_file;
		}
	}
}
