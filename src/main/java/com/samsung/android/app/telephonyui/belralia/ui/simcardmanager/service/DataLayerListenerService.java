/*
 * Receives Wearable data layer callbacks and logs each batch of data changes and each incoming
 * message under one shared tag; it keeps no state and sends no reply.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.samsung.android.app.telephonyui.utils.log.Logger;

import java.util.Iterator;

public class DataLayerListenerService extends WearableListenerService {
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Logger.log("NU.DataLayerListenerService", "onDataChanged: " + dataEvents);
        // The raw iterator yields plain Objects, so each element must be cast to DataEvent before
        // its item can be read.
        for (Iterator iterator = dataEvents.iterator(); iterator.hasNext();) {
            DataEvent event = (DataEvent) iterator.next();
            event.getDataItem().getUri().getPath();
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // The message is only logged, through its string form.
        Logger.log("NU.DataLayerListenerService", "onMessageReceived: " + messageEvent);
    }
}
