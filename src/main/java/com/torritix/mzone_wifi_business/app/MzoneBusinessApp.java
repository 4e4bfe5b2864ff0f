/*
 * Application class that holds the logged-in merchant's profile and id and wraps the push library
 * calls. onCreate records the instance for getInstance. getUserInfo lazily restores the profile
 * from ShareUtils under userinfo_json, getMid derives the id from that profile, and setJPushAlias
 * registers "M" plus that id as the device alias.
 */
package com.torritix.mzone_wifi_business.app;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torritix.mzone_wifi_business.activity.LoginActivity;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.framework.base.BaseApp;
import com.framework.net.JsonHelper;
import com.framework.utils.ShareUtils;
import com.framework.utils.ToastUtil;
import com.framework.utils.log.LogUtil;

import java.util.Set;

public class MzoneBusinessApp  extends BaseApp{

	private static MzoneBusinessApp mInstance;
	private RespGetBasicInfo.Data mUserInfo;
	private String mMid;
	
	/**
	 * Returns the instance stored by onCreate, or builds one with new when onCreate has not run
	 * yet.
	 */
	public static MzoneBusinessApp getInstance(){
	    
		if(mInstance == null){
		    mInstance = new MzoneBusinessApp();
		}
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
	/**初始化极光推送*/
	public void initJPush(){
	    
	    JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(context);    
        
	}
	
	/**保存当前设备别名--mid*/
	public void setJPushAlias(){
	    
	    // Example: mid 42 gives alias M42, and a null mid gives Mnull. Any nonzero code logs and
	    // calls setAlias again with this same callback, so it repeats until it gets code 0.
	    JPushInterface.setAlias(context, ("M"+ getMid()), new TagAliasCallback() {
            
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                if(code==0){
                    LogUtil.i("OO", "设置别名为：M"+getMid()+" 成功");
                }else{
                    LogUtil.i("OO", "设置别名不成功");
                    JPushInterface.setAlias(context, ("M"+ getMid()), this);
                }
            }
        });
	    
	}
	/**停止推送服务*/
	public void stopPush(){
	    
	    JPushInterface.stopPush(context);
	}
	
	/**恢复推送服务*/
	public void resumePush(){
	    
	    JPushInterface.resumePush(context);
	}
	
	/**获取用户信息*/
	public RespGetBasicInfo.Data getUserInfo() {
		
		// The profile is loaded once and then cached. An empty stored string starts LoginActivity,
		// with FLAG_ACTIVITY_NEW_TASK as Android requires when starting from an application
		// context, shows a toast and returns null.
		if(mUserInfo == null){
		    String jStr = (String) ShareUtils.getParam(context, "userinfo_json", "");
		    LogUtil.i("OO", jStr);
		    if(!"".equals(jStr)){
		        mUserInfo = (RespGetBasicInfo.Data) JsonHelper.getObjectFromJson(jStr, RespGetBasicInfo.Data.class);
		    }else{
		        startActivity(new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                ToastUtil.showToast(getApplicationContext(), "您还没登录，请先登录");
		    }
		}
		return mUserInfo;
	}

	public void setUserInfo(RespGetBasicInfo.Data mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	/**获取用户设备别名-mid*/
	public String getMid(){
	    
	    	// Cached after the first non-null profile; setUserInfo does not reset it, only setMid
	    	// does.
	    	if(mMid == null && getUserInfo() != null){
	    	    mMid = getUserInfo().getId();
	    	}
	    	return mMid;
	}
	
	/**设置用户ID*/
	public void setMid(String mid){
	    
	    mMid = mid;
	}

}
