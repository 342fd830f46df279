/*
 * Checks, under Robolectric, the helpers the alarm's texts rest on. These are BusUtil's
 * conversions of seconds, minutes and region codes, ErrorMessages' texts, the doze check, and a
 * BaseVo with a nested route passing through a Parcel. Each test calls the helpers directly, with
 * no service or server involved.
 */
package com.bravitra.agplove53.y2014.chilgokbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Parcel;
import android.os.PowerManager;

import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorMessages;
import com.bravitra.agplove53.y2014.chilgokbus.util.BusUtil;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** The rules the alarm rests on: BusUtil's conversions, error texts and the VO's trip through Intents. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void secondsBecomeMinutesAndText() {
		// Seconds are floored to whole minutes: 185 / 60 = 3, and 59 gives 0.
		assertEquals("3", BusUtil.parserSecondToMinute("185"));
		assertEquals("0", BusUtil.parserSecondToMinute("59"));
		// 185 s is 3 minutes 5 seconds; a zero part is dropped, so 120 gives 2분 and 45 gives 45초.
		// Text that is not a number, or is empty, gives an empty string.
		assertEquals("3분 5초", BusUtil.parserSecondtoTime("185"));
		assertEquals("2분", BusUtil.parserSecondtoTime("120"));
		assertEquals("45초", BusUtil.parserSecondtoTime("45"));
		assertEquals("", BusUtil.parserSecondToMinute("곧 도착"));
		assertEquals("", BusUtil.parserSecondtoTime(""));
	}

	@Test
	public void minutesFromNowBecomeAClockTime() {
		DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
		// The expected time is read both before and after the call, so the test passes even if the
		// minute changes in between.
		String before = LocalTime.now().plusMinutes(3).format(hhmm);
		String time = BusUtil.addMinuteToTime("3");
		assertTrue(time, Arrays.asList(before, LocalTime.now().plusMinutes(3).format(hhmm)).contains(time));
		assertEquals("", BusUtil.addMinuteToTime(""));
		assertEquals("", BusUtil.addMinuteToTime("2분 후"));
	}

	@Test
	public void seatsAndCongestionFollowTheRegion() {
		assertEquals("석", BusUtil.getSeatName(context, "002"));
		assertEquals("명", BusUtil.getSeatName(context, "001"));
		// The same congestion value 3 reads 여유 for Seoul but 혼잡 for Chilgok, so the scale depends
		// on the region.
		assertEquals("여유", BusUtil.getCongestionName("001", "3"));
		assertEquals("혼잡", BusUtil.getCongestionName("004", "3"));
		assertEquals("", BusUtil.getCongestionName("002", "4"));
	}

	@Test
	public void errorCodesBecomeTheUsersText() {
		assertEquals("등록되지 않은 노선입니다.", ErrorMessages.getErrorMessage("102"));
		// An unknown code still gives a text, and that text contains the code.
		assertTrue(ErrorMessages.getErrorMessage("500").contains("500"));
	}

	@Test
	public void dozeCountsOnlyWithoutBatteryOptimisationExemption() {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Doze counts only while the device is idle and the package is not exempt from battery
		// optimisation.
		assertFalse(BusUtil.isDozeMode(context));
		shadowOf(powerManager).setIsDeviceIdleMode(true);
		assertTrue(BusUtil.isDozeMode(context));
		shadowOf(powerManager).setIgnoringBatteryOptimizations(context.getPackageName(), true);
		assertFalse(BusUtil.isDozeMode(context));
	}

	@Test
	public void stationVoKeepsItsRouteThroughAParcel() {
		BaseVo route = new BaseVo();
		route.setRouteNumber("402");
		route.setStationOrder("5");
		BaseVo station = new BaseVo();
		station.setRegion("001");
		station.setStationName("종로1가");
		station.setVoRoute(route);

		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(station, 0);
		// Rewinding to 0 is needed before reading; otherwise the read would start after the
		// written data.
		parcel.setDataPosition(0);
		BaseVo copy = parcel.readParcelable(BaseVo.class.getClassLoader());

		assertEquals("001", copy.getRegion());
		assertEquals("종로1가", copy.getStationName());
		assertEquals("402", copy.getVoRoute().getRouteNumber());
		assertEquals("5", copy.getVoRoute().getStationOrder());
	}
}
