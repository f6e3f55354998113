package com.android.framework.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class APKDownloadInstaller {

	private static apkDownloadHandler downloadHandler;
	private static Notification notification;
	private static NotificationManager nm;
	private static Context context;
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(5);
	private static boolean cancelUpdate = false;
	public static Map<String, Integer> download = Collections
			.synchronizedMap(new HashMap<String, Integer>());

	public APKDownloadInstaller(Context ctx) {
		nm = (NotificationManager) ctx
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		downloadHandler = new apkDownloadHandler(Looper.myLooper(), ctx);
		context = ctx;
	}

	class apkDownloadHandler extends Handler {

		private Context context;

		public apkDownloadHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					download.remove(msg.getData().getString("name"));
					break;
				case 2:
					Intent completedIntent = new Intent();
					completedIntent.setClassName(context, msg.getData()
							.getString("classname"));
					PendingIntent completedPendingIntent = PendingIntent
							.getActivity(context, msg.arg1, completedIntent, 0);
					notification.setLatestEventInfo(context, msg.getData()
							.getString("name"), "下载完成 100%", completedPendingIntent);
					nm.notify(msg.arg1, notification);
					download.remove(msg.getData().getString("name"));
					nm.cancel(msg.arg1);
					Instanll((File) msg.obj, context);
					break;
				case 3:
					Intent downloadingIntent = new Intent();
					downloadingIntent.setClassName(context, msg.getData()
							.getString("classname"));
					PendingIntent downloadingPendingIntent = PendingIntent
							.getActivity(context, msg.arg1, downloadingIntent,
									0);
					notification.setLatestEventInfo(context, msg.getData()
							.getString("name"),
							"正在下载 "
									+ download.get(msg.getData().getString(
											"name"))
									+ "%", downloadingPendingIntent);
					nm.notify(msg.arg1, notification);
					break;
				case 4:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					download.remove(msg.getData().getString("name"));
					nm.cancel(msg.arg1);
					break;
				}
			}
		}
	}

	public void downNewFile(final String className, final String name,
			final String url) {
		if (!download.containsKey(name)) {
			int notificationId = (int) System.currentTimeMillis();
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = name + "开始下载";
			notification.when = System.currentTimeMillis() 
					;
			notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.flags = Notification.FLAG_NO_CLEAR
					| Notification.FLAG_ONGOING_EVENT;
			Intent newDownloadIntent = new Intent();
			newDownloadIntent.setClassName(context, className);
			PendingIntent newDownloadPendingIntent = PendingIntent.getActivity(
					context, notificationId, newDownloadIntent, 0);
			notification.setLatestEventInfo(context, name, "0%",
					newDownloadPendingIntent);
			download.put(name, 0);
			nm.notify(notificationId, notification);
			downFile(className, url, notificationId, name);
		}
	}

	private void downFile(final String className, final String url,
			final int notificationId, final String name) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				File tempFile = null;
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						File rootFile = new File(
								Environment.getExternalStorageDirectory(),
								"/Download");
						if (!rootFile.exists()
								&& !rootFile.isDirectory()) {
							rootFile.mkdirs();
						}
						if (!url.contains(".apk".toLowerCase())) {
							tempFile = new File(
									Environment.getExternalStorageDirectory(),
									"/Download/"
											+ url.substring(
													url.lastIndexOf("/"),
													url.indexOf("?") < 0 ? url.length()
															: url.indexOf("?")) + "_"
											+ notificationId + ".apk");
						} else {
							tempFile = new File(
									Environment.getExternalStorageDirectory(),
									"/Download/"
											+ url.substring(
													url.lastIndexOf("/"),
													url.length()));
						}
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(
								is);
						FileOutputStream fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(
								fos);
						try {
							long count = 0;
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = bis.read(buffer)) != -1 && !cancelUpdate) {
								bos.write(buffer, 0, len);
								count += len;
								int precent = (int) (((double) count / length) * 100);
								if (precent - download.get(name) >= 1) {
									download.put(name, precent);
									Message message = downloadHandler
											.obtainMessage(3, precent);
									Bundle bundle = new Bundle();
									bundle.putString("name", name);
									bundle.putString("classname", className);
									message.setData(bundle);
									message.arg1 = notificationId;
									downloadHandler.sendMessage(message);
								}
							}
							bos.flush();
							fos.flush();
						} finally {
							bos.close();
							fos.close();
							is.close();
							bis.close();
						}
					}
					if (!cancelUpdate) {
						Message message = downloadHandler.obtainMessage(2,
								tempFile);
						message.arg1 = notificationId;
						Bundle bundle = new Bundle();
						bundle.putString("name", name);
						bundle.putString("classname", className);
						message.setData(bundle);
						downloadHandler.sendMessage(message);
					} else {
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					Message message = downloadHandler.obtainMessage(4, name
							+ "下载失败：网络异常！");
					message.getData().putString("name", name);
					message.arg1 = notificationId;
					downloadHandler.sendMessage(message);
				} catch (IOException e) {
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					Message message = downloadHandler.obtainMessage(4, name
							+ "下载失败：文件传输异常");
					message.getData().putString("name", name);
					message.arg1 = notificationId;
					downloadHandler.sendMessage(message);
				} catch (Exception e) {
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					Message message = downloadHandler.obtainMessage(4,
							name + "下载失败,"+e.getMessage());
					message.getData().putString("name", name);
					message.arg1 = notificationId;
					downloadHandler.sendMessage(message);
				}
			}
		});
	}

	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
