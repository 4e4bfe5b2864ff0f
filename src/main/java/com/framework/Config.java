package com.framework;

import com.framework.utils.FileUtil;

/**
 * 
 * 说明      : 应用平台参数
 */
public class Config {

	/** 是否输出日志 */
	public static final boolean IS_LOG_OUT = true;
	/** 上传图片接口 */
	public static final String UPLOAD_PICTURE_URL = "http://203.0.113.10/mzone/interface/index.php/Merchant/logoImg";

	/** 图片缓存路径 */
	public static final String PICTURE_CACHE = FileUtil.FILE_ROOT + "cache/";
}
