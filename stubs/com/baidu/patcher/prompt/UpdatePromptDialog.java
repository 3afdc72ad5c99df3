package com.baidu.patcher.prompt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the patcher library's status prompt: a notification with the given text, under
 * the given notification id.
 */
public class UpdatePromptDialog {
	private static final String CHANNEL = "update";

	public static void show(Context context, int iconId, String text, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(iconId != 0 ? iconId : context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text);
		manager.notify(id, builder.build());
	}
}
