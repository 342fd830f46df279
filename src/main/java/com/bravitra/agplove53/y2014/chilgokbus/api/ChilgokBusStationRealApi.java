/*
 * Fills in Chilgok's region code 004, its address preference key and default address, then passes
 * four name, value pairs to StationRealRequest and returns its list of BaseVo readings.
 */
package com.bravitra.agplove53.y2014.chilgokbus.api;

import android.content.Context;

import com.bravitra.agplove53.y2014.chilgokbus.error.ErrorException;
import com.bravitra.agplove53.y2014.chilgokbus.vo.BaseVo;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Chilgok's real-time arrival of a route at a station, starting from the given vehicle: arrival in seconds.
 */
public class ChilgokBusStationRealApi {
	/**
	 * A null vehicleId is sent as an empty value.
	 */
	public static ArrayList<BaseVo> chilgokbusStationRealOnlyCommon(Context context, String stationId, String routeId, String routeIdSub, String vehicleId)
			throws IOException, JSONException, ErrorException {
		return StationRealRequest.request(context, "004", "S_CHILGOK_SERVER_URL", "http://localhost:8282/chilgok",
				"stationId", stationId, "routeId", routeId, "routeIdSub", routeIdSub, "vehicleId", vehicleId);
	}
}
