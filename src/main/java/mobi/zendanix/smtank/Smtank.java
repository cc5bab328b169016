/*
 * Cocos2d-x activity that hosts the native game and connects it to the SMS purchase SDK and Umeng
 * analytics. The game calls sendString, which on the UI thread either shows a toast or starts an
 * order through pay. pay sends the matching pay code with the shared IAPListener and shows a
 * progress dialog; the listener later grants the item and dismisses the dialog. The static fields
 * s_instance, purchase and mListener are set in onCreate and read by these static entry points, so
 * the entry points only work once the activity has been created.
 */
package mobi.zendanix.smtank;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Smtank extends Cocos2dxActivity 
{
	/**
	 * Set in onCreate and used by every static method; it is null before the first onCreate.
	 */
	public static Smtank s_instance; //实例化

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	public static SMSPurchase purchase;	
	//功能回调接口
	private static IAPListener mListener;

	private ProgressDialog mProgressDialog;

	private String TAG = "mobi.zendanix.smtank.Smtank";

	static {
		// Loads the native library before any instance exists, which the native paymentCompleted
		// method requires.
		System.loadLibrary("game");
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		s_instance = this;

		UmengUpdateAgent.update(this);


		// On API 19 and up, immersive mode is applied again whenever the system bars change
		// visibility, so the bars hide again after the user reveals them.
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
		            (new View.OnSystemUiVisibilityChangeListener() {
		       @Override
		       public void onSystemUiVisibilityChange(int visibility) {
		            toggleHideyBar();
		       }
		   });
		}

		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		purchase = SMSPurchase.getInstance();
		
		try 
		{
			purchase.setAppInfo( APPID, APPKEY );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		toggleHideyBar();

		MobclickAgent.onResume(this);

		// Only when purchase is still null does a delayed setup run one second after resuming,
		// ending with smsInit. If smsInit throws, the final setAppInfo call is skipped.
		if( purchase==null ) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					IAPHandler iapHandler = new IAPHandler(s_instance);
					mListener = new IAPListener(s_instance, iapHandler);
					purchase = SMSPurchase.getInstance();
					
					try 
					{
						purchase.setAppInfo( APPID, APPKEY );
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}

					try {
						purchase.smsInit(s_instance, mListener);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
	
					purchase.setAppInfo(APPID, APPKEY, 2);
				}
			}, 1000);

		}
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			// Created once and reused; the isShowing check keeps a second pay call from showing
			// the dialog twice.
			mProgressDialog = new ProgressDialog(s_instance);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	
	@SuppressLint("NewApi")
	public void toggleHideyBar() {
	    if (Build.VERSION.SDK_INT >= 19) {
		    // XOR starting from zero sets all three flags, the same result as OR-ing them.
		    int newUiOptions = 0;

		    // Navigation bar hiding
		    newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		    // Status bar hiding
		    newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;

		    // Sticky immersive mode
		    newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		    getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}



//  jni static method

	public static native void paymentCompleted(int id);

	public static void sendString( String content )
	{
		// The work is moved to the UI thread because it may show a toast or a dialog.
		s_instance.runOnUiThread(new Runnable(){  
		    @Override  
		    public void run() {  
		   	 	// The ad and feedback commands are accepted and do nothing; any unrecognised
		   	 	// string is shown as a toast.
		   	 	if( content.equals("ad_list") || content.equals("ad_popup") || content.equals("feed_back") ) {
		   	 		
		   	 	} else if( content.equals("pay1") ) {
		   	 		pay(1);
		   	 	} else if( content.equals("pay2") ) {
		   	 		pay(2);
		   	 	} else if( content.equals("pay3") ) {
		   	 		pay(3);
		   	 	} else if( content.equals("pay4") ) {
		   	 		pay(4);
		   	 	} else if( content.equals("pay6") ) {
		   	 		pay(6);
		   	 	} else if( content.equals("pay7") ) {
		   	 		pay(7);
		   	 	} else if( content.equals("pay8") ) {
		   	 		pay(8);
		   	 	} else if( content.equals("pay9") ) {
		   	 		pay(9);
		   	 	} else {
		   	 		Toast.makeText(s_instance, content, Toast.LENGTH_SHORT).show();
		   	 	}
		    }
		});
	}

	public static String getKeyId() {
		try {
			PackageInfo info = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) 
			{
				// Returns the Base64 SHA digest of the first signature only, with spaces and the
				// line breaks that Base64.DEFAULT adds removed. If the lookup fails or there are
				// no signatures, the fixed fallback string is returned.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String str = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				str = str.replaceAll(" ", "");
				str = str.replaceAll("\n", "");
				return str;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// cannot get key id
		} catch (NoSuchAlgorithmException e) {

		}

		return "tSNsfmbSNMXmuG7gIENg9iv+u3I=";
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
	    // The config is red 5, green 6, blue 5 and alpha 0 bits, with a 16-bit depth buffer and an
	    // 8-bit stencil buffer.
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // Smtank should create stencil buffer
	    glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);

	    return glSurfaceView;
	}

	 // 静态方法
	public static void paymentCompletedCoin(int id) {
		// id must be 1 to 3 to index this table. For example, id 2 adds 2500, so a stored 500
		// becomes 3000.
		final int[] coinsOfPack = {1100, 2500, 6000};
		
		int coin = Cocos2dxHelper.getIntegerForKey("key_coin", 0);
		coin += coinsOfPack[id-1];
		Cocos2dxHelper.setIntegerForKey("key_coin", coin);
	}

	private static void pay(int id) {
		if( purchase != null )
		{
			// Each id sends the pay code that IAPListener maps back to the same id. An id with no
			// case, such as 4, returns before the dialog is shown, and nothing happens at all when
			// purchase is null.
			switch( id ) {
				case 1: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_03", mListener);
				} break;
				case 2: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_04", mListener);
				} break;
				case 3: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_05", mListener);
				} break;
				case 6: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_06", mListener);
				} break;
				case 7: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_07", mListener);
				} break;
				case 8: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_08", mListener);
				} break;
				case 9: {
					purchase.smsOrder(s_instance, "YOUR_PAYCODE_09", mListener);
				} break;
				default:
					return;
			}
			s_instance.showProgressDialog();
		}
	}
}
