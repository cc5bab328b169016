/*
 * Reply object with a numeric code and a message, filled from the JSON fields "code" and
 * "message". It is also the base type for a request's response class.
 */
package mobi.zendanix.sdk.server;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 响应结果
 */
public class ServerResponse {

    /**
     * True only for a non-null response with code 0. A ServerResponse built from an empty 200
     * reply has code 200, so it fails this check.
     */
    public static boolean isOK(ServerResponse response) {
        return response != null && response.getCode() == 0;
    }

    @JSONField("code")
    private int code;  //返回代码

    @JSONField("message")
    private String message; //返回消息

    public ServerResponse() {

    }

    public ServerResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServerResponse{");
        sb.append("code=").append(code);
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
