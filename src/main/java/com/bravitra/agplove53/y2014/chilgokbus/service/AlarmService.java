/*
 * Every start first stops and removes any alarm under its id. It then either runs a fresh
 * AlarmClass or, for a cancel, ends the service once no alarms remain; onDestroy stops all timers
 * still left.
 */
package com.bravitra.agplove53.y2014.chilgokbus.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bravitra.agplove53.y2014.chilgokbus.R;

import java.util.HashMap;

/**
 * Runs one AlarmClass for each I_ALARM_SERVICE_CLASS_ID it is started with. A start for a running
 * id replaces that alarm; a start with the action notification_cancelled stops it.
 */
public class AlarmService extends Service {
	/**
	 * This map is private and touched only in lifecycle callbacks, which all run on the main
	 * thread.
	 */
	private final HashMap<Integer, AlarmClass> alarms = new HashMap<>();

	@Override
	public void onCreate() {
		super.onCreate();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists, on a later onCreate, leaves it as it was.
			NotificationChannel channel = new NotificationChannel("AlarmService", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int alarmId = intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0);
		AlarmClass running = alarms.remove(alarmId);

		if (running != null) {
			running.stopTimer();
		}

		if (getString(R.string.notification_cancelled).equals(intent.getAction())) {
			// A cancel for an unknown id still stops the service when nothing else is running.
			if (alarms.isEmpty()) {
				stopSelf();
			}
		} else {
			AlarmClass alarm = new AlarmClass(this, intent);
			alarms.put(alarmId, alarm);
			alarm.timerStart();
		}

		// The service is not restarted after its process is killed, so running alarms are not
		// brought back.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		for (AlarmClass alarm : alarms.values()) {
			alarm.stopTimer();
		}
		alarms.clear();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
