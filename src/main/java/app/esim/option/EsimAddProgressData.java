/*
 * Holds process-wide progress state for adding an eSIM profile: three flags for in progress,
 * completed and failed, plus the latest download response, profile metadata and event entries.
 * Callers get the single shared object from getInstance and then read or write it through the
 * getters and setters. The fields are also public, so they can be changed directly. The two
 * Optional getters wrap references that stay null until their setters run. reset clears only the
 * in-progress and completed flags.
 */
package app.esim.option;

import com.samsung.euicc.lib.message.ProfileDownloadResponse;
import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.ProfileMetaData;

import java.util.ArrayList;
import java.util.Optional;

import app.log.LogUtils;

public class EsimAddProgressData {
    /**
     * Public and static, so it can also be read or replaced directly, bypassing getInstance.
     */
    public static EsimAddProgressData instance = null;
    public boolean addCompleted;
    public boolean addInProgress;
    public ProfileDownloadResponse currentProfileDownloadResponse;
    public ProfileMetaData currentProfileMetaData;
    public ArrayList<EventEntryData> eventEntries;
    public boolean addFailed;

    /**
     * Creates the object lazily on the first call and returns that same object afterwards. The
     * static synchronized method and the inner block both lock EsimAddProgressData.class, so
     * concurrent first calls produce one instance.
     */
    public static synchronized EsimAddProgressData getInstance() {
        if (instance == null) {
            synchronized (EsimAddProgressData.class) {
                if (instance == null) {
                    instance = new EsimAddProgressData();
                }
            }
        }
        return instance;
    }

    /**
     * Leaves addFailed, the download response, the metadata and the event entries unchanged, so a
     * caller wanting a blank state must also clear those through their setters.
     */
    public void reset() {
        addInProgress = false;
        addCompleted = false;
    }

    public Optional<ProfileDownloadResponse> getCurrentProfileDownloadResponse() {
        return Optional.ofNullable(currentProfileDownloadResponse);
    }

    public Optional<ProfileMetaData> getCurrentProfileMetaData() {
        return Optional.ofNullable(currentProfileMetaData);
    }

    /**
     * Returns the stored list itself, or null before setEventEntries runs, so changes a caller
     * makes to it change the shared state.
     */
    public ArrayList<EventEntryData> getEventEntries() {
        return eventEntries;
    }

    public boolean isAddCompleted() {
        return addCompleted;
    }

    public boolean isAddInProgress() {
        return addInProgress;
    }

    public boolean isAddFailed() {
        return addFailed;
    }

    public void setAddCompleted(boolean completed) {
        addCompleted = completed;
    }

    public void setAddInProgress(boolean inProgress) {
        addInProgress = inProgress;
    }

    public void setCurrentProfileDownloadResponse(ProfileDownloadResponse profileDownloadResponse) {
        LogUtils.logInfo("NU.EsimAddProgressData", "setCurrentProfileDownloadResponse() currentProfileDownloadResponse = %s", profileDownloadResponse);
        currentProfileDownloadResponse = profileDownloadResponse;
    }

    public void setCurrentProfileMetaData(ProfileMetaData profileMetaData) {
        LogUtils.logInfo("NU.EsimAddProgressData", "setCurrentProfileMetaData : currentProfileMetaData = %s", profileMetaData);
        currentProfileMetaData = profileMetaData;
    }

    public void setEventEntries(ArrayList<EventEntryData> entries) {
        eventEntries = entries;
    }

    public void setAddFailed(boolean failed) {
        addFailed = failed;
    }
}
