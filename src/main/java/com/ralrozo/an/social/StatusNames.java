/*
 * Turns Google Play services connection codes and activity result codes into their constant names
 * for messages, and returns a text that still carries the number for anything unlisted.
 */
package com.ralrozo.an.social;

import android.app.Activity;

/** Names of the codes a SignInFailureReason holds. */
public final class StatusNames {

	/** Google Play services connection result codes. */
	public static String serviceErrorName(int code) {
		// 12 has no case, so it and any other unlisted code reach the default: 12 gives "Unknown
		// service error code 12".
		switch (code) {
		case 0: return "SUCCESS";
		case 1: return "SERVICE_MISSING";
		case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
		case 3: return "SERVICE_DISABLED";
		case 4: return "SIGN_IN_REQUIRED";
		case 5: return "INVALID_ACCOUNT";
		case 6: return "RESOLUTION_REQUIRED";
		case 7: return "NETWORK_ERROR";
		case 8: return "INTERNAL_ERROR";
		case 9: return "SERVICE_INVALID";
		case 10: return "DEVELOPER_ERROR";
		case 11: return "LICENSE_CHECK_FAILED";
		case 13: return "CANCELED";
		case 14: return "TIMEOUT";
		case 15: return "INTERRUPTED";
		case 16: return "API_UNAVAILABLE";
		case 17: return "SIGN_IN_FAILED";
		case 18: return "SERVICE_UPDATING";
		default: return "Unknown service error code " + code;
		}
	}

	/** Activity result codes, with those Google Play games screens answer. */
	public static String activityResultName(int code) {
		switch (code) {
		// Android defines RESULT_OK as -1 and RESULT_CANCELED as 0, so these two cases cannot
		// clash with the codes from 10001 up.
		case Activity.RESULT_OK: return "RESULT_OK";
		case Activity.RESULT_CANCELED: return "RESULT_CANCELED";
		// Using the helper's constant keeps this name and the reconnect check in GamesHelper on
		// the same value.
		case GamesHelper.RESULT_RECONNECT_REQUIRED: return "RESULT_RECONNECT_REQUIRED";
		case 10002: return "RESULT_SIGN_IN_FAILED";
		case 10003: return "RESULT_LICENSE_FAILED";
		case 10004: return "RESULT_APP_MISCONFIGURED";
		case 10005: return "RESULT_LEFT_ROOM";
		case 10006: return "RESULT_NETWORK_FAILURE";
		case 10007: return "RESULT_SEND_REQUEST_FAILED";
		case 10008: return "RESULT_INVALID_ROOM";
		default: return "Unknown activity result code " + code;
		}
	}
}
