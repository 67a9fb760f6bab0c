// Stand-in for the vendor framework's IMS manager (the phone process's IMS service, one per phone).
// The IMS service is a host that is not rebuilt: this one is always reachable, and holds one IMS
// registration per phone, which the start sets with register()/deregister() as a network would;
// listeners hear each change. A phone that never registered is not registered. The carrier
// provisions a phone's features as it registers them (or as setProvisioned says); none before.
package com.samsung.android.ims;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemImsManager {

    public interface ImsServiceConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private static final Map<Integer, SemImsRegistration> registrations = new ConcurrentHashMap<>();
    private static final Set<String> provisioned = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, CopyOnWriteArrayList<SemImsRegistrationListener>> listeners =
            new ConcurrentHashMap<>();

    private final ImsServiceConnectionListener connectionListener;
    private final int phoneId;

    public SemImsManager(Context context, ImsServiceConnectionListener listener, int phoneId) {
        this.connectionListener = listener;
        this.phoneId = phoneId;
    }

    public void connectService() {
        if (connectionListener != null) {
            connectionListener.onConnected();
        }
    }

    public void disconnectService() {
        if (connectionListener != null) {
            connectionListener.onDisconnected();
        }
    }

    public SemImsRegistration getImsRegistration() {
        return registrations.get(phoneId);
    }

    public boolean isImsFeatureEnabled(String feature, int networkType) {
        SemImsRegistration registration = registrations.get(phoneId);
        return registration != null && registration.getRegisteredFeatures().contains(feature);
    }

    /** Voice over LTE: "mmtel" registered over LTE (network type 13). */
    public boolean isVoLteAvailable() {
        SemImsRegistration registration = registrations.get(phoneId);
        return registration != null && registration.getRegisteredRat() == 13
                && registration.getRegisteredFeatures().contains("mmtel");
    }

    public boolean isServiceAvailable(String service) {
        SemImsRegistration registration = registrations.get(phoneId);
        return registration != null && registration.getRegisteredFeatures().contains(service);
    }

    /** Calls over the other SIM's data: a registration that carries the "cross_sim" feature. */
    public boolean hasCrossSimCallingSupport() {
        return isServiceAvailable("cross_sim");
    }

    public void registerImsRegistrationListener(SemImsRegistrationListener listener) {
        listeners.computeIfAbsent(phoneId, id -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public void unregisterImsRegistrationListener(SemImsRegistrationListener listener) {
        CopyOnWriteArrayList<SemImsRegistrationListener> list = listeners.get(phoneId);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** The phone registers with IMS over the network type (13 LTE, 18 Wi-Fi, 20 NR) for the features. */
    public static void register(int phoneId, int rat, Set<String> features) {
        SemImsRegistration registration = new SemImsRegistration(rat, features);
        registrations.put(phoneId, registration);
        for (String feature : features) {
            provisioned.add(phoneId + "/" + feature);
        }
        for (SemImsRegistrationListener listener : listeners.getOrDefault(phoneId, new CopyOnWriteArrayList<>())) {
            listener.onRegistered(registration);
        }
    }

    public static void deregister(int phoneId) {
        SemImsRegistration registration = registrations.remove(phoneId);
        for (SemImsRegistrationListener listener : listeners.getOrDefault(phoneId, new CopyOnWriteArrayList<>())) {
            listener.onDeregistered(registration, new SemImsRegistrationError());
        }
    }

    /** Whether the carrier provisioned the feature for the phone. */
    public boolean isImsFeatureProvisioned(String feature) {
        return provisioned.contains(phoneId + "/" + feature);
    }

    public static void setProvisioned(int phoneId, String feature, boolean on) {
        if (on) {
            provisioned.add(phoneId + "/" + feature);
        } else {
            provisioned.remove(phoneId + "/" + feature);
        }
    }

    /** The IMS service as a new process of the app finds it: no phone registered or provisioned, no listener. */
    public static void restart() {
        registrations.clear();
        provisioned.clear();
        listeners.clear();
    }

    /** SIM mobility (a SIM used on a device its carrier did not sell): never activated here. */
    public boolean isSimMobilityActivated() {
        return false;
    }
}
