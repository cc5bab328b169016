/*
 * Each test gets its own BillingServer, built from a temp properties file that maps request paths
 * to JSON bodies. The tests then drive ServerRequest through SyncServerRequest, AsyncServerRequest
 * and ThreadedTask against that server. The sync cases check four outcomes: a gzipped body and a
 * plain body parsed into EnablePaymentMethodsResponse, an empty 200 reported as a bare
 * ServerResponse, and null for a 404 or a stopped server. The threaded cases pump the Robolectric
 * main looper through awaitMain until their results arrive.
 */
package mobi.zendanix.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import billingserver.BillingServer;
import mobi.zendanix.sdk.billing.server.response.EnablePaymentMethodsResponse;
import mobi.zendanix.sdk.util.ThreadedTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    /**
     * Its multi-byte UTF-8 characters push the /gzip body past the server's 128-byte gzip
     * threshold, while the /plain body stays under it.
     */
    private static final String LONG_INFO = "客服电话：010-00000002，工作时间每天九点至十八点，QQ：200000002，邮箱：service@example.com";

    private BillingServer server;

    @Before
    public void startServer() throws Exception {
        Path data = Files.createTempFile("responses", ".properties");
        // Properties lines are path=body, and the key ends at the first '='. The /empty path maps
        // to no text, so the server answers 200 with no body.
        Files.write(data, ("/gzip={\"code\":0,\"message\":\"ok\",\"customer_service_info\":\"" + LONG_INFO + "\"}\n"
                + "/plain={\"code\":7,\"message\":\"no\",\"avaliable_methods\":\"ALIPAY\"}\n"
                + "/empty=\n").getBytes(StandardCharsets.UTF_8));
        server = new BillingServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every call sends the same package param and asks for EnablePaymentMethodsResponse. It
     * returns Object because the result may be that class, a plain ServerResponse or null.
     */
    private Object post(String path) {
        return SyncServerRequest.execute(new ServerRequest("http://" + server.getAddress() + path,
                Collections.singletonMap("package", "mobi.zendanix.smtank"), EnablePaymentMethodsResponse.class));
    }

    @Test
    public void gzipAndPlainBodiesAreReadIntoTheResponseClass() {
        EnablePaymentMethodsResponse zipped = (EnablePaymentMethodsResponse) post("/gzip");
        assertEquals(0, zipped.getCode());
        assertEquals(LONG_INFO, zipped.getCustomeServiceInfo());
        EnablePaymentMethodsResponse plain = (EnablePaymentMethodsResponse) post("/plain");
        assertEquals(7, plain.getCode());
        assertEquals("ALIPAY", plain.getAvaliableMethods());
    }

    @Test
    public void emptyBodyGivesTheStatusAndFailuresGiveNull() {
        // With no JSON to read, the code 200 and the message "OK" come from the HTTP status line.
        ServerResponse empty = (ServerResponse) post("/empty");
        assertEquals(200, empty.getCode());
        assertEquals("OK", empty.getMessage());
        // An unknown path makes the server send 404, which comes back as null.
        assertNull(post("/missing"));
        // Once the server is stopped the connection itself fails, and that also gives null.
        server.stop();
        assertNull(post("/plain"));
    }

    /** Lets the pool thread's result reach the main thread, until {@code count} results are in. */
    private static void awaitMain(List<?> results, int count) throws InterruptedException {
        // This loops at most 500 rounds of 10 ms, about 5 s, then returns even if results are
        // short, so the following assertion shows what did arrive.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            // Results posted from other threads stay queued until the main looper is idled here on
            // the test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void asyncRequestCallsBackOnTheCallersThread() throws Exception {
        List<Object> responses = new ArrayList<Object>();
        AsyncServerRequest.makeRequest(new ServerRequest("http://" + server.getAddress() + "/plain", null,
                EnablePaymentMethodsResponse.class), new ServerCallback<ServerResponse>() {
                    @Override
                    public void onResonse(ServerResponse response) {
                        // The callback runs during idle() on the test thread, so a failed
                        // assertion here fails the test.
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        responses.add(response.getCode());
                    }
                });
        awaitMain(responses, 1);
        assertEquals("[7]", responses.toString());
    }

    @Test
    public void threadedTaskWorksOnAPoolThreadAndReportsOnTheCallersThread() throws Exception {
        List<String> reports = new ArrayList<String>();
        new ThreadedTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                publishProgress(50);
                // The return value is built on the pool thread, so it records that thread.
                return params[0] + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " on pool");
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                reports.add(values[0] + (Looper.myLooper() == Looper.getMainLooper() ? "% on main" : "% elsewhere"));
            }

            @Override
            protected void onPostExecute(String result) {
                reports.add(result + ", reported " + (Looper.myLooper() == Looper.getMainLooper() ? "on main" : "elsewhere"));
            }
        }.execute("worked");
        awaitMain(reports, 2);
        // There are only two entries, "50% on main" and "worked on pool, reported on main". The
        // comma inside the second makes the string read like three, which is why awaitMain waits
        // for 2.
        assertEquals("[50% on main, worked on pool, reported on main]", reports.toString());
    }
}
