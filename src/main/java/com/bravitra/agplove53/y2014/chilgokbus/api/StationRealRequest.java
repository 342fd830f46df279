/*
 * Performs one blocking HTTP GET on the calling thread and turns the JSON reply into BaseVo
 * readings. It builds the URL from the stored address and the query pairs, reads the whole body
 * into memory, rejects a nonzero code, then copies each items element field by field. Android
 * refuses network calls on the main thread, so callers must run this on a worker.
 */
package com.bravitra.agplove53.y2014.chilgokbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorException;
import com.bravitra.agplove53.y2014.chilgokbus.util.AppPreferences;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One real-time request to a region's server: GET {address}/arrival?name=value&..., answered with
 * {"code": "0" or an error code, "items": [reading]}. The address is the preference urlKey, by
 * default the stand-in on this machine.
 */
class StationRealRequest {

	/**
	 * params must alternate name and value, and the names are used raw.
	 */
	static ArrayList<BaseVo> request(Context context, String region, String urlKey, String defaultUrl, String... params)
			throws IOException, JSONException, ErrorException {
		StringBuilder url = new StringBuilder(new AppPreferences(context).getString(urlKey, defaultUrl)).append("/arrival?");

		for (int i = 0; i < params.length; i += 2) {
			// stationId=1 with routeId=null gives stationId=1&routeId= ; values are UTF-8
			// form-encoded, so a space becomes +.
			url.append(i == 0 ? "" : "&").append(params[i]).append("=")
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// A connect or read timeout of 5 s reaches the caller as an IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);

		ByteArrayOutputStream body = new ByteArrayOutputStream();

		// An HTTP error status makes getInputStream throw IOException, so only successful bodies
		// get parsed; disconnect runs either way.
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];

			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
		} finally {
			connection.disconnect();
		}

		JSONObject reply = new JSONObject(body.toString("UTF-8"));

		// A reply without a code counts as success; any other code, such as 101, becomes an
		// ErrorException carrying that code.
		if (!"0".equals(reply.optString("code", "0"))) {
			throw new ErrorException(reply.getString("code"));
		}

		ArrayList<BaseVo> result = new ArrayList<>();
		// A missing items array gives an empty list rather than an error.
		JSONArray items = reply.optJSONArray("items");

		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			BaseVo vo = new BaseVo();

			// BusUtil's seat and congestion helpers branch on this region tag.
			vo.setRegion(region);
			// optString gives "" for an absent key and text for a number, so parsed fields are
			// never null.
			vo.setVehicleId1(item.optString("vehicleId1"));
			vo.setVehicleId2(item.optString("vehicleId2"));
			vo.setVehicleNumber1(item.optString("vehicleNumber1"));
			vo.setVehicleNumber2(item.optString("vehicleNumber2"));
			vo.setCurrentStatus1(item.optString("currentStatus1"));
			vo.setCurrentStatus2(item.optString("currentStatus2"));
			vo.setCurrentPosition1(item.optString("currentPosition1"));
			vo.setCurrentPosition2(item.optString("currentPosition2"));
			vo.setCurrentStationName1(item.optString("currentStationName1"));
			vo.setCurrentStationName2(item.optString("currentStationName2"));
			vo.setCurrentArrivalTime1(item.optString("currentArrivalTime1"));
			vo.setCurrentArrivalTime2(item.optString("currentArrivalTime2"));
			vo.setScheduleTime1(item.optString("scheduleTime1"));
			vo.setScheduleTime2(item.optString("scheduleTime2"));
			vo.setRouteCategory1(item.optString("routeCategory1"));
			vo.setRouteCategory2(item.optString("routeCategory2"));
			vo.setIsLast1(item.optString("isLast1"));
			vo.setIsLast2(item.optString("isLast2"));
			vo.setRemainSeatCnt1(item.optString("remainSeatCnt1"));
			vo.setRemainSeatCnt2(item.optString("remainSeatCnt2"));
			vo.setCongestion1(item.optString("congestion1"));
			vo.setCongestion2(item.optString("congestion2"));

			result.add(vo);
		}

		return result;
	}
}
