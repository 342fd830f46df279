/*
 * Turns a notification_cancelled broadcast into an AlarmService start with the same action and
 * alarm id, which the service handles as a stop; other actions do nothing.
 */
package com.bravitra.agplove53.y2014.chilgokbus.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravitra.agplove53.y2014.chilgokbus.R;
import com.bravitra.agplove53.y2014.chilgokbus.service.AlarmService;

/**
 * A dismissed final notification (notification_cancelled): AlarmService stops that alarm.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (context.getString(R.string.notification_cancelled).equals(intent.getAction())) {
			Intent stop = new Intent(context, AlarmService.class).setAction(intent.getAction());
			// A missing id becomes 0, which stops alarm 0 if one is running.
			stop.putExtra("I_ALARM_SERVICE_CLASS_ID", intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0));
			context.startService(stop);
		}
	}
}
