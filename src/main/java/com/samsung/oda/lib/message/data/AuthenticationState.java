/*
 * Lists the stages and outcomes an authentication flow can report, as plain constants.
 */
package com.samsung.oda.lib.message.data;

public enum AuthenticationState {
	START_AUTH,
	INPROGRESS_OPENID_CODE_REQUEST,
	INPROGRESS_SMS_OTP_CODE_REQUEST,
	SUCCESS_AUTH,
	FAIL_AUTH,
	NEED_TO_GET_TEMP_TOKEN,
	OPEN_SUBSCRIPTION_WEBVIEW,
	ALTERNATIVE_AUTH_FALLBACK
}
