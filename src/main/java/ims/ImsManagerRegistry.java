/*
 * Keeps one SemImsManager per phone id in a shared concurrent map and creates and connects them on
 * demand. getOrCreateImsManager clamps negative ids to 0 and builds a manager through
 * createImsManager. The listener attached there drops the map entry on disconnect and, if a
 * callback was given, passes the mapped manager to it on connect. releaseImsManagers disconnects
 * the stored managers and empties the map.
 */
package ims;

import android.content.Context;

import com.samsung.android.ims.SemImsManager;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import app.log.LogUtils;

public final class ImsManagerRegistry {
  /**
   * Keyed by phone id; getOrCreateImsManager stores negative ids under 0.
   */
  public static final Map<Integer, SemImsManager> instances = new ConcurrentHashMap<>();

  public static Map getInstances() {
    return instances;
  }

  public interface ImsManagerCallback {
    void onImsManagerReady(SemImsManager semImsManager);
  }

  public static SemImsManager createImsManager(
      final Context context, final int phoneId, ImsManagerCallback callback) {
    SemImsManager.ImsServiceConnectionListener imsServiceConnectionListener =
        new SemImsManager.ImsServiceConnectionListener() {
          @Override
          public void onConnected() {
            LogUtils.logInfo("ImsProxy", "onConnected mImsManager, phoneId : " + phoneId);
            // With a null callback, connecting only logs.
            Optional.ofNullable(callback)
                .ifPresent(cb -> notifyCallback(phoneId, cb));
          }

          @Override
          public void onDisconnected() {
            LogUtils.logInfo("ImsProxy", "onDisconnected mImsManager, phoneId : " + phoneId);
            // Removing the entry lets the next getOrCreateImsManager call build and connect a
            // fresh manager.
            getInstances().remove(phoneId);
          }
          
          private static void notifyCallback(int phoneId, ImsManagerCallback callback) {
            // The callback gets the manager looked up in the map, not the listener's own manager,
            // so it receives null when nothing is stored for phoneId.
            callback.onImsManagerReady((SemImsManager) getInstances().get(phoneId));
          }
        };
    SemImsManager manager = new SemImsManager(context, imsServiceConnectionListener, phoneId);
    manager.connectService();
    return manager;
  }

  public static SemImsManager getOrCreateImsManager(final Context context, final int phoneId) {
    // computeIfAbsent creates at most one manager per key. Example: phoneId -1 resolves to key 0.
    return instances.computeIfAbsent(
        Math.max(0, phoneId),
        integer -> createImsManagerWithoutCallback(context, integer));
  }

  public static SemImsManager createImsManagerWithoutCallback(
      final Context context, final Integer integer) {
    return createImsManager(context, integer, null);
  }

  public static void releaseImsManagers() {
    try {
      for (SemImsManager value : instances.values()) {
        value.disconnectService();
      }
      // A RuntimeException from any disconnect is logged, and the remaining disconnects and the
      // clear are skipped.
      instances.clear();
    } catch (RuntimeException e) {
      LogUtils.logError("ImsProxy", "releaseImsManager e :%s", e.toString());
    }
  }
}
