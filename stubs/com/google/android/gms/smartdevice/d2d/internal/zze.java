// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.d2d.internal.zze,
// in no served artifact): the one keeper of the direct-transfer listeners, by transfer key
// ("source_direct_transfer", "target_direct_transfer"). zzd holds a new transfer's listener, zza
// hands the held one out, zzc registers it with its client, zzf tells whether a key has a live
// registration and zze ends that registration.
package com.google.android.gms.smartdevice.d2d.internal;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class zze {
    private static final zze INSTANCE = new zze();

    private final Map<String, ListenerHolder<?>> held = new HashMap<>();
    private final Map<String, ListenerHolder.ListenerKey<?>> registered = new HashMap<>();

    private zze() {
    }

    public static zze zzb() {
        return INSTANCE;
    }

    public synchronized <L> ListenerHolder<L> zzd(GoogleApi client, String key, L listener) {
        ListenerHolder<L> holder = client.registerListener(listener, key);
        held.put(key, holder);
        return holder;
    }

    public synchronized ListenerHolder zza(GoogleApi client, String key) {
        return held.get(key);
    }

    public synchronized boolean zzf(String key) {
        return registered.containsKey(key);
    }

    public Task<Void> zzc(GoogleApi client, RegisterListenerMethod register, UnregisterListenerMethod unregister) {
        synchronized (this) {
            for (Map.Entry<String, ListenerHolder<?>> entry : held.entrySet()) {
                if (entry.getValue().getListenerKey() != null && entry.getValue().getListenerKey().equals(register.getListenerKey())) {
                    registered.put(entry.getKey(), register.getListenerKey());
                }
            }
        }
        return client.doRegisterEventListener(register, unregister);
    }

    public Task<Boolean> zze(GoogleApi client, String key) {
        ListenerHolder.ListenerKey<?> listenerKey;
        synchronized (this) {
            listenerKey = registered.remove(key);
        }
        return listenerKey == null ? Tasks.forResult(false) : client.doUnregisterEventListener(listenerKey);
    }
}
