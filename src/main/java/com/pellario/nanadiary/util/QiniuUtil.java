/*
 * Backs up a diary entry to Qiniu cloud storage. saveFile reads the connection settings from
 * assets and builds the entry key on the calling thread. It then uploads the entry JSON and each
 * picture on a new thread, so the caller returns at once and errors only reach the log.
 * configuration pins one upload host.
 */
package com.pellario.nanadiary.util;

import android.content.Context;
import android.util.Log;

import com.qiniu.storage.Configuration;
import com.qiniu.storage.Region;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 保存文件到七牛云：日记（标题、内容、时间，一个JSON）上传为 entry/<毫秒>_<序号>.json，
 * 每张图片上传为 pic/<文件名>。
 * 设置在 assets/qiniu.properties：host（上传地址）、bucket、accessKey、secretKey；
 * 系统属性 qiniu.<名字>（如 -Dqiniu.host=http://127.0.0.1:9123）优先于文件里的值。
 */
public class QiniuUtil {

	private static final String TAG = "QiniuUtil";
	private static int count; // 同一毫秒内的多次保存也各有一个key

	public static void saveFile(Context context, final String title, final String cont, final String time,
			final String path) {
		Properties settings = new Properties();
		try {
			InputStream in = context.getAssets().open("qiniu.properties");
			settings.load(in);
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "读取七牛设置失败", e);
			// Without settings nothing is uploaded, and the caller gets no sign of it.
			return;
		}
		final String host = setting(settings, "host");
		final String bucket = setting(settings, "bucket");
		final Auth auth = Auth.create(setting(settings, "accessKey"), setting(settings, "secretKey"));
		// The key is built before the thread starts, so keys follow call order; for example, two
		// saves in one millisecond end in _5.json and _6.json.
		final String key = "entry/" + System.currentTimeMillis() + "_" + (count++) + ".json";

		// 上传在后台线程；失败只记日志，已保存的日记不受影响
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadManager uploadManager = new UploadManager(configuration(host));
					JSONObject entry = new JSONObject();
					entry.put("title", title);
					entry.put("cont", cont);
					entry.put("time", time);
					// The entry goes up first, and a failure here skips every picture. Each upload
					// gets its own token, scoped to the bucket and that key.
					uploadManager.put(entry.toString().getBytes("UTF-8"), key, auth.uploadToken(bucket, key));
					Log.i(TAG, "uploaded " + key);
					// A null path means a text entry. Each of a picture entry's comma-separated
					// paths goes to pic/ under its bare file name, so the key depends only on the
					// name and not on the folder.
					if (path != null) {
						for (String pic : path.split(",")) {
							String picKey = "pic/" + new File(pic).getName();
							uploadManager.put(pic, picKey, auth.uploadToken(bucket, picKey));
							Log.i(TAG, "uploaded " + picKey);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "上传到七牛失败", e);
				}
			}
		}).start();
	}

	// 固定的上传地址（不去查询区域），只用表单上传
	static Configuration configuration(String host) {
		Configuration cfg = Configuration.create(new Region.Builder().srcUpHost(host).build());
		cfg.useHttpsDomains = host.startsWith("https://");
		cfg.putThreshold = Integer.MAX_VALUE;
		return cfg;
	}

	private static String setting(Properties settings, String name) {
		// A system property qiniu.<name> wins. Otherwise the file's value is used, or null when
		// both are absent.
		return System.getProperty("qiniu." + name, settings.getProperty(name));
	}
}
