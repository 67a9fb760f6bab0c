package repository;

import android.content.Context;

import app.callsettings2.CrudRepository;
import app.viewmodel.CallBackgroundListItem;

/**
 * Repository of the call backgrounds. The call-background provider it reads and restores through
 * (app.cynelor.CyneLorProviderUtils) is not in the tree yet, so every operation keeps
 * CrudRepository's default.
 */
public class CallBackgroundRepository implements CrudRepository<CallBackgroundListItem> {
    public final Context context;

    public CallBackgroundRepository(Context context) {
        this.context = context;
    }
}
