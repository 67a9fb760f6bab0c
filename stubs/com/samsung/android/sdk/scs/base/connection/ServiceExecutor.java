// Stand-in for the SCS SDK's ServiceExecutor (outside code: the vendor's AI SDK, which the tree holds
// in part): a thread pool that binds the AI service named by getServiceIntent() on its first task and
// runs the tasks once the service is connected. Where the service app is absent, the binding fails
// and the waiting tasks fail with a ResultException.
package com.samsung.android.sdk.scs.base.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.sdk.scs.base.ResultException;
import com.samsung.android.sdk.scs.base.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ServiceExecutor extends ThreadPoolExecutor {
    /** Result code of a task whose service could not be bound. */
    public static final int SERVICE_NOT_AVAILABLE = 503;

    private final Context mContext;
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mBound;
    private boolean mConnected;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onConnected(name, service);
            List<Runnable> pending;
            synchronized (mPending) {
                mConnected = true;
                pending = new ArrayList<>(mPending);
                mPending.clear();
            }
            for (Runnable command : pending) {
                ServiceExecutor.super.execute(command);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mPending) {
                mConnected = false;
            }
            onDisconnected(name);
        }
    };

    protected ServiceExecutor(Context context, int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        mContext = context;
    }

    public abstract Intent getServiceIntent();

    public abstract void onConnected(ComponentName name, IBinder service);

    public abstract void onDisconnected(ComponentName name);

    @Override
    public void execute(Runnable command) {
        synchronized (mPending) {
            if (mConnected) {
                super.execute(command);
                return;
            }
            mPending.add(command);
            if (mBound) {
                return;
            }
            // No installed service answers the intent (the AI app is absent): the binding fails.
            Intent intent = getServiceIntent();
            mBound = mContext.getPackageManager().resolveService(intent, 0) != null
                    && mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            if (mBound) {
                return;
            }
            for (Runnable pending : mPending) {
                if (pending instanceof TaskRunnable) {
                    ((TaskRunnable<?>) pending).getSource().setException(new ResultException(SERVICE_NOT_AVAILABLE));
                }
            }
            mPending.clear();
        }
    }
}
