/*
 * The merchant home screen: on creation it requests the merchant's basic info, starts JPush,
 * registers receivers for new-message broadcasts and download completion, and builds a four-tile
 * grid plus a slide-out DragLayout menu. Network calls go through HttpHelper, which returns a task
 * id that is kept in idGetBasicInfo or idGetVersions, and updateSuccess matches the incoming
 * taskid against those ids to decide how to parse the JSON. The update path runs from the menu
 * click through reqGetVersions, a version comparison and a confirm dialog to download, which hands
 * the URL to DownloadService. Both receivers are registered during creation and unregistered in
 * onDestroy.
 */
package com.torritix.mzone_wifi_business.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import cn.jpush.android.api.JPushInterface;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.MainAdapter;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.MainModel;
import com.torritix.mzone_wifi_business.model.request.ReqMid;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.torritix.mzone_wifi_business.model.response.RespGetVersions;
import com.torritix.mzone_wifi_business.service.DownloadService;
import com.torritix.mzone_wifi_business.view.DragLayout;
import com.torritix.mzone_wifi_business.view.dialog.ExitDialog;
import com.framework.base.BaseActivity;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ShareUtils;
import com.framework.utils.SystemUtil;
import com.framework.view.NoScrollGridView;
import com.framework.view.dialog.NomalDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 主页
 * 
 */
public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private DragLayout mDragLayout;
	private NoScrollGridView mGridView;
	private MainAdapter mAdapter;

	private DownloadManager mDownloadManager;
	private DownloadCompleteReceiver mCompleteReceiver;
	/**
	 * Window in milliseconds for the double-back exit: presses at 0 and 1200 ms send the task to
	 * the back, while presses at 0 and 2000 ms only show the toast again.
	 */
	private static final int TIME_DELAY = 1500;
	/**
	 * Starting at 0 makes the first press's difference far larger than TIME_DELAY, so the first
	 * back press always shows the toast.
	 */
	private long lastPressedBackTimeMillis = 0;

	private ExitDialog exitDialog;

	/**
	 * Must name the same directory passed to setDestinationInExternalPublicDir, because the
	 * completion receiver rebuilds the APK path from this prefix plus the file name instead of
	 * asking DownloadManager for it.
	 */
	private String mUrl = Environment.getExternalStorageDirectory().getPath()
			+ "/Mzone/Mzone商户版/";

	/**
	 * Action string that the new-message sender and NewMsgBroadcastReceiver's filter must share.
	 */
	public static final String BROAD_CAST_NEW_MSG = "broad_casr_new_msg";

	/**
	 * Created at field initialisation, so it is never null when onDestroy unregisters it.
	 */
	private NewMsgBroadcastReceiver mNewMsgBroadcastReceiver = new NewMsgBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 获取商户基本信息
		reqGetBasicInfo(MzoneBusinessApp.getInstance().getMid());

		// 极光推送初始化
		MzoneBusinessApp.getInstance().initJPush();
		MzoneBusinessApp.getInstance().setJPushAlias();
		// 推送服务是否已停止
		if (JPushInterface.isPushStopped(getApplicationContext())) {
			// 重启所请push
			MzoneBusinessApp.getInstance().resumePush();
		}

		// onDestroy unregisters this receiver without a null check, so the registration must stay
		// in onCreate.
		registerReceiver(mNewMsgBroadcastReceiver, new IntentFilter(
				BROAD_CAST_NEW_MSG));

		// Runs after setContentView because every findViewById in initView needs the inflated
		// layout.
		initView();
	}

	private void initView() {
		// 获得下载管理
		mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

		// Kept in a field so onDestroy can unregister it; onDestroy null-checks it because it only
		// exists once initView has run.
		mCompleteReceiver = new DownloadCompleteReceiver();
		// 只注册一次，onDestroy时注销
		registerReceiver(mCompleteReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		mDragLayout = (DragLayout) findViewById(R.id.main_dl);
		mGridView = (NoScrollGridView) findViewById(R.id.main_gv);
		mAdapter = new MainAdapter(this);
		mGridView.setAdapter(mAdapter);

		// 是否有新消息
		boolean hasNewMsg = (Boolean) ShareUtils.getParam(this, "has_new_msg",
				false);
		// The flag persists in ShareUtils across restarts, so the red dot reappears on launch
		// until the flag is cleared; NewMsgBroadcastReceiver repeats this same check.
		if (hasNewMsg) {
			mAdapter.setHasNewMsg(true);
		} else {
			mAdapter.setHasNewMsg(false);
		}

		// List order fixes grid positions, and onItemClick switches on position: 0 business, 1
		// modify info, 2 validate, 3 Wollar; reordering here requires updating that switch.
		List<MainModel> mainModelList = new ArrayList<MainModel>();
		mainModelList.add(new MainModel("业务", R.drawable.btn_main_business_selector));
		mainModelList.add(new MainModel("信息修改",
				R.drawable.btn_main_modify_info_selector));
		mainModelList.add(new MainModel("验证", R.drawable.btn_main_validate_selector));
		mainModelList.add(new MainModel("Wollar", R.drawable.btn_main_wollar_selector));
		mAdapter.addAll(mainModelList);

		mDragLayout.setDragListener(new MainDragListener());
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.main_btn).setOnClickListener(this);
		findViewById(R.id.main_base_info_rl).setOnClickListener(this);
		findViewById(R.id.main_q_and_a_rl).setOnClickListener(this);
		findViewById(R.id.main_about_us_rl).setOnClickListener(this);
		findViewById(R.id.main_update_rl).setOnClickListener(this);
		findViewById(R.id.main_loginout_rl).setOnClickListener(this);
	}

	// 初始化下载管理
	@SuppressLint("NewApi")
	private void initDownloadManage(String url) {
		// 获取下载管理是否被禁用
		int state = getPackageManager().getApplicationEnabledSetting(
				"com.android.providers.downloads");
		// Any of the three disabled states means the system download provider cannot serve
		// requests, so the user is sent to that package's details page instead of enqueuing; if no
		// activity handles that page, the generic app list opens.
		if(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
			    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
			    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
			showToast("请先开启系统的下载服务");
			//跳转到下载service的设置界面
			String packageName = "com.android.providers.downloads";
			try {
				// Open the specific App Info page:
				Intent intent = new Intent(
						Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.parse("package:" + packageName));
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// Open the generic Apps page:
				e.printStackTrace();
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				startActivity(intent);
			}
		}else{
			// 要下载的网址,请求Url
			Uri uri = Uri.parse(url);
			Request down = new Request(uri);
			// 设置允许使用的网络类型，这里是移动网络和wifi都可以
			down.setAllowedNetworkTypes(Request.NETWORK_MOBILE
					| Request.NETWORK_WIFI);
			down.setTitle("Mzone商户版");
			down.setDescription("description");
			// 下载到外部公共目录
			down.setDestinationInExternalPublicDir("/Mzone/Mzone商户版/",
					"Mzone商户版.apk");
			// 将此条下载请求放入下载队列，一个下载请求就是一个DownLoadId
			mDownloadManager.enqueue(down);
		}
	}
	
	/**
	 * From API 9 up the URL goes to DownloadService under the "url" extra; on older platforms it
	 * is handed to whatever activity views the URI. Declared to throw, and the caller catches and
	 * only prints the exception.
	 */
	private void download(String dl) throws Exception {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Intent service = new Intent(MainActivity.this, DownloadService.class);
			service.putExtra("url", dl);
			startService(service);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dl));
			startActivity(intent);
		}
	}

	/**
	 * @param parent
	 *            发生事件的AdapterView
	 * @param view
	 *            在AdapterView里被点击的视图（AdapterView当前子View）
	 * @param position
	 *            被点击视图的位置
	 * @param id
	 *            被点击视图的行ID
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Only the adapter's dot is cleared; the stored "has_new_msg" value is untouched, so
			// the next initView or new-message broadcast reads it again.
			gotoActivty(BusinessActivity.class);
			//去掉小圆点
			mAdapter.setHasNewMsg(false);
			break;
		case 1:
			gotoActivty(ModifyInfoActivity.class);
			break;
		case 2:
			gotoActivty(ValidateActivity.class);
			break;
		case 3:
			// The fourth tile only shows a toast.
			showToast("Wollar模块后续开发，敬请期待");
	 		break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn:
			mDragLayout.open();
			break;
		case R.id.main_base_info_rl:
			gotoActivty(BaseInfoActivity.class);
			break;
		case R.id.main_q_and_a_rl:
			gotoActivty(QAActivity.class);
			break;
		case R.id.main_about_us_rl:
			gotoActivty(StartActivity.class);
			break;
		case R.id.main_update_rl:
				// The loading dialog shown here is closed either in the idGetVersions branch of
				// updateSuccess or in updateResponseError.
				showLoadDialog("正在检查更新...");
				reqGetVersions();
			break;
		case R.id.main_loginout_rl:
			// The dialog's sure() clears stored login state, stops push and returns to the login
			// screen.
			exitDialog = new ExitDialog(MainActivity.this,
					R.style.transparent_dialog) {
				@Override
				public void sure() {
					// 判断是否勾选密码记住
					boolean isKeepPwd = (Boolean) ShareUtils.getParam(
							MainActivity.this, "keep_password", false);
					// Saved credentials are removed unless the user chose to keep the password, so
					// a kept password survives logout while mid, user info and the new-message
					// flag never do.
					if (!isKeepPwd) {
						ShareUtils.removeData(MainActivity.this, "username");
						ShareUtils.removeData(MainActivity.this, "password");
					}
					//移除数据
					ShareUtils.removeData(MainActivity.this, "mid");
					ShareUtils.removeData(MainActivity.this, "userinfo_json");
					ShareUtils.removeData(MainActivity.this, "mid");
					ShareUtils.removeData(MainActivity.this, "has_new_msg");
					exitDialog.dismiss();
					// 停止推送服务
					MzoneBusinessApp.getInstance().stopPush();
					
					
					gotoActivty(LoginActivity.class);
					// Finishing removes this screen from the back stack so back from the login
					// screen cannot return here.
					finish();
				}
			};
			exitDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNewMsgBroadcastReceiver);
		if (mCompleteReceiver != null) {
			unregisterReceiver(mCompleteReceiver);
		}
		super.onDestroy();
	}

	// 侧滑滑动监听
	private class MainDragListener implements DragLayout.DragListener {
		@Override
		public void onOpen() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onDrag(float percent) {
		}
	}

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - lastPressedBackTimeMillis < TIME_DELAY) {
			// Moves the whole task to the background instead of finishing, so the activity and its
			// receivers stay alive.
			moveTaskToBack(true);
		} else {
			showToast("再按一次退出程序");
		}
		// Updated on every press, so each press measures the gap from the previous one: presses at
		// 0, 2000 and 3000 ms give toast, toast, then background.
		lastPressedBackTimeMillis = System.currentTimeMillis();
	}

	/**
	 * 下载完成时接收
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// Falls back to -1 when the extra is absent; the id is only shown in the toast and
				// does not select which file is opened.
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// 下载完成后跳转
				showToast("下载完成" + intent.getAction() + "id : " + downId);
				
				// NEW_TASK is added because the intent is started from a receiver callback; the
				// file at mUrl plus the APK name is opened with the package-archive MIME type so
				// the installer handles it.
				Intent intentApk = new Intent(Intent.ACTION_VIEW);
				intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentApk.setDataAndType(Uri.fromFile(new File(mUrl + "Mzone商户版.apk")),
						"application/vnd.android.package-archive");
				startActivity(intentApk);
			}
		}
	}

	/**
	 * 请求获取商户的基本信息
	 */
	private String idGetBasicInfo;

	/**
	 * Posts the merchant id to GET_BASIC_INFO and stores the returned task id so updateSuccess can
	 * recognise the reply.
	 */
	private void reqGetBasicInfo(String mid) {
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.GET_BASIC_INFO);
		ReqMid params = new ReqMid(mid);
		request.setParams(params);
		idGetBasicInfo = HttpHelper.getInstance().requestPost(request, this);
	}
	
	private String idGetVersions;

	/**
	 * Posts with no parameters; idGetVersions stays null until this runs, and taskid.equals(null)
	 * is false, so that branch cannot match earlier.
	 */
	private void reqGetVersions() {
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.GET_VERSIONS);
		idGetVersions = HttpHelper.getInstance().requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// Merchant data is stored only when the merchant-info code is 1; the first element of the
		// returned list is taken as the current merchant, written to the app singleton and
		// persisted as "mid" and "userinfo_json" for later launches.
		if (taskid.equals(idGetBasicInfo)) {
			// 设置成功
			if (1 == JsonHelper.getMerchantInfoCode(json)) {
				RespGetBasicInfo data = (RespGetBasicInfo) JsonHelper
						.getObjectFromJson(json, RespGetBasicInfo.class);
				// 获取用户的全部信息
				String userJson = JsonHelper.getJsontFromObject(data
						.getMerchantInfo().getValue().get(0));
				String mid = data.getMerchantInfo().getValue().get(0).getId();
				MzoneBusinessApp.getInstance().setMid(mid);
				MzoneBusinessApp.getInstance().setUserInfo(
						data.getMerchantInfo().getValue().get(0));
				ShareUtils.setParam(this, "mid", mid);
				ShareUtils.setParam(this, "userinfo_json", userJson);
			}
		} else if (taskid.equals(idGetVersions)) {
			cancelLoadDialog();
			final RespGetVersions data = (RespGetVersions) JsonHelper
					.getObjectFromJson(json, RespGetVersions.class);
			int versionCode = SystemUtil.getVersionCode(MainActivity.this);
			// Only a strictly higher server version prompts: local 5 and server 6 show the dialog,
			// while local 5 and server 5 show the up-to-date toast.
			if (versionCode < data.getCommon().getList().getVersions()) {
				NomalDialog dialog = new NomalDialog(MainActivity.this, "发现新版本，是否更新") {
					@Override
					public void doConfirm() {
			        	// A failure to start the download is only printed, and the downloading
			        	// toast and dismiss still follow.
			        	try {
							download(data.getCommon().getList().getVer_file());
						} catch (Exception e) {
							e.printStackTrace();
						}
						MainActivity.this.showToast("正在下载...");
						dismiss();
					}

					@Override
					public void doCancel() {
						dismiss();
					}
				};
				dialog.show();
			} else {
				showToast("当前版本已是最新版本");
			}
		}
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// Any error, from either request, closes the loading dialog even if it was never shown.
		cancelLoadDialog();
	}
	
	/**
	 * Re-reads the persisted flag instead of intent extras, so the sender must write "has_new_msg"
	 * before broadcasting.
	 */
	private class NewMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 是否有新消息
			boolean hasNewMsg = (Boolean) ShareUtils.getParam(MainActivity.this, "has_new_msg",
					false);
			if (hasNewMsg) {
				mAdapter.setHasNewMsg(true);
			} else {
				mAdapter.setHasNewMsg(false);
			}
		}
		
	}
	
}
