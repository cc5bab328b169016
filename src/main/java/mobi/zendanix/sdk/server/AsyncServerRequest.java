/*
 * Sends one ServerRequest on a ThreadedTask worker thread and hands the result to a
 * ServerCallback. execute runs doInBackground off the caller's thread, and doInBackground calls
 * SyncServerRequest.execute; onPostExecute then delivers the result through the task's Handler, on
 * the thread that created the task.
 */
package mobi.zendanix.sdk.server;

import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.ThreadedTask;

/**
 * 异步发送请求
 */
public class AsyncServerRequest extends ThreadedTask<ServerRequest, Void, Object> {

    /**
     * 发送请求, 但无需得到处理
     */
    public static void makeRequest(ServerRequest request) {
        // ServerCallback.NOOP is passed because the constructor rejects a null callback.
        AsyncServerRequest asyncRequest = new AsyncServerRequest(ServerCallback.NOOP);
        asyncRequest.execute(request);
    }

    /**
     * 发送请求
     */
    public static void makeRequest(ServerRequest request, ServerCallback callback) {
        AsyncServerRequest asyncRequest = new AsyncServerRequest(callback);
        asyncRequest.execute(request);
    }

    private ServerCallback callback;  //返回对象


    public AsyncServerRequest(ServerCallback serverCallback) {
        if (serverCallback == null) {
            throw new IllegalArgumentException("ServerCallback can not be null");
        }
        this.callback = serverCallback;
    }

    /**
     * 发送请求
     */
    protected Object doRequest(ServerRequest... serverRequests) {
        // Anything other than exactly one request, such as zero or two, yields null without
        // sending anything.
        return serverRequests.length != 1 ? null : SyncServerRequest.execute(serverRequests[0]);
    }

    @Override
    protected Object doInBackground(ServerRequest... params) {
        return doRequest(params);
    }

    /**
     * 返回数据处理
     */
    @Override
    protected void onPostExecute(Object result) {
        try {
            // Exceptions thrown by the callback are only logged, so they never escape into the
            // Handler's message loop.
            callback.onResonse(result);
        } catch (Exception ex) {
            Logger.d(ex.toString());
        }

    }
}
