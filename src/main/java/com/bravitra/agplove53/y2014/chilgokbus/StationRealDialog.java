/*
 * Builds its views once from the opening Intent and afterwards rewrites only the message line,
 * using ArriveBroadcast intents that carry its alarm id. The receiver lives only between onStart
 * and onStop, so a hidden dialog misses updates and still shows the older text when it returns.
 */
package com.bravitra.agplove53.y2014.chilgokbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravitra.agplove53.y2014.chilgokbus.noti.NotificationBroadcastReceiver;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

/**
 * Opened from an alarm's notification: its route, station and current message, followed through
 * ArriveBroadcast while shown. An ended alarm is handed to NotificationBroadcastReceiver to stop.
 */
public class StationRealDialog extends Activity {
	/**
	 * This is 0 when the extra is absent, and the receiver's filter compares against it.
	 */
	private int alarmServiceClassId;
	private TextView messageView;

	/**
	 * Every alarm sends on the one action, so a broadcast for alarm 2 is dropped while this dialog
	 * shows alarm 1.
	 */
	private final BroadcastReceiver arriveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0) == alarmServiceClassId) {
				showMessage(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_station_real);

		Intent intent = getIntent();
		alarmServiceClassId = intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0);
		BaseVo stationVo = intent.getParcelableExtra("VO");

		// Without a VO, the route and station views keep the layout's text; a VO without voRoute
		// shows an empty route.
		if (stationVo != null) {
			((TextView) findViewById(R.id.tv_route)).setText(stationVo.getVoRoute() == null ? "" : stationVo.getVoRoute().getRouteNumber());
			((TextView) findViewById(R.id.tv_station)).setText(stationVo.getStationName() + "-" + stationVo.getStationQr());
		}

		messageView = findViewById(R.id.tv_message);
		showMessage(intent);

		// This is checked once, on creation only, so later broadcasts never end the alarm from
		// here; the schedule flag must be Y1, not Y.
		if ("Y".equals(intent.getStringExtra("S_ARRIVAL_YN")) || "Y1".equals(intent.getStringExtra("S_SCHEDULE_YN"))) {
			Intent cancel = new Intent(this, NotificationBroadcastReceiver.class).setAction(getString(R.string.notification_cancelled));
			cancel.putExtra("I_ALARM_SERVICE_CLASS_ID", alarmServiceClassId);
			sendBroadcast(cancel);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so the receiver is never left registered after the
		// activity stops.
		LocalBroadcastManager.getInstance(this).registerReceiver(arriveReceiver, new IntentFilter("ArriveBroadcast"));
	}

	@Override
	protected void onStop() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(arriveReceiver);
		super.onStop();
	}

	/**
	 * A reading as "[ HH:mm ] 3분 5초 [2번째 전, station]"; another state as its message.
	 */
	private void showMessage(Intent intent) {
		String message = intent.getStringExtra("sMessage");

		// Type 0 builds the text from its parts: position "2" puts "2", then msg_place_before and
		// ", ", before the station, while an empty position leaves only the station in the
		// brackets.
		if (intent.getIntExtra("iErrorType", 0) == 0) {
			String position = intent.getStringExtra("sCurrentPosition");
			message = intent.getStringExtra("sMinuteAddTime") + intent.getStringExtra("sCurrentArrivalTime") + " ["
					+ (TextUtils.isEmpty(position) ? "" : position + getString(R.string.msg_place_before) + ", ")
					+ intent.getStringExtra("sCurrentStationName") + "]";
		} else if (intent.getIntExtra("iErrorType", 0) == -1) {
			// Type -1 ignores sMessage and shows the route-ended text.
			message = getString(R.string.msg_station_route_endIng);
		}

		messageView.setText(message);
	}
}
