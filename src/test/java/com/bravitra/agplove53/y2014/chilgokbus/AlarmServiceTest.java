/*
 * Drives AlarmService through AlarmHost against BusServer on port 18282, checking each alarm's
 * broadcasts, notifications, alerts and shutdown. A test starts its alarms, then calls at(), which
 * freezes the server clock at a given time and waits up to 5 s for the next broadcast of one alarm
 * and type. at() records in mark where that wait began, so later awaits in the same step look only
 * at newer broadcasts. The expected numbers follow from BusServer's timetable and are traced in
 * the comments below.
 */
package com.bravitra.agplove53.y2014.chilgokbus;

import static com.bravitra.agplove53.y2014.chilgokbus.AlarmHost.alarm;
import static com.bravitra.agplove53.y2014.chilgokbus.AlarmHost.text;
import static com.bravitra.agplove53.y2014.chilgokbus.AlarmHost.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.LocalTime;

import standin.BusServer;

/**
 * The jobs, each through AlarmService against the stand-in, whose clock each step sets and holds.
 * Route 402 (Seoul) leaves 서울역 every 6 minutes from 05:30, one minute a stop, 3 minutes at the
 * turn (stop 10); the bus of 06:00 reaches stop 5 at 06:04 and stop 9 at 06:08, the one before it
 * (05:54) stop 9 at 06:02.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
	private BusServer server;
	private AlarmHost host;

	@Before
	public void setUp() throws Exception {
		server = BusServer.start(18282);
		host = new AlarmHost().servers(18282).prefs("S_AUTO_RELOAD_TIME", "1");
	}

	@After
	public void tearDown() {
		host.service.destroy();
		server.stop();
	}

	/**
	 * Index into host.broadcasts where the latest at() began; tests reuse it to await other
	 * alarms' broadcasts from the same step.
	 */
	private int mark;

	/** Sets the stand-in's clock and waits for that alarm's next broadcast of that type. */
	private Intent at(String time, int id, int type) throws InterruptedException {
		mark = host.broadcasts.size();
		// Speed 0 freezes the server clock, so every poll until the next at() sees the same second
		// of the day.
		server.setClock(LocalTime.parse(time), 0);
		Intent arrive = host.await(mark, type(id, type), 5000);
		assertNotNull("no " + type + " for alarm " + id + " at " + time, arrive);
		return arrive;
	}

	private static Intent seoul(int id, String stationId, String name, String order, String callType, String schedule) {
		return alarm(id, "001", stationId, name, "100100118", "402", order, callType, schedule);
	}

	@Test
	public void seoulAlarmShowsTheApproachAndEndsWhenTheBusHasPassed() throws Exception {
		// Stop 5 of route 402 is station index 4, with offset 4 × 60 = 240 s, before the turn
		// stop.
		host.start(seoul(1, "112000005", "종로1가", "5", "ONE", "N"));

		// At 06:01:05 (21665 s) the first bus still to reach stop 5 is the 06:00 one, due at
		// 06:04:00, 175 s away. That is 175 / 60 = 2 minutes, shown as 2분 55초. It passed 숭례문 at
		// 06:01:00, so it is 3 stops away with (5 × 7 + 1 × 3) % 45 = 38 aboard. Seoul's
		// congestion is 3 + 38 / 15 = 5, shown as 혼잡, and the plate number is 1001 + 5 = 1006.
		Intent reading = at("06:01:05", 1, 0);
		assertEquals("2", reading.getStringExtra("sMinuteTypeDiff"));
		assertTrue(text(host.notification(1)), text(host.notification(1)).matches(
				"402, 서울74사1006, \\[ 종로1가-112000005 \\] \\| \\[ \\d\\d:\\d\\d \\] 2분 55초 \\[3번째 전, 숭례문\\] \\[혼잡\\], \\[탑승 인원 : 38명\\], \\[간선\\] , "));
		// At 06:03:10 the same bus is 21840 − 21790 = 50 s from the stop.
		assertEquals("50초", at("06:03:10", 1, 0).getStringExtra("sCurrentArrivalTime"));
		// The 06:00 bus reached stop 5 at 06:04, so at 06:05 the server's first slot is already
		// the 06:06 bus.
		at("06:05", 1, -1);
		assertTrue(text(host.notification(1)).endsWith("버스가 도착하여 알림을 종료합니다."));
	}

	@Test
	public void gyeonggiIncheonAndChilgokShowTheirUnitsAndEnd() throws Exception {
		// All three regions' first routes share Seoul's timetable, so at stop 5 the same 06:00 bus
		// is 175 s away in each; only the units differ.
		host.start(alarm(2, "002", "2070005", "장안문", "234000026", "7770", "5", "ONE", "N"));
		host.start(alarm(3, "003", "8900005", "숭의역", "165000012", "45", "5", "ONE", "N"));
		host.start(alarm(4, "004", "7010005", "약목", "7011001", "111", "5", "ONE", "N"));

		// Waits on alarm 4 only; alarms 2 and 3 are then awaited from the same mark, since each
		// alarm's broadcast comes separately.
		at("06:01:05", 4, 0);
		assertTrue(host.await(mark, type(2, 0), 3000) != null && host.await(mark, type(3, 0), 3000) != null);
		// Gyeonggi gives whole minutes (175 / 60 = 2) and empty seats (45 − 38 = 7). Incheon gives
		// a sentence with no seats or congestion. Chilgok gives seconds and people aboard, like
		// Seoul.
		assertTrue(text(host.notification(2)), text(host.notification(2)).contains("2분 [3번째 전, 매산로] [혼잡], [빈 좌석 : 7석]"));
		assertTrue(text(host.notification(3)), text(host.notification(3)).contains("2분 후 도착 [3번째 전, 동인천역] [간선]"));
		assertTrue(text(host.notification(4)), text(host.notification(4)).contains("2분 55초 [3번째 전, 왜관시장] [혼잡], [탑승 인원 : 38명]"));
		at("06:05", 2, -1);
		assertTrue(host.await(mark, type(3, -1), 3000) != null && host.await(mark, type(4, -1), 3000) != null);
	}

	@Test
	public void secondBusIsFollowedAsFirstOnceTheFirstHasPassed() throws Exception {
		// Stop 9, at offset 480 s, with callType TWO follows the second bus coming.
		host.start(seoul(5, "112000009", "동묘앞", "9", "TWO", "N"));

		// At 06:07 bus 1006 (left 06:00) is due at 06:08, and bus 1007 (left 06:06) at 06:14, 420
		// s away, so the second slot reads 7 minutes.
		Intent second = at("06:07", 5, 0);
		assertEquals("서울74사1007", second.getStringExtra("sVehicleNumber"));
		assertEquals("7", second.getStringExtra("sMinuteTypeDiff"));
		// At 06:09 bus 1006 has passed, so 1007 fills the server's first slot; the notification's
		// intent is then expected to carry callType ONE.
		Intent first = at("06:09", 5, 0);
		assertEquals("서울74사1007", first.getStringExtra("sVehicleNumber"));
		assertEquals("ONE", shadowOf(host.notification(5).contentIntent).getSavedIntent().getStringExtra("S_ALARM_CALL_TYPE"));
		at("06:15", 5, -1);
	}

	@Test
	public void nearArrivalAlertsByMinutesAndFiveMinutePreferences() throws Exception {
		Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
		ShadowVibrator.reset();
		host.start(seoul(6, "112000009", "동묘앞", "9", "ONE", "N"));

		// The 05:54 bus reaches stop 9 exactly at 06:02, and the server only counts arrivals later
		// than now. The reading is therefore the 06:00 bus, 360 s (6 minutes) away, so no
		// vibration is expected.
		at("06:02", 6, 0);
		assertNull("beyond five minutes: no alert", shadowOf(vibrator).getPattern());

		// At 06:05 the bus is 180 s away and last passed 종로3가, 3 stops before. This gives the blue
		// icon, three pulses and the spoken line.
		at("06:05", 6, 0);
		assertEquals(R.drawable.ic_custom_route_color_ff0054ff, host.notification(6).getSmallIcon().getResId());
		assertArrayEquals(new long[]{100, 500, 100, 500, 100, 500}, shadowOf(vibrator).getPattern());
		assertTrue(spoken("402, 3분 3번째 전, 종로3가"));

		// At 06:07:30 it is 30 s away and last passed 동대문, one stop before: red icon, one long
		// pulse and 곧 도착.
		at("06:07:30", 6, 0);
		assertEquals(R.drawable.ic_custom_route_color_ffff0000, host.notification(6).getSmallIcon().getResId());
		assertArrayEquals(new long[]{100, 1000}, shadowOf(vibrator).getPattern());
		assertTrue(spoken("402, 곧 도착 1번째 전, 동대문"));

		// With B_ALARM_FIVE_OVER_MINUTE on, the 6-minute reading at 06:02 now gives one short
		// pulse.
		host.prefs("B_ALARM_FIVE_OVER_MINUTE", "true");
		at("06:02", 6, 0);
		assertArrayEquals(new long[]{100, 500}, shadowOf(vibrator).getPattern());

		host.prefs("B_ALARM_FIVE_OVER_MINUTE", "false");
		ShadowVibrator.reset();
		// The reset clears the recorded pattern, so what follows is alarm 7's alone. A schedule
		// alarm (Y) alerts beyond five minutes even with the preference off.
		host.start(seoul(7, "112000009", "동묘앞", "9", "ONE", "Y"));
		at("06:02", 7, 0);
		assertArrayEquals("schedule beyond five minutes: alerts", new long[]{100, 500}, shadowOf(vibrator).getPattern());
	}

	private boolean spoken(String message) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart (about 2 s), reading the latest TextToSpeech instance
		// on each try.
		for (int i = 0; i < 100; i++, Thread.sleep(20)) {
			TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
			if (shadowOf(tts).getSpokenTextList().contains(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void arrivalEndReleasesEverything() throws Exception {
		host.start(seoul(8, "112000005", "종로1가", "5", "ONE", "N"));
		at("06:03:10", 8, 0);
		at("06:05", 8, -1);

		Notification end = host.notification(8);
		// The final notification must no longer be ongoing, so it can be swiped away and its
		// delete intent used.
		assertEquals(0, end.flags & Notification.FLAG_ONGOING_EVENT);
		assertNotNull(end.deleteIntent);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(spoken("402, 버스가 도착하여 알림을 종료합니다."));
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Pumps the host until the speech engine is shut down, for at most about 2 s.
		for (int i = 0; i < 100 && !shadowOf(tts).isShutdown(); i++, Thread.sleep(20)) {
			host.pump();
		}
		assertTrue("speech stopped after the last message", shadowOf(tts).isShutdown());
		// A predicate that matches any broadcast: nothing at all may arrive within 2.5 s once the
		// alarm has ended.
		assertNull("no more polling", host.await(host.broadcasts.size(), arrive -> true, 2500));
	}

	@Test
	public void scheduleAlarmShowsServiceStatesAndEndsAfterItsTime() throws Exception {
		// Stop 11, 제기동, lies after the turn stop, so its offset is 10 × 60 + 180 = 780 s. Each
		// step below traces the 05:30 bus.
		host.start(seoul(9, "112000011", "제기동", "11", "ONE", "Y"));

		// 05:00 is before the first departure, so the server reports START with schedule time
		// 05:30, giving type -10.
		assertEquals("05:30 출발 대기", at("05:00", 9, -10).getStringExtra("sMessage"));
		// The bus left only 30 s ago, less than one stop's 60 s, so the server reports EMPTY, type
		// -3.
		assertEquals("도착 정보 없음", at("05:30:30", 9, -3).getStringExtra("sMessage"));
		// The bus reached the turn stop at 05:30 + 540 s = 05:39 and waits until 05:42, so the
		// state is TURN, type -20.
		assertEquals("05:42 회차 대기", at("05:39", 9, -20).getStringExtra("sMessage"));
		// The last bus left at 22:30 and passed this stop at 22:43, so at 23:59 both slots are
		// END, type -30.
		assertEquals("운행 종료", at("23:59", 9, -30).getStringExtra("sMessage"));

		// With S_SCHEDULE_TIME 0 the new alarm ends at once with type -2, awaited from the mark
		// left by the 23:59 step.
		host.prefs("S_SCHEDULE_TIME", "0");
		host.start(seoul(10, "112000011", "제기동", "11", "ONE", "Y"));
		assertEquals("[0분 경과] 스케줄 알림서비스를 종료합니다.", host.await(mark, type(10, -2), 3000).getStringExtra("sMessage"));
		assertEquals("Y1", shadowOf(host.notification(10).contentIntent).getSavedIntent().getStringExtra("S_SCHEDULE_YN"));
	}

	@Test
	public void errorsShowAsNetworkErrorWithToast() throws Exception {
		// Station id 999 is none of Seoul's ids, so BusServer answers code 101.
		host.start(seoul(11, "999", "없는 정류장", "1", "ONE", "N"));
		// No at() has run in this test, so awaits search from the first broadcast.
		mark = 0;

		assertEquals("등록되지 않은 정류장입니다.", host.await(mark, type(11, -4), 3000).getStringExtra("sMessage"));
		assertEquals("등록되지 않은 정류장입니다.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new long[]{100, 1000}, shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

		// With the server down, requests fail and a delay message is expected, still under type
		// -4.
		server.stop();
		assertNotNull(host.await(mark, type(11, -4).and(i -> "도착 정보 수신이 지연되고 있습니다.".equals(i.getStringExtra("sMessage"))), 3000));

		// Idle mode without a battery optimisation exemption makes BusUtil.isDozeMode true, which
		// changes the message again.
		shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(true);
		assertNotNull(host.await(mark, type(11, -4).and(i -> "배터리 최적화 미등록".equals(i.getStringExtra("sMessage"))), 3000));
		assertTrue(text(host.notification(11)).contains("[배터리 최적화 미등록] 배터리 최적화 예외로"));
	}

	/** What the system does when a person dismisses the notification: the delete intent, then startService. */
	private void dismiss(int id) throws Exception {
		host.notification(id).deleteIntent.send();
		// Pumping lets the delete intent's broadcast run, which is expected to request a service
		// start.
		host.pump();
		// Robolectric records startService calls without running them, so the recorded intent is
		// delivered by hand. Its start id, 100 + id, differs from every other start in the test.
		host.service.withIntent(shadowOf(host.app).getNextStartedService()).startCommand(0, 100 + id);
	}

	@Test
	public void dismissingTheFinalNotificationStopsThatAlarm() throws Exception {
		host.start(seoul(12, "112000005", "종로1가", "5", "ONE", "N"));
		host.start(seoul(13, "112000009", "동묘앞", "9", "ONE", "N"));
		// At 06:05 alarm 12 (stop 5) has ended, while alarm 13 (stop 9, bus due 06:08) still runs.
		at("06:05", 12, -1);

		dismiss(12);
		// The service must keep running while alarm 13 is active.
		assertFalse(shadowOf(host.service.get()).isStoppedBySelf());
		at("06:09", 13, -1);
		dismiss(13);
		assertTrue("no alarm left", shadowOf(host.service.get()).isStoppedBySelf());
	}

	@Test
	public void tappingTheNotificationOpensTheDialog() throws Exception {
		host.start(seoul(14, "112000005", "종로1가", "5", "ONE", "N"));
		at("06:01:05", 14, 0);

		host.notification(14).contentIntent.send();
		// Robolectric only records the activity intent, so the dialog is built from it by hand.
		StationRealDialog dialog = Robolectric.buildActivity(StationRealDialog.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
		assertEquals("402", ((TextView) dialog.findViewById(R.id.tv_route)).getText().toString());
		assertEquals("종로1가-112000005", ((TextView) dialog.findViewById(R.id.tv_station)).getText().toString());
		TextView message = dialog.findViewById(R.id.tv_message);
		assertTrue(message.getText().toString(), message.getText().toString().endsWith("2분 55초 [3번째 전, 숭례문]"));
		// The open dialog's message view is expected to follow the next reading: 50 s away, one
		// stop before at 광화문.
		at("06:03:10", 14, 0);
		assertTrue(message.getText().toString(), message.getText().toString().endsWith("50초 [1번째 전, 광화문]"));

		at("06:05", 14, -1);
		host.notification(14).contentIntent.send();
		Robolectric.buildActivity(StationRealDialog.class, shadowOf(host.app).getNextStartedActivity()).setup();
		host.pump();
		// After the end, opening the dialog is expected to start the service with the alarm's id.
		// Delivering that intent stops the service, since no alarm is left.
		Intent stop = shadowOf(host.app).getNextStartedService();
		assertEquals(14, stop.getIntExtra("I_ALARM_SERVICE_CLASS_ID", 0));
		host.service.withIntent(stop).startCommand(0, 99);
		assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
	}
}
