package app.cynelor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.log.LogUtils;
import app.viewmodel.CallBackgroundListItem;

/**
 * The call-background provider: the list of call backgrounds (the app's default gradation plus the
 * pictures and videos the user added, at most 30) and the one selected for each SIM. The list is
 * kept in the app's preferences and cached in memory; the cache is dropped by releaseInstance and
 * read again on the next call.
 */
public final class CyneLorProviderUtils {
    private static final String TAG = "CU.CyneLorProviderUtils";
    private static final String PREFS = "cynelor_call_background";
    private static final String KEY_USER_ITEMS = "user_items";
    private static final String KEY_NEXT_ID = "next_id";
    private static final String KEY_SELECTED = "selected_sim";
    /** Id of the default gradation, the app's own background selected until the user picks one. */
    public static final int DEFAULT_GRADATION_ID = 1;
    public static final int MAX_USER_ITEMS = 30;

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static volatile ArrayList<CallBackgroundListItem> cachedList;

    private CyneLorProviderUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sets the store up once a process: a SIM with no selection gets the default gradation. */
    public static void initProvider(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (int sim = 0; sim < 2; sim++) {
            if (!prefs.contains(KEY_SELECTED + sim)) {
                editor.putInt(KEY_SELECTED + sim, DEFAULT_GRADATION_ID);
            }
        }
        editor.apply();
        LogUtils.logInfo(TAG, "initProvider()");
    }

    /** Fills the cache off the main thread, so the screens find the list ready. */
    public static void loadListInBackground(Context context) {
        Context appContext = context.getApplicationContext();
        LOADER.execute(() -> getListInstance(appContext));
    }

    /** Drops the cached list; the next read loads it again. */
    public static synchronized void releaseInstance() {
        cachedList = null;
    }

    /** The cached list, or null when it was never loaded or has been released. */
    public static ArrayList<CallBackgroundListItem> getCachedList() {
        return cachedList;
    }

    /** The list of every call background, each marked with the SIMs that show it. */
    public static synchronized ArrayList<CallBackgroundListItem> getListInstance(Context context) {
        ArrayList<CallBackgroundListItem> list = cachedList;
        if (list != null) {
            return list;
        }
        SharedPreferences prefs = prefs(context);
        int selected0 = prefs.getInt(KEY_SELECTED + 0, DEFAULT_GRADATION_ID);
        int selected1 = prefs.getInt(KEY_SELECTED + 1, DEFAULT_GRADATION_ID);
        list = new ArrayList<>();
        CallBackgroundListItem gradation = new CallBackgroundListItem();
        gradation.itemId = DEFAULT_GRADATION_ID;
        gradation.category = 1;
        gradation.gradation = true;
        gradation.contentName = "Default";
        list.add(gradation);
        list.addAll(readUserItems(prefs));
        for (CallBackgroundListItem item : list) {
            item.selectedSim1 = item.itemId == selected0;
            item.selectedSim2 = item.itemId == selected1;
        }
        cachedList = list;
        return list;
    }

    public static int getItemCount(Context context) {
        return getListInstance(context).size();
    }

    /** How many backgrounds the user added. */
    public static int countUserItems(Context context) {
        int count = 0;
        for (CallBackgroundListItem item : getListInstance(context)) {
            if (item.getCategory() == 0) {
                count++;
            }
        }
        return count;
    }

    public static CallBackgroundListItem getItemById(Context context, int itemId) {
        for (CallBackgroundListItem item : getListInstance(context)) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    /** The background the SIM shows, or null when its selection no longer exists. */
    public static CallBackgroundListItem getSelectedItem(Context context, int simIndex) {
        return getItemById(context, prefs(context).getInt(KEY_SELECTED + simIndex, DEFAULT_GRADATION_ID));
    }

    /** The SIM goes back to the default gradation. */
    public static void setSelectionAsDefaultGradation(Context context, int simIndex) {
        select(context, simIndex, DEFAULT_GRADATION_ID);
    }

    /**
     * Applies the preview's result to the SIM: the background it names by "_id", or else the
     * picture or video at its "uri", which is added to the list first.
     */
    public static void updateSelection2(Context context, int simIndex, Intent data) {
        int itemId = data.getIntExtra("_id", 0);
        if (itemId == 0 || getItemById(context, itemId) == null) {
            Uri uri = data.getParcelableExtra("uri", Uri.class);
            if (uri == null) {
                LogUtils.logInfo(TAG, "updateSelection2() / nothing to select");
                return;
            }
            itemId = addUserItem(context, uri, data.getStringExtra("file_path"),
                    data.getBooleanExtra("is_video", false));
            if (itemId == 0) {
                return;
            }
        }
        select(context, simIndex, itemId);
    }

    /**
     * Drops the user's backgrounds whose file is gone; a SIM that showed one goes back to the
     * default gradation. Returns how many were dropped.
     */
    public static int getValidItem(Context context, ErrorReporter report) {
        SharedPreferences prefs = prefs(context);
        ArrayList<CallBackgroundListItem> items = readUserItems(prefs);
        ArrayList<CallBackgroundListItem> kept = new ArrayList<>();
        for (CallBackgroundListItem item : items) {
            String path = item.getFilePathOrEmpty();
            if (path.isEmpty() || new File(path).exists()) {
                kept.add(item);
            } else {
                report.report("call background file is gone: " + path);
                for (int sim = 0; sim < 2; sim++) {
                    if (prefs.getInt(KEY_SELECTED + sim, DEFAULT_GRADATION_ID) == item.itemId) {
                        prefs.edit().putInt(KEY_SELECTED + sim, DEFAULT_GRADATION_ID).apply();
                    }
                }
            }
        }
        int removed = items.size() - kept.size();
        if (removed > 0) {
            writeUserItems(prefs, kept);
            releaseInstance();
        }
        LogUtils.logInfo(TAG, "getValidItem() / removed=%s", removed);
        return removed;
    }

    /** Deletes the user's backgrounds with these ids; a SIM that showed one goes back to the default gradation. */
    public static synchronized void deleteUserItems(Context context, List<Integer> itemIds) {
        SharedPreferences prefs = prefs(context);
        ArrayList<CallBackgroundListItem> kept = new ArrayList<>();
        for (CallBackgroundListItem item : readUserItems(prefs)) {
            if (!itemIds.contains(item.itemId)) {
                kept.add(item);
            }
        }
        writeUserItems(prefs, kept);
        for (int sim = 0; sim < 2; sim++) {
            if (itemIds.contains(prefs.getInt(KEY_SELECTED + sim, DEFAULT_GRADATION_ID))) {
                prefs.edit().putInt(KEY_SELECTED + sim, DEFAULT_GRADATION_ID).apply();
            }
        }
        releaseInstance();
        LogUtils.logInfo(TAG, "deleteUserItems() / %s", itemIds);
    }

    private static void select(Context context, int simIndex, int itemId) {
        prefs(context).edit().putInt(KEY_SELECTED + simIndex, itemId).apply();
        releaseInstance();
        LogUtils.logInfo(TAG, "select() / simIndex=%s itemId=%s", simIndex, itemId);
    }

    private static synchronized int addUserItem(Context context, Uri uri, String filePath, boolean video) {
        SharedPreferences prefs = prefs(context);
        ArrayList<CallBackgroundListItem> items = readUserItems(prefs);
        for (CallBackgroundListItem item : items) {
            if (uri.equals(item.getUri())) {
                return item.itemId;
            }
        }
        if (items.size() >= MAX_USER_ITEMS) {
            LogUtils.logInfo(TAG, "addUserItem() / the list is full");
            return 0;
        }
        CallBackgroundListItem item = new CallBackgroundListItem(uri);
        item.itemId = prefs.getInt(KEY_NEXT_ID, DEFAULT_GRADATION_ID + 1);
        item.filePath = filePath;
        item.video = video;
        items.add(item);
        prefs.edit().putInt(KEY_NEXT_ID, item.itemId + 1).apply();
        writeUserItems(prefs, items);
        releaseInstance();
        return item.itemId;
    }

    private static ArrayList<CallBackgroundListItem> readUserItems(SharedPreferences prefs) {
        ArrayList<CallBackgroundListItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_USER_ITEMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CallBackgroundListItem item = new CallBackgroundListItem(Uri.parse(object.getString("uri")));
                item.itemId = object.getInt("id");
                item.filePath = object.optString("path", null);
                item.video = object.optBoolean("video");
                // the user's backgrounds are described by their file's name
                item.contentName = item.getFilePathOrEmpty().isEmpty() ? item.getUri().getLastPathSegment()
                        : new File(item.filePath).getName();
                items.add(item);
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, "readUserItems() / %s", e);
        }
        return items;
    }

    private static void writeUserItems(SharedPreferences prefs, ArrayList<CallBackgroundListItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (CallBackgroundListItem item : items) {
                array.put(new JSONObject().put("id", item.itemId).put("uri", String.valueOf(item.getUri()))
                        .put("path", item.filePath).put("video", item.video));
            }
        } catch (JSONException e) {
            LogUtils.logError(TAG, "writeUserItems() / %s", e);
        }
        prefs.edit().putString(KEY_USER_ITEMS, array.toString()).apply();
    }
}
