/*
 * Process-wide SDK core that holds the application context and offers network checks, server
 * requests, key-value storage, device info and asset text. getInstance builds the single instance
 * on its first call and returns it afterwards, so any context passed later is ignored. The
 * constructor keeps the application context rather than the caller's, so an Activity passed in is
 * not held. Storage wraps one private preferences file, and server requests go to
 * AsyncServerRequest together with the caller's callback.
 */
package mobi.zendanix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.server.AsyncServerRequest;
import mobi.zendanix.sdk.server.ServerCallback;
import mobi.zendanix.sdk.server.ServerRequest;
import mobi.zendanix.sdk.util.Logger;

/**
 * SDK核心：网络、本地存储、设备信息和资源文件
 *
 * @ClassName: ZendaNixSDK
 */
public class ZendaNixSDK {

    /**
     * 是否使用https访问服务器
     */
    public static boolean ENABLE_SSL = false;

    /**
     * 服务器地址（host:port）
     */
    public static String SERVER_ADDRESS = "localhost:8080";

    private static ZendaNixSDK instance;

    private Context context;

    private Storage storage;

    private ZendaNixSDK(Context context) {
        this.context = context.getApplicationContext();
        // Values written through getStorage persist across launches in the private preferences
        // file named zendanix_sdk.
        this.storage = new Storage(this.context.getSharedPreferences("zendanix_sdk", Context.MODE_PRIVATE));
    }

    public static ZendaNixSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ZendaNixSDK(context);
        }
        return instance;
    }

    public boolean isNetworkAvaliable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as unavailable, and so does a network that
        // exists but is not yet connected.
        return info != null && info.isConnected();
    }

    public void makeRequest(ServerRequest request, ServerCallback callback) {
        AsyncServerRequest.makeRequest(request, callback);
    }

    public Storage getStorage() {
        return storage;
    }

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(context);
    }

    /**
     * @return assets/目录下文件的内容，文件不存在时为null
     */
    public String getAsset(String name) {
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, and the text is decoded as UTF-8
            // only once the whole file is buffered.
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception ex) {
            // Any exception, not only a missing file, is logged and turns into a null result.
            Logger.e(ex);
            return null;
        }
    }

    /**
     * 本地存储
     */
    public static class Storage {

        private SharedPreferences preferences;

        private Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putString(String key, String value) {
            // commit writes synchronously on the calling thread, and its success flag is
            // discarded.
            preferences.edit().putString(key, value).commit();
        }

        public String getString(String key) {
            // A key that was never written returns null.
            return preferences.getString(key, null);
        }
    }
}
