/*
 * Supplies Gyeonggi's region code 002, its address key and default address, and forwards the four
 * query pairs to StationRealRequest, returning its list of readings unchanged.
 */
package com.bravitra.agplove53.y2014.chilgokbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorException;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Gyeonggi's real-time arrival of a route at a station: arrival in minutes, seats as empty seats.
 */
public class GyeonggiStationRealApi {
	/**
	 * stationOrder is sent in the last pair and null goes out as an empty value; server error
	 * codes arrive as ErrorException.
	 */
	public static ArrayList<BaseVo> gyeonggiStationRealOnlyCommon(Context context, String stationId, String routeId, String routeIdSub, String stationOrder)
			throws IOException, JSONException, ErrorException {
		return StationRealRequest.request(context, "002", "S_GYEONGGI_SERVER_URL", "http://localhost:8282/gyeonggi",
				"stationId", stationId, "routeId", routeId, "routeIdSub", routeIdSub, "stationOrder", stationOrder);
	}
}
