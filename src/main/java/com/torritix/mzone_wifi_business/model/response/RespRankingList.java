/*
 * Holds the ranking reply: the Common node carries a code, the shop's own ranking and scores in
 * list, and the ranked shops in mlist. Nothing here assigns the fields, so each getter returns
 * only what was filled in from outside, or null if nothing was. code has no getter, so callers
 * cannot read it through this class.
 */
package com.torritix.mzone_wifi_business.model.response;

import java.util.List;

/**
 * 对味排行榜
 */
public class RespRankingList {
	private Common Common;

	public Common getCommon() {
		return Common;
	}

	/**
	 * Common节点:本店排名及排行榜
	 */
	public static class Common {
		private int code;
		private Own list;
		private List<Data> mlist;

		public Own getList() {
			return list;
		}

		public List<Data> getMlist() {
			return mlist;
		}
	}

	/**
	 * 本店排名及评分
	 */
	public static class Own {
		private String ranking;
		private String is_dw;
		private String is_fw;
		private String is_xl;
		private String is_hj;

		public String getRanking() {
			return ranking;
		}

		public String getIs_dw() {
			return is_dw;
		}

		public String getIs_fw() {
			return is_fw;
		}

		public String getIs_xl() {
			return is_xl;
		}

		public String getIs_hj() {
			return is_hj;
		}
	}

	/**
	 * 排行榜上的商户
	 */
	public static class Data {
		private String logopic;
		private String username;
		private String ranki;

		public String getLogopic() {
			return logopic;
		}

		public String getUsername() {
			return username;
		}

		public String getRanki() {
			return ranki;
		}
	}
}
