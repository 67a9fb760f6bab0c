/*
 * Maps a message category to a new handler: ADD gets the given context, REMOVE and UPDATE get the
 * application context, and any other category throws IllegalStateException.
 */
package app.ble;

import android.content.Context;

import esim.EsimRemoveHandler;
import esim.add.EsimAddHandler;
import app.esim.action.EsimAction;

public class EsimHandlerFactory {
    public static EsimMessageHandler create(Context context, EsimAction.MessageCategory type) {
        switch (type) {
            case ADD:
                return new EsimAddHandler(context);
            case REMOVE:
                return new EsimRemoveHandler(context.getApplicationContext());
            case UPDATE:
                return new EsimUpdateHandler(context.getApplicationContext());
            default:
                throw new IllegalStateException("can't create handler, type : " + type);
        }
    }
}
