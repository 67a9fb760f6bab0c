/*
 * onCreate reads the intent extras and resolves the uri to a file path. It then either closes at
 * once for an unsupported video, or shows the first frame and enables Set. onSetClicked hands a
 * stored item or a plain video straight to apply. A newly picked GIF is first encoded on a
 * background thread while a cancellable progress dialog shows, and the outcome is posted back to
 * the main thread before apply builds the answer. The fields carry the intent's values from
 * onCreate to these click handlers.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callbackground.videopreview;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.telephonyui.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cynelor.GifChecker;
import app.cynelor.CyneLorProviderUtils;
import app.cynelor.ImagePathUtils;
import app.log.LogUtils;
import app.media.GifConvertHelper;
import app.media.VideoBgUtils;
import app.res.StringRes;

/**
 * The call background's video preview (SHOW_VIDEO_PREVIEW), opened by the call background screens
 * through PreviewActivityIntentHelper for a video or an animated GIF. It shows the video's first
 * frame and, for a video beyond the limits (VideoBgUtils.checkVideoSpec), the notice that it is
 * trimmed; a file it can't read closes it. "Set" makes it the SIM's background (a GIF is turned into
 * a video first, by GifConvertHelper) and answers RESULT_OK with its "_id", or its "uri" and
 * "file_path".
 */
public class VideoPreviewActivity extends AppCompatActivity {
    private static final String TAG = "CU.VideoPreviewActivity";
    /**
     * The checkVideoSpec result that closes the preview; any other value goes to buildLabels to
     * choose the notice.
     */
    private static final int SPEC_NOT_SUPPORTED = 1;
    public int simIndex;
    public int itemId;
    public boolean contact;
    public Uri uri;
    public String filePath;
    public boolean gif;
    /**
     * Created only when Set converts a new GIF; the dialog's cancel listener and the worker both
     * reach the same helper through this field.
     */
    public GifConvertHelper gifConvertHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_background_preview);
        Intent intent = getIntent();
        simIndex = intent.getIntExtra("call_background_sim_index", 0);
        // 0 means a newly picked file; a nonzero id is a stored background, which apply answers
        // with the id alone.
        itemId = intent.getIntExtra("_id", 0);
        String from = intent.getStringExtra("from");
        // A missing "from" counts as not a contact; a contact caller only gets the result, and the
        // SIM's selection is left unchanged.
        contact = from != null && from.contains("contact");
        uri = intent.getParcelableExtra("uri", Uri.class);
        filePath = ImagePathUtils.getFilePath(this, uri);
        // Only a result of 1 counts as an animated GIF; the path resolved here is reused by the
        // frame decoder and the converter.
        gif = GifChecker.isAnimatedGif(filePath) == 1;
        LogUtils.logInfo(TAG, "onCreate() / sim=%s id=%s from=%s uri=%s gif=%s", simIndex, itemId, from, uri, gif);
        findViewById(R.id.preview_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.preview_set).setOnClickListener(v -> onSetClicked());
        // A GIF skips the video check and uses spec 0 for its labels.
        int spec = gif ? 0 : VideoBgUtils.checkVideoSpec(filePath);
        // Returns before the frame is added or Set is enabled.
        if (spec == SPEC_NOT_SUPPORTED) {
            ImagePathUtils.showToast(this, getString(StringRes.previewUnavailable));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        CharSequence[] labels = VideoBgUtils.buildLabels(this, spec);
        TextView notice = findViewById(R.id.preview_notice);
        // labels[0] is the notice text and labels[1] its content description; an empty description
        // means no notice is shown.
        if (labels[1].length() > 0) {
            notice.setText(labels[0]);
            notice.setContentDescription(labels[1]);
            notice.setVisibility(View.VISIBLE);
        }
        ImageView frame = new ImageView(this);
        // A GIF's first frame comes from decoding the file directly, a video's from VideoBgUtils.
        frame.setImageBitmap(gif ? BitmapFactory.decodeFile(filePath) : VideoBgUtils.getPreviewImageFromPath(filePath));
        ((ViewGroup) findViewById(R.id.preview_container)).addView(frame,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.preview_set).setEnabled(true);
    }

    public void onSetClicked() {
        // A stored item or a plain video needs no conversion and is answered at once with the
        // incoming uri and path.
        if (itemId != 0 || !gif) {
            apply(uri, filePath);
            return;
        }
        gifConvertHelper = new GifConvertHelper();
        // If the converter can't be set up, it is stopped, the user gets an error toast and the
        // preview stays open.
        if (!gifConvertHelper.initGifConverter(filePath)) {
            gifConvertHelper.stop();
            ImagePathUtils.showToast(this, getString(StringRes.internal_error));
            return;
        }
        gifConvertHelper.initConvertingDialog(this, this);
        // Cancelling marks the helper stopped, so even an encode that finishes is reported as not
        // done and no result is set.
        gifConvertHelper.getProgressDialog().setOnCancelListener(dialog -> {
            gifConvertHelper.markStopped();
            gifConvertHelper.stop();
        });
        gifConvertHelper.getProgressDialog().show();
        gifConvertHelper.startUpdateTask();
        Handler main = new Handler(Looper.getMainLooper());
        // A new single-thread executor per click keeps the encode off the main thread; shutdown
        // after execute still lets the queued task run before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            boolean done;
            try {
                gifConvertHelper.getEncoder().encode();
                // done is true only when encode returns without throwing and the user has not
                // cancelled in the meantime.
                done = !gifConvertHelper.isStopped();
            } catch (Exception e) {
                LogUtils.logError(TAG, "convert() / %s", e);
                done = false;
            }
            // A final copy, because the lambda posted to the main thread may capture only
            // effectively final locals.
            boolean converted = done;
            // Back on the main thread, the helper's output path becomes both the uri and the path
            // that apply answers with.
            main.post(() -> {
                String output = gifConvertHelper.getOutputPath();
                gifConvertHelper.stop();
                if (converted) {
                    apply(Uri.fromFile(new File(output)), output);
                } else {
                    ImagePathUtils.showToast(this, getString(StringRes.internal_error));
                }
            });
        });
        executor.shutdown();
    }

    public void apply(Uri videoUri, String path) {
        Intent result = new Intent();
        // A stored item is answered by its id alone; a new file by its uri, its path and the
        // is_video flag.
        if (itemId != 0) {
            result.putExtra("_id", itemId);
        } else {
            result.putExtra("uri", videoUri).putExtra("file_path", path).putExtra("is_video", true);
        }
        // Only a non-contact caller stores the choice as the SIM's background.
        if (!contact) {
            CyneLorProviderUtils.updateSelection2(this, simIndex, result);
        }
        LogUtils.logInfo(TAG, "apply() / %s", result);
        setResult(RESULT_OK, result);
        finish();
    }
}
