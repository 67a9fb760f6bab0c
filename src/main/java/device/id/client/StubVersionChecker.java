package device.id.client;

import android.content.Context;

import app.task.BackgroundExecutor;

public class StubVersionChecker {
    public final StubVersionCheckRequest request;

    /**
     * 构造函数
     *
     * @param context            application
     * @param obbName            请求的 appId
     * @param currentVersionCode 当前版本号
     */
    public StubVersionChecker(Context context, String obbName, long currentVersionCode) {
        // Keeps the application context, so a request running in the background does not hold an
        // Activity.
        this.request = new StubVersionCheckRequest(context.getApplicationContext(), obbName, currentVersionCode);
    }

    /**
     * StubInfo 的回调接口
     */
    public interface StubInfoListener {
        /**
         * 接收请求得到的 StubInfo
         * @param info
         */
        void onStubInfo( StubInfo info );
    }

    /**
     * 在后台线程获取 StubInfo 的数据，完成后回调监听器
     *
     * @param listener 监听器
     */
    public void fetchStubInfo( StubInfoListener listener) {
        // The request runs on the general background worker. The second lambda receives its result
        // and passes it to the listener on whatever thread the executor uses.
        BackgroundExecutor.generalWorker.scheduleWithCallback( () -> this.loadStubInfo(),(Object o) -> this.notifyListener(listener, o));
    }

    /**
     * 将结果转交给监听器
     *
     * @param listener
     * @param o
     */
    private void notifyListener( StubInfoListener listener, Object o ) {
        deliver(o, listener);
    }

    /**
     * 使用监听器，来给新映射出的对象进行回调
     *
     * @param o        传入的对象
     * @param listener 监听器
     */
    public final void deliver( Object o, StubInfoListener listener) {
        // The cast holds because loadStubInfo returns only what requestStubInfo builds, and that
        // is always a StubInfo.
        listener.onStubInfo((StubInfo) o);
    }

    /**
     * 得到 StubInfo 的实体
     *
     * @return StubInfo
     */
    public final Object loadStubInfo() {
        return this.request.requestStubInfo();
    }

}
