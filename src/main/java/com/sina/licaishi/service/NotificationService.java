/*
 * Started service that turns a MsgModel, passed under the "msgmodel" extra, into a status-bar
 * notification. The text is the model's alert, or, when that is empty, its content values joined
 * by spaces. The app's isSendNotify, isVibrateNotify and isVoiceNotify flags decide whether to
 * notify and how. Tapping opens MainActionBarActivity carrying the same model. The model id serves
 * as the notification id, and cancelNotify clears them all.
 */
package com.sina.licaishi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.model.MsgContentModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.ui.activity.MainActionBarActivity;

import java.util.List;

public class NotificationService extends Service{

	private Context context = LCSApp.getInstance();
	private LCSApp app = LCSApp.getInstance();
	private PendingIntent pendIntent;
	private Intent intent;
	private static Notification notification;
	private static NotificationManager notifyManager;
	/**
	 * Android vibrate pattern: wait 1000 ms, then vibrate for 100 ms.
	 */
	private long[] vibrate = {1000, 100};
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			// A missing extra yields null, which createNewNotifition skips.
			MsgModel msgModel = (MsgModel) intent.getSerializableExtra("msgmodel");
			createNewNotifition(msgModel);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void createNewNotifition(MsgModel msgModel) {
		if(msgModel != null){
			if(app.isSendNotify){
				StringBuilder alertText = new StringBuilder();
				String newAlert = msgModel.getAlert();
				// Example: an empty alert with content values "A" and "B" gives "A B ", trailing
				// space included.
				if(TextUtils.isEmpty(newAlert)){
					List<MsgContentModel> contentModels = msgModel.getContent();
					for (int i = 0; i < contentModels.size(); i++) {
						alertText = alertText.append(contentModels.get(i).getValue() + " ");
					}
				}else{
					alertText = alertText.append(newAlert);
				}
				intent = new Intent(context, MainActionBarActivity.class);
				intent.setAction("com.sina.licaishi.notification");
				intent.putExtra("msgmodel", msgModel);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Using the message id as request code gives each message its own PendingIntent,
				// and FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
				pendIntent = PendingIntent.getActivity(context, msgModel.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification = new Notification(R.drawable.ic_launcher, alertText, System.currentTimeMillis());
				if (app.isVibrateNotify) {
					notification.vibrate = vibrate;
				}
				if (app.isVoiceNotify) {
					// Assigned rather than combined, so sound is the only default enabled.
					notification.defaults = Notification.DEFAULT_SOUND;
				}
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.number = 0;
				String title = context.getResources().getString(R.string.app_name);
				String ticker = alertText.toString();
				notification.tickerText = ticker ;
				notification.setLatestEventInfo(context, title, alertText, pendIntent);
				notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// A second message with the same id replaces the shown notification instead of
				// adding one.
				notifyManager.notify(msgModel.getId(), notification);		
			}
		}
	}
	/**
	 * 取消
	 */
	public static void cancelNotify(){
		// Static, so it works with no running service; it clears every notification this app has
		// posted.
		notifyManager = (NotificationManager) LCSApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notifyManager.cancelAll();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
