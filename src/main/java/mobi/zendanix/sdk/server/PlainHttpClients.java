/*
 * Creates a new HttpClient on each call that only knows the http scheme, with port 80 used when
 * the URL names no port, so an address such as localhost:8080 keeps its own port.
 */
package mobi.zendanix.sdk.server;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * http客户端
 */
public class PlainHttpClients {

    public static HttpClient getHttpClient() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // BasicClientConnectionManager keeps a single connection, so one client serves one request
        // at a time.
        return new DefaultHttpClient(new BasicClientConnectionManager(registry));
    }
}
