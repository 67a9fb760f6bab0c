/*
 * Shows a toggleable voice-guide icon whose on/off state is persisted as a system setting through
 * SuwUtils, and forwards script playback requests to a separate script-player service over Binder.
 * The host calls init() after inflation, which reads the stored state, wires the click handler and
 * icon, then requests the bind. Once onServiceConnected sets mSuwScriptPlayerService, playstart,
 * stopplay and isPlaying reach the service; before that they do nothing or report false. A click
 * flips the stored state, redraws the icon and stops playback when turning off, and
 * OnVoiceGuideListener receives click and connection events. Detaching from the window unbinds and
 * drops the service reference.
 */
package com.sec.android.secsetupwizardlib.VI;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.app.suwscriptplayer.ISuwScriptPlayer;
import com.sec.android.app.suwscriptplayer.ISuwScriptPlayerCallback;
import com.sec.android.secsetupwizardlib.R;
import com.sec.android.secsetupwizardlib.util.SuwUtils;

public class VoiceGuideButton extends FrameLayout {
    private static final String TAG = "VoiceGuideButton";
    /**
     * mBound is set by the connection callbacks, while mBindRequested records whether bindService
     * returned true and is the flag onDetachedFromWindow checks before unbinding.
     */
    private boolean mBound;
    private boolean mBindRequested;
    private OnVoiceGuideListener mListener;
    /**
     * Passed to the service with each PlayScript call; stays null until setVoicePlayerCallback is
     * called.
     */
    private ISuwScriptPlayerCallback mSuwScriptPlayerCallback;
    private ISuwScriptPlayer mSuwScriptPlayerService;
    private boolean mVoiceEnabled;
    /**
     * The new state is written to settings before the icon changes, so a later updateVoiceIcon or
     * getVoiceGuideEnabled reads the same value; turning off also stops a script already playing,
     * and the listener is told last with the new value.
     */
    View.OnClickListener mVoiceIconClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            Log.d(VoiceGuideButton.TAG, "voiceIcon is clicked");
            VoiceGuideButton voiceGuideButton = VoiceGuideButton.this;
            voiceGuideButton.mVoiceEnabled = !voiceGuideButton.mVoiceEnabled;
            SuwUtils.setVoiceGuideEnabled(VoiceGuideButton.this.getContext(), VoiceGuideButton.this.mVoiceEnabled);
            if (VoiceGuideButton.this.mVoiceEnabled) {
                // Same drawable and description pairing as updateVoiceIcon; the description joins
                // the label and the state word with a comma.
                VoiceGuideButton.this.mVoiceIconView.setImageDrawable(VoiceGuideButton.this.getResources().getDrawable(R.drawable.sswl_voice_guide_button_on));
                VoiceGuideButton.this.setContentDescription(VoiceGuideButton.this.getResources().getString(R.string.sswl_voice_guide_tts) + ", " + VoiceGuideButton.this.getResources().getString(R.string.sswl_on_tts));
            } else {
                VoiceGuideButton.this.mVoiceIconView.setImageDrawable(VoiceGuideButton.this.getResources().getDrawable(R.drawable.sswl_voice_guide_button_off));
                VoiceGuideButton.this.setContentDescription(VoiceGuideButton.this.getResources().getString(R.string.sswl_voice_guide_tts) + ", " + VoiceGuideButton.this.getResources().getString(R.string.sswl_off_tts));
                VoiceGuideButton.this.stopplay();
            }
            if (VoiceGuideButton.this.mListener != null) {
                VoiceGuideButton.this.mListener.onVoiceGuideButtonClicked(VoiceGuideButton.this.mVoiceEnabled);
            }
        }
    };
    private ImageView mVoiceIconView;
    private final ServiceConnection mScriptServiceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(VoiceGuideButton.TAG, "Connected to ISuwScriptPlayer");
            // asInterface wraps the raw binder; from here on playstart, stopplay and isPlaying
            // reach the service.
            VoiceGuideButton.this.mSuwScriptPlayerService = ISuwScriptPlayer.Stub.asInterface(service);
            VoiceGuideButton.this.mBound = true;
            if (VoiceGuideButton.this.mListener != null) {
                VoiceGuideButton.this.mListener.onVoicePlayerConnected();
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            Log.d(VoiceGuideButton.TAG, "Disconnected from ISuwScriptPlayer");
            // Only mBound is cleared here; mSuwScriptPlayerService keeps its proxy, and remote
            // calls made on it through the methods below have their RemoteException swallowed.
            VoiceGuideButton.this.mBound = false;
            if (VoiceGuideButton.this.mListener != null) {
                VoiceGuideButton.this.mListener.onVoicePlayerDisconnected();
            }
        }
    };

    /**
     * Implemented by the host screen; each callback is invoked only when a listener has been set
     * through setListener.
     */
    public interface OnVoiceGuideListener {
        void onVoiceGuideButtonClicked(boolean enabled);

        void onVoicePlayerConnected();

        void onVoicePlayerDisconnected();
    }

    public VoiceGuideButton(Context context) {
        super(context);
    }

    public VoiceGuideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceGuideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoiceGuideButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The package is set explicitly so the action resolves only to the script-player app. Binding
     * is asynchronous: a true result means only that the bind was requested, and
     * mSuwScriptPlayerService stays null until onServiceConnected runs.
     */
    private void bindScriptPlayer() {
        Intent intent = new Intent("com.sec.android.app.suwscriptplayer.intent.action.SCRIPT_PLAYER_SERVICE");
        intent.setPackage("com.sec.android.app.suwscriptplayer");
        boolean result = getContext().bindService(intent, this.mScriptServiceConnection, 1);
        this.mBindRequested = result;
        Log.d(TAG, "bindService : " + result);
    }

    /**
     * Expects the inflated layout to contain the icon view; if findViewById returns null,
     * updateVoiceIcon returns early and no content description is set.
     */
    private void initVoiceIcon() {
        setOnClickListener(this.mVoiceIconClickListener);
        this.mVoiceIconView = findViewById(R.id.sswl_voice_guide_button_icon);
        updateVoiceIcon();
    }

    /**
     * Call after the view has been inflated with its children. The stored state is read before
     * initVoiceIcon so the click handler toggles from the persisted value, and the bind is
     * requested last.
     */
    public void init() {
        this.mVoiceEnabled = SuwUtils.getVoiceGuideEnabled(getContext());
        initVoiceIcon();
        bindScriptPlayer();
    }

    /**
     * Returns false both when not connected and when the remote call fails, so callers cannot tell
     * those cases from an idle player.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            ISuwScriptPlayer scriptPlayer = this.mSuwScriptPlayerService;
            if (scriptPlayer != null) {
                isPlaying = scriptPlayer.isPlaying();
            }
            if (isPlaying) {
                Log.i(TAG, "isPlaying : true");
            } else {
                Log.i(TAG, "isPlaying : false");
            }
        } catch (RemoteException e) {
        }
        return isPlaying;
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onDetachedFromWindow() {
        Log.d(TAG, "onDetachedFromWindow");
        // Unbind only after bindService succeeded. unbindService on a connection that is not
        // bound throws IllegalArgumentException.
        if (this.mBindRequested) {
            getContext().unbindService(this.mScriptServiceConnection);
            this.mBindRequested = false;
            this.mBound = false;
        }
        // Cleared even when no bind was requested, so playstart, stopplay and isPlaying do nothing
        // after detaching until init binds again.
        this.mSuwScriptPlayerService = null;
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
    }

    /**
     * Plays only when voice guide is enabled and the service is connected; otherwise the script is
     * dropped, not queued. RemoteException and IllegalStateException are ignored, any other
     * throwable propagates to the caller.
     */
    public void playstart(String script) {
        try {
            Log.d(TAG, "playstart(voiceEnabled - " + this.mVoiceEnabled + ") : " + script);
            if (this.mVoiceEnabled) {
                ISuwScriptPlayer scriptPlayer = this.mSuwScriptPlayerService;
                if (scriptPlayer != null) {
                    scriptPlayer.PlayScript(script, this.mSuwScriptPlayerCallback);
                }
            }
        } catch (RemoteException | IllegalStateException e) {
        } catch (Throwable e) {
            throw e;
        }
    }

    public void setListener(OnVoiceGuideListener listener) {
        this.mListener = listener;
    }

    public void setVoicePlayerCallback(ISuwScriptPlayerCallback suwScriptPlayerCallback) {
        this.mSuwScriptPlayerCallback = suwScriptPlayerCallback;
    }

    /**
     * Not gated on mVoiceEnabled, which lets the click handler stop playback right after the
     * toggle turns off.
     */
    public void stopplay() {
        try {
            Log.d(TAG, "stopplay");
            ISuwScriptPlayer scriptPlayer = this.mSuwScriptPlayerService;
            if (scriptPlayer != null) {
                scriptPlayer.StopScript();
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Rereads the persisted setting instead of trusting mVoiceEnabled, so a value written by
     * another caller of SuwUtils.setVoiceGuideEnabled is picked up; returns without touching state
     * when the icon view was never found.
     */
    public void updateVoiceIcon() {
        if (this.mVoiceIconView == null) {
            return;
        }
        this.mVoiceEnabled = SuwUtils.getVoiceGuideEnabled(getContext());
        if (this.mVoiceEnabled) {
            this.mVoiceIconView.setImageDrawable(getResources().getDrawable(R.drawable.sswl_voice_guide_button_on));
            setContentDescription(getResources().getString(R.string.sswl_voice_guide_tts) + ", " + getResources().getString(R.string.sswl_on_tts));
            return;
        }
        this.mVoiceIconView.setImageDrawable(getResources().getDrawable(R.drawable.sswl_voice_guide_button_off));
        setContentDescription(getResources().getString(R.string.sswl_voice_guide_tts) + ", " + getResources().getString(R.string.sswl_off_tts));
    }
}
