/*
 * Receives the parsed result of an asynchronous server request, and NOOP discards it.
 */
package mobi.zendanix.sdk.server;

/**
 * 请求结果回调，在发起请求的线程上执行
 */
public interface ServerCallback<T> {

    /**
     * 不处理结果的回调
     */
    ServerCallback NOOP = new ServerCallback() {
        @Override
        public void onResonse(Object response) {
        }
    };

    /**
     * @param response 响应对象，请求失败时为null
     */
    void onResonse(T response);
}
