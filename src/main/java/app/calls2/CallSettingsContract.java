/*
 * Collects the content URIs that the call settings code uses, each built from the content scheme,
 * one authority and a single path segment. The first group addresses tables of the call settings
 * provider, such as reject numbers, reject messages, prefixes and office links; the second points
 * at tables under three other authorities. Implementing BaseColumns makes _ID and _COUNT available
 * through this class.
 */
package app.calls2;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class CallSettingsContract implements BaseColumns {

    /**
     * These twelve URIs share the authority that CallSettingProviderUtil writes out as literal
     * strings; officeLinkUri and rejectNumUri resolve to the same office_link and reject_num
     * addresses it queries.
     */
    public static final Uri
        rejectNumUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("reject_num").build(),
        rejectVideoCallUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("reject_videocall_num").build(),
        rejectOutgoingCallUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("reject_outgoingcall_num").build(),
        rejectMsgUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("reject_msg").build(),
        registerUssdUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("register_ussd").build(),
        registerReplyMsgUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("register_reply_msg").build(),
        deletePrefixUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("delete_prefix").build(),
        enhancedSelectedTableUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("enhanced_selected_table").build(),
        intPrefixUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("int_prefix").build(),
        countryCodeUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("country_code").build(),
        officeLinkUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("office_link").build(),
        screenCallAutoResponseUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.android.phone.callsettings")
            .appendPath("screen_call_auto_response").build();

    /**
     * Each URI here names a separate authority; dordeZaNumberUri and dordeZaVoiceUri share one
     * authority and differ only in their path.
     */
    public static final Uri
        vcidNumberUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.samsung.android.app.telephonyui.vcid")
            .appendPath("vcid_number").build(),
        photoringRejectNumUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.samsung.android.app.telephonyui.photoring")
            .appendPath("photoring_reject_num").build(),
        dordeZaNumberUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.samsung.android.app.telephonyui.call_translate")
            .appendPath("call_translate_number").build(),
        dordeZaVoiceUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.samsung.android.app.telephonyui.call_translate")
            .appendPath("call_translate_voice").build();
}
