/*
 * Lets a Robolectric test drive AlarmService end to end from one thread. Settings go in through
 * prefs and servers; alarm builds the start Intent and start delivers it. Results come back
 * through the main looper, so await keeps pumping that looper and scanning the recorded broadcasts
 * until a predicate matches.
 */
package com.bravitra.agplove53.y2014.chilgokbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravitra.agplove53.y2014.chilgokbus.service.AlarmService;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The host's part under Robolectric: starts AlarmService as the app does, runs the main looper,
 * plays the TTS engine (onInit) and records every ArriveBroadcast. Used by AlarmRun and the tests.
 */
public class AlarmHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * create() runs onCreate, so the notification channel exists before the first start.
	 */
	public final ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
	/**
	 * Holds one entry per ArriveBroadcast, in delivery order; await reads it by index.
	 */
	public final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
	/**
	 * created is the newest TTS instance seen by the last pump and initialised is the one already
	 * told onInit, so each engine is told only once.
	 */
	private TextToSpeech created;
	private TextToSpeech initialised;

	public AlarmHost() {
		// Marks the default locale as available to the shadow TTS.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter("ArriveBroadcast"));
	}

	/** Preferences as key, value pairs; "true" and "false" are stored as booleans. */
	public AlarmHost prefs(String... keyValues) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			// Only exactly true or false become booleans, so AppPreferences.getBoolean can read
			// them, while "1" stays a String; an odd count throws on keyValues[i + 1].
			if (keyValues[i + 1].matches("true|false")) {
				editor.putBoolean(keyValues[i], Boolean.parseBoolean(keyValues[i + 1]));
			} else {
				editor.putString(keyValues[i], keyValues[i + 1]);
			}
		}
		// commit writes synchronously, so reads that follow in the test see the values.
		editor.commit();
		return this;
	}

	/** Points the four regions' server address preferences at the stand-in on that port. */
	public AlarmHost servers(int port) {
		for (String region : new String[]{"SEOUL", "GYEONGGI", "INCHEON", "CHILGOK"}) {
			prefs("S_" + region + "_SERVER_URL", "http://localhost:" + port + "/" + region.toLowerCase(Locale.ROOT));
		}
		return this;
	}

	/** The Intent the app starts AlarmService with: a station VO with its route VO. */
	public static Intent alarm(int id, String region, String stationId, String stationName, String routeId,
			String routeNumber, String stationOrder, String callType, String scheduleYn) {
		// routeIdSub and vehicleId1 are set to "" rather than left null; the other route fields
		// come from the arguments.
		BaseVo route = new BaseVo();
		route.setRouteId(routeId);
		route.setRouteIdSub("");
		route.setRouteNumber(routeNumber);
		route.setStationOrder(stationOrder);
		route.setVehicleId1("");
		BaseVo station = new BaseVo();
		station.setRegion(region);
		station.setStationId(stationId);
		station.setStationName(stationName);
		// Reusing stationId makes the dialog's station line read name-id.
		station.setStationQr(stationId);
		station.setVoRoute(route);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmService.class);
		intent.putExtra("VO", station);
		intent.putExtra("S_ALARM_CALL_TYPE", callType);
		intent.putExtra("S_SCHEDULE_YN", scheduleYn);
		intent.putExtra("I_ALARM_SERVICE_CLASS_ID", id);
		return intent;
	}

	public void start(Intent intent) {
		// The alarm id also serves as the startId.
		service.withIntent(intent).startCommand(0, intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0));
	}

	/** Runs what the workers posted to the main looper, and reports a new TTS engine ready one pump later. */
	public void pump() {
		// Runs only tasks already queued on the main looper, so work still on worker threads needs
		// a later pump.
		shadowOf(Looper.getMainLooper()).idle();
		// An engine is told onInit one pump after it is first seen, and only if it has not been
		// shut down by then.
		if (created != null && created != initialised && !shadowOf(created).isShutdown()) {
			initialised = created;
			shadowOf(created).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}
		created = ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	/** Pumps until an ArriveBroadcast from index seen on matches (returned) or timeoutMillis pass (null). */
	public Intent await(int seen, Predicate<Intent> match, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		// A 1000 ms timeout gives roughly 50 pumps at 20 ms sleeps, or fewer if the pumps
		// themselves take time.
		for (; System.currentTimeMillis() < end; Thread.sleep(20)) {
			pump();
			// seen is local, so passing broadcasts.size() taken before an action matches only
			// newer broadcasts; skipped ones are not revisited.
			for (; seen < broadcasts.size(); seen++) {
				if (match.test(broadcasts.get(seen))) {
					return broadcasts.get(seen);
				}
			}
		}
		return null;
	}

	public static Predicate<Intent> type(int alarmId, int errorType) {
		// Absent extras read as 0, so type(0, 0) also matches a broadcast that carries neither
		// extra.
		return intent -> intent.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0) == alarmId && intent.getIntExtra("iErrorType", 0) == errorType;
	}

	public Notification notification(int alarmId) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(alarmId);
	}

	public static String text(Notification notification) {
		// A missing title or text prints as null.
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}
}
