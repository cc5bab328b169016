/*
 * Holds what SyncServerRequest needs to send one POST: the target URL, the body object and the
 * ServerResponse subclass to map the reply into. The runtime class of the body selects the JSON
 * mapper that serializes it.
 */
package mobi.zendanix.sdk.server;

import java.util.Map;

/**
 * 请求处理
 */
public class ServerRequest {

    private String url;   //地址

    /**
     * The field is typed Object, so the constructor accepts any value while the setters accept
     * only a Map or a String. A null value means the POST is sent with no body.
     */
    private Object params;  //请求参数

    /**
     * Selects the mapper that turns a non-empty reply body into the result object.
     */
    private Class<? extends ServerResponse> responseClass; //返回类型

    public ServerRequest(String url, Object params, Class<? extends ServerResponse> responseClass) {
        this.url = url;
        this.params = params;
        this.responseClass = responseClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setParams(String params) {
        this.params = params;
    }



    public Class<? extends ServerResponse> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<? extends ServerResponse> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServerRequest{");
        sb.append("url='").append(url).append('\'');
        sb.append(", params=").append(params);
        sb.append(", responseClass=").append(responseClass);
        sb.append('}');
        return sb.toString();
    }
}
