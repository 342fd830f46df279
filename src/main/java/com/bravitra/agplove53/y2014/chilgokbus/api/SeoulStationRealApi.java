/*
 * Hands Seoul's region code 001, its address key, its default address and four query pairs to
 * StationRealRequest and returns the parsed readings.
 */
package com.bravitra.agplove53.y2014.chilgokbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorException;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Seoul's real-time arrival of a route at a station: arrival in seconds, seats as people aboard.
 */
public class SeoulStationRealApi {
	/**
	 * Takes the same parameters as the Gyeonggi request, with stationOrder last; the 001 code
	 * makes BusUtil read congestion on the 3 to 5 scale.
	 */
	public static ArrayList<BaseVo> seoulStationRealOnlyCommon(Context context, String stationId, String routeId, String routeIdSub, String stationOrder)
			throws IOException, JSONException, ErrorException {
		return StationRealRequest.request(context, "001", "S_SEOUL_SERVER_URL", "http://localhost:8282/seoul",
				"stationId", stationId, "routeId", routeId, "routeIdSub", routeIdSub, "stationOrder", stationOrder);
	}
}
