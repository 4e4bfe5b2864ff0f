package com.torritix.mzone_wifi_business.app;

/**
 * Builds the server endpoint URLs by appending fixed paths to a host read from the mzone.host
 * system property. HOST is not a compile-time constant, so it and every URL derived from it are
 * computed once, when the class initializes. The property must be set before ConfigNet is first
 * used, and later changes have no effect.
 */
public class ConfigNet {
    /** 服务器地址：系统属性 mzone.host，默认为原地址 */
    static final String HOST = System.getProperty("mzone.host", "http://203.0.113.10");
    /**
     * Paths start with a slash and HOST is prepended as it stands, so a host that ends in a slash
     * gives a doubled slash before mzone. URL_1 is the root for the MerchantInfo endpoints and
     * URL_2 for the Merchant ones.
     */
    public static final String URL_1 = HOST + "/mzone/interface/index.php/MerchantInfo/";
    final static String URL_2 = HOST + "/mzone/interface/index.php/Merchant/";

    /**
     * Each constant is its base prefix plus the endpoint name; OrderAdapter, for example, passes
     * DISPOSE_ORDER to BaseRequest.setUrl.
     */
    public static final class Url {


	/** 个人信息 */
	public final static String SET_PASSWORD = URL_1 + "setPassWord";
	public final static String GET_BASIC_INFO = URL_1 + "getBasicInfo";
	public final static String SET_BASIC_INFO = URL_1 + "setBasicInfo";
	public final static String SET_BASIC_INFO_PIC = URL_1 + "setBasicInfo_pic";

	/** 优惠券 */
	public final static String GET_COUPONS = URL_1 + "getCoupons";
	public final static String SET_COUPONS = URL_1 + "setCoupons";
	public final static String DEL_COUPONS = URL_1 + "del_Coupons";

	/** 套餐 */
	public final static String GET_SET_MEAL_COUPON = URL_1
			+ "getSetMealCoupon";
	public final static String SET_SET_MEAL_COUPON = URL_1
			+ "setSetMealCoupon";
	public final static String DEL_SET_MEAL_COUPON = URL_1
			+ "del_SetMealCoupon";

	/** 品味排名 */
	public final static String GET_WEEKLY_RECOMMEND = URL_1
			+ "getWeeklyRecommend";
	public final static String SET_WEEKLY_RECOMMEND = URL_1
			+ "setWeeklyRecommend";
	public final static String SET_WEEKLY_RECOMMEND_PIC = URL_1 + "setWeeklyRecommend_pic";
	public final static String DEL_WEEKLY_RECOMMEND = URL_1
			+ "del_WeeklyRecommend";

	/** 订单 */
	public final static String USER_ORDER = URL_2 + "userOrder";// 用户订单
	public final static String DISPOSE_ORDER = URL_2 + "disposeOrder";// 处理订单
	public final static String USER_COUPON = URL_2 + "userCoupon";// 用户优惠券
	public final static String COUPON_USE = URL_2 + "couponUse";// 优惠券使用
	public final static String NEW_INFORM = URL_2 + "newInform";// 消息中心
	public final static String GET_READ = URL_2 + "get_Read";// 读取消息中心
	public final static String RANKING_LIST = URL_2 + "rankingList";// 品味排名列表
	public final static String MAC_WIfI = URL_2 + "macWifi";// mac地址
	public final static String INFO_FEEDBACK = URL_2 + "infoFeedback";// 信息报错
	public final static String FDBK_LABEL = URL_2 + "fdbk_Label";// 信息标签
	public final static String ALL_FEEDBACK = URL_2 + "allFeedback";
	public final static String GET_USER_ORDER = URL_2 + "get_userOrder";// 获取用户订餐
	public final static String SEARCH_COUPON = URL_2 + "searchCoupon";// 用户查询已领取优惠券
	/**
	 * Like the entries above, these resolve against URL_2 when the class initializes.
	 */
	public final static String M_REGISTER = URL_2 + "mRegister";
	public final static String GET_VERSIONS = URL_2 + "getVersions";

	public final static String MERCHANT_LOGO = URL_2 + "merchantLogo";

	/**
	 * 用户手机验证
	 */
	public final static String VERIFYPHONE = URL_2 + "verifyPhone";

	/**
	 * 密码找回
	 */
	public final static String FORGET_PASSWORD = URL_2 + "forgetPassword";
    }


}
