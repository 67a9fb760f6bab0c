/*
 * Shows and saves the ringtone for each of two SIM keys. Reads give the video-ringtone title when
 * the per-SIM global flag is 1, otherwise the title of the actual default ringtone URI. Writes
 * parse the picked URI and reject default-alias URIs. For the DCM operator they also reject URIs
 * that cannot play, and file URIs are first registered in the media store. The store then marks
 * the item as a ringtone, makes it the default for the SIM's type, and saves any highlight offset.
 * Failures are reported with a toast rather than thrown.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import app.res.StringRes;
import sem.SemSystem;

import java.io.File;
import java.util.Locale;

public class RingtoneManagerDataStore extends CallSettingsDataStore {
    private static final String TAG = "CM.RingtoneManagerDataStore";

    public ContentResolver resolver;
    public Context context;

    public RingtoneManagerDataStore(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    @Override
    public String getString(String key, String defaultValue) {
        String value = defaultValue;
        CallSettingsDataKey ringtoneKey = CallSettingsDataKey.valueOf(key);
        // Keys other than the two SIM ringtone keys fall through and return defaultValue
        // unchanged.
        if (ringtoneKey.equals(CallSettingsDataKey.RINGTONES_SIM1)) {
            int mode = Settings.Global.getInt(resolver,
                    CallSettingsDataKey.USE_VIDEO_SOUND_FOR_RINGTONE.rawKey, 0);
            // The flag defaults to 0 when unset, so only an explicit 1 shows the video title.
            if (mode == 1) {
                value = context.getString(StringRes.videoRingtoneTitle);
            } else {
                value = getDefaultRingtoneTitle(
                        RingtoneManager.TYPE_RINGTONE, defaultValue);
            }
        } else if (ringtoneKey.equals(CallSettingsDataKey.RINGTONES_SIM2)) {
            int mode = Settings.Global.getInt(resolver,
                    CallSettingsDataKey.USE_VIDEO_SOUND_FOR_RINGTONE_SIM2.rawKey, 0);
            if (mode == 1) {
                value = context.getString(StringRes.videoRingtoneTitle);
            } else {
                // 128 is the ringtone type of the second SIM
                value = getDefaultRingtoneTitle(128, defaultValue);
            }
        }

        LogUtils.v(TAG, "getString(%s, %s): %s", key, defaultValue, value);
        return value;
    }

    @Override
    public void addChangeListener(Listener listener) {

    }

    @Override
    public void removeChangeListener(Listener listener) {

    }

    public final boolean canPlayRingtone(Context context, Uri uri) {
        boolean canPlay = true;
        // Only "media" URIs are checked; a null URI or any other scheme counts as playable.
        if ((uri != null) && uri.getScheme().equals("media")) {
            // DRM content needs valid ringtone rights
            try (DrmManagerClient drmClient = new DrmManagerClient(context)) {
                // A URI the DRM client handles without valid ringtone rights is refused.
                // Otherwise, or if the DRM client throws IllegalArgumentException, playability
                // means a Ringtone object can be built.
                if (drmClient.canHandle(uri, null)
                        && drmClient.checkRightsStatus(uri, DrmStore.Action.RINGTONE)
                                != DrmStore.RightsStatus.RIGHTS_VALID) {
                    return false;
                } else {
                    canPlay = RingtoneManager.getRingtone(context, uri) != null;
                }
            } catch (IllegalArgumentException e) {
                canPlay = RingtoneManager.getRingtone(context, uri) != null;
            }
        }
        return canPlay;
    }

    @Override
    public void putString(String key, String value) {
        // Keys other than the two SIM ringtone keys are ignored silently.
        CallSettingsDataKey ringtoneKey = CallSettingsDataKey.valueOf(key);
        if (ringtoneKey.equals(CallSettingsDataKey.RINGTONES_SIM1)) {
            handleRingtonePicked(value, RingtoneManager.TYPE_RINGTONE);
        } else if (ringtoneKey.equals(CallSettingsDataKey.RINGTONES_SIM2)){
            handleRingtonePicked(value, 128);
        }
    }

    public final String getDefaultRingtoneTitle(int ringtoneType, String defaultValue) {
        String title = defaultValue;
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
                context, ringtoneType);

        // A missing default URI yields null, not defaultValue. A default-alias URI takes the
        // system default title, and a URI with no buildable Ringtone keeps defaultValue.
        if (ringtoneUri == null) {
            return null;
        } else if (RingtoneManager.isDefault(ringtoneUri)) {
            title = SemSystem.semGetDefaultRingtoneTitle(context, ringtoneType);
        } else if (RingtoneManager.getRingtone(context, ringtoneUri) != null) {
            title = RingtoneManager.getRingtone(context, ringtoneUri).getTitle(context);
        }

        LogUtils.i(TAG, "getDefaultRingtoneTitle type : %s, title : %s", ringtoneType, title);
        return title;
    }

    public final void handleRingtonePicked(String value, int type) {
        Uri pickedUri = Uri.parse(value);
        // A default-alias URI is not stored; the method logs and leaves settings unchanged.
        if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
            LogUtils.e(TAG, "handleRingtonePicked() : Not changed");
            return;
        }

        // The playability check runs only for the DCM operator.
        if (SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator()
                && !canPlayRingtone(context, pickedUri)) {
            LogUtils.e(TAG, "Inside cansetringtone false");
            Toast.makeText(context, StringRes.ringtoneChangeFailed, Toast.LENGTH_SHORT).show();
            return;
        }

        LogUtils.i(TAG, "handleRingtonePicked: uri=%s", pickedUri);

        // A file: URI is swapped for a media-store content URI, which is null for a non-audio
        // file.
        if (ContentResolver.SCHEME_FILE.equals(pickedUri.getScheme())) {
            pickedUri = updateMediaDb(pickedUri);
        }

        if (pickedUri == null) {
            LogUtils.e(TAG, "handleRingtonePicked: pickedUri is null.");
            Toast.makeText(context, StringRes.ringtoneChangeFailed, Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
        // A failure in either step shows a toast, but execution still goes on to store the
        // highlight offset.
        try {
            resolver.update(pickedUri, values, null, null);
            RingtoneManager.setActualDefaultRingtoneUri(context, type, pickedUri);
        }

        catch (Exception ex) {
            LogUtils.e(TAG, ex, "handleRingtonePicked: an error occurred.");
            Toast.makeText(context, StringRes.ringtoneChangeFailed, Toast.LENGTH_SHORT).show();
        }

        // Example: a "highlight_offset" of "30" is saved under "recommendation_time_2" for type
        // 128 and under "recommendation_time" for any other type.
        String offset = pickedUri.getQueryParameter("highlight_offset");
        if ( offset != null) {
            if (type ==  128) {
                Settings.System.putString(resolver,
                        "recommendation_time_2", offset);
            } else {
                Settings.System.putString(resolver,
                        "recommendation_time", offset);
            }
        }
    }

    // Registers a plain audio file in the media store so it can be used as ringtone
    public final Uri updateMediaDb(Uri oldUri) {
        String fullPathName = oldUri.getPath();
        String extension = MimeTypeMap.getFileExtensionFromUrl(fullPathName);

        // When MimeTypeMap finds no extension, the part after the first dot is used. Example:
        // "/music/song.mp3" gives "mp3".
        if (TextUtils.isEmpty(extension) && fullPathName != null) {
            String[] tmpPathSplit = fullPathName.split("\\.");
            if (tmpPathSplit.length > 1) {
                extension = tmpPathSplit[1];
            }
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        // An unknown MIME type (null) is still accepted; only a known non-audio type is rejected.
        if (mimeType != null && !mimeType.startsWith("audio")) {
            return null;
        }
        File oldFile = new File(fullPathName);
        ContentValues values = new ContentValues();
        values.put("_data", oldFile.getAbsolutePath());
        values.put("title", oldFile.getName());
        values.put("mime_type", "audio/*");
        values.put("_size", Long.valueOf(oldFile.length()));
        Uri tempUri = MediaStore.Audio.Media.getContentUriForPath(oldFile.getAbsolutePath());
        // Rows with the same file path are deleted before the insert, so the path maps to a single
        // fresh entry whose URI is returned.
        this.resolver.delete(tempUri, "_data=?", new String[] {oldFile.getAbsolutePath()});
        Uri newUri = this.resolver.insert(tempUri, values);
        LogUtils.i(TAG, "updateMediaDB - tempUri(" + tempUri + "), newUri(" + newUri + ")");
        return newUri;
    }
}
