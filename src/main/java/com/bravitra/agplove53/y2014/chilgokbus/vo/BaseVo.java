/*
 * Serves two roles with one set of nullable String fields: a station record with its route nested
 * in voRoute, and a parsed reading whose paired fields describe two vehicles. Parceling writes
 * every field in declaration order and reads them back in that same order, recursing into voRoute.
 * A copy taken from an Intent extra therefore matches, field by field, what was put in.
 */
package com.bravitra.agplove53.y2014.chilgokbus.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A station (region, id, name, QR number) with the route chosen at it (voRoute), or one real-time
 * reading of that route at that station: the first (1) and second (2) vehicle. Goes through Intents.
 */
public class BaseVo implements Parcelable {
	/**
	 * 001 is Seoul, 002 Gyeonggi, 003 Incheon and 004 Chilgok, as set by the request classes;
	 * BusUtil's seat and congestion texts branch on it.
	 */
	private String region;
	private String stationId;
	private String stationName;
	/**
	 * StationRealDialog shows this after the station name, as name-qr.
	 */
	private String stationQr;
	/**
	 * In an alarm Intent, the route fields from here to stationOrder sit on the nested voRoute,
	 * while the station object leaves them null.
	 */
	private String routeId;
	private String routeIdSub;
	private String routeNumber;
	/**
	 * The Seoul and Gyeonggi requests send a stationOrder as their fourth parameter.
	 */
	private String stationOrder;
	/**
	 * From here to congestion2 the fields are a reading. StationRealRequest fills them with
	 * optString, so a parsed reading holds "" rather than null for any key the server omits.
	 */
	private String vehicleId1;
	private String vehicleId2;
	private String vehicleNumber1;
	private String vehicleNumber2;
	private String currentStatus1;
	private String currentStatus2;
	private String currentPosition1;
	private String currentPosition2;
	private String currentStationName1;
	private String currentStationName2;
	/**
	 * Units differ by region: seconds for Seoul and Chilgok, minutes for Gyeonggi, and a sentence
	 * for Incheon; BusUtil's converters accept only the digit forms.
	 */
	private String currentArrivalTime1;
	private String currentArrivalTime2;
	private String scheduleTime1;
	private String scheduleTime2;
	/**
	 * Codes 1 to 8, which BusUtil.getRouteCategoryName turns into names.
	 */
	private String routeCategory1;
	private String routeCategory2;
	private String isLast1;
	private String isLast2;
	/**
	 * Counts empty seats for Gyeonggi and people aboard elsewhere, as BusUtil.getSeatName labels
	 * it.
	 */
	private String remainSeatCnt1;
	private String remainSeatCnt2;
	/**
	 * Seoul sends 3 to 5 and other regions send 1 to 3; BusUtil.getCongestionName maps both onto
	 * the same three names.
	 */
	private String congestion1;
	private String congestion2;
	/**
	 * Null in parsed readings; since it is a BaseVo itself, it is parceled inside its station.
	 */
	private BaseVo voRoute;

	/**
	 * Leaves every field null; the parser and the Intent builders fill in what they need.
	 */
	public BaseVo() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes. Swapping two lines silently exchanges
	 * their values, and a field added on one side only shifts every field after it.
	 */
	protected BaseVo(Parcel in) {
		// readString returns null wherever null was written, so null fields survive the trip.
		region = in.readString();
		stationId = in.readString();
		stationName = in.readString();
		stationQr = in.readString();
		routeId = in.readString();
		routeIdSub = in.readString();
		routeNumber = in.readString();
		stationOrder = in.readString();
		vehicleId1 = in.readString();
		vehicleId2 = in.readString();
		vehicleNumber1 = in.readString();
		vehicleNumber2 = in.readString();
		currentStatus1 = in.readString();
		currentStatus2 = in.readString();
		currentPosition1 = in.readString();
		currentPosition2 = in.readString();
		currentStationName1 = in.readString();
		currentStationName2 = in.readString();
		currentArrivalTime1 = in.readString();
		currentArrivalTime2 = in.readString();
		scheduleTime1 = in.readString();
		scheduleTime2 = in.readString();
		routeCategory1 = in.readString();
		routeCategory2 = in.readString();
		isLast1 = in.readString();
		isLast2 = in.readString();
		remainSeatCnt1 = in.readString();
		remainSeatCnt2 = in.readString();
		congestion1 = in.readString();
		congestion2 = in.readString();
		// The class loader lets the nested BaseVo be found, and a null voRoute comes back as null.
		voRoute = in.readParcelable(BaseVo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(region);
		dest.writeString(stationId);
		dest.writeString(stationName);
		dest.writeString(stationQr);
		dest.writeString(routeId);
		dest.writeString(routeIdSub);
		dest.writeString(routeNumber);
		dest.writeString(stationOrder);
		dest.writeString(vehicleId1);
		dest.writeString(vehicleId2);
		dest.writeString(vehicleNumber1);
		dest.writeString(vehicleNumber2);
		dest.writeString(currentStatus1);
		dest.writeString(currentStatus2);
		dest.writeString(currentPosition1);
		dest.writeString(currentPosition2);
		dest.writeString(currentStationName1);
		dest.writeString(currentStationName2);
		dest.writeString(currentArrivalTime1);
		dest.writeString(currentArrivalTime2);
		dest.writeString(scheduleTime1);
		dest.writeString(scheduleTime2);
		dest.writeString(routeCategory1);
		dest.writeString(routeCategory2);
		dest.writeString(isLast1);
		dest.writeString(isLast2);
		dest.writeString(remainSeatCnt1);
		dest.writeString(remainSeatCnt2);
		dest.writeString(congestion1);
		dest.writeString(congestion2);
		// Writes voRoute's class name and then its fields through this same method, so deeper
		// nesting is carried too; voRoute must not lead back to this object, or writing never
		// ends.
		dest.writeParcelable(voRoute, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by Parcelable; getParcelableExtra, as used in StationRealDialog, builds the copy
	 * through createFromParcel.
	 */
	public static final Creator<BaseVo> CREATOR = new Creator<BaseVo>() {
		@Override
		public BaseVo createFromParcel(Parcel in) {
			return new BaseVo(in);
		}

		@Override
		public BaseVo[] newArray(int size) {
			// Lets arrays of BaseVo be parceled.
			return new BaseVo[size];
		}
	};

	/**
	 * Plain accessors without checks: any field may be null, and setting voRoute stores the given
	 * object itself, not a copy.
	 */
	public String getRegion() { return region; }
	public void setRegion(String region) { this.region = region; }
	public String getStationId() { return stationId; }
	public void setStationId(String stationId) { this.stationId = stationId; }
	public String getStationName() { return stationName; }
	public void setStationName(String stationName) { this.stationName = stationName; }
	public String getStationQr() { return stationQr; }
	public void setStationQr(String stationQr) { this.stationQr = stationQr; }
	public String getRouteId() { return routeId; }
	public void setRouteId(String routeId) { this.routeId = routeId; }
	public String getRouteIdSub() { return routeIdSub; }
	public void setRouteIdSub(String routeIdSub) { this.routeIdSub = routeIdSub; }
	public String getRouteNumber() { return routeNumber; }
	public void setRouteNumber(String routeNumber) { this.routeNumber = routeNumber; }
	public String getStationOrder() { return stationOrder; }
	public void setStationOrder(String stationOrder) { this.stationOrder = stationOrder; }
	public String getVehicleId1() { return vehicleId1; }
	public void setVehicleId1(String vehicleId1) { this.vehicleId1 = vehicleId1; }
	public String getVehicleId2() { return vehicleId2; }
	public void setVehicleId2(String vehicleId2) { this.vehicleId2 = vehicleId2; }
	public String getVehicleNumber1() { return vehicleNumber1; }
	public void setVehicleNumber1(String vehicleNumber1) { this.vehicleNumber1 = vehicleNumber1; }
	public String getVehicleNumber2() { return vehicleNumber2; }
	public void setVehicleNumber2(String vehicleNumber2) { this.vehicleNumber2 = vehicleNumber2; }
	public String getCurrentStatus1() { return currentStatus1; }
	public void setCurrentStatus1(String currentStatus1) { this.currentStatus1 = currentStatus1; }
	public String getCurrentStatus2() { return currentStatus2; }
	public void setCurrentStatus2(String currentStatus2) { this.currentStatus2 = currentStatus2; }
	public String getCurrentPosition1() { return currentPosition1; }
	public void setCurrentPosition1(String currentPosition1) { this.currentPosition1 = currentPosition1; }
	public String getCurrentPosition2() { return currentPosition2; }
	public void setCurrentPosition2(String currentPosition2) { this.currentPosition2 = currentPosition2; }
	public String getCurrentStationName1() { return currentStationName1; }
	public void setCurrentStationName1(String currentStationName1) { this.currentStationName1 = currentStationName1; }
	public String getCurrentStationName2() { return currentStationName2; }
	public void setCurrentStationName2(String currentStationName2) { this.currentStationName2 = currentStationName2; }
	public String getCurrentArrivalTime1() { return currentArrivalTime1; }
	public void setCurrentArrivalTime1(String currentArrivalTime1) { this.currentArrivalTime1 = currentArrivalTime1; }
	public String getCurrentArrivalTime2() { return currentArrivalTime2; }
	public void setCurrentArrivalTime2(String currentArrivalTime2) { this.currentArrivalTime2 = currentArrivalTime2; }
	public String getScheduleTime1() { return scheduleTime1; }
	public void setScheduleTime1(String scheduleTime1) { this.scheduleTime1 = scheduleTime1; }
	public String getScheduleTime2() { return scheduleTime2; }
	public void setScheduleTime2(String scheduleTime2) { this.scheduleTime2 = scheduleTime2; }
	public String getRouteCategory1() { return routeCategory1; }
	public void setRouteCategory1(String routeCategory1) { this.routeCategory1 = routeCategory1; }
	public String getRouteCategory2() { return routeCategory2; }
	public void setRouteCategory2(String routeCategory2) { this.routeCategory2 = routeCategory2; }
	public String getIsLast1() { return isLast1; }
	public void setIsLast1(String isLast1) { this.isLast1 = isLast1; }
	public String getIsLast2() { return isLast2; }
	public void setIsLast2(String isLast2) { this.isLast2 = isLast2; }
	public String getRemainSeatCnt1() { return remainSeatCnt1; }
	public void setRemainSeatCnt1(String remainSeatCnt1) { this.remainSeatCnt1 = remainSeatCnt1; }
	public String getRemainSeatCnt2() { return remainSeatCnt2; }
	public void setRemainSeatCnt2(String remainSeatCnt2) { this.remainSeatCnt2 = remainSeatCnt2; }
	public String getCongestion1() { return congestion1; }
	public void setCongestion1(String congestion1) { this.congestion1 = congestion1; }
	public String getCongestion2() { return congestion2; }
	public void setCongestion2(String congestion2) { this.congestion2 = congestion2; }
	public BaseVo getVoRoute() { return voRoute; }
	public void setVoRoute(BaseVo voRoute) { this.voRoute = voRoute; }
}
