/*
 * Downloads the file at the url extra to a fixed path on external storage on a worker thread, then
 * hands it to the package installer and stops itself. Errors are only logged, and stopSelf runs
 * whether or not the download worked.
 */
package com.torritix.mzone_wifi_business.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.framework.utils.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk，完成后交给安装器
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		// onStartCommand runs on the main thread, so the network read is moved to its own thread
		// to keep the UI from blocking.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(Environment.getExternalStorageDirectory().getPath()
						+ "/Mzone/Mzone商户版/Mzone商户版.apk");
				try {
					// Creates the folders above the file so the output stream can open; an
					// existing file at that path is overwritten.
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
					Intent intentApk = new Intent(Intent.ACTION_VIEW);
					intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentApk.setDataAndType(Uri.fromFile(apk),
							"application/vnd.android.package-archive");
					startActivity(intentApk);
				} catch (Exception e) {
					LogUtil.e("DownloadService", url + " : " + e);
				}
				stopSelf();
			}
		}).start();
		// START_NOT_STICKY means a killed process does not restart this service with a null
		// intent, so getStringExtra always has an intent to read.
		return START_NOT_STICKY;
	}
}
