/*
 * Follows one bus toward one station and turns each poll of a regional arrival API into an ongoing
 * status notification. Each notification can also bring a ringtone, vibration, a spoken
 * announcement and a local broadcast carrying the same fields. The constructor reads sound
 * preferences and intent extras, holds a partial wake lock and starts text-to-speech setup on a
 * pool thread; in schedule mode it also arms a one-shot timer that ends the session. timerStart
 * repeatedly calls callRouteRealTimeThread, whose worker thread queries the API and posts the
 * result or exception to a main-looper handler, and MessageResultHandler picks a vehicle on the
 * first response, compares later responses with it and with the last shown values, then calls
 * showNotification with a numeric type code. Type -1 leads to stopTask and type -2 to stopTimer,
 * which release the wake lock, cancel the timers and the worker, and for -2 also shut down speech.
 */
package com.bravitra.agplove53.y2014.chilgokbus.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravitra.agplove53.y2014.chilgokbus.AppConfig;
import com.bravitra.agplove53.y2014.chilgokbus.R;
import com.bravitra.agplove53.y2014.chilgokbus.StationRealDialog;
import com.bravitra.agplove53.y2014.chilgokbus.api.ChilgokBusStationRealApi;
import com.bravitra.agplove53.y2014.chilgokbus.api.GyeonggiStationRealApi;
import com.bravitra.agplove53.y2014.chilgokbus.api.IncheonStationRealApi;
import com.bravitra.agplove53.y2014.chilgokbus.api.SeoulStationRealApi;
import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorException;
import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.chilgokbus.noti.NotificationBroadcastReceiver;
import com.bravitra.agplove53.y2014.chilgokbus.util.AppLog;
import com.bravitra.agplove53.y2014.chilgokbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.chilgokbus.util.BusUtil;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("LongLogTag")
public class AlarmClass {
	public static String TAG = "AlarmClass";
	
    private Context context;

    // TTS 변수
    private TextToSpeech tts = null;

    /**
     * Bound to the main looper so MessageResultHandler, and through it showNotification, toasts
     * and notification posting, runs on the main thread even though results come from
     * RouteRealTimeThread; message what 10 carries a result list and what 100 carries an
     * exception.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new MessageResultHandler());
    /**
     * Worker for the current poll; callRouteRealTimeThread interrupts and replaces it on every
     * call, and stopTask interrupts it.
     */
    RouteRealTimeThread realTimeThread;
    /**
     * Repeating poll timer and its task, created by timerStart and cancelled by timerStart or
     * stopTask.
     */
    Timer realTimeTimer;
    TimerTask realTimeTask;
    /**
     * One-shot timer created only in schedule mode; when it fires it posts the type -2
     * notification that ends the session.
     */
    private Timer scheduleTimer;
    private TimerTask scheduleTask;

    /**
     * Looked up by playRingtone on its first call and reused afterwards, so a change of the
     * default notification sound during the session is not picked up.
     */
    Ringtone ringtone;

    /**
     * Partial wake lock taken in the constructor without a timeout and released only by stopTask.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Used as the notification id, as the PendingIntent request code and as an extra in intents
     * and broadcasts, so each new status of one session replaces that session's previous
     * notification while sessions with different ids stay separate.
     */
    private int alarmServiceClassId = 0;

    /**
     * stationVo comes from the "VO" extra and routeVo from the route inside it; both start as
     * empty BaseVo objects, which remain in place when the extra or the route is absent.
     */
    private BaseVo stationVo = new BaseVo();
    private BaseVo routeVo = new BaseVo();

    /**
     * "Y" selects schedule mode, where missing-data and waiting states produce informational
     * notifications (types -3, -10, -20, -30) and polling continues, while outside it the same
     * states end the alarm with type -1.
     */
    private String scheduleFlag = "N";
    /**
     * In Seoul and Gyeonggi this holds the tracked vehicle's id; in other regions it holds the
     * last numeric slot-one position as text, later compared with Integer.parseInt.
     */
    private String vehicleId = "";
    /**
     * Number of the tracked vehicle, passed into every notification; set on the first response and
     * afterwards refilled only while it is empty.
     */
    private String vehicleNumber = "";

    /**
     * True until a result has been used to choose the vehicle; showNotification sets it back to
     * true in schedule mode, so there every poll chooses again.
     */
    private boolean firstResponse = true;

    /**
     * Minute value and position of the last type 0 notification, used to skip a poll whose values
     * did not change; both return to these initial strings after a request error.
     */
    private String lastArrivalTime = "99991";
    private String lastStationPosition = "99992";
    
    /**
     * Written by the TextToSpeech init callback and read by TtsSpeakTask; it stays false until
     * setup succeeds, so any speech requested before then is skipped.
     */
    boolean ttsReady = false;
    /**
     * Static, so every instance shares one Toast, and each message replaces the text of that toast
     * instead of stacking new ones.
     */
    public static Toast mToast;

    /**
     * "ONE" reads the slot-1 fields of a result and "TWO" the slot-2 fields; the handler can
     * switch it from "TWO" to "ONE" when the tracked vehicle moves into slot one.
     */
    private String callType;
    /**
     * Preference switches read once in the constructor, each defaulting to true; TtsSpeakTask uses
     * ttsOn when a headset is connected and ttsSpeakerOn when none is.
     */
    private Boolean soundEffectOn;
    private Boolean vibrationOn;
	private Boolean ttsOn;
	private Boolean ttsSpeakerOn;
	
	private TtsInitTask ttsInitTask;
	private TtsSpeakTask ttsSpeakerTask;
    
    /**
     * The intent must carry extras, since getExtras() is dereferenced directly for every value
     * read below.
     */
    public AlarmClass(Context mContext, Intent intent) {
        AppLog.i(TAG, "오후 6:46_111_AlarmClass을 호출한클라스명=" + mContext.getClass().getSimpleName());
		AppLog.i(TAG, "오전 5:46_94_AlarmClass=" + BusUtil.printInent(intent));

		context = mContext;

    	// Engine creation starts first so it has time to finish before the first poll; until
    	// onInit reports success, ttsReady stays false.
    	ttsInitTask = new TtsInitTask();
		ttsInitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);

    	mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        // Keeps the CPU running between polls while the screen is off; the lock tag joins the
        // package name and the context's class name.
        if(wakeLock == null) {
        	PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mContext.getPackageName() + ":" + context.getClass().getSimpleName());
			wakeLock.acquire();
        }
        
        soundEffectOn = new AppPreferences(mContext).getBoolean("B_SOUND_EFFECT", true);
		ttsOn = new AppPreferences(mContext).getBoolean("B_SOUND_TTS", true);
		ttsSpeakerOn = new AppPreferences(mContext).getBoolean("B_SOUND_TTS_SPEAKER", true);
		vibrationOn = new AppPreferences(mContext).getBoolean("B_VIBRATION", true);
        
		// Defaults are "ONE", "N" and id 0 when these extras are absent.
		callType = intent.getExtras().getString("S_ALARM_CALL_TYPE", "ONE");
		scheduleFlag = intent.getExtras().getString("S_SCHEDULE_YN", "N");

		alarmServiceClassId = intent.getExtras().getInt("I_ALARM_SERVICE_CLASS_ID", 0);

		// Without a "VO" extra, or without a route inside it, routeVo stays the empty default
		// object.
		if (intent.hasExtra("VO")) {
			stationVo = intent.getExtras().getParcelable("VO");

			if(!BusUtil.objectisEmpty(stationVo.getVoRoute())) {
				AppLog.i(TAG, "오후 4:26_125_onCreate=");
				routeVo = stationVo.getVoRoute();
			} else {
				AppLog.i(TAG, "오후 4:26_127_onCreate=");
			}
		}

		// 스케줄 작업인 경우 지정된 시간(분) 후 종료함
		if ("Y".equals(scheduleFlag)) {
			// The preference is stored as text, so a non-numeric value makes the constructor
			// throw; the default 30 gives 30 * 60000 = 1,800,000 ms before the session ends.
			final int scheduleMinutes = Integer.parseInt(new AppPreferences(mContext).getString("S_SCHEDULE_TIME", "30"));

			scheduleTask = new TimerTask() {
				@Override
				public void run() {
					// The Timer runs on its own thread, so the work is handed to the main looper,
					// the same thread on which the handler calls showNotification.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							AppLog.i(TAG, "오전 10:37_148_run=" + "지정된 시간 후 자동종료 되도록 한다.");
							// Type -2 makes showNotification call stopTimer, which ends polling
							// and shuts down speech.
							showNotification(-2, "", "", "", "", "", "", "", "", "",
									"[" + scheduleMinutes + "분 경과] " + "스케줄 알림서비스를 종료합니다.");
						}
					}, 0);
				}
			};

			scheduleTimer = new Timer();
			// Scheduled once with no period; stopTask cancels it if the session ends earlier.
			scheduleTimer.schedule(scheduleTask, scheduleMinutes*60000);
		}
    }
    
    /**
     * Posts the status for one type code: 0 normal arrival data, -1 arrived or finished, -2
     * schedule end, -3 no information, -4 request error, and -10, -20 and -30 for waiting or ended
     * service. It builds a tap intent to StationRealDialog carrying all arguments, composes the
     * title and text, and picks icon, sound, vibration and speech by type. It then posts under
     * alarmServiceClassId, speaks or stops, and sends the same values as a local broadcast.
     * sMinuteTypeDiff must be non-null for type 0.
     */
    @SuppressLint("NewApi")
    private void showNotification(int iErrorType, String sMinuteTypeDiff, String sCurrentArrivalTime,
			String sCurrentPosition, String sCurrentStationName, String sIsLast, String sRouteCategory,
			String sRemainSeatCnt, String sCongestion, String sVehicleNumber, String sMessage) {
    	
    	AppLog.i(TAG,  "오전 10:16_721_showNotification=\n"
				+ "iErrorType=" 			+ iErrorType
				+ " \nsMinuteTypeDiff=" 	+ sMinuteTypeDiff
				+ " \nsCurrentArrivalTime=" + sCurrentArrivalTime
				+ " \nsCurrentPosition=" 	+ sCurrentPosition
				+ " \nsCurrentStationName=" + sCurrentStationName
				+ " \nsIsLast=" 			+ sIsLast
				+ " \nsRouteCategory=" 	+ sRouteCategory
				+ " \nsRemainSeatCnt=" 	+ sRemainSeatCnt
				+ " \nsCongestion=" 		+ sCongestion
				+ " \nsVehicleNumber=" 	+ sVehicleNumber
				+ " \nsMessage=" 			+ sMessage + " \n"
		);

        Intent intent = new Intent(context, StationRealDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("S_ALARM_CALL_CLASS", "SERVICE");
	    intent.putExtra("S_ALARM_CALL_TYPE", (TextUtils.isEmpty(callType) ? "ONE" : callType));
		// In schedule mode the dialog gets "Y1" for the closing type -2 and "Y" otherwise; outside
		// schedule mode S_ARRIVAL_YN is "Y" only for type -1.
		if("Y".equals(scheduleFlag)) {
			if(-2 == iErrorType) {
				intent.putExtra("S_SCHEDULE_YN", "Y1");
			} else {
				intent.putExtra("S_SCHEDULE_YN", "Y");
			}
		} else {
			intent.putExtra("S_SCHEDULE_YN", "N");

			if(iErrorType == -1) {
				intent.putExtra("S_ARRIVAL_YN", "Y");
			} else {
				intent.putExtra("S_ARRIVAL_YN", "N");
			}
		}

	    intent.putExtra("I_ALARM_SERVICE_CLASS_ID", alarmServiceClassId);
	    intent.putExtra("VO", stationVo);

		intent.putExtra("iErrorType",		iErrorType);
		intent.putExtra("sMinuteTypeDiff",	sMinuteTypeDiff);
		intent.putExtra("sCurrentArrivalTime",	sCurrentArrivalTime);
		intent.putExtra("sCurrentPosition",		sCurrentPosition);
		intent.putExtra("sCurrentStationName",	sCurrentStationName);
		intent.putExtra("sIsLast",		sIsLast);
		intent.putExtra("sRouteCategory",	sRouteCategory);
		intent.putExtra("sRemainSeatCnt",	sRemainSeatCnt);
		intent.putExtra("sCongestion",		sCongestion);
		intent.putExtra("sVehicleNumber",	sVehicleNumber);
		intent.putExtra("sMessage",			sMessage);
		
		// Each optional piece ends with ", " when present and is empty otherwise, so missing parts
		// leave no stray separators; for route "12", no vehicle number, station name "A" and
		// station code "3" the title is "12, [ A-3 ]".
		String routeName = ((TextUtils.isEmpty(routeVo.getRouteNumber()))? "" : routeVo.getRouteNumber() + ", ");
		String vehicleName = ((TextUtils.isEmpty(sVehicleNumber))? "" : sVehicleNumber + ", ");

		// BusUtil.addMinuteToTime turns the minute value into display text; when it returns empty,
		// no bracket is added.
		String minuteName = BusUtil.addMinuteToTime(sMinuteTypeDiff);
		minuteName = ((TextUtils.isEmpty(minuteName)) ? "" : "[ " + minuteName + " ] ");

		String timeName = sCurrentArrivalTime;

		String location = ((TextUtils.isEmpty(sCurrentPosition)) ? "" : sCurrentPosition + context.getResources().getString(R.string.msg_place_before) + ", ");

		String congestion = ((TextUtils.isEmpty(sCongestion))? "" 	 : sCongestion + ", ");
    	String seat = ((TextUtils.isEmpty(sRemainSeatCnt)) 	? "" : sRemainSeatCnt + ", ");
		String isLast = ((TextUtils.isEmpty(sIsLast)) 			? "" : sIsLast + ", ");
		String category = ((TextUtils.isEmpty(sRouteCategory))? "" : sRouteCategory + ", ");
		
		String titleMsg = routeName + vehicleName + "[ " + stationVo.getStationName() + "-" + stationVo.getStationQr() + " ]";
		// Base text kept when the type branch below does not replace it: minute bracket, arrival
		// time, then position and current station in brackets, then the optional pieces, each
		// ending with ", ".
		String contentMsg = minuteName + timeName + " [" + location + sCurrentStationName +"] "
							+ congestion + seat + isLast + category;

		intent.putExtra("sMinuteAddTime", minuteName);

		// FLAG_UPDATE_CURRENT with the session id as request code makes each call refresh the
		// extras of the existing pending intent, so a tap opens the dialog with the latest status.
		PendingIntent pIntent = PendingIntent.getActivity(context, alarmServiceClassId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "AlarmService");
	    mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
				.setContentTitle(titleMsg)
	             .setContentText(contentMsg)
	             .setTicker(contentMsg).setOngoing(true).setAutoCancel(false)
	             .setContentIntent(pIntent).setWhen(System.currentTimeMillis());

    	// 음성 안내 메시지
    	String ttsMsg = "";
    	// 진동 패턴
    	long[] vPattern = null;
    	// 브로드캐스트로 전달할 메시지
    	String broadcastMsg = sMessage;

    	String stationRouteNameStatus = "";
    	switch (iErrorType) {
			case 0: { // 정상 도착 정보
				// Minute values are compared as exact strings: "0" counts as arriving now, with a
				// red icon and a prefixed message; "1" to "5" alert with a blue icon; any other
				// text, such as "6" or "05", takes the quieter last branch.
				if(sMinuteTypeDiff.equals("0")) {
					stationRouteNameStatus = context.getResources().getString(R.string.msg_station_route_soon_arrval);
					contentMsg = stationRouteNameStatus + " " + contentMsg;
					// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
					mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffff0000)
							.setContentText(contentMsg)
							.setTicker(contentMsg);

					// Sound Effect on 이면 알람.
					if (soundEffectOn) {
						mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						playRingtone();
					}

					if(ttsOn || ttsSpeakerOn) {
						ttsMsg = routeVo.getRouteNumber() + ", " + context.getResources().getString(R.string.msg_station_route_soon_arrval) + " " + location + sCurrentStationName;
					}

					// 진동
					if (vibrationOn) {
						// Waveform arrays alternate off and on durations, starting with off: {100,
						// 1000} waits 100 ms, then vibrates for one second.
						vPattern = new long[]{100, 1000};
					}
				} else if(sMinuteTypeDiff.equals("1") || sMinuteTypeDiff.equals("2") 
							|| sMinuteTypeDiff.equals("3") || sMinuteTypeDiff.equals("4") || sMinuteTypeDiff.equals("5")) {
					mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ff0054ff);

					if (soundEffectOn) {
						mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
						playRingtone();
					}

					if(ttsOn || ttsSpeakerOn) {
						ttsMsg = routeVo.getRouteNumber() + ", " + sCurrentArrivalTime + " " + location + sCurrentStationName;
					}

					if (vibrationOn) {
						// The number of 500 ms pulses equals the minutes left: "3" gives {100,
						// 500, 100, 500, 100, 500}, three pulses 100 ms apart.
						switch (sMinuteTypeDiff) {
							case "1":
								vPattern = new long[]{100, 500};

								break;
							case "2":
								vPattern = new long[]{100, 500, 100, 500};

								break;
							case "3":
								vPattern = new long[]{100, 500, 100, 500, 100, 500};

								break;
							case "4":
								vPattern = new long[]{100, 500, 100, 500, 100, 500, 100, 500};

								break;
							case "5":
								vPattern = new long[]{100, 500, 100, 500, 100, 500, 100, 500, 100, 500};

								break;
						}
					}
				} else {
			    	AppLog.i(TAG, "오후 3:32_842_showNotification=" + "일반 시간은 알림, 진동 없음");
			    	// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
					mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ff0054ff);
	    			
			    	// Beyond five minutes the alert runs only if B_ALARM_FIVE_OVER_MINUTE is set
			    	// (default false) or, in schedule mode, B_ALARM_SCHEDULE_FIVE_OVER_MINUTE is
			    	// set (default true); otherwise the notification updates silently.
			    	Boolean fiveOverMinuteAlarm = new AppPreferences(context).getBoolean("B_ALARM_FIVE_OVER_MINUTE", false);
			    	Boolean fiveOverMinuteSchedule = new AppPreferences(context).getBoolean("B_ALARM_SCHEDULE_FIVE_OVER_MINUTE", true);

					AppLog.i(TAG, "AlarmClass_오후 4:54_862_showNotification " + fiveOverMinuteAlarm + ", " + fiveOverMinuteSchedule + ", " + scheduleFlag);

			    	if (fiveOverMinuteAlarm || (fiveOverMinuteSchedule && "Y".equals(scheduleFlag) )) { // 5분 이상 시간 알림 확인
						AppLog.i(TAG, "AlarmClass_오후 4:23_863_showNotification=");
						// Sound Effect on 이면 알람.
						if (soundEffectOn) {
							mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
							playRingtone();
						}

						if(ttsOn || ttsSpeakerOn) {
							ttsMsg = routeVo.getRouteNumber() + ", " + sCurrentArrivalTime + " " + location + sCurrentStationName;
						}

						// 진동
						if (vibrationOn) {
							vPattern = new long[]{100, 500};
						}
					} else {
						AppLog.i(TAG, "AlarmClass_오후 4:23_873_showNotification=");
					}
				}

				break;
			}
			// The closing notification is neither ongoing nor kept after a tap, so it can be
			// dismissed, and dismissing it broadcasts the cancel action with the session id to
			// NotificationBroadcastReceiver.
			case -2: { // 스케줄 알림 종료
				contentMsg = sMessage;
				// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
				mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
						.setContentText(contentMsg)
						.setTicker(routeVo.getRouteNumber() + ", " + contentMsg).setOngoing(false).setAutoCancel(true);

				// Sound Effect on 이면 알람.
				if (soundEffectOn) {
					mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					playRingtone();
				}

				// 진동
				if (vibrationOn) {
					vPattern = new long[]{100, 2000};
				}

				// 취소 액션을 통해서, 이전 서비스를 취소 가능하도록 액션을 연결한다.
				Intent cancelIntentChangeAlam = new Intent(context, NotificationBroadcastReceiver.class);
				cancelIntentChangeAlam.setAction(context.getString(R.string.notification_cancelled));
				cancelIntentChangeAlam.putExtra("I_ALARM_SERVICE_CLASS_ID", alarmServiceClassId);
				PendingIntent deleteIntentChangeAlam = PendingIntent.getBroadcast(context, alarmServiceClassId, cancelIntentChangeAlam, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setDeleteIntent(deleteIntentChangeAlam);

				break;
			}
			// In schedule mode no delete intent is attached and ttsMsg stays empty, so nothing is
			// spoken; outside it the route number and the finished message are spoken.
			case -1: { // 도착 완료
				stationRouteNameStatus = context.getResources().getString(R.string.msg_station_route_endIng);
				contentMsg = stationRouteNameStatus;
				// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
				mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
						.setContentText(contentMsg)
						.setTicker(routeVo.getRouteNumber() + ", " + contentMsg).setOngoing(false).setAutoCancel(true);

				// Sound Effect on 이면 알람.
				if (soundEffectOn) {
					mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					playRingtone();
				}

				// 진동
				if (vibrationOn) {
					vPattern = new long[]{100, 2000};
				}

				// 무음서비스인지 아닌지는 TTS에서 판별함.
				if(!"Y".equals(scheduleFlag)) {
					// 취소 액션을 통해서, 이전 서비스를 취소 가능하도록 액션을 연결한다.
					Intent cancelIntentChangeAlam = new Intent(context, NotificationBroadcastReceiver.class);
					cancelIntentChangeAlam.setAction(context.getString(R.string.notification_cancelled));
					cancelIntentChangeAlam.putExtra("I_ALARM_SERVICE_CLASS_ID", alarmServiceClassId);
					PendingIntent deleteIntentChangeAlam = PendingIntent.getBroadcast(context, alarmServiceClassId, cancelIntentChangeAlam, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setDeleteIntent(deleteIntentChangeAlam);

					ttsMsg = routeVo.getRouteNumber() + ", " + context.getResources().getString(R.string.msg_station_route_endIng);
				}

				break;
			}
			// The notification stays ongoing and polling continues; broadcastMsg takes the shown
			// text, so receivers get the fallback error string when sMessage is empty.
			case -3: { // 도착 정보 없음
				if (TextUtils.isEmpty(sMessage)) {
					contentMsg = context.getResources().getString(R.string.msg_unknown_error);
				} else {
					contentMsg = sMessage;
				}

				if (mToast == null) {
					mToast = Toast.makeText(context, contentMsg, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(contentMsg);
				}

				mToast.show();

				// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
				mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
						.setContentText(contentMsg)
						.setTicker(routeVo.getRouteNumber() + ", " + contentMsg).setOngoing(true).setAutoCancel(false);

				broadcastMsg = contentMsg;
				break;
			}
			// Unlike the other types, sound and vibration here ignore the user's switches, though
			// on Android O and later both still depend on the ringer mode checks in playRingtone
			// and the vibration step below.
			case -4: { // 네트워크 오류
				if (TextUtils.isEmpty(sMessage)) {
					contentMsg = context.getResources().getString(R.string.msg_network_check);
				} else {
					contentMsg = sMessage;
				}

				if (mToast == null) {
					mToast = Toast.makeText(context, contentMsg, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(contentMsg);
				}

				mToast.show();

				// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
				mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
						.setContentText(contentMsg)
						.setTicker(routeVo.getRouteNumber() + ", " + contentMsg).setOngoing(true).setAutoCancel(false);

				// Alarm On
				mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				playRingtone();

				// 진동
				vPattern = new long[]{100, 1000};

				// When BusUtil.isDozeMode reports doze, showDozeNotification rewrites the
				// builder's text and ticker, and the new contentMsg reaches only the expanded
				// big-text view.
				if(BusUtil.isDozeMode(context)) {
					AppLog.i(TAG,"AlarmClass.java | AlarmClass (line 1199) | " + "doze 모드중");

					contentMsg = "[배터리 최적화 미등록] " + context.getResources().getString(R.string.msg_schedule_alarm_fail);

					showDozeNotification("배터리 최적화 미등록", mBuilder);

					broadcastMsg = "배터리 최적화 미등록";
				} else {
					AppLog.i(TAG, "AlarmClass.java | AlarmClass (line 1204) | active 상태중");

					broadcastMsg = contentMsg;
				}

				break;
			}
    		// broadcastMsg is taken before the station name prefix is added, so receivers get the
    		// bare message while the notification shows "[station] message".
    		case -10: // 출발 대기
    		case -20: // 회차 대기
			case -30: { // 운행 종료
				if (TextUtils.isEmpty(sMessage)) {
					contentMsg = context.getResources().getString(R.string.msg_unknown_error);
				} else {
					contentMsg = sMessage;
				}

				if (mToast == null) {
					mToast = Toast.makeText(context, contentMsg, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(contentMsg);
				}

				mToast.show();

				broadcastMsg = contentMsg;

				contentMsg = ((TextUtils.isEmpty(sCurrentStationName)) ? "" : "[" + sCurrentStationName + "] ") + contentMsg;

				// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
				mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
						.setContentText(contentMsg)
						.setTicker(routeVo.getRouteNumber() + ", " + contentMsg).setOngoing(true).setAutoCancel(false);

				break;
			}
			// Unknown types only log; the notification is still posted with the base title and
			// text built above.
			default: {
				AppLog.i(TAG, "오후 3:21_942_showNotification=" + "값이 없음 확인해 봐야 함.");
				break;
			}
		}
    	
    	// Clearing these after every schedule-mode notification makes each poll select the vehicle
    	// afresh, so the handler's vehicle and position comparisons take effect only outside
    	// schedule mode.
    	if("Y".equals(scheduleFlag)) {
    		firstResponse = true;
    		vehicleId = "";
    	}

    	// On Android O and later the pattern is played directly, and only when the ringer is
    	// normal or vibrate; earlier versions attach it to the notification. Repeat index -1 plays
    	// the pattern once.
    	if(vPattern != null){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				int ringerMode = BusUtil.getRingerMode(context);

				if(AudioManager.RINGER_MODE_NORMAL != ringerMode && AudioManager.RINGER_MODE_VIBRATE != ringerMode) {
					AppLog.i(TAG,"오후 1:03_967_showNotification=" + "무음 모드임");
				} else {
					AppLog.i(TAG,"AlarmClass.java | showNotification (line 1372) | = VibrateType=" + Arrays.toString(vPattern));

					if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						VibrationEffect vibrationEffect = VibrationEffect.createWaveform(vPattern, -1);
						vibrator.vibrate(vibrationEffect);
					}
				}
			} else {
				mBuilder.setVibrate(vPattern);
			}
		}
    	
	    // 기본방식은 접이식으로 확장되는게 없음
	    NotificationCompat.BigTextStyle nBigTextBuilder = new NotificationCompat.BigTextStyle();
	    // The expanded view shows the title, a blank line and the content text, with route number,
	    // station name and station code as the summary.
	    nBigTextBuilder.setBigContentTitle("");
	    nBigTextBuilder.bigText(titleMsg + "\n\n" + contentMsg);
	    nBigTextBuilder.setSummaryText(routeVo.getRouteNumber() + " " + stationVo.getStationName() + " "+ stationVo.getStationQr());
	    mBuilder.setStyle(nBigTextBuilder);

	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Posting with the same id replaces this session's previous notification.
	    notificationManager.notify(alarmServiceClassId, mBuilder.build());
	    
	    // Type -1 queues the final announcement with "STOP", whose task shuts speech down once it
	    // has finished, and stops polling at once. Type -2 stops polling and speech without
	    // speaking. Every other type only hands ttsMsg to the speech task, and an empty message
	    // speaks nothing.
	    if(iErrorType == -1) {
	    	callTtsSpeakerTask(ttsMsg, "STOP");

	    	stopTask();
	    } else if(iErrorType == -2) {
	    	stopTimer();
	    } else {
	    	callTtsSpeakerTask(ttsMsg, "");
	    }

	    // 알람 메시지 처리
	    sendArriveBroadcast(iErrorType,	sMinuteTypeDiff, sCurrentArrivalTime, sCurrentPosition,	sCurrentStationName, sIsLast, sRouteCategory
					, sRemainSeatCnt, sCongestion, sVehicleNumber, broadcastMsg, minuteName);
	}

	/**
	 * Falls back to the unknown-error string for an empty msg, shows it as a toast and rewrites
	 * the caller's builder in place; the caller still posts the notification.
	 */
	private void showDozeNotification(String msg, NotificationCompat.Builder mBuilder) {
		AppLog.i(TAG, "AlarmClass.java | showNotification (line 1209) | " + msg + " : doze mode 상태메세지 ");
		String contentMsg = "";

		if (TextUtils.isEmpty(msg)) {
			contentMsg = context.getResources().getString(R.string.msg_unknown_error);
		} else {
			contentMsg = msg;
		}

		if (mToast == null) {
			mToast = Toast.makeText(context, contentMsg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(contentMsg);
		}

		mToast.show();

		// 작음 아이콘(Notification 바에 보여지는 아이콘) 색상 변경
		mBuilder.setSmallIcon(R.drawable.ic_custom_route_color_ffffffff)
				.setContentText("[" + contentMsg + "] " + context.getResources().getString(R.string.msg_schedule_alarm_fail))
				.setTicker(routeVo.getRouteNumber() + " [" + contentMsg + "] " + context.getResources().getString(R.string.msg_schedule_alarm_fail))
				.setOngoing(true).setAutoCancel(false);
	}

	/**
	 * 이어폰 연결 확인
	 */
	private boolean isHeadsetConnected(Context context) {
		// On Android M and later, scans output devices and returns true at the first wired
		// headphone, wired headset, Bluetooth A2DP or Bluetooth SCO device; earlier versions use
		// the AudioManager wired-headset and A2DP checks. Any exception is logged and yields
		// false.
		boolean result = false;
		
		try {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
			if (audioManager == null) {
				return false;
			}
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				AppLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1539) | = ");

				AudioDeviceInfo[] deviceInfoArr = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
				AppLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1540) | = " + Arrays.toString(deviceInfoArr));

				int i = 0;
				AudioDeviceInfo deviceInfo;

				while (i < deviceInfoArr.length) {
					deviceInfo = deviceInfoArr[i];

					if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
							|| deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
							|| deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
							|| deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
					) {
						result = true;

						AppLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1550) | = " + deviceInfo.getType());
						break;
					}

					i++;
				}
			} else {
				AppLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1536) | = " + "  ");

				if (audioManager.isWiredHeadsetOn()
						|| audioManager.isBluetoothA2dpOn())
				{
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppLog.i(TAG, "AlarmClass.java | isHeadsetOn (line 1555) | = " + result + " = 이어폰 " + (result ? "연결" : "미 연결") + " 됨....");

		return result;
	}

	/**
	 * Plays once, and only on Android O and later with the ringer in normal mode; from O on the
	 * notification channel, not setSound, decides the notification's sound, while earlier versions
	 * rely on setSound alone.
	 */
	private void playRingtone() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			if(AudioManager.RINGER_MODE_NORMAL != BusUtil.getRingerMode(context)) {
				return;
			}

			try {
				Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);

				if (ringtone == null) {
					ringtone = RingtoneManager.getRingtone(context, notificationUri);
				}

				if (ringtone != null) {
					ringtone.play(); // 1회 실행
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 도착 정보를 로컬 브로드캐스트로 전송
	 */
	private void sendArriveBroadcast(int iErrorType, String sMinuteTypeDiff, String sCurrentArrivalTime,
			String sCurrentPosition, String sCurrentStationName, String sIsLast, String sRouteCategory, String sRemainSeatCnt, 
			String sCongestion, String sVehicleNumber, String sMessage, String sMinuteAddTime) {
			
		// Sent through LocalBroadcastManager with action "ArriveBroadcast", so it reaches only
		// receivers registered in this app's process; the session id tells receivers which session
		// sent it.
		Intent intentArrive = new Intent("ArriveBroadcast");
		intentArrive.putExtra("I_ALARM_SERVICE_CLASS_ID", alarmServiceClassId); // 작업 id
		
		intentArrive.putExtra("iErrorType",			iErrorType);
		intentArrive.putExtra("sMinuteTypeDiff",	sMinuteTypeDiff);
		intentArrive.putExtra("sCurrentArrivalTime",	sCurrentArrivalTime);
		intentArrive.putExtra("sCurrentPosition",		sCurrentPosition);
		intentArrive.putExtra("sCurrentStationName",	sCurrentStationName);
		intentArrive.putExtra("sIsLast",		sIsLast);
		intentArrive.putExtra("sRouteCategory",	sRouteCategory);
		intentArrive.putExtra("sRemainSeatCnt",	sRemainSeatCnt);
		intentArrive.putExtra("sCongestion",		sCongestion);
		intentArrive.putExtra("sVehicleNumber",	sVehicleNumber);
		intentArrive.putExtra("sMessage",			sMessage);
		intentArrive.putExtra("sMinuteAddTime",		sMinuteAddTime);

		LocalBroadcastManager.getInstance(context).sendBroadcast(intentArrive);
	}

	/**
	 * 정류장 실시간 정보 요청
	 */
	public void callRouteRealTimeThread() {
		// Interrupting only sets the old worker's interrupt flag, so that worker may still finish
		// its request and post a result. When started by timerStart, this runs on the poll Timer's
		// thread.
		if(realTimeThread != null) {
			realTimeThread.interrupt();
			realTimeThread = null;
		}

        realTimeThread = new RouteRealTimeThread();
        realTimeThread.setDaemon(true);
        realTimeThread.start();
	}
	
	/**
	 * Picks the regional API from stationVo's region code and posts its list with what 10; the
	 * list is null when no request is made. Any exception, including a null region failing the
	 * string switch, is posted with what 100.
	 */
	private class RouteRealTimeThread extends Thread {
        public void run() {
        	try {
        		ArrayList<BaseVo> resultVo = null;

				// 001: 서울, 002: 경기, 003: 인천
				String region = stationVo.getRegion();
				int regionIndex = -1;
				switch (region) {
					case "001":
						regionIndex = 0;
						break;
					case "002":
						regionIndex = 1;
						break;
					case "003":
						regionIndex = 2;
						break;
				}

				switch (regionIndex) {
					case 0:
						// Seoul and Gyeonggi pass the station order, Incheon passes the route
						// number instead, and other regions pass the slot-1 vehicle id.
						resultVo = SeoulStationRealApi.seoulStationRealOnlyCommon(context, stationVo.getStationId()
								, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getStationOrder());
						break;
					case 1:
						resultVo = GyeonggiStationRealApi.gyeonggiStationRealOnlyCommon(context, stationVo.getStationId()
								, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getStationOrder());
						break;
					case 2:
						resultVo = IncheonStationRealApi.incheonStationRealOnlyCommon(context, stationVo.getStationId()
								, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getRouteNumber());

						break;
					default:
						// With AppConfig.B_WIDGET_USE_YN on and schedule mode active, no request
						// is made; resultVo stays null and the handler treats it as an empty
						// result.
						if(AppConfig.B_WIDGET_USE_YN) {
							if(!"Y".equals(scheduleFlag)) {
								resultVo = ChilgokBusStationRealApi.chilgokbusStationRealOnlyCommon(context, stationVo.getStationId()
										, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getVehicleId1());
							}
						} else {
							resultVo = ChilgokBusStationRealApi.chilgokbusStationRealOnlyCommon(context, stationVo.getStationId()
									, routeVo.getRouteId(), routeVo.getRouteIdSub(), routeVo.getVehicleId1());
						}

						break;
				}
				
				// 위에서 받은 결과값을 메인쓰레드와 연결함.
				Message msg = Message.obtain();
	        	msg.what = 10;
	        	msg.obj = resultVo;
	        	handler.sendMessage(msg);
        	} catch (Exception e) {
				e.printStackTrace();
				
				Message msg = Message.obtain();
	        	msg.what = 100;
	        	msg.obj = e;
	        	handler.sendMessage(msg);
			}
        }
	}
    
    /**
     * Runs on the main thread and turns one poll result into at most one showNotification call, or
     * none when nothing changed since the last one.
     */
    class MessageResultHandler implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			String sMessage = "";
			
			switch(msg.what)
            {
				case 10 : {
					// A null or empty list ends the alarm with type -1, or in schedule mode shows
					// the no-information type -3 and keeps polling.
					ArrayList<BaseVo> resultVo = (ArrayList<BaseVo>) msg.obj;

					// 결과가 없는 경우
					if (resultVo == null || resultVo.size() == 0) {
						if("Y".equals(scheduleFlag)) {
							showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
									context.getResources().getString(R.string.msg_arrive_no_info_widget));
						} else {
							showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
									"");
						}

						return true;
					} else {
						// 한번만 수신, 한 구간만 사용함.
						BaseVo vo = resultVo.get(0);
						
						// Only the first list entry is read, using its slot-1 or slot-2 fields as
						// callType selects; a missing status becomes "", which later fails the
						// "OK" check and takes the non-OK branch.
						String currentStatus1 = "";
						String currentStatus2 = "";
						
						if(TextUtils.isEmpty(vo.getCurrentStatus1())) {
							currentStatus1 = "";
						} else {
							currentStatus1 = vo.getCurrentStatus1();
						}
						
						if(TextUtils.isEmpty(vo.getCurrentStatus2())) {
							currentStatus2 = "";
						} else {
							currentStatus2 = vo.getCurrentStatus2();
						}

						// 001: 서울, 002: 경기, 003: 인천
						String region = stationVo.getRegion();
						// Seoul and Gyeonggi identify the vehicle by id: the first response stores
						// the id and number from the chosen slot, and a later response whose slot
						// holds a different id ends the alarm. With "TWO", when the tracked id
						// appears in slot one, callType switches to "ONE" and tracking goes on;
						// for example, vehicle B followed in slot two is read from slot one once
						// it shows up there.
						int regionIndex = -1;
						switch (region) {
							case "001":
								regionIndex = 0;
								break;
							case "002":
								regionIndex = 1;
								break;
							case "003":
								regionIndex = 2;
								break;
						}

						// 서울, 경기
						if(regionIndex == 0 || regionIndex == 1) {
							// 첫 표시된 메세지에서 후속 입력 메세지 찾기 작업
							// firstResponse = true 의 경우

							if(firstResponse == true) {
								if("ONE".equals(callType)) {
									vehicleId		= vo.getVehicleId1();
									vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber1())) ? "" : vo.getVehicleNumber1();
								} else if("TWO".equals(callType)){
									vehicleId		= vo.getVehicleId2();
									vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber2())) ? "" : vo.getVehicleNumber2();
								}

								firstResponse = false;
							}
							// firstResponse = false 의 경우 /  callType 정류장 노선명 식별자 기준
							else {
								if("ONE".equals(callType)) {
									if(TextUtils.isEmpty(vehicleNumber)) {
										vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber1())) ? "" : vo.getVehicleNumber1();
									}

									if(vehicleId.equals(vo.getVehicleId1())) {
									} else {
										if("Y".equals(scheduleFlag)) {
											showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
													context.getResources().getString(R.string.msg_arrive_no_info_widget));
										} else {
											showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
													"");
										}

										return true;
									}

								} else if("TWO".equals(callType)){
									if(TextUtils.isEmpty(vehicleNumber)) {
										vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber2())) ? "" : vo.getVehicleNumber2();
									}

									if(vehicleId.equals(vo.getVehicleId2())) {
									} else {

										if(vehicleId.equals(vo.getVehicleId1())) {
											// 추적 중인 차량이 1회차로 바뀐 경우
											callType = "ONE";
											vehicleId		= vo.getVehicleId1();
											vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber1())) ? "" : vo.getVehicleNumber1();
										} else {
											if("Y".equals(scheduleFlag)) {
												showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
														context.getResources().getString(R.string.msg_arrive_no_info_widget));
											} else {
												showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
														"");
											}

											return true;
										}
									}
								}
							}
						} else {
							// 인천 및 기타 지역은 현재 위치값으로 판단함
							if(firstResponse == true) {
								// Other regions track by position: on the first response, a
								// digits-only slot-one position is stored in vehicleId, and any
								// other value stores a fixed digit string so later
								// Integer.parseInt calls succeed. With callType "TWO", only
								// firstResponse is cleared.
								if("ONE".equals(callType)) {
									if(TextUtils.isEmpty(vo.getCurrentPosition1())) {
										vehicleId = "9876";
									} else if(TextUtils.isDigitsOnly(vo.getCurrentPosition1())) {
										vehicleId = vo.getCurrentPosition1();
									} else {
										vehicleId = "9876";
									}

									vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber1())) ? "" : vo.getVehicleNumber1();
								}

								firstResponse = false;
							} else if("ONE".equals(callType)) {
								if(TextUtils.isEmpty(vehicleNumber)) {
									vehicleNumber	= (TextUtils.isEmpty(vo.getVehicleNumber1())) ? "" : vo.getVehicleNumber1();
								}

								String currentPosition = (TextUtils.isEmpty(vo.getCurrentPosition1()))? "" : vo.getCurrentPosition1();

								if(TextUtils.isEmpty(currentPosition)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
												context.getResources().getString(R.string.msg_arrive_no_info_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}

									return true;
								} else {
									// A numeric position larger than the stored one ends the alarm
									// (type -3 in schedule mode); otherwise the new value is
									// stored. For example, with "4" stored, "3" keeps tracking and
									// stores "3", then "5" ends it.
									if(TextUtils.isDigitsOnly(currentPosition)) {
										// 이전 위치값보다 커지면 종료 처리
										if(Integer.parseInt(vehicleId) < Integer.parseInt(currentPosition)) {
											if("Y".equals(scheduleFlag)) {
												showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
														context.getResources().getString(R.string.msg_arrive_no_info_widget));
											} else {
												showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
														"");
											}

											return true;
										} else {
											vehicleId = currentPosition;
										}
									} else {
										// A text position overrides the slot-one status by
										// keyword: departure becomes START, turnaround TURN, end
										// END, no-operation EMPTY, and anything else "", which
										// also leads to the non-OK branch below.
										if(currentPosition.contains("출발")) {
											currentStatus1 = "START";
										} else if(currentPosition.contains("회차")) {
											currentStatus1 = "TURN";
										} else if(currentPosition.contains("종료")) {
											currentStatus1 = "END";
										} else if(currentPosition.contains("운행정보없음")) {
											currentStatus1 = "EMPTY";
										} else {
											currentStatus1 = "";
										}
									}
								}
							} 
						}
						
						String currentPosition = "";
						String currentStationName = "";
						String currentArrivalTime = "";
						String currentArrivalTimeForMinute = "";
						String currentArrivalTimeForTime = "";
						String isLast = "";
						String routeCategory = "";
						String congestion = "";
						String remainSeatCnt = "";
						
						// A slot whose status is not "OK" ends handling here. In schedule mode
						// START, TURN and END show types -10, -20 and -30 with the slot's schedule
						// time prefixed, and EMPTY or any other status shows -3. Outside schedule
						// mode every case ends the alarm with -1.
						if("ONE".equals(callType)) {
							
							if(!"OK".equals(currentStatus1)) {
								String scheduleTime = ((TextUtils.isEmpty(vo.getScheduleTime1()))? "" : vo.getScheduleTime1() + " ");
								currentStationName = ((TextUtils.isEmpty(vo.getCurrentStationName1()))? "" : vo.getCurrentStationName1());
								
								if("START".equals(currentStatus1)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-10, "", "", "", currentStationName, "", "", "", "", vehicleNumber,
												scheduleTime + context.getResources().getString(R.string.msg_route_start_stand_by_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else if("TURN".equals(currentStatus1)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-20, "", "", "", currentStationName, "", "", "", "", vehicleNumber,
												scheduleTime + context.getResources().getString(R.string.msg_route_turn_waiting_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else if("END".equals(currentStatus1)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-30, "", "", "", "", "", "", "", "", vehicleNumber,
												scheduleTime + context.getResources().getString(R.string.msg_route_end_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else if("EMPTY".equals(currentStatus1)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
												context.getResources().getString(R.string.msg_arrive_no_info_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else {
									if("Y".equals(scheduleFlag)) {
										showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
												context.getResources().getString(R.string.msg_arrive_no_info_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								}
								
								return true;
							} else {
								currentPosition = ((TextUtils.isEmpty(vo.getCurrentPosition1()))? "" : vo.getCurrentPosition1());
								currentStationName = ((TextUtils.isEmpty(vo.getCurrentStationName1()))? "" : vo.getCurrentStationName1());
								currentArrivalTime = ((TextUtils.isEmpty(vo.getCurrentArrivalTime1()))? "" : vo.getCurrentArrivalTime1());
								
								if(!TextUtils.isEmpty(currentArrivalTime)) {

									// Arrival time units differ by region: Seoul and unlisted
									// regions send seconds, converted by BusUtil; Gyeonggi sends
									// minutes, used as is with the minute suffix for display;
									// Incheon sends free text.
									switch (vo.getRegion()) {
										case "001":
											currentArrivalTimeForMinute = BusUtil.parserSecondToMinute(currentArrivalTime);
											currentArrivalTimeForTime = BusUtil.parserSecondtoTime(currentArrivalTime);
											break;
										case "002":
											// 분 단위 값
											currentArrivalTimeForMinute = currentArrivalTime;
											currentArrivalTimeForTime = (TextUtils.isEmpty(currentArrivalTime))? "" : currentArrivalTime + context.getResources().getString(R.string.msg_minute);
											break;
										case "003": {
											currentArrivalTimeForTime = (TextUtils.isEmpty(currentArrivalTime))? "" : currentArrivalTime;

											// 문장에서 "N분" 값을 추출
											Pattern p = Pattern.compile("[0-9]+분");
											// Spaces are removed first, then every run of digits
											// followed by "분" is matched and the last one wins: "3
											// 분" becomes "3분" and yields "3". Text without such a
											// run ends the alarm, or shows type -3 in schedule
											// mode.
											Matcher m = p.matcher(currentArrivalTime.replace(" ",""));

											while (m.find()) {
												currentArrivalTimeForMinute = m.group().replace("분","");
											}

											if(TextUtils.isEmpty(currentArrivalTimeForMinute)) {
												if("Y".equals(scheduleFlag)) {
													showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
															context.getResources().getString(R.string.msg_arrive_no_info_widget));
												} else {
													showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
															"");
												}

												return true;
											}
											break;
										}
										default:
											currentArrivalTimeForMinute = BusUtil.parserSecondToMinute(currentArrivalTime);
											currentArrivalTimeForTime = BusUtil.parserSecondtoTime(currentArrivalTime);
											break;
									}
								}
							}
						} else if("TWO".equals(callType)) {
							if(!"OK".equals(currentStatus2)) {
								String scheduleTime = ((TextUtils.isEmpty(vo.getScheduleTime2()))? "" : vo.getScheduleTime2() + " ");
								currentStationName = ((TextUtils.isEmpty(vo.getCurrentStationName2()))? "" : vo.getCurrentStationName2());
								
								if("START".equals(currentStatus2)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-10, "", "", "", currentStationName, "", "", "", "", vehicleNumber,
												scheduleTime + context.getResources().getString(R.string.msg_route_start_stand_by_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else if("TURN".equals(currentStatus2)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-20, "", "", "", currentStationName, "", "", "", "", vehicleNumber,
												scheduleTime + context.getResources().getString(R.string.msg_route_turn_waiting_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else if("END".equals(currentStatus2)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-30, "", "", "", "", "", "", "", "", vehicleNumber,
												scheduleTime + context.getResources().getString(R.string.msg_route_end_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else if("EMPTY".equals(currentStatus2)) {
									if("Y".equals(scheduleFlag)) {
										showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
												context.getResources().getString(R.string.msg_arrive_no_info_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								} else {
									if("Y".equals(scheduleFlag)) {
										showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
												context.getResources().getString(R.string.msg_arrive_no_info_widget));
									} else {
										showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
												"");
									}
								}
								
								return true;
							} else {
								currentPosition = ((TextUtils.isEmpty(vo.getCurrentPosition2()))? "" : vo.getCurrentPosition2());
								currentStationName = ((TextUtils.isEmpty(vo.getCurrentStationName2()))? "" : vo.getCurrentStationName2());
								currentArrivalTime = ((TextUtils.isEmpty(vo.getCurrentArrivalTime2()))? "" : vo.getCurrentArrivalTime2());
								
								if(!TextUtils.isEmpty(currentArrivalTime)) {
									switch (vo.getRegion()) {
										case "001":
											currentArrivalTimeForMinute = BusUtil.parserSecondToMinute(currentArrivalTime);
											currentArrivalTimeForTime = BusUtil.parserSecondtoTime(currentArrivalTime);
											break;
										case "002":
											// 분 단위 값
											currentArrivalTimeForMinute = currentArrivalTime;
											currentArrivalTimeForTime = (TextUtils.isEmpty(currentArrivalTime))? "" : currentArrivalTime + context.getResources().getString(R.string.msg_minute);
											break;
										case "003": {
											currentArrivalTimeForTime = (TextUtils.isEmpty(currentArrivalTime))? "" : currentArrivalTime;

											// 문장에서 "N분" 값을 추출
											Pattern p = Pattern.compile("[0-9]+분");
											Matcher m = p.matcher(currentArrivalTime.replace(" ",""));

											while (m.find()) {
												currentArrivalTimeForMinute = m.group().replace("분","");
											}

											if(TextUtils.isEmpty(currentArrivalTimeForMinute)) {
												if("Y".equals(scheduleFlag)) {
													showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
															context.getResources().getString(R.string.msg_arrive_no_info_widget));
												} else {
													showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
															"");
												}

												return true;
											}
											break;
										}
										default:
											currentArrivalTimeForMinute = BusUtil.parserSecondToMinute(currentArrivalTime);
											currentArrivalTimeForTime = BusUtil.parserSecondtoTime(currentArrivalTime);
											break;
									}
								}
							}
						}
						
						// Optional pieces for the chosen slot: the route category in brackets, the
						// last-run tag when the flag is "1", and seats unless the value is "-1".
						// Seats are labelled as boarding for Seoul and unlisted regions, as empty
						// seats for Gyeonggi, and left out for Incheon. Congestion is added unless
						// the value is "0" or "-1".
						if("ONE".equals(callType)) {
							routeCategory = BusUtil.getRouteCategoryName(vo.getRouteCategory1());
							if(TextUtils.isEmpty(routeCategory)) {
								routeCategory = "";
							} else {
								routeCategory = "[" + routeCategory + "] ";
							}
							
							if("1".equals(vo.getIsLast1())) {
								isLast = "[" + context.getResources().getString(R.string.msg_last_route) + "]";
							}

							if(!TextUtils.isEmpty(vo.getRemainSeatCnt1())) {
								switch(vo.getRemainSeatCnt1()) {
									case "-1": // 해당정보 없음
										break;
									default :
										switch (vo.getRegion()) {
											case "001": {
												remainSeatCnt = "[" + context.getResources().getString(R.string.msg_people_boarding) + " : " + vo.getRemainSeatCnt1() + BusUtil.getSeatName(context, vo.getRegion()) + "]";
												break;
											}
											case "002": {
												remainSeatCnt = "[" + context.getResources().getString(R.string.msg_empty_seat) + " : " + vo.getRemainSeatCnt1() + BusUtil.getSeatName(context, vo.getRegion()) + "]";
												break;
											}
											case "003":
												break;
											default: {
												remainSeatCnt = "[" + context.getResources().getString(R.string.msg_people_boarding) + " : " + vo.getRemainSeatCnt1() + BusUtil.getSeatName(context, vo.getRegion()) + "]";
												break;
											}
										}

										break;
								}
							}

							if(!TextUtils.isEmpty(vo.getCongestion1())) {
								switch(vo.getCongestion1()) {
									case "0": // 해당정보 없음
									case "-1": // 해당정보 없음
										break;
									default :
										congestion = BusUtil.getCongestionName(vo.getRegion(), vo.getCongestion1());
										congestion = (TextUtils.isEmpty(congestion))? "" : "[" + congestion + "]";

										break;
								}
							}
						} else if("TWO".equals(callType)) {
							routeCategory = BusUtil.getRouteCategoryName(vo.getRouteCategory2());
							
							if(TextUtils.isEmpty(routeCategory)) {
								routeCategory = "";
							} else {
								routeCategory = "[" + routeCategory + "]";
							}
							
							if("1".equals(vo.getIsLast2())) {
								isLast = "[" + context.getResources().getString(R.string.msg_last_route) + "]";
							}

							if(!TextUtils.isEmpty(vo.getRemainSeatCnt2())) {
								switch(vo.getRemainSeatCnt2()) {
									case "-1": // 해당정보 없음
										break;
									default :
										switch (vo.getRegion()) {
											case "001": {
												remainSeatCnt = "[" + context.getResources().getString(R.string.msg_people_boarding) + " : " + vo.getRemainSeatCnt2() + BusUtil.getSeatName(context, vo.getRegion()) + "]";
												break;
											}
											case "002": {
												remainSeatCnt = "[" + context.getResources().getString(R.string.msg_empty_seat) + " : " + vo.getRemainSeatCnt2() + BusUtil.getSeatName(context, vo.getRegion()) + "]";
												break;
											}
											case "003":
												break;
											default: {
												remainSeatCnt = "[" + context.getResources().getString(R.string.msg_people_boarding) + " : " + vo.getRemainSeatCnt2() + BusUtil.getSeatName(context, vo.getRegion()) + "]";
												break;
											}
										}

										break;
								}
							}

							if(!TextUtils.isEmpty(vo.getCongestion2())) {
								switch(vo.getCongestion2()) {
									case "0": // 해당정보 없음
									case "-1": // 해당정보 없음
										break;
									default :
										congestion = BusUtil.getCongestionName(vo.getRegion(), vo.getCongestion2());
										congestion = (TextUtils.isEmpty(congestion))? "" : "[" + congestion + "]";

										break;
								}
							}
						}

						// No minute value means no usable arrival, handled like the failed status
						// cases above.
						if(TextUtils.isEmpty(currentArrivalTimeForMinute)) {
							if("Y".equals(scheduleFlag)) {
								showNotification(-3, "", "", "", "", "", "", "", "", vehicleNumber,
										context.getResources().getString(R.string.msg_arrive_no_info_widget));
							} else {
								showNotification(-1, "", "", "", "", "", "", "", "", vehicleNumber,
										"");
							}

							return true;
						} else {
							// Suppression needs both the minute and the position to match: after
							// minute "4" at position "7" has been shown, a poll with "4" and "7"
							// posts nothing, plays nothing and broadcasts nothing, while "3" at
							// "7" is shown.
							if(lastArrivalTime.equals(currentArrivalTimeForMinute) && lastStationPosition.equals(currentPosition)) {
								AppLog.i(TAG, "오전 11:50_649_handleMessage=" + "기존과 동일한 시간, 장소라면 알람을 등록하지 않음.");
								return true;					
							} else {
								lastArrivalTime = currentArrivalTimeForMinute;
								lastStationPosition = currentPosition;
								
								showNotification(0, currentArrivalTimeForMinute, currentArrivalTimeForTime, currentPosition, currentStationName,
										isLast, routeCategory, remainSeatCnt, congestion, vehicleNumber, "");
							}
						}
					}
				}

				break;
				
                case 100 : {
                	Exception e = (Exception) msg.obj;
                	
                	// ErrorException messages are mapped through ErrorMessages; any other
                	// exception shows the data-delayed string.
                	if(e instanceof ErrorException) {
            			sMessage = e.getMessage();
            			sMessage = ErrorMessages.getErrorMessage(sMessage);
            		} else if (e instanceof Exception) {
            			sMessage = context.getString(R.string.msg_data_delayed);
            		}

					if (mToast == null) {
						mToast = Toast.makeText(context, sMessage, Toast.LENGTH_SHORT);
					} else {
						mToast.setText(sMessage);
					}

					mToast.show();
                	
                	// Resetting the last values lets the first successful poll after an error post
                	// even when minute and position are unchanged, replacing the type -4
                	// notification, which itself keeps polling.
                	lastArrivalTime = "99991";
                	lastStationPosition = "99992";

					showNotification(-4, "", "", "", "", "", "", "", "", vehicleNumber, sMessage);
				} break;
            }
			return true;
		}
    }
    
	/**
	 * Returns at once unless the ringer is in normal mode; otherwise any speech task still running
	 * is cancelled before a new one starts.
	 */
	public void callTtsSpeakerTask(String sSpeechMessage, String sAction) {
		if(AudioManager.RINGER_MODE_NORMAL != BusUtil.getRingerMode(context)) {
			return;
		}

		if(ttsSpeakerTask != null) {
			ttsSpeakerTask.cancel(true);
			ttsSpeakerTask = null;
		}
			
		ttsSpeakerTask = new TtsSpeakTask();
		ttsSpeakerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sSpeechMessage, sAction);
	}

	/**
	 * Releases the wake lock and cancels both timers and the worker, leaving the speech engine
	 * alive; each field is nulled, so a second call does nothing further.
	 */
	public void stopTask() {
		AppLog.i(TAG, "오전 5:14_1016_stopTask=");
		
		if(wakeLock != null) {
	        wakeLock.release();
			wakeLock = null;
	    }

		if(scheduleTimer != null) {
			scheduleTimer.cancel();
			scheduleTimer.purge();
			scheduleTimer = null;
		}

		if(scheduleTask != null) {
			scheduleTask.cancel();
			scheduleTask = null;
		}
		
		if(realTimeTimer != null) {
			realTimeTimer.cancel();
			realTimeTimer.purge();
			realTimeTimer = null;
		}
		
		if(realTimeTask != null) {
			realTimeTask.cancel();
			realTimeTask = null;
		}
		
		if(realTimeThread != null) {
			realTimeThread.interrupt();
			realTimeThread = null;
		}
	}

    public void stopTimer() {
		stopTask();
		// stopTts waits up to about twelve seconds while speech is still playing, so it runs on a
		// pool thread and the caller (the main thread) is not held.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				stopTts();
			}
		});
    }
    
    /**
     * Synchronized, so the calls from the stopTimer pool thread and from onPostExecute run one
     * after the other. It waits in one-second steps while speech plays: i runs 0 to 10 without
     * action, and on the twelfth pass tts.stop() ends speech. It then cancels both tasks and shuts
     * down the engine; afterwards tts is null and later speech requests are skipped.
     */
    public synchronized void stopTts() {
		int i = 0;
		while (tts != null && tts.isSpeaking()) {
			SystemClock.sleep(1000);
			AppLog.i(TAG, "오전 9:28_1043_stopTts=");

			// 일정 횟수 이상 대기하면 음성 출력을 멈춤
			if (i++ > 10) {
				tts.stop();
			}
		}

		if(ttsInitTask != null) {
			ttsInitTask.cancel(true);
			ttsInitTask = null;
		}

		if(ttsSpeakerTask != null) {
			ttsSpeakerTask.cancel(true);
			ttsSpeakerTask = null;
		}

		if(tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
    }

	/**
	 * Replaces any running poll timer. The first poll runs after 100 ms, then every
	 * S_AUTO_RELOAD_TIME seconds (stored as text, default "60", so every 60,000 ms). A non-numeric
	 * value throws NumberFormatException, and 0 or below makes Timer.schedule reject the period.
	 */
	public void timerStart() {
		if(realTimeTimer != null) {
			realTimeTimer.cancel();
			realTimeTimer.purge();
			realTimeTimer = null;
		}

		if(realTimeTask != null) {
			realTimeTask.cancel();
			realTimeTask = null;
		}

		realTimeTask	= new TimerTask() {
    		@Override
    		public void run() {
    			callRouteRealTimeThread();
    		}
    	};
    	
    	realTimeTimer = new Timer();
    	realTimeTimer.schedule(realTimeTask, 100, Integer.parseInt(new AppPreferences(context).getString("S_AUTO_RELOAD_TIME", "60"))*1000);
	}
	
	// TTS초기화 등록
    @SuppressLint("StaticFieldLeak")
    private class TtsInitTask extends AsyncTask<Context, Void, Boolean> {

		/**
		 * Creates the engine on a pool thread and returns immediately; onInit arrives later and
		 * sets ttsReady to true only when init succeeds and the default locale is neither missing
		 * data nor unsupported.
		 */
		@Override
		protected Boolean doInBackground(Context... contexts) {
			tts = new TextToSpeech(contexts[0], new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					AppLog.i(TAG, "99999오전 8:57_1032_onInit=");

					try {
						if (status == TextToSpeech.SUCCESS) {
							AppLog.i(TAG, "99999오전 8:57_1036_onInit=" + "SUCCESS");

							int result = tts.setLanguage(Locale.getDefault());

							if (result == TextToSpeech.LANG_MISSING_DATA
									|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
								AppLog.i(TAG, "99999오전 8:58_1045_onInit=" + "Language is not available");

								ttsReady = false;
							} else {
								AppLog.i(TAG, "99999오전 9:07_1034_onInit=" + "정상적으로 초기화함.");
								ttsReady = true;
							}
						} else {
							AppLog.i(TAG, "99999오전 8:58_1054_onInit=" + "Could not initialize TextToSpeech.");
							ttsReady = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
						ttsReady = false;
					}
				}
			});

			return true;
		}
    }
    
    @SuppressLint("StaticFieldLeak")
    private class TtsSpeakTask extends AsyncTask<String, Void, Boolean> {
    	
		/**
		 * params[0] is the message and params[1] the action. Speech plays only when ttsOn is set
		 * with a headset connected, or ttsSpeakerOn with none, and only once the engine is ready;
		 * QUEUE_FLUSH drops anything still queued. The task then waits in the same one-second
		 * steps as stopTts, so onPostExecute follows the end of the announcement.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			
			try {
				// 이어폰 연결 여부에 따른 분기
				int i = 0;
				String sSpeechMessage = params[0];
				
				Boolean bHeadset = isHeadsetConnected(context);

				AppLog.i(TAG, "오전 4:23_747_showNotification=" + "bHeadset=" + bHeadset + " = 이어폰 " + (bHeadset ? "연결" : "미 연결") + " 됨....");

				AppLog.i(TAG, "오전 5:20_1142_ttsSpeak B_SOUND_TTS_YN=" + ttsOn + " B_SOUND_TTS_SPEAKER_YN=" + ttsSpeakerOn
						+ " BSpeech=" + ttsReady + " sSpeechMessage=" + sSpeechMessage);

				if ((ttsOn && bHeadset) || (ttsSpeakerOn && !bHeadset)) {

					if (ttsReady && tts != null) {
						if (!TextUtils.isEmpty(sSpeechMessage)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								// Utterance id taken from this task's hash code; before Lollipop
								// the older HashMap form of speak is used.
								String utteranceId = this.hashCode() + "";
								
								tts.speak(sSpeechMessage, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
							} else {
								HashMap<String, String> myHashRender = new HashMap<>();
								myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
								
								tts.speak(sSpeechMessage, TextToSpeech.QUEUE_FLUSH, myHashRender);
							}
						}

						while (tts != null && tts.isSpeaking()) {
							SystemClock.sleep(1000);
							AppLog.i(TAG, "오전 9:28_1152_doInBackground=");

							// 일정 횟수 이상 대기하면 음성 출력을 멈춤
							if (i++ > 10) {
								tts.stop();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Returns true only for the "STOP" action; onPostExecute calls stopTts only on a true
			// result.
			if("STOP".equals(params[1])) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Runs instead of onPostExecute when callTtsSpeakerTask or stopTts cancels the task, so a
		 * cancelled "STOP" task does not call stopTts.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			AppLog.i(TAG, "오후 5:39_1152_onCancelled=");
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if(result) {
				stopTts();
			}
		}
    }
}
