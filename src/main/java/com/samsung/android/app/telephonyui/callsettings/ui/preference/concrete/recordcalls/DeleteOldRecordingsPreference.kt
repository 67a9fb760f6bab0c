/*
 * Lets the user remove call recordings older than one, three or six months from shared audio
 * storage through a confirmation dialog. A tap queries MediaStore for the call recordings folder
 * and sorts ids and sizes into the three shared RecordingAgeOption entries. The dialog opens only
 * when at least one recording is a month old. Preparing the dialog binds each entry to its row and
 * radio button, labels them from the collected counts and sizes, and wires the delete button.
 * Confirming copies the chosen entry's ids into the selection and runs a view-model task that
 * deletes in chunks, then resets all state.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider

import app.analytics.SamsungAnalyticsLog
import app.callbacks.ActivityLaunchListener
import app.callbacks.ActivityStarter
import app.callbacks.Dismissable
import app.callbacks.Queryable
import app.log.LogUtils
import app.res.R
import app.task.TaskFactory
import app.context.AppContext
import app.util2.PackageUtil
import app.viewmodel2.DeleteState
import app.viewmodel2.MediaDeleteViewModel
import calls.settings.ToastHelper

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDialogPreference

import kotlinx.coroutines.yield

import java.lang.ref.WeakReference
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId

/**
 * Gathers recordings per age option, shows the choice dialog, and drives deletion through the
 * shared view model and an activity starter that can launch a system delete request.
 */
@SuppressWarnings("MagicNumber")
class DeleteOldRecordingsPreference(context: Context) : CustomDialogPreference(context), ActivityStarter.ActivityResultCallback, ActivityLaunchListener, Queryable, Dismissable {

    /**
     * MediaStore row ids of the recordings to delete; it is filled only by the dialog's delete
     * button and emptied after each load and each finished deletion.
     */
    private val selectedIdList = mutableListOf<String>()
    /**
     * Base collection URI for audio on external storage, used both for querying and as the prefix
     * of per-item content URIs.
     */
    private val audioUri: Uri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)

    /**
     * Stays true unless the last query returned at least one row in the recordings folder.
     */
    private var noRecordings = true
    /**
     * Becomes false only when some recording is at least one month old; since three and six months
     * also pass the one-month test, that covers every option.
     */
    private var noDeletableRecordings = true
    /**
     * Set after a dialog closes or a deletion ends, so the next dialog rebuilds its data while a
     * delete is still in progress.
     */
    private var needsRefresh = true
    /**
     * Must be supplied through setActivityStarter before a deletion needs user confirmation, or
     * the lateinit access throws.
     */
    private lateinit var mActivityForResultHandler: ActivityStarter

    private val toastHelper by lazy { ToastHelper(context) }
    /**
     * Content URIs of the selection, handed to the view model and to the system delete request.
     */
    private val uriList = mutableListOf<Uri>()

    /**
     * Scoped to the hosting activity, so the delete state survives this preference and is shared
     * with anything else in that activity using the same view model.
     */
    private val viewModel by lazy {
        ViewModelProvider(PackageUtil.toAppCompatActivity(context))[MediaDeleteViewModel::class.java]
    }

    /**
     * The enum entries are process-wide singletons, so ids and sizes left by an earlier instance
     * must be dropped before this one counts again.
     */
    init {
        RecordingAgeOption.OVER_ONE_MONTH.reset()
        RecordingAgeOption.OVER_THREE_MONTHS.reset()
        RecordingAgeOption.OVER_SIX_MONTHS.reset()
    }

    override fun setActivityStarter(handler: ActivityStarter) {
        mActivityForResultHandler = handler
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.logInfo(TAG, "onActivityResult resultCode : $resultCode")
    }

    override fun query() {
        viewModel.notifyIfPartial()
    }

    override fun dismiss() {
        toastHelper.cancelToast()
    }

    /**
     * Returns every accumulator to its empty state; the flags start true and are lowered again
     * only by a fresh query.
     */
    private fun clearSelection() {
        selectedIdList.clear()
        uriList.clear()
        noRecordings = true
        noDeletableRecordings = true
        for (option in RecordingAgeOption.values()) {
            option.reset()
        }
    }

    /**
     * Turns the selection into content URIs and queues a two-step task: disable the preference and
     * start the delete, then remove rows.
     */
    private fun deleteSelectedRecordings() {
        if (selectedIdList.isEmpty()) {
            LogUtils.logInfo(TAG, "mSelectedIdList is empty")
            return
        }

        logSelectedPeriod()

        uriList.addAll(selectedIdList.map { it.toContentUri() })
        // Success and error end the same way, so the preference is re-enabled and the view model
        // leaves its delete state whatever happens.
        viewModel.setJob(
            TaskFactory.create()
                .runOnMain {
                    isEnabled = false
                    viewModel.startDelete(uriList)
                }
                .runOnMain {
                    deleteRecordingsInChunks()
                }
                .launchWithCallbacks(
                    onSuccess = {
                        resetSelection()
                        viewModel.finishDelete()
                    },
                    onError = {
                        resetSelection()
                        viewModel.finishDelete()
                    }
                )
        )
    }

    // Deletes in chunks; if a chunk can't be fully removed, asks the user to confirm deleting all selected items
    private suspend fun deleteRecordingsInChunks() {
        // Each chunk becomes a query of ORed id placeholders; for example 250 selected ids give
        // chunks of 100, 100 and 50 with one delete call each.
        val contentResolver = context.contentResolver
        val uris = uriList.toList()
        val chunks = selectedIdList.chunked(CHUNK_SIZE).iterator()
        if (!chunks.hasNext()) {
            return
        }
        var current = chunks.next()
        while (true) {
            // Suspends between chunks so the task can be cancelled and other main-thread work can
            // run.
            yield()
            val selection: String = StringBuilder().apply {
                current.forEach { _ ->
                    if (isNotEmpty()) {
                        append(" OR ")
                    }
                    append("${MediaStore.Audio.Media._ID} = ?")
                }
            }.toString()
            try {
                val rowsDeleted = contentResolver.delete(audioUri, selection, current.toTypedArray())
                if (rowsDeleted < current.size) {
                    // The request covers the whole selection, including chunks already deleted,
                    // and control returns so no further chunk is tried.
                    val deleteRequest = MediaStore.createDeleteRequest(contentResolver, uris)
                    mActivityForResultHandler.startIntentSender(deleteRequest.intentSender, key)
                    return
                }
            } catch (e: RecoverableSecurityException) {
                val deleteRequest = MediaStore.createDeleteRequest(contentResolver, uris)
                mActivityForResultHandler.startIntentSender(deleteRequest.intentSender, key)
                return
            }
            if (chunks.hasNext()) {
                current = chunks.next()
            } else {
                return
            }
        }
    }

    /**
     * Counts whole calendar months between the file's modification time, read as epoch seconds in
     * the device zone, and today; a file 2 months and 29 days old gives 2.
     */
    private fun getMonthsSince(dateModified: Long): Long {
        val currentDate = LocalDate.now()
        val modifiedDate = Instant.ofEpochSecond(dateModified)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
        val period = Period.between(modifiedDate, currentDate)
        return period.toTotalMonths()
    }

    private fun setupDeleteDialog(builder: AlertDialog.Builder, dialogView: View) {
        builder.setView(dialogView)
        builder.setTitle(R.string.delete_recordings)

        val titleText = builder.context.resources.getString(R.string.delete_action_title)
        val deleteTitle = colorizeTitle(titleText)

        // Ids take the enum ordinal, 0, 1 and 2, which logSelectedPeriod later maps back to the
        // analytics detail.
        for (option in RecordingAgeOption.values()) {
            option.mRadioButton.id = option.ordinal
        }

        with(builder) {
            // Only a checked option replaces the selection; with nothing checked the list stays as
            // the last load left it, and deleteSelectedRecordings then does nothing if it is
            // empty.
            setPositiveButton(deleteTitle) { _, _ ->
                for (option in RecordingAgeOption.values()) {
                    if (option.mRadioButton.isChecked) {
                        selectedIdList.clear()
                        selectedIdList.addAll(option.idList)
                    }
                }
                deleteSelectedRecordings()
                onDialogClosed(true)
            }

            setNegativeButton(R.string.cancel) { _, _ ->
                onDialogClosed(false)
            }
        }
    }

    /**
     * Reloads from scratch on every tap and shows a toast instead of the dialog when there are no
     * recordings, or none a month old.
     */
    override fun onClick() {
        SamsungAnalyticsLog.logEvent(TAG_ANALYTICS_SCREEN, AL_DELETE_OLD_RECORDINGS)
        clearSelection()
        loadRecordedCallInformation()
        if (noRecordings) {
            toastHelper.showToastById(R.string.no_old_recording)
            return
        }
        if (noDeletableRecordings) {
            toastHelper.showToastById(R.string.delete_not_available)
            return
        }
        super.onClick()
    }

    /**
     * Marks the data stale however the dialog closes, so a reopened dialog reflects deletions.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        needsRefresh = true
        super.onDialogClosed(positiveResult)
    }

    override fun onFragmentDestroy() {
        viewModel.setIdle()
    }

    /**
     * While a deletion is in progress, data is reloaded only when marked stale; when idle, it is
     * reloaded whenever no selection is pending, and isNewId stops a repeated load from counting
     * an item twice.
     */
    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        if (viewModel.state.value !is DeleteState.Idle) {
            if (needsRefresh) {
                loadRecordedCallInformation()
            }
        } else {
            if (selectedIdList.isEmpty()) {
                loadRecordedCallInformation()
            }
        }

        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_delete_old_recordings, null)
        // Must run before bindSummaries and setupDeleteDialog, which read the bound radio
        // buttons.
        bindRadioButtons(dialogView)
        bindSummaries()
        setupDeleteDialog(builder, dialogView)
    }

    /**
     * Rows with no matching recordings are disabled as they are bound, so their click listener
     * never fires.
     */
    private fun bindRadioButtons(dialogView: View) {
        RecordingAgeOption.OVER_ONE_MONTH.bindViews(
            dialogView.requireViewById(R.id.over_one_month_layout),
            dialogView.requireViewById(R.id.one_month_radio_button)
        )

        RecordingAgeOption.OVER_THREE_MONTHS.bindViews(
            dialogView.requireViewById(R.id.over_three_months_layout),
            dialogView.requireViewById(R.id.three_months_radio_button)
        )

        RecordingAgeOption.OVER_SIX_MONTHS.bindViews(
            dialogView.requireViewById(R.id.over_six_months_layout),
            dialogView.requireViewById(R.id.six_months_radio_button)
        )
        setItemClickListeners()
    }

    /**
     * Runs once a deletion finishes or fails, making the preference clickable again and forcing a
     * reload next time.
     */
    private fun resetSelection() {
        clearSelection()
        needsRefresh = true
        isEnabled = true
    }

    /**
     * Relies on the ids given in setupDeleteDialog; an id other than 0 or 1 is reported as the
     * six-month period.
     */
    private fun logSelectedPeriod() {
        for (option in RecordingAgeOption.values()) {
            if (option.mRadioButton.isChecked) {
                val screenLog = when (option.mRadioButton.id) {
                    0 -> AS_MONTH_1
                    1 -> AS_MONTH_3
                    else -> AS_MONTH_6
                }
                SamsungAnalyticsLog.logEventWithDetail(TAG_ANALYTICS_SCREEN, AL_DELETE_RECORDING, screenLog)
            }
        }
    }

    /**
     * Paints the whole label with the destructive-button colour, marking the delete action.
     */
    private fun colorizeTitle(itemString: String): SpannableStringBuilder {
        val colorSpannableString = SpannableStringBuilder(itemString)
        colorSpannableString.setSpan(
            ForegroundColorSpan(AppContext.get().resources.getColor(R.color.button_positive_destructive, null)),
            0,
            itemString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return colorSpannableString
    }

    private fun clearRadioChecks() {
        for (option in RecordingAgeOption.values()) {
            option.mRadioButton.isChecked = false
        }
    }

    /**
     * A tap anywhere on a row unchecks all three buttons first, so exactly one stays checked as in
     * a radio group.
     */
    private fun setItemClickListeners() {
        for (option in RecordingAgeOption.values()) {
            option.mItemsLayout.setOnClickListener {
                clearRadioChecks()
                option.mRadioButton.isChecked = true
            }
        }
    }

    /**
     * The month label must be written before setRadioText, which appends the summary to the
     * button's current text.
     */
    private fun bindSummaries() {
        for (option in RecordingAgeOption.values()) {
            option.mRadioButton.text = context.resources.getQuantityString(
                R.plurals.month_text,
                option.overStandardMonth
            ).format(option.overStandardMonth)

            setRadioText(option.mRadioButton, context.resources.getQuantityString(
                R.plurals.delete_old_recording_summary,
                option.idList.size
            ).format(option.idList.size, option.formatSize()))
        }
    }

    /**
     * Reads id, size and modification time for each file whose relative path is the call subfolder
     * of the recordings directory, and adds each file to every age option it qualifies for; a
     * four-month-old file joins the one- and three-month lists but not the six-month list.
     */
    private fun loadRecordedCallInformation() {
        LogUtils.logInfo(TAG, "onPrepareDialogBuilder setRecordedCallInformation")
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.RELATIVE_PATH, MediaStore.Audio.Media.DATE_MODIFIED
        )
        val selection = "${MediaStore.Audio.Media.RELATIVE_PATH} =?"
        val selectionArgs = arrayOf(Environment.DIRECTORY_RECORDINGS + "/Call/")
        try {
            context.contentResolver.query(audioUri, projection, selection, selectionArgs, null).use { cursor ->
                if (cursor != null) {
                    // Counts every matching row, including ones later skipped for a zero date.
                    noRecordings = cursor.count <= 0
                    while (cursor.moveToNext()) {
                        val columnIndexForDate = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)
                        val dateModified: Long = cursor.getLong(columnIndexForDate)

                        val columnIndexForId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                        val itemId = cursor.getString(columnIndexForId)

                        val columnIndexForSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                        val fileSize: Double = cursor.getDouble(columnIndexForSize)

                        // A zero modification time cannot be aged, so the row is left out of every
                        // option.
                        if (dateModified == 0L) {
                            continue
                        }

                        val monthsSince = getMonthsSince(dateModified)
                        val overOneMonth = RecordingAgeOption.OVER_ONE_MONTH
                        if (overOneMonth.isOldEnough(monthsSince)) {
                            noDeletableRecordings = false
                            if (overOneMonth.isNewId(itemId)) {
                                overOneMonth.addId(itemId)
                                overOneMonth.addSize(fileSize)
                            }
                        }
                        val overThreeMonths = RecordingAgeOption.OVER_THREE_MONTHS
                        if (overThreeMonths.isOldEnough(monthsSince)) {
                            if (overThreeMonths.isNewId(itemId)) {
                                overThreeMonths.addId(itemId)
                                overThreeMonths.addSize(fileSize)
                            }
                        }
                        val overSixMonths = RecordingAgeOption.OVER_SIX_MONTHS
                        if (overSixMonths.isOldEnough(monthsSince)) {
                            if (overSixMonths.isNewId(itemId)) {
                                overSixMonths.addId(itemId)
                                overSixMonths.addSize(fileSize)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "setFileInformation err : $e")
        }
        // Loading always ends with no pending selection and fresh data.
        selectedIdList.clear()
        needsRefresh = false
    }

    private fun setRadioText(radioButton: RadioButton, summary: String) {
        radioButton.text = buildRadioLabel(radioButton.text.toString(), summary)
    }

    /**
     * The secondary style covers the line separator and summary only; with "1 month" and a
     * summary, the span starts at index 7 and runs to the end.
     */
    private fun buildRadioLabel(radioButtonText: String, summary: String): SpannableStringBuilder {
        val separator = System.getProperty("line.separator")
        val combinedText = radioButtonText + separator + summary
        val spanStart = radioButtonText.length
        val spanEnd = combinedText.length
        val combinedSpannedString = SpannableStringBuilder(combinedText)
        combinedSpannedString.setSpan(
            TextAppearanceSpan(context, R.style.Horizontal_Secondary),
            spanStart,
            spanEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return combinedSpannedString
    }

    /**
     * Expects the id to parse as a Long; anything else throws NumberFormatException.
     */
    private fun String.toContentUri(): Uri = ContentUris.withAppendedId(audioUri, this.toLong())

    companion object {
        private const val TAG = "CU.DeleteOldRecordingsPreference"
        private const val TAG_ANALYTICS_SCREEN = "031"
        private const val AL_DELETE_OLD_RECORDINGS = "0175"
        private const val AL_DELETE_RECORDING = "0176"
        private const val AS_MONTH_1 = "1M_old"
        private const val AS_MONTH_3 = "3M_old"
        private const val AS_MONTH_6 = "6M_old"
        // Upper bound on ids per delete call, and so on placeholders per selection string.
        private const val CHUNK_SIZE = 100
    }

    /**
     * Each entry carries its month threshold plus state shared by every preference instance: the
     * ids and total bytes of qualifying recordings, and weak references to its dialog views.
     */
    enum class RecordingAgeOption(
        val overStandardMonth: Int
    ) {
        OVER_ONE_MONTH(1),
        OVER_THREE_MONTHS(3),
        OVER_SIX_MONTHS(6);

        private var totalSize: Double = 0.0
        val idList = mutableListOf<String>()

        // The dialog's views are held weakly, so these shared entries do not keep them, their
        // click listeners, the preference and its screen alive once the screen is gone.
        private var radioButtonRef = WeakReference<RadioButton>(null)
        private var itemsLayoutRef = WeakReference<LinearLayoutCompat>(null)

        /**
         * Reading throws if no view was bound or the bound view has been collected, so
         * bindRadioButtons must have run for the current dialog.
         */
        var mRadioButton: RadioButton
            get() = radioButtonRef.get()!!
            set(value) { radioButtonRef = WeakReference(value) }
        var mItemsLayout: LinearLayoutCompat
            get() = itemsLayoutRef.get()!!
            set(value) { itemsLayoutRef = WeakReference(value) }

        fun addId(id: String) {
            idList.add(id)
        }

        fun addSize(fileSize: Double) {
            totalSize += fileSize
        }

        /**
         * Treats size as bytes and divides by one million, so 2,500,000 bytes shows as 2.5MB.
         */
        fun formatSize(): String {
            val mbSize = totalSize / 1000000
            return "%.1fMB".format(mbSize)
        }

        /**
         * Inclusive threshold: exactly one whole month already qualifies for the one-month option.
         */
        fun isOldEnough(overMonth: Long): Boolean {
            return overMonth >= overStandardMonth
        }

        /**
         * Enabled is set true first, so a row reused for a later, non-empty load becomes clickable
         * again.
         */
        fun updateLayoutEnabled(radioButtonLayout: LinearLayoutCompat) {
            radioButtonLayout.isEnabled = true
            if (idList.isEmpty()) {
                radioButtonLayout.isEnabled = false
            }
        }

        fun bindViews(layout: LinearLayoutCompat, button: RadioButton) {
            mRadioButton = button
            mItemsLayout = layout
            updateLayoutEnabled(mItemsLayout)
        }

        /**
         * Linear scan of the list, so each load costs grows with the number of ids already held.
         */
        fun isNewId(id: String): Boolean {
            return !idList.contains(id)
        }

        /**
         * Leaves the view references alone; only the counted data is cleared.
         */
        fun reset() {
            totalSize = 0.0
            idList.clear()
        }
    }
}
