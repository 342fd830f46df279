/*
 * Stateless helpers that turn real-time fields into display text and read device state. The time
 * helpers accept only digit strings and return "" for anything else, while the seat and congestion
 * helpers key on the region codes that StationRealRequest sets.
 */
package com.bravitra.agplove53.y2014.chilgokbus.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.bravitra.agplove53.y2014.chilgokbus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

public class BusUtil {

	/**
	 * The Intent's action and extras as text, for the log.
	 */
	public static String printInent(Intent intent) {
		if (intent == null) {
			return "null";
		}

		// A null action prints as action=null, and each extra is printed with its toString.
		StringBuilder sb = new StringBuilder("action=" + intent.getAction());
		Bundle extras = intent.getExtras();

		if (extras != null) {
			for (String key : extras.keySet()) {
				sb.append(", ").append(key).append("=").append(extras.get(key));
			}
		}

		return sb.toString();
	}

	/**
	 * null, an empty text or an empty collection.
	 */
	public static boolean objectisEmpty(Object object) {
		if (object == null) {
			return true;
		} else if (object instanceof CharSequence) {
			return ((CharSequence) object).length() == 0;
		} else if (object instanceof Collection) {
			return ((Collection<?>) object).isEmpty();
		}

		// Any other type, arrays and maps included, counts as non-empty.
		return false;
	}

	/**
	 * The clock time ("HH:mm") that many minutes from now; "" when minute is no number.
	 */
	public static String addMinuteToTime(String minute) {
		// isDigitsOnly rejects a sign, so "-5" gives ""; a digit string beyond int range makes
		// parseInt throw NumberFormatException.
		if (TextUtils.isEmpty(minute) || !TextUtils.isDigitsOnly(minute)) {
			return "";
		}

		Calendar calendar = Calendar.getInstance();
		// Calendar rolls over into the next day: adding 30 at 23:50 gives 00:20.
		calendar.add(Calendar.MINUTE, Integer.parseInt(minute));

		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
	}

	/**
	 * The device is idle (doze) and the app is not exempt from battery optimisation.
	 */
	public static boolean isDozeMode(Context context) {
		// Doze arrived in API 23, so earlier devices always answer false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		// An exempt app counts as not dozing even while the device is idle.
		return powerManager.isDeviceIdleMode() && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
	}

	public static int getRingerMode(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		return audioManager.getRingerMode();
	}

	/**
	 * Seconds to whole minutes: "185" gives "3"; "" when second is no number.
	 */
	public static String parserSecondToMinute(String second) {
		if (TextUtils.isEmpty(second) || !TextUtils.isDigitsOnly(second)) {
			return "";
		}

		// Integer division truncates: 119 gives 1 and 59 gives 0.
		return String.valueOf(Integer.parseInt(second) / 60);
	}

	/**
	 * Seconds as minutes and seconds: "185" gives "3분 5초", "120" "2분", "45" "45초".
	 */
	public static String parserSecondtoTime(String second) {
		if (TextUtils.isEmpty(second) || !TextUtils.isDigitsOnly(second)) {
			return "";
		}

		int seconds = Integer.parseInt(second);
		String minuteText = (seconds >= 60) ? (seconds / 60) + "분" : "";
		// The seconds part shows when it is nonzero or the total is under a minute, so "0" gives
		// "0초" and "60" gives "1분".
		String secondText = (seconds % 60 > 0 || seconds < 60) ? (seconds % 60) + "초" : "";

		// trim removes the space left over when one part is empty.
		return (minuteText + " " + secondText).trim();
	}

	/**
	 * The name of a route category code of the real-time servers; "" for an unknown code.
	 */
	public static String getRouteCategoryName(String code) {
		// null is switched as "", which gives "".
		switch (code == null ? "" : code) {
			case "1": return "공항";
			case "2": return "마을";
			case "3": return "간선";
			case "4": return "지선";
			case "5": return "순환";
			case "6": return "광역";
			case "7": return "좌석";
			case "8": return "급행";
			default: return "";
		}
	}

	/**
	 * The unit after a seat count: Gyeonggi (002) counts empty seats, the others people aboard.
	 */
	public static String getSeatName(Context context, String region) {
		// Any other region, null included, gets msg_seat_people.
		return context.getString("002".equals(region) ? R.string.msg_seat_count : R.string.msg_seat_people);
	}

	/**
	 * Seoul (001) gives congestion as 3 to 5, the other regions as 1 to 3; "" for another code.
	 */
	public static String getCongestionName(String region, String code) {
		String[] names = {"여유", "보통", "혼잡"};
		int level;

		try {
			// Seoul "4" gives level 1, 보통, while elsewhere "4" gives 3, which is out of range, so
			// the result is ""; a null or non-numeric code is caught below.
			level = Integer.parseInt(code) - ("001".equals(region) ? 3 : 1);
		} catch (NumberFormatException e) {
			return "";
		}

		return (level >= 0 && level < names.length) ? names[level] : "";
	}
}
