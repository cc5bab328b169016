/*
 * The Smtank activity is launched under Robolectric and checked through the stubs: the engine view
 * and its EGL sizes, the update check, billing setup, hidden system bars, and what each pay
 * message does to the coin count. The tests also cover toasts for other messages, billing re-init
 * after resume, and getKeyId. Coins are read from Cocos2dxHelper's key_coin, and
 * SMSPurchase.payNextOrder decides whether the next order is paid. System.out is captured per test
 * because order results are printed there.
 */
package mobi.zendanix.smtank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.Signature;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SmtankTest {

    private ActivityController<Smtank> controller;
    private Smtank smtank;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream systemOut;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(Smtank.class).setup();
        smtank = controller.get();
        systemOut = System.out;
        // The stream is swapped only after setup, so launch output is not captured. It is restored
        // in @After.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreOut() {
        System.setOut(systemOut);
    }

    /**
     * This gives 0 when no coins have been stored yet.
     */
    private int coins() {
        return Cocos2dxHelper.getIntegerForKey("key_coin", 0);
    }

    /** Sends the game's message, checks the wait dialog, then lets the order's result arrive. */
    private void order(String message) {
        // The wait dialog must be showing right after sendString returns. The idle then delivers
        // the stub's posted billing result, which must dismiss it.
        Smtank.sendString(message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launchCreatesEngineViewChecksUpdateSetsUpBillingAndHidesBars() {
        View view = ((ViewGroup) smtank.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        // This reads Android GLSurfaceView's private chooser fields by reflection. The expected
        // sizes are red, green, blue, alpha, depth and stencil: 5, 6, 5, 0, 16, 8.
        Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        int[] sizes = new int[6];
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        for (int i = 0; i < names.length; i++) {
            sizes[i] = ReflectionHelpers.<Integer>getField(chooser, names[i]);
        }
        assertEquals("[5, 6, 5, 0, 16, 8]", java.util.Arrays.toString(sizes));
        // The stub agent only logs, so a log under this tag shows update() was called.
        assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
        assertSame(SMSPurchase.getInstance(), Smtank.purchase);
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking keeps only these three flags, since other visibility bits may be set too.
        assertEquals(flags, smtank.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void paidCoinPacksAddTheirCoins() {
        // Packs pay1 to pay3 add these coins and print paycode 0(id+2). For example, pay2 adds
        // 2500 and prints YOUR_PAYCODE_04.
        int[] added = {1100, 2500, 6000};
        for (int id = 1; id <= 3; id++) {
            int before = coins();
            // The stub clears the flag after one order, so it is set again before each pack.
            SMSPurchase.payNextOrder();
            order("pay" + id);
            assertEquals(before + added[id - 1], coins());
            // printed keeps all output from the test, so this also matches text from earlier
            // rounds.
            assertTrue(printed.toString().contains("Paycode:YOUR_PAYCODE_0" + (id + 2)));
        }
    }

    @Test
    public void paidItemGoesToTheGameAndLeavesCoins() {
        int before = coins();
        SMSPurchase.payNextOrder();
        // pay7 is paid with paycode 07 but leaves the coin count unchanged.
        order("pay7");
        assertEquals(before, coins());
        assertTrue(printed.toString().contains("订购成功,Paycode:YOUR_PAYCODE_07,tradeid:"));
    }

    @Test
    public void unpaidOrderLeavesCoinsAndReportsTheReason() {
        int before = coins();
        // Without payNextOrder the stub answers ORDER_UNPAID, and its reason text is printed.
        order("pay1");
        assertEquals(before, coins());
        assertTrue(printed.toString().contains("订购结果：" + SMSPurchase.getReason(SMSPurchase.ORDER_UNPAID)));
    }

    @Test
    public void otherTextIsToastedAndAdOrUnsoldMessagesDoNothing() {
        // None of these four may toast or open a dialog, including pay4.
        for (String ignored : new String[] {"ad_list", "ad_popup", "feed_back", "pay4"}) {
            Smtank.sendString(ignored);
        }
        // Idling first lets any posted toast or dialog appear before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        Smtank.sendString("关卡完成");
        // No idle runs before this check, so the toast must be shown during sendString itself.
        assertEquals("关卡完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeWithoutBillingInitsItAgainAfterASecond() {
        // Clearing the field stands for billing that was never set up.
        Smtank.purchase = null;
        controller.pause().resume();
        // Nothing happens at 999 ms. The extra 1 ms reaches the 1000 ms delay, and the idle also
        // runs the stub's posted init result, which is toasted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(Smtank.purchase);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(SMSPurchase.getInstance(), Smtank.purchase);
        assertEquals("初始化结果：" + SMSPurchase.getReason(SMSPurchase.INIT_FINISHED),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyIdIsBase64Sha1OfTheSigningCertificate() throws Exception {
        // The package's signatures are replaced, and the expected key is computed here
        // independently as standard Base64 of the SHA-1 of the certificate bytes.
        Signature signature = new Signature(new byte[] {1, 2, 3, 4});
        shadowOf(smtank.getPackageManager()).getInternalMutablePackageInfo(smtank.getPackageName())
                .signatures = new Signature[] {signature};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
        assertEquals(Base64.getEncoder().encodeToString(sha1), Smtank.getKeyId());
    }
}
