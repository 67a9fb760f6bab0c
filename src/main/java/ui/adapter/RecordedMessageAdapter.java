/*
 * Lists recorded messages from a repository, drops entries whose audio file no longer exists, and
 * binds the name or number, duration, date and heard icon into each row. In mode 0, tapping a row
 * marks it heard and opens an inline player inside that row; in mode 1, rows show checkboxes for
 * selecting several messages. Every row shares one MediaPlayer, the holder whose player is open,
 * the speaker flag and audio focus. For that reason showMediaPlayer hides the previous row's
 * player first, and closeMediaPlayer undoes all of this state. While a player is open, a progress
 * refresh re-arms itself every 200 ms, and deleting removes both the repository entry and the
 * file.
 */
package ui.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordedMessageItem;

import accessibility.DisplayMetricsUtils;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import app.context.AppContext;
import app.log.LogUtils;
import app.res.DrawableRes;
import app.res.ResourceIds2;
import app.res.ResourceIds3;
import app.res.StringRes;
import app.task.BackgroundExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class RecordedMessageAdapter extends RecyclerView.Adapter<RecordedMessageAdapter.RecordedMessageViewHolder> {
    private static final String TAG = "CU.RecordedMessageListsAdapter";
    /**
     * Called with the row's item view after each row click, once the adapter has handled the click
     * for the current mode.
     */
    public View.OnClickListener clickListener;
    public Context context;
    /**
     * Adapter position of the row whose context menu was last built in mode 0.
     */
    public int contextPosition;
    /**
     * Applied to the speakerphone each time playback starts; releaseMediaPlayer sets it back to
     * false.
     */
    public boolean speakerOn = false;
    /**
     * One instance is kept so that abandonAudioFocus releases the same listener that
     * requestAudioFocus registered.
     */
    public final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> onAudioFocusChange(focusChange);
    /**
     * Row whose inline player is open, or null when none is; refreshProgress stops its loop once
     * this is null.
     */
    public RecordedMessageViewHolder holder = null;
    public AudioManager audioManager = AppContext.get().getSystemService(AudioManager.class);
    public List<RecordedMessageItem> items;
    public MediaPlayer mediaPlayer = null;
    /**
     * 0 is the normal mode with playback and the context menu; 1 is selection mode with
     * checkboxes. It is also returned as the view type, so it chooses the row layout.
     */
    public int mode;
    public CrudRepository<RecordedMessageItem> repository;
    /**
     * Holds adapter positions stored as Long values, not repository ids, since getItemId returns
     * the position.
     */
    public List<Long> selectedIds = new ArrayList<>();

    // Supplier for the delayed progress refresh; it produces no value.
    public static Object noResult() {
        return null;
    }

    /**
     * Only losses are acted on; a later focus gain does not resume playback, which stays paused
     * until the play button is tapped.
     */
    private void onAudioFocusChange(int focusChange) {
        LogUtils.logInfo(TAG, "focusChange : %s", Integer.valueOf(focusChange));
        // Every loss, even a duckable one, pauses playback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stopPlayback();
        }
    }

    /**
     * Restores the play icon and gives up focus but keeps the player and its panel, so the play
     * button can start it again.
     */
    private void onPlaybackCompleted(ImageButton imageButton, MediaPlayer mediaPlayer) {
        LogUtils.logInfo(TAG, "onCompletion");
        imageButton.setImageResource(DrawableRes.playIcon);
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this.focusListener);
        }
    }

    /**
     * Returning false reports the error as not handled, which leads MediaPlayer to call the
     * completion listener as well.
     */
    private boolean onPlaybackError(ImageButton imageButton, MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.logInfo(TAG, "onError");
        imageButton.setImageResource(DrawableRes.playIcon);
        AudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this.focusListener);
        }
        return false;
    }

    /**
     * In mode 1 a tap only toggles selection; otherwise markHeard runs before the player opens,
     * and it may reload the list and notify the view.
     */
    private void onItemClick(RecordedMessageViewHolder recordedMessageViewHolder, int position, View view) {
        LogUtils.logInfo(TAG, "onClick %s", recordedMessageViewHolder.displayName);
        if (this.mode == 1) {
            toggleSelection(recordedMessageViewHolder.checkBox, position);
        } else {
            markHeard(position);
            showMediaPlayer(recordedMessageViewHolder);
        }
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(recordedMessageViewHolder.itemView);
        }
    }

    /**
     * Returns true in both modes, so in mode 1 a long press is consumed and does nothing else.
     */
    private boolean onItemLongClick(RecordedMessageViewHolder recordedMessageViewHolder, View view) {
        LogUtils.logInfo(TAG, "onLongClick %s", LogUtils.logSafe(recordedMessageViewHolder.displayName));
        if (this.mode == 0) {
            recordedMessageViewHolder.itemView.showContextMenu();
        }
        return true;
    }

    /**
     * Saves the row position so the handler for the single menu item can find the message through
     * getContextPosition.
     */
    private void onCreateMenu(RecordedMessageViewHolder recordedMessageViewHolder, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        LogUtils.logInfo(TAG, "onCreateContextMenu %s", LogUtils.logSafe(recordedMessageViewHolder.displayName));
        if (this.mode == 0) {
            contextMenu.setHeaderTitle(recordedMessageViewHolder.displayName);
            setContextPosition(recordedMessageViewHolder.getAdapterPosition());
            contextMenu.add(0, 3, 0, StringRes.contextMenuItemTitle);
        }
    }

    private void onSpeakerButtonClick(ImageButton imageButton, View view) {
        toggleSpeaker(imageButton);
    }

    private void onPlayButtonClick(ImageButton imageButton, View view) {
        onPlayPause(imageButton);
    }

    private void onCloseButtonClick(View playerContainer, View view) {
        closeMediaPlayer(playerContainer);
    }

    /**
     * After 200 ms the executor passes the null from noResult to refreshProgress. That method
     * calls this again, so the loop runs until the player or the open holder is cleared.
     */
    public final void scheduleProgressUpdate() {
        BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(() -> noResult(), result -> refreshProgress(result), 200L);
    }

    /**
     * Both fields are checked on every tick, so closeMediaPlayer ends the loop without cancelling
     * anything.
     */
    private void refreshProgress(Object result) {
        if (this.mediaPlayer == null || this.holder == null) {
            return;
        }
        // The position is in milliseconds, the same unit as the seek bar maximum that
        // showMediaPlayer sets from getDuration.
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        ((TextView) this.holder.rowView.findViewById(ResourceIds2.playerCurrentTime)).setText(formatDuration(currentPosition));
        ((SeekBar) this.holder.rowView.findViewById(ResourceIds2.playerSeekBar)).setProgress(currentPosition);
        scheduleProgressUpdate();
    }

    public int getSelectedCount() {
        return this.selectedIds.size();
    }

    /**
     * Turns each stored Long back into an int position; setSelectedPositions takes this same list
     * to restore a selection.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        for (Long id : this.selectedIds) {
            positions.add(Integer.valueOf((int) id.longValue()));
        }
        return positions;
    }

    /**
     * The pattern depends on the default locale's language and the 24-hour setting. Any English
     * locale takes the first branch with a trailing "h:mm a"; Korean and all other languages put
     * the marker first as "ah:mm", and other languages use an unpadded H. A date that falls today
     * shows only the time, and any other day is prefixed with yyyy/MM/dd. For example, 15:05 today
     * in English 12-hour gives "3:05 PM".
     */
    public final String formatDate(long date) {
        SimpleDateFormat time;
        Context context = this.context;
        Locale locale = Locale.getDefault();
        if (locale == null || !locale.getLanguage().equals(Locale.US.getLanguage())) {
            if (locale != null && locale.getLanguage().equals(Locale.KOREA.getLanguage())) {
                if (isToday(date)) {
                    if (DateFormat.is24HourFormat(context)) {
                        time = new SimpleDateFormat("HH:mm");
                    } else {
                        time = new SimpleDateFormat("ah:mm");
                    }
                } else {
                    if (DateFormat.is24HourFormat(context)) {
                        time = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    } else {
                        time = new SimpleDateFormat("yyyy/MM/dd ah:mm");
                    }
                }
            } else if (isToday(date)) {
                if (DateFormat.is24HourFormat(context)) {
                    time = new SimpleDateFormat("H:mm");
                } else {
                    time = new SimpleDateFormat("ah:mm");
                }
            } else {
                if (DateFormat.is24HourFormat(context)) {
                    time = new SimpleDateFormat("yyyy/MM/dd H:mm");
                } else {
                    time = new SimpleDateFormat("yyyy/MM/dd ah:mm");
                }
            }
        } else if (isToday(date)) {
            if (DateFormat.is24HourFormat(context)) {
                time = new SimpleDateFormat("HH:mm");
            } else {
                time = new SimpleDateFormat("h:mm a");
            }
        } else {
            if (DateFormat.is24HourFormat(context)) {
                time = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            } else {
                time = new SimpleDateFormat("yyyy/MM/dd h:mm a");
            }
        }
        return time.format(Long.valueOf(date));
    }

    /**
     * Keeps only the minutes within the hour and the seconds, so hours are dropped. For example,
     * 65,300 ms gives "01:05", and 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
     */
    public final String formatDuration(long millis) {
        StringBuffer stringBuffer = new StringBuffer();
        int minutes = (int) ((millis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
        int seconds = (int) (((millis % DateUtils.HOUR_IN_MILLIS) % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
        return stringBuffer.append(String.format(Locale.getDefault(), "%02d", Integer.valueOf(minutes))).append(":").append(String.format(Locale.getDefault(), "%02d", Integer.valueOf(seconds))).toString();
    }

    /**
     * A null holder is logged and ignored. Only the player view is hidden; the MediaPlayer itself
     * is left alone.
     */
    public final void hideMediaPlayer(RecordedMessageViewHolder recordedMessageViewHolder) {
        LogUtils.logInfo(TAG, "hideMediaPlayer(%s)", recordedMessageViewHolder != null ? LogUtils.logSafe(recordedMessageViewHolder.displayName) : null);
        Optional.ofNullable(recordedMessageViewHolder).ifPresent(viewHolder -> hidePlayerView(viewHolder));
    }

    /**
     * View.GONE, so the hidden player takes no space.
     */
    public static void hidePlayerView(RecordedMessageViewHolder recordedMessageViewHolder) {
        recordedMessageViewHolder.rowView.setVisibility(View.GONE);
    }

    /**
     * Compares day of month, month and year in the default time zone, so a time on the same
     * calendar day counts as today whatever the hour.
     */
    public final boolean isToday(long date) {
        GregorianCalendar today = new GregorianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        GregorianCalendar day = new GregorianCalendar();
        day.setTimeInMillis(date);
        return today.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH) && today.get(Calendar.MONTH) == day.get(Calendar.MONTH) && today.get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Every row gets the current mode as its type. setMode does not notify, so rows switch layout
     * only when they are next created.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        return this.mode;
    }

    /**
     * Using the position as the id is what lets selectItem and the selection list treat ids and
     * positions as the same thing.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        return position;
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    public static View inflateView(int layoutId, ViewGroup viewGroup, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(layoutId, viewGroup, false);
    }

    /**
     * Calling refresh here loads the list and removes any entries whose files are missing before
     * the first bind.
     */
    public RecordedMessageAdapter(Context context) {
        LogUtils.logInfo(TAG, "RecordedMessageListsAdapter");
        this.context = context;
        this.repository = CallSettingsApi.getInstance().getRepository(RecordedMessageItem.class);
        refresh();
    }

    public static MediaPlayer getMediaPlayer(RecordedMessageAdapter recordedMessageAdapter) {
        return recordedMessageAdapter.mediaPlayer;
    }

    public RecordedMessageItem getItemAt(int position) {
        return this.items.get(position);
    }

    /**
     * When a file is missing, its entry is deleted from the repository and the file, removed from
     * the list, and index is stepped back. That way i = index + 1 checks the same slot again. For
     * example, with [A, B, C] and B missing, C moves to index 1 and is checked next. An exception,
     * such as from a null path, is logged and the loop moves on. A null list is skipped, but the
     * view is still notified.
     */
    public void refresh() {
        this.items = this.repository.getAll2();
        if (this.items != null) {
            int i = 0;
            while (true) {
                int index = i;
                if (index < this.items.size()) {
                    try {
                        File file = new File(this.items.get(index).path);
                        LogUtils.logInfo(TAG, "file.exists() : %s", Boolean.valueOf(file.exists()));
                        if (!file.exists()) {
                            deleteItem(this.items.get(index));
                            this.items.remove(index);
                            index--;
                        }
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "refresh exception : %s", e.toString());
                    }
                    i = index + 1;
                } else {
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecordedMessageViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = Optional.of(viewGroup).map(View::getContext).map(LayoutInflater::from)
                    .map(layoutInflater -> inflateView(ResourceIds3.recordedMessageItem, viewGroup, layoutInflater)).orElse(null);
        } else {
            itemView = Optional.of(viewGroup).map(View::getContext).map(LayoutInflater::from)
                    .map(layoutInflater -> inflateView(ResourceIds3.recordedMessageCheckableItem, viewGroup, layoutInflater)).orElse(null);
        }
        return new RecordedMessageViewHolder(itemView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final RecordedMessageViewHolder recordedMessageViewHolder, final int position) {
        LogUtils.logInfo(TAG, "onBindViewHolder");
        // Fields are copied into the holder because click, long-click and menu handlers read the
        // name and path from the holder, not from the list.
        RecordedMessageItem itemAt = getItemAt(position);
        recordedMessageViewHolder.phoneNumber = itemAt.phoneNumber;
        recordedMessageViewHolder.displayName = itemAt.displayName;
        recordedMessageViewHolder.durationText.setText(formatDurationHms(itemAt.duration));
        recordedMessageViewHolder.dateText.setText(formatDate(itemAt.date));
        // A recycled holder that owns the open player is now showing a different message, so its
        // player is closed. This must happen before path is overwritten below, because the test
        // compares against the old path.
        if (recordedMessageViewHolder == this.holder && !Objects.equals(itemAt.path, recordedMessageViewHolder.path)) {
            closeMediaPlayer(recordedMessageViewHolder.rowView);
        }
        recordedMessageViewHolder.path = itemAt.path;
        // Falls back to the phone number when the name is null or empty.
        if (recordedMessageViewHolder.displayName != null && !recordedMessageViewHolder.displayName.isEmpty()) {
            recordedMessageViewHolder.nameText.setText(recordedMessageViewHolder.displayName);
        } else {
            recordedMessageViewHolder.nameText.setText(recordedMessageViewHolder.phoneNumber);
        }
        if (itemAt.heardMemo == 1) {
            recordedMessageViewHolder.heardIcon.setImageResource(DrawableRes.heardIcon);
        } else {
            recordedMessageViewHolder.heardIcon.setImageResource(DrawableRes.unheardIcon);
        }
        // The checkbox state comes from the item's checked flag, so selections survive rebinding
        // and scrolling.
        if (this.mode == 1) {
            recordedMessageViewHolder.checkBox.setVisibility(View.VISIBLE);
            recordedMessageViewHolder.checkBox.setChecked(itemAt.checked);
        }
        bindItemListeners(recordedMessageViewHolder, position);
    }

    /**
     * The lambdas capture the position at bind time and are replaced on every bind.
     */
    public final void bindItemListeners(final RecordedMessageViewHolder recordedMessageViewHolder, final int position) {
        recordedMessageViewHolder.itemView.setOnClickListener(view -> onItemClick(recordedMessageViewHolder, position, view));
        recordedMessageViewHolder.itemView.setOnLongClickListener(view -> onItemLongClick(recordedMessageViewHolder, view));
        recordedMessageViewHolder.itemView.setOnCreateContextMenuListener((contextMenu, view, contextMenuInfo) -> onCreateMenu(recordedMessageViewHolder, contextMenu, view, contextMenuInfo));
    }

    /**
     * Does nothing for an item already heard. The copy keeps the values from before the flag
     * changes and is passed to update2 with the changed item, and refresh then reloads the list.
     */
    public final void markHeard(int position) {
        LogUtils.logInfo(TAG, "update %s", Integer.valueOf(position));
        RecordedMessageItem itemAt = getItemAt(position);
        if (itemAt.heardMemo == 0) {
            LogUtils.logInfo(TAG, "update heard status");
            RecordedMessageItem recordedMessageItem = new RecordedMessageItem(itemAt);
            itemAt.heardMemo = 1;
            this.repository.update2(recordedMessageItem, itemAt);
            refresh();
        }
    }

    /**
     * Hides the previous row's player, makes this row the holder, then reuses or creates the
     * MediaPlayer, loads the file and plays it if focus is granted. The controls are wired only
     * after that succeeds. Any exception closes the panel and returns before the seek bar or the
     * listeners are touched.
     */
    public final void showMediaPlayer(RecordedMessageViewHolder recordedMessageViewHolder) {
        LogUtils.logInfo(TAG, "showMediaPlayer(%s)", LogUtils.logSafe(recordedMessageViewHolder.displayName));
        final View view = recordedMessageViewHolder.rowView;
        // requireNonNull throws if this row has no player container, before any shared state
        // changes.
        final TextView totalTimeText = (TextView) Objects.requireNonNull(view).findViewById(ResourceIds2.playerTotalTime);
        final ImageButton playButton = (ImageButton) view.findViewById(ResourceIds2.playerPlayButton);
        ImageButton closeButton = (ImageButton) view.findViewById(ResourceIds2.playerCloseButton);
        final ImageButton speakerButton = (ImageButton) view.findViewById(ResourceIds2.playerSpeakerButton);
        SeekBar seekBar = (SeekBar) view.findViewById(ResourceIds2.playerSeekBar);
        final View playerContainer = view.findViewById(ResourceIds2.playerContainer);
        // Only the old row's view is hidden; the MediaPlayer is kept and reset below for the new
        // file.
        if (this.holder != null) {
            hideMediaPlayer(this.holder);
        }
        this.holder = recordedMessageViewHolder;
        try {
            preparePlayer(playButton);
            if (this.mediaPlayer == null) {
                this.audioManager.setSpeakerphoneOn(false);
            } else {
                // reset returns the reused player to the idle state, which setDataSource requires.
                this.mediaPlayer.reset();
            }
            this.mediaPlayer.setDataSource(AppContext.get(), Uri.parse(recordedMessageViewHolder.path));
            this.mediaPlayer.prepare();
            // The hint asks for full focus on the voice-call stream. Playback starts
            // only when focus is granted; otherwise the player stays prepared and paused.
            if (this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                this.audioManager.setSpeakerphoneOn(this.speakerOn);
                this.mediaPlayer.start();
            }
        } catch (Exception e) {
            LogUtils.logInfo(TAG, e.toString());
            closeMediaPlayer(playerContainer);
            return;
        }
        // The seek bar range is the duration in milliseconds, the same unit refreshProgress writes
        // into it.
        seekBar.setProgress(0);
        seekBar.setMax(this.mediaPlayer.getDuration());
        totalTimeText.setText(formatDuration(this.mediaPlayer.getDuration()));
        speakerButton.setImageResource(this.speakerOn ? DrawableRes.speakerOnIcon : DrawableRes.speakerOffIcon);
        playButton.setImageResource(this.mediaPlayer.isPlaying() ? DrawableRes.pauseIcon : DrawableRes.playIcon);
        speakerButton.setOnClickListener(v -> onSpeakerButtonClick(speakerButton, v));
        playButton.setOnClickListener(v -> onPlayButtonClick(playButton, v));
        closeButton.setOnClickListener(v -> onCloseButtonClick(playerContainer, v));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The progress refresh calls setProgress with fromUser
                // false, so its updates do not cause a seek.
                if (fromUser && RecordedMessageAdapter.getMediaPlayer(RecordedMessageAdapter.this) != null) {
                    RecordedMessageAdapter.getMediaPlayer(RecordedMessageAdapter.this).seekTo(progress);
                }
            }
        });
        playerContainer.setVisibility(View.VISIBLE);
        // Starts the progress loop that keeps the time text and seek bar moving while this row is
        // open.
        scheduleProgressUpdate();
    }

    /**
     * Passing a Long makes remove drop that value rather than the element at that index.
     */
    public final void toggleSelection(CheckBox checkBox, long position) {
        // The box is toggled first, and the item's checked flag is copied from its new state, so
        // the list and the checkbox agree on rebind.
        checkBox.toggle();
        getItemAt((int) position).checked = checkBox.isChecked();
        if (checkBox.isChecked()) {
            this.selectedIds.add(Long.valueOf(position));
        } else {
            this.selectedIds.remove(Long.valueOf(position));
        }
    }

    /**
     * Whole seconds are found by integer division, so any leftover milliseconds are dropped. For
     * example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
     */
    public final String formatDurationHms(long millis) {
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
        }
        return String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
    }

    /**
     * Adds the position without setting the item's checked flag or notifying the view.
     */
    public void selectItem(int position) {
        this.selectedIds.add(Long.valueOf(getItemId(position)));
    }

    public void clearSelection() {
        this.selectedIds.clear();
    }

    /**
     * Adds to any existing selection without clearing it, marks each item checked, then notifies
     * so the checkboxes are redrawn.
     */
    public void setSelectedPositions(ArrayList<Integer> positions) {
        for (Integer position : positions) {
            int intValue = position;
            this.selectedIds.add(Long.valueOf(intValue));
            getItemAt(intValue).checked = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Releasing before clearing holder ensures the progress loop stops on its next tick.
     */
    public final void closeMediaPlayer(View view) {
        releaseMediaPlayer();
        view.setVisibility(View.GONE);
        this.holder = null;
    }

    /**
     * Also turns the speakerphone off, resets the speaker flag and gives up focus, so the next
     * playback starts on the earpiece.
     */
    public void releaseMediaPlayer() {
        LogUtils.logInfo(TAG, "releaseMediaPlayer");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.speakerOn = false;
        if (this.audioManager != null) {
            this.audioManager.setSpeakerphoneOn(false);
            this.audioManager.abandonAudioFocus(this.focusListener);
        }
    }

    /**
     * Pauses without releasing, so the player and the open row stay in place for the play button
     * to resume. It does nothing when no row is open or nothing is playing.
     */
    public void stopPlayback() {
        if (this.holder == null || this.holder.rowView == null) {
            return;
        }
        ImageView playButton = (ImageButton) this.holder.rowView.findViewById(ResourceIds2.playerPlayButton);
        if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
            return;
        }
        playButton.setImageResource(DrawableRes.playIcon);
        this.mediaPlayer.pause();
    }

    /**
     * Does nothing when no player exists. Resuming asks for focus again, and if focus is refused
     * the icon stays on play.
     */
    public final void onPlayPause(ImageButton imageButton) {
        LogUtils.logInfo(TAG, "clickPlayBtn : speakerEnabled ::: %s", Boolean.valueOf(this.speakerOn));
        if (this.mediaPlayer != null) {
            LogUtils.logInfo(TAG, "clickPlayBtn : isPlaying ::: %s", Boolean.valueOf(this.mediaPlayer.isPlaying()));
            if (this.mediaPlayer.isPlaying()) {
                imageButton.setImageResource(DrawableRes.playIcon);
                this.mediaPlayer.pause();
                return;
            }
            if (this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                imageButton.setImageResource(DrawableRes.pauseIcon);
                this.audioManager.setSpeakerphoneOn(this.speakerOn);
                this.mediaPlayer.start();
            }
        }
    }

    /**
     * The change applies to the audio manager at once, and the flag is applied again each time
     * playback starts.
     */
    public final void toggleSpeaker(ImageButton imageButton) {
        LogUtils.logInfo(TAG, "clickSpeakerBtn : %s", Boolean.valueOf(this.speakerOn));
        if (!this.speakerOn) {
            this.audioManager.setSpeakerphoneOn(true);
            this.speakerOn = true;
            imageButton.setImageResource(DrawableRes.speakerOnIcon);
        } else {
            this.speakerOn = false;
            this.audioManager.setSpeakerphoneOn(false);
            imageButton.setImageResource(DrawableRes.speakerOffIcon);
        }
    }

    /**
     * The listeners are bound again on every call, so completion and errors update the play button
     * of the row that is open now. The stream type is set here because showMediaPlayer calls
     * prepare only after this.
     */
    public final void preparePlayer(final ImageButton imageButton) {
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        this.mediaPlayer.setOnCompletionListener(mediaPlayer -> onPlaybackCompleted(imageButton, mediaPlayer));
        this.mediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> onPlaybackError(imageButton, mediaPlayer, what, extra));
    }

    /**
     * Each stored position is read against the current list. Neither the list nor the selection is
     * cleared here. toIntExact throws if a stored value does not fit in an int.
     */
    public void deleteSelected() {
        if (this.selectedIds.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.selectedIds.size(); i++) {
            Long id = this.selectedIds.get(i);
            LogUtils.logInfo(TAG, "delete index = %s, id = %s", Integer.valueOf(i), id);
            deleteItem(getItemAt(Math.toIntExact(id.longValue())));
        }
    }

    /**
     * The repository entry is removed before the file, so a failed or throwing file delete is only
     * logged and the entry stays removed.
     */
    public void deleteItem(RecordedMessageItem recordedMessageItem) {
        LogUtils.logInfo(TAG, "delete %s", LogUtils.logSafe(recordedMessageItem.displayName));
        this.repository.delete2(recordedMessageItem);
        try {
            File file = new File(recordedMessageItem.path);
            if (file.exists()) {
                if (file.delete()) {
                    LogUtils.logInfo(TAG, "succeeded delete");
                } else {
                    LogUtils.logInfo(TAG, "failed delete");
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "exception delete file : %s", e.toString());
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public int getContextPosition() {
        return this.contextPosition;
    }

    public void setContextPosition(int position) {
        this.contextPosition = position;
    }

    /**
     * rowView here is the player container inside the row, not the whole row, which is itemView.
     * Hiding it hides only the player panel. The heard icon is made visible when the holder is
     * built, and the text scale of the duration and date is limited.
     */
    public static class RecordedMessageViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView dateText;
        public TextView durationText;
        public ImageView heardIcon;
        public TextView nameText;
        public View rowView;
        public String phoneNumber;
        public String displayName;
        /**
         * Path of the bound message, used as the player's data source and to tell when a recycled
         * holder is showing a different message.
         */
        public String path;

        public RecordedMessageViewHolder(View view) {
            super(view);
            this.heardIcon = (ImageView) view.findViewById(ResourceIds2.heardIcon);
            this.heardIcon.setVisibility(View.VISIBLE);
            this.nameText = (TextView) view.findViewById(ResourceIds2.nameText);
            this.durationText = (TextView) view.findViewById(ResourceIds2.durationText);
            this.dateText = (TextView) view.findViewById(ResourceIds2.dateText);
            this.checkBox = (CheckBox) view.findViewById(ResourceIds2.checkBox);
            this.rowView = view.findViewById(ResourceIds2.playerContainer);
            DisplayMetricsUtils.limitTextScale(AppContext.get(), this.durationText);
            DisplayMetricsUtils.limitTextScale(AppContext.get(), this.dateText);
        }
    }
}
