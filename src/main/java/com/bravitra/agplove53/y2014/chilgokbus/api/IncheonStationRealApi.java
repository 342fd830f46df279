/*
 * Passes Incheon's region code 003, its address key and default address, plus four query pairs, to
 * StationRealRequest and returns the readings it parses.
 */
package com.bravitra.agplove53.y2014.chilgokbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorException;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Incheon's real-time arrival of a route at a station: arrival as a sentence with "N분", position as stops or a status text.
 */
public class IncheonStationRealApi {
	/**
	 * Here the route number, not an order or a vehicle id, is the fourth parameter; null is sent
	 * empty.
	 */
	public static ArrayList<BaseVo> incheonStationRealOnlyCommon(Context context, String stationId, String routeId, String routeIdSub, String routeNumber)
			throws IOException, JSONException, ErrorException {
		return StationRealRequest.request(context, "003", "S_INCHEON_SERVER_URL", "http://localhost:8282/incheon",
				"stationId", stationId, "routeId", routeId, "routeIdSub", routeIdSub, "routeNumber", routeNumber);
	}
}
