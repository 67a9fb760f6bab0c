/*
 * Reads and writes the preferred network mode for each BelraLiaDataKey, whose name picks the SIM
 * slot through the key's phoneId. Live writes go through NetworkModeExecutor asynchronously:
 * putLiveInt hands back a BelraLiaLiveData at once, and onSetResult later fills it with the new
 * value or an error. Plain reads either ask NtModeUtil or read the Settings.Global entry named
 * "preferred_network_mode" plus the subscription id, and plain writes go straight to that entry.
 * Four keys always work on the default data SIM rather than on the key's own slot.
 */
package network.preference;

import android.content.ContentResolver;
import android.provider.Settings;

import app.async.BelraLiaLiveData;
import app.carrier2.NtModeUtil;
import app.context.AppContext;
import app.log.LogUtils;
import app.solrarex.BelraLiaDataStore;
import app.solrarex.BelraLiaLivePreference;
import app.network.NetworkModeExecutor;
import app.telephony.TelephonyUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import java.util.HashMap;
import java.util.Map;

public class NetworkModeDataStore extends BelraLiaDataStore {

  private static final String TAG = "NetworkModeDataStore";

  /**
   * Shared executor that performs the mode change and reports success, the value set and a reason
   * through a callback.
   */
  public NetworkModeExecutor repository = NetworkModeExecutor.INSTANCE;

  /**
   * One live value per key: computeIfAbsent makes repeated writes of the same key reuse it, so an
   * observer from an earlier write also sees later results.
   */
  public Map<String, BelraLiaLiveData<Integer>> pendingRequests = new HashMap<>();

  /**
   * Factory in the shape computeIfAbsent needs; the key is not used.
   */
  public static BelraLiaLiveData newRequest(String key) {
    return new BelraLiaLiveData<>();
  }

  /**
   * Completes a pending write: on failure the reason becomes a BelraLiaCommandException sent as an
   * error, on success the new value is set; with a null bridge the result is only logged.
   */
  public static void onSetResult(BelraLiaLiveData bridge, boolean success, Integer newVal, String reason) {
    LogUtils.logInfo(TAG,  "<< setPreferredNetworkMode: %s, %s, %s", success, newVal, reason);
    if (!success) {
      BelraLiaCommandException exception = BelraLiaCommandException.from(reason);
      if (bridge != null) {
        bridge.notifyError(exception);
      }
    } else {
      if (bridge != null) {
        bridge.setValue(newVal);
      }
    }
  }

  @Override
  public BelraLiaLivePreference<Integer> putLiveInt(String key, int value) {
    BelraLiaLiveData<Integer> bridge = pendingRequests.computeIfAbsent(key, NetworkModeDataStore::newRequest);
    // valueOf throws IllegalArgumentException for a name that is not a BelraLiaDataKey.
    BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);

    int phoneId = dataKey.phoneId;
    // these keys always apply to the default data SIM
    if (key.equals(BelraLiaDataKey.DISABLE_2G.name())
        || key.equals(BelraLiaDataKey.ALLOW_2G_SERVICE.name())
        || key.equals(BelraLiaDataKey.ALLOW_5G_SERVICE.name())
        || key.equals(BelraLiaDataKey.ROAMING_NETWORK_MODE.name())) {
      phoneId = TelephonyUtils.getDefaultDataPhoneId();
    }

    LogUtils.logInfo(TAG,  ">> setPreferredNetworkMode key = %s", key);
    LogUtils.logInfo(TAG,  ">> setPreferredNetworkMode(%s, %s)", phoneId, value);
    // The callback can arrive after this method has returned, so the caller has to observe the
    // returned bridge for the outcome.
    repository.setPreferredNetworkMode(phoneId, value, (success, newVal, reason) -> {
      onSetResult(bridge, success, newVal, reason);
    });
    return bridge;
  }

  public ContentResolver contentResolver;

  public NetworkModeDataStore(ContentResolver contentResolver) {
    this.contentResolver = contentResolver;
  }

  @Override
  public void putBoolean(String key, boolean value) {
    // Only REGISTER_ALL_NETWORK_MODE_MAP has an effect, setting up the executor for phone ids 0
    // and 1; any other valid key is ignored, and an unknown name makes valueOf throw.
    BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
    switch (dataKey) {
      case REGISTER_ALL_NETWORK_MODE_MAP:
        repository.initUseCase(0);
        repository.initUseCase(1);
        break;
    }
  }

  @Override
  public int getInt(String key, int defaultValue) {
    BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
    int phoneId = dataKey.phoneId;
    // subId is used only by the default branch: a key on a slot whose subscription id is 3 reads
    // the global setting "preferred_network_mode3" and gets defaultValue if it is missing.
    int subId = TelephonyUtils.getSubId(phoneId);
    switch (dataKey) {
      case DISABLE_2G:
      case ALLOW_5G_SERVICE:
      case ALLOW_2G_SERVICE:
      case ROAMING_NETWORK_MODE:
        // The same four keys as in putLiveInt, read from the default data SIM instead of the key's
        // own slot.
        phoneId = TelephonyUtils.getDefaultDataPhoneId();
        return NtModeUtil.getPreferredNetworkModeValue(AppContext.getContext(), phoneId);
      case NETWORK_MODE_PREFERENCE:
      case NETWORK_MODE_PREFERENCE_SIM_2:
      case NETWORK_MODE_PREFERENCE_REVERSAL:
      case NETWORK_MODE_PREFERENCE_SIM_2_REVERSAL:
      case ENABLED_4_5G:
      case ENABLED_4_5G_SIM_2:
      case ENABLED_4_5G_REVERSAL:
      case ENABLED_4_5G_SIM_2_REVERSAL:
        // These keys read the mode of their own slot.
        return NtModeUtil.getPreferredNetworkModeValue(AppContext.getContext(), phoneId);
      default:
        String modeKey = "preferred_network_mode" + subId;
        return Settings.Global.getInt(this.contentResolver, modeKey, defaultValue);
    }
  }

  @Override
  public void addListener(OnValueChangeListener listener) {

  }

  @Override
  public void removeListener(OnValueChangeListener listener) {

  }

  @Override
  public void putInt(String key, int value) {
    // Writes the global setting directly and synchronously, without the executor, so no pending
    // live value hears about it.
    BelraLiaDataKey dataKey = BelraLiaDataKey.valueOf(key);
    int subId = TelephonyUtils.getSubId(dataKey.phoneId);
    String modeKey = "preferred_network_mode" + subId;
    Settings.Global.putInt(this.contentResolver, modeKey, value);
  }

  /**
   * The stored mode as a live value, delivered on the main thread after the caller has attached
   * its observer (the watch's network mode list reads it so).
   */
  @Override
  public BelraLiaLivePreference<Integer> getLiveInt(String key) {
    BelraLiaLiveData<Integer> live = new BelraLiaLiveData<>();
    // -1 reaches the caller only from the default branch of getInt when the setting is missing.
    live.postValue(getInt(key, -1));
    return live;
  }
}
