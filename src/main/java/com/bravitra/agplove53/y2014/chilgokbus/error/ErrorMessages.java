/*
 * Maps codes 101 to 103 to fixed texts; any other code, null included, gets a generic text that
 * quotes it.
 */
package com.bravitra.agplove53.y2014.chilgokbus.error;

/**
 * The user's text for an error code of the real-time servers.
 */
public class ErrorMessages {
	public static String getErrorMessage(String code) {
		switch (code == null ? "" : code) {
			case "101":
				return "등록되지 않은 정류장입니다.";
			case "102":
				return "등록되지 않은 노선입니다.";
			case "103":
				return "이 정류장을 지나지 않는 노선입니다.";
			default:
				return "도착 정보를 가져오지 못했습니다. (오류 코드 " + code + ")";
		}
	}
}
