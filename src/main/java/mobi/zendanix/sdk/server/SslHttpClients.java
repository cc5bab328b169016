/*
 * Creates a new HttpClient on each call that only knows https, with port 443 used unless the URL
 * names one, and relies on the library's default SSLSocketFactory.
 */
package mobi.zendanix.sdk.server;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * https客户端，使用系统信任的证书
 */
public class SslHttpClients {

    public static HttpClient getHttpClient() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
        // The single-connection manager lets one request run at a time per client.
        return new DefaultHttpClient(new BasicClientConnectionManager(registry));
    }
}
