/*
 * A subclass of VideoPreviewActivity that adds no members, so all its behavior is inherited.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callbackground.videopreview;

public class VideoPreviewPortActivity extends VideoPreviewActivity {
}
