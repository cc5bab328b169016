/*
 * Performs one blocking HTTP POST and maps the reply to an object. sendRequest picks an SSL or a
 * plain client by ZendaNixSDK.ENABLE_SSL and serializes the request params to a JSON body through
 * the registry. It then reads the reply, unwrapping gzip, and maps it with the mapper for the
 * response class. Every failure path returns null instead of throwing, so callers must treat null
 * as "no result".
 */
package mobi.zendanix.sdk.server;

import android.text.TextUtils;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.json.JsonMapper;
import mobi.zendanix.sdk.json.JsonMapperRegistry;
import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StringUtil;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 同步发送请求
 */
public class SyncServerRequest {

    /**
     * Looked up by class, both for the request body and for the reply type.
     */
    private JsonMapperRegistry jsonFactory = JsonMapperRegistry.getInstance();

    /**
     * 执行请求
     */
    public static Object execute(ServerRequest request) {
        SyncServerRequest syncRequest = new SyncServerRequest();
        return syncRequest.sendRequest(request);
    }

    /**
     * 发送请求
     */
    public Object sendRequest(ServerRequest request) {

        Object result = null;

        // Without a request or a URL there is nothing to send, so null is returned before any
        // connection is made.
        if (request == null) {
            return result;
        }

        if (StringUtil.isEmpty(request.getUrl())) {
            return result;
        }

        try {
            String url = request.getUrl();

            HttpClient client;
            if (ZendaNixSDK.ENABLE_SSL) {
                client = SslHttpClients.getHttpClient();
            } else {
                client = PlainHttpClients.getHttpClient();
            }

            HttpParams httpParams = client.getParams();

            // Setting timeouts
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            // Redirects are off, so a 3xx reply fails the 200 check below and the method returns
            // null.
            HttpClientParams.setRedirecting(httpParams, false);

            HttpPost post = new HttpPost(url);
            post.setHeader("Accept", "*/*");
            post.setHeader("Accept-Charset", "UTF-8,*;q=0.5");
            post.setHeader("Accept-Encoding", "gzip,deflate");
            post.setHeader("Accept-Language", "zh-CN");
            post.setHeader("User-Agent", "SDK");

            if (request.getParams() != null) {
                // The mapper is chosen by the runtime class of params. If none is registered, the
                // POST is sent with no body.
                JsonMapper mapper = jsonFactory.getMapper(request.getParams().getClass());
                if (mapper != null) {
                    String json = mapper.toJson(request.getParams());
                    Logger.d(json);
                    HttpEntity postEntity = new StringEntity(json, "utf-8");
                    post.setEntity(postEntity);
                }
            }

            HttpResponse response = client.execute(post);

            // For any status other than 200, result stays null and the body is never read.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                HttpEntity responseEntity = entity;
                Header encoding = entity.getContentEncoding();
                if (encoding != null) {
                    for (HeaderElement element : encoding.getElements()) {
                        if (element.getName().equalsIgnoreCase("gzip")) {
                            // The first gzip element in Content-Encoding causes the entity to be
                            // wrapped in InflatingEntity before it is read as text.
                            responseEntity = new InflatingEntity(response.getEntity());
                            break;
                        }
                    }
                }

                String content = EntityUtils.toString(responseEntity);

                Logger.d(content);

                if (!TextUtils.isEmpty(content)) {
                    JsonMapper mapper = jsonFactory.getMapper(request.getResponseClass());
                    // If no mapper is registered for the response class, the resulting exception
                    // is caught below and null is returned.
                    result = mapper.getObject(content);
                } else {
                    // An empty 200 body still yields a result: a ServerResponse with code 200 and
                    // the reason phrase, which isOK reports as not OK.
                    result = new ServerResponse(response.getStatusLine().getStatusCode(),
                            response.getStatusLine().getReasonPhrase());
                }
            }

        } catch (Exception ex) {
            // Network, parsing and mapping errors are only logged, so result keeps its null.
            Logger.e(ex);
        }

        return result;
    }

}
