/*
 * Stand-in for the four regions' real-time bus arrival servers (Seoul, Gyeonggi, Incheon, Chilgok),
 * which can't be reached from here. One program on loopback:
 *
 *   java stubs/server/standin/BusServer.java [--port 8282] [--speed 1] [--at HH:mm[:ss]]
 *
 * GET /{seoul|gyeonggi|incheon|chilgok}/arrival?stationId=&routeId=&stationOrder=&routeNumber=&vehicleId=
 * answers {"code": "0", "items": [reading]} or {"code": error code}. Each reading is computed from
 * the routes below and buses that leave the first stop every headway minutes, take one minute a
 * stop and wait at the turn stop. The clock starts at --at (default now) and runs --speed times
 * as fast as the real one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusServer {
	static final int SEGMENT = 60;      // seconds from one stop to the next
	static final int TURN_WAIT = 180;   // seconds waited at the turn stop

	/** A route: stops by station index, the turn stop's place in them, first and last departure. */
	record Route(String id, String number, String category, int first, int last, int headway, int turn, int... stops) {
		int offset(int stop) { // seconds from departure to the stop
			return stop * SEGMENT + (stop > turn ? TURN_WAIT : 0);
		}
	}

	/** A region: its path, code, plate prefix, station names (ids are idPrefix + 1-based index) and routes. */
	record Region(String path, String code, String plate, String idPrefix, String[] stations, Route... routes) {
		String stationId(int index) { return idPrefix + String.format("%03d", index + 1); }
	}

	/** Every region's two routes stop at its stations in the same order. */
	static final int[] STOPS_1 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
	static final int[] STOPS_2 = {3, 4, 12, 13, 11, 10};

	static final Region[] REGIONS = {
		new Region("seoul", "001", "서울74사", "112000", new String[]{"서울역", "숭례문", "시청앞", "광화문", "종로1가", "종로3가",
				"종로5가", "동대문", "동묘앞", "신설동", "제기동", "청량리", "회기역", "경희대"},
				new Route("100100118", "402", "3", hm(5, 30), hm(22, 30), 6, 9, STOPS_1),
				new Route("100100119", "7016", "4", hm(6, 0), hm(21, 0), 15, 5, STOPS_2)),
		new Region("gyeonggi", "002", "경기70바", "2070", new String[]{"수원역", "매산로", "팔달문", "화성행궁", "장안문", "파장동",
				"북수원", "정자동", "천천동", "성균관대역", "율전동", "의왕역", "부곡동", "오전동"},
				new Route("234000026", "7770", "6", hm(5, 30), hm(22, 30), 6, 9, STOPS_1),
				new Route("234000027", "13", "4", hm(6, 0), hm(21, 0), 15, 5, STOPS_2)),
		new Region("incheon", "003", "인천70자", "8900", new String[]{"인천역", "동인천역", "배다리", "도원역", "숭의역", "인하대",
				"주안역", "석바위", "시청", "예술회관", "구월동", "남동공단", "논현역", "소래포구"},
				new Route("165000012", "45", "3", hm(5, 30), hm(22, 30), 6, 9, STOPS_1),
				new Route("165000013", "8", "4", hm(6, 0), hm(21, 0), 15, 5, STOPS_2)),
		new Region("chilgok", "004", "경북70아", "7010", new String[]{"왜관역", "왜관시장", "칠곡군청", "석전리", "약목", "북삼",
				"석적", "중리", "남율", "동명", "기산", "지천", "신동", "가산"},
				new Route("7011001", "111", "3", hm(5, 30), hm(22, 30), 6, 9, STOPS_1),
				new Route("7011002", "250", "4", hm(6, 0), hm(21, 0), 15, 5, STOPS_2)),
	};

	private final HttpServer http;
	private volatile double startSecond;
	private volatile double speed;
	private volatile long startNanos;

	private BusServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		setClock(LocalTime.now(), 1);
		for (Region region : REGIONS) {
			http.createContext("/" + region.path() + "/arrival", exchange -> reply(exchange, region));
		}
		http.start();
	}

	public static BusServer start(int port) throws IOException {
		return new BusServer(port);
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		BusServer server = start(Integer.parseInt(options.getOrDefault("--port", "8282")));
		server.setClock(options.containsKey("--at") ? LocalTime.parse(options.get("--at")) : LocalTime.now(),
				Double.parseDouble(options.getOrDefault("--speed", "1")));
		System.out.println("Bus server stand-in on localhost:" + server.http.getAddress().getPort()
				+ ", clock " + options.getOrDefault("--at", "now") + " x" + server.speed);
	}

	/** The stand-in's clock: now at, then speed seconds for each real one (0 stops it). */
	public void setClock(LocalTime at, double speed) {
		this.startSecond = at.toSecondOfDay();
		this.speed = speed;
		this.startNanos = System.nanoTime();
	}

	public void stop() {
		http.stop(0);
	}

	int now() {
		return (int) (startSecond + (System.nanoTime() - startNanos) / 1e9 * speed);
	}

	private void reply(HttpExchange exchange, Region region) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}

		String body = arrival(region, query, now());
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The reply for one request at second t of the day: 101 unknown station, 102 unknown route, 103 not on the route. */
	static String arrival(Region region, Map<String, String> query, int t) {
		int station = -1;
		for (int i = 0; i < region.stations().length; i++) {
			if (region.stationId(i).equals(query.get("stationId"))) {
				station = i;
			}
		}
		Route route = null;
		for (Route r : region.routes()) {
			if (r.id().equals(query.get("routeId")) || r.number().equals(query.get("routeNumber"))) {
				route = r;
			}
		}
		if (station < 0) {
			return "{\"code\":\"101\"}";
		} else if (route == null) {
			return "{\"code\":\"102\"}";
		}

		// The stop: the given 1-based order on the route, else the station's first place on it.
		int stop = -1;
		String order = query.getOrDefault("stationOrder", "");
		for (int i = 0; i < route.stops().length; i++) {
			if (route.stops()[i] == station && (stop < 0 || order.equals(String.valueOf(i + 1)))) {
				stop = i;
			}
		}
		if (stop < 0 || (!order.isEmpty() && stop != Integer.parseInt(order) - 1)) {
			return "{\"code\":\"103\"}";
		}

		// Departures that have not reached the stop yet, soonest first; Chilgok's from the given vehicle.
		List<Integer> coming = new ArrayList<>();
		int count = (route.last() - route.first()) / (route.headway() * 60) + 1;
		for (int k = 0; k < count; k++) {
			if (route.first() + k * route.headway() * 60 + route.offset(stop) > t) {
				coming.add(k);
			}
		}
		String from = query.getOrDefault("vehicleId", "");
		for (int i = 0; i < coming.size(); i++) {
			if (vehicleId(route, coming.get(i)).equals(from)) {
				coming = coming.subList(i, coming.size());
				break;
			}
		}

		Map<String, String> item = new LinkedHashMap<>();
		for (int slot = 1; slot <= 2; slot++) {
			vehicle(item, String.valueOf(slot), region, route, stop, slot <= coming.size() ? coming.get(slot - 1) : -1, count, t);
		}
		StringBuilder json = new StringBuilder("{\"code\":\"0\",\"items\":[{");
		item.forEach((name, value) -> json.append('"').append(name).append("\":\"").append(value).append("\","));
		json.setCharAt(json.length() - 1, '}');
		return json.append("]}").toString();
	}

	/** Bus k (-1: none left) as the slot's fields, in the region's units and states. */
	static void vehicle(Map<String, String> item, String slot, Region region, Route route, int stop, int k, int count, int t) {
		int departure = route.first() + (k < 0 ? 0 : k) * route.headway() * 60;
		int turnEnd = departure + route.offset(route.turn()) + TURN_WAIT;
		String status;
		if (k < 0) {
			status = "END";
		} else if (t < departure) {
			status = "START";
		} else if (stop > route.turn() && t >= turnEnd - TURN_WAIT && t < turnEnd) {
			status = "TURN";
		} else if (t < departure + SEGMENT) {
			status = "EMPTY"; // no position reported before the first stop after leaving
		} else {
			status = "OK";
		}
		int at = 0; // last stop reached
		while (at + 1 < stop && departure + route.offset(at + 1) <= t) {
			at++;
		}
		int seconds = departure + route.offset(stop) - t;
		int aboard = k < 0 ? 0 : (k * 7 + at * 3) % 45;
		boolean ok = "OK".equals(status);

		item.put("vehicleId" + slot, k < 0 ? "" : vehicleId(route, k));
		item.put("vehicleNumber" + slot, k < 0 ? "" : region.plate() + (1001 + k % 9000));
		item.put("currentStatus" + slot, status);
		item.put("scheduleTime" + slot, "START".equals(status) ? hhmm(departure) : "TURN".equals(status) ? hhmm(turnEnd) : "");
		item.put("routeCategory" + slot, route.category());
		item.put("isLast" + slot, k == count - 1 ? "1" : "0");
		item.put("currentStationName" + slot, ok ? region.stations()[route.stops()[at]] : "START".equals(status) ? region.stations()[route.stops()[0]]
				: "TURN".equals(status) ? region.stations()[route.stops()[route.turn()]] : "");
		String position = ok ? String.valueOf(stop - at) : "";
		String arrival = ok ? String.valueOf(seconds) : "";
		String seats = ok ? String.valueOf(aboard) : "-1";
		String congestion = ok ? String.valueOf(1 + aboard / 15) : "0";
		switch (region.code()) {
			case "001": // seconds; people aboard; congestion 3 to 5
				congestion = ok ? String.valueOf(3 + aboard / 15) : "0";
				break;
			case "002": // minutes; empty seats of 45
				arrival = ok ? String.valueOf(seconds / 60) : "";
				seats = ok ? String.valueOf(45 - aboard) : "-1";
				break;
			case "003": // a sentence; stops or a status text; no seats, no congestion
				arrival = ok ? (seconds / 60) + "분 후 도착" : "";
				position = ok ? position : Map.of("START", "출발대기", "TURN", "회차대기", "END", "운행종료").getOrDefault(status, "운행정보없음");
				seats = "-1";
				congestion = "0";
				break;
		}
		item.put("currentPosition" + slot, position);
		item.put("currentArrivalTime" + slot, arrival);
		item.put("remainSeatCnt" + slot, seats);
		item.put("congestion" + slot, congestion);
	}

	static String vehicleId(Route route, int k) {
		return route.id() + "-" + (k + 1);
	}

	static int hm(int hour, int minute) {
		return hour * 3600 + minute * 60;
	}

	static String hhmm(int second) {
		return String.format("%02d:%02d", second / 3600 % 24, second / 60 % 60);
	}
}
