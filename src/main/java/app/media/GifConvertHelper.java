/*
 * Prepares an animated-GIF encoder from a source file, shows a horizontal progress dialog, and
 * polls the encoder's export progress into that dialog once per second. initGifConverter has to
 * run first so that encoder and outputPath are set. initConvertingDialog builds the dialog, and
 * startUpdateTask starts an AsyncTask whose background step only schedules a Timer task. That
 * timer task reads the encoder and progressDialog fields it shares with the main thread, and it
 * stops itself when either field is null, when progress reaches the dialog maximum, or when the
 * task is cancelled. stop tears down the dialog, timer, task and encoder in that order.
 */
package app.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.Gravity;

import com.obrovio.agifDecoder.QuramAGIFDecoder;
import com.samsung.android.veconverter.EncodeAniGIFImage;

import app.cynelor.CyneLorFileUtils;

import app.res.StringRes;

import app.log.LogUtils;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class GifConvertHelper {
    private static final String TAG = "CU.GifHelper";

    public EncodeAniGIFImage encoder;
    public ProgressDialog progressDialog;
    public ProgressUpdateTask updateTask;
    public String outputPath;
    public GifInput input;
    /**
     * Cleared by initGifConverter and set by markStopped; inside this class it is only read
     * through isStopped.
     */
    public boolean stopped;
    /**
     * One Timer serves the whole helper. java.util.Timer refuses new schedules after cancel(), so
     * once cancelTimer has run, this instance cannot poll again.
     */
    public Timer timer = new Timer();

    /**
     * Interrupting cancel; the task's onCancelled then also cancels the timer.
     */
    public final void cancelUpdateTask() {
        if (updateTask != null && !updateTask.isCancelled()) {
            updateTask.cancel(true);
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Setting the field to null also makes the next timer tick see no dialog and stop, in addition
     * to the explicit cancelTimer.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        cancelTimer();
    }

    public EncodeAniGIFImage getEncoder() { return encoder; }
    public ProgressDialog getProgressDialog() { return progressDialog; }
    public String getOutputPath() { return outputPath; }
    public boolean isStopped() { return stopped; }
    public GifInput getInput() { return input; }

    /**
     * Returns false when encoder.initialize throws. The encoder object, outputPath and input are
     * already assigned by then, so a failed call still leaves them set.
     */
    public boolean initGifConverter(String cyneLorPath) {
        boolean isLibInit = false;
        stopped = false;
        encoder = new EncodeAniGIFImage();
        QuramAGIFDecoder decoder = new QuramAGIFDecoder(cyneLorPath);
        float delay = decoder.getDelay() / 1000f;
        int frameCount = decoder.getNumOfFrame();
        int width = decoder.getWidth();
        int height = decoder.getHeight();
        // Frame count divided by the delay scaled by 1/1000. For example, 20 frames with delay
        // 2000 gives 20 / 2.0 = 10. A zero delay with frames present gives Infinity, which casts
        // to Integer.MAX_VALUE and falls into the fallback below. Zero frames with zero delay
        // gives NaN, which casts to 0.
        int frameRate = (int) (frameCount / delay);

        // Any rate above 66 is logged and replaced by 10.
        if (frameRate > 66) {
            LogUtils.logError(TAG, "initGifConverter() was wrong: frameRate = %s", frameRate);
            frameRate = 10;
        }
        LogUtils.logInfo(TAG, "delay : %s num : %s width : %s height : %s frameRate : %s",
                delay, frameCount, width, height, frameRate);

        // The same derived path is stored in outputPath and in input.filePath, and input.filePath
        // is what is passed to the encoder.
        String filePath = CyneLorFileUtils.getOutputFilePath(cyneLorPath, CyneLorFileUtils.CALL_BACKGROUND_DIR, 1);
        outputPath = filePath;
        input = new GifInput(width, height, filePath, cyneLorPath, null);

        try {
            // Receives the derived path, the decoded width and height, the adjusted frame rate and
            // the source path.
            encoder.initialize(input.filePath, input.width, input.height, frameRate, cyneLorPath);
            isLibInit = true;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "initGifConverter()");
        }
        return isLibInit;
    }

    /**
     * Only builds the dialog; showing it is left to the caller. The negative button has a null
     * listener, so a click just dismisses the dialog, and this class attaches no cancel handling
     * to it.
     */
    public void initConvertingDialog(ContextThemeWrapper themeWrapper, final Context context) {
        LogUtils.logInfo(TAG, "initGifConvertingDialog");

        progressDialog = new ProgressDialog(themeWrapper);
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        // Max 100 matches the percentage from getExportprogress().
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        // A percent format combined with an empty number format leaves only the percentage
        // visible, with no "n/100" counter.
        progressDialog.setProgressPercentFormat(NumberFormat.getPercentInstance());
        progressDialog.setProgressNumberFormat("");
        progressDialog.setTitle(context.getString(
                StringRes.gif_converting_title));
        progressDialog.setMessage(context.getString(
                StringRes.gif_converting_message));
        progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(StringRes.cancel),
                (DialogInterface.OnClickListener) null);
    }

    /**
     * Expects encoder and progressDialog to be set already; otherwise the first timer tick sees
     * null and cancels the timer.
     */
    public void startUpdateTask() {
        updateTask = new ProgressUpdateTask();
        updateTask.execute(new Integer[0]);
    }

    /**
     * Dismissing first nulls the dialog and stops the timer. Releasing the encoder last makes any
     * tick still running see a null encoder.
     */
    public void stop() {
        dismissDialog();
        cancelUpdateTask();
        releaseEncoder();
    }

    /**
     * Only sets the flag; nothing in this class acts on it.
     */
    public void markStopped() {
        stopped = true;
    }

    /**
     * After stop() the field is nulled so that the polling tick treats the conversion as ended.
     */
    public final void releaseEncoder() {
        if (encoder != null) {
            encoder.stop();
        }
        encoder = null;
    }

    /**
     * The AsyncTask only supplies publishProgress, so values read on the Timer thread reach
     * onProgressUpdate on the main thread.
     */
    public class ProgressUpdateTask extends AsyncTask<Integer, Integer, String> {

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public String doInBackground(Integer... params) {
            // First tick runs immediately, then one every 1000 ms on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick copies the shared fields once, so its null check and later calls
                    // use the same objects even if stop() clears the fields meanwhile.
                    EncodeAniGIFImage currentEncoder = encoder;
                    ProgressDialog currentDialog = progressDialog;
                    if (currentEncoder == null || currentDialog == null) {
                        cancelTimer();
                    } else if (currentEncoder.getExportprogress() >= currentDialog.getMax()) {
                        publishProgress(
                                currentDialog.getMax());
                        cancelTimer();
                    } else if (isCancelled()) {
                        cancelTimer();
                    } else {
                        publishProgress(
                                currentEncoder.getExportprogress());
                    }
                }
            }, 0, 1000);
            // Returns right after scheduling, so onPostExecute runs near the start of polling, not
            // when the conversion ends.
            return " GifConvertingDialogUpdateTask finished... ";
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(Result)
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.logInfo(TAG, " GifConvertingDialogUpdateTask onPostExecute: ");
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onProgressUpdate(Progress[])
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            // The dialog can already be null here because updates queued before dismissDialog are
            // still delivered.
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }

        /* (non-Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancelling the task through cancelUpdateTask ends the timer through this path.
            cancelTimer();
            LogUtils.logInfo(TAG, "GifConvertingDialogUpdateTask onCancelled: ");
        }
    }

}
