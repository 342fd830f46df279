/*
 * Runs one bus alarm end to end so it can be watched by hand. It starts BusServer on the chosen
 * port, with its clock set from -Dat and -Dspeed, and points an AlarmHost at that server. It then
 * applies the preferences and starts a single alarm built from system properties. Every 50 ms it
 * pumps the host and prints the notification text when it changes, plus each new arrival broadcast
 * once. The service and server are shut down once the loop ends.
 */
package com.bravitra.agplove53.y2014.chilgokbus;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;

import standin.BusServer;

/**
 * Not a test: the README's start command. Starts the stand-in servers and one alarm through
 * AlarmService under Robolectric, from system properties, and prints each notification and
 * ArriveBroadcast until the alarm ends (-1 or -2) or maxSeconds pass. Preferences: -Dpref.KEY=value.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRun {
	@Test
	public void run() throws Exception {
		int port = Integer.parseInt(System.getProperty("port", "8282"));
		BusServer server = BusServer.start(port);
		server.setClock(LocalTime.parse(System.getProperty("at", LocalTime.now().withNano(0).toString())),
				Double.parseDouble(System.getProperty("speed", "1")));

		AlarmHost host = new AlarmHost().servers(port);
		// This default of 5 is set before the pref.* loop, so -Dpref.S_AUTO_RELOAD_TIME overrides
		// it. substring(5) strips the "pref." prefix from each property name.
		host.prefs("S_AUTO_RELOAD_TIME", System.getProperty("reload", "5"));
		System.getProperties().stringPropertyNames().stream().filter(name -> name.startsWith("pref."))
				.forEach(name -> host.prefs(name.substring(5), System.getProperty(name)));

		int id = Integer.parseInt(System.getProperty("alarmId", "1"));
		host.start(AlarmHost.alarm(id, System.getProperty("region", "001"), System.getProperty("stationId", "112000005"),
				System.getProperty("stationName", "종로1가"), System.getProperty("routeId", "100100118"),
				System.getProperty("routeNumber", "402"), System.getProperty("stationOrder", "5"),
				System.getProperty("callType", "ONE"), System.getProperty("schedule", "N")));

		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("maxSeconds", "600"));
		// Holds the last printed text, so an unchanged notification is not printed again on every
		// 50 ms pass.
		String shown = "";
		int printed = 0;
		boolean ended = false;
		while (!ended && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			host.pump();
			Notification notification = host.notification(id);
			if (notification != null && !AlarmHost.text(notification).equals(shown)) {
				shown = AlarmHost.text(notification);
				System.out.println("notification: " + shown);
			}
			// printed is an index into the broadcast list, so each broadcast is printed exactly
			// once, even when several arrive between passes.
			for (; printed < host.broadcasts.size(); printed++) {
				Intent arrive = host.broadcasts.get(printed);
				System.out.println("ArriveBroadcast: type=" + arrive.getIntExtra("iErrorType", 0) + " minute=" + arrive.getStringExtra("sMinuteTypeDiff")
						+ " time=" + arrive.getStringExtra("sCurrentArrivalTime") + " position=" + arrive.getStringExtra("sCurrentPosition")
						+ " at=" + arrive.getStringExtra("sCurrentStationName") + " vehicle=" + arrive.getStringExtra("sVehicleNumber")
						+ " message=" + arrive.getStringExtra("sMessage"));
				// Only -1 and -2 end the run; any other type keeps the loop going until
				// maxSeconds.
				ended |= arrive.getIntExtra("iErrorType", 0) == -1 || arrive.getIntExtra("iErrorType", 0) == -2;
			}
		}
		System.out.println(ended ? "alarm ended" : "stopped after maxSeconds");
		host.service.destroy();
		server.stop();
	}
}
