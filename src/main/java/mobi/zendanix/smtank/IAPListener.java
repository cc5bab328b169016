/*
 * Receives results from the SMS purchase SDK and turns a completed order into an in-game reward.
 * onInitFinish forwards the reason text to IAPHandler. onBillingFinish maps the returned pay code
 * to an item id, credits the item on the GL thread, and always closes the progress dialog that
 * Smtank.pay opened.
 */
package mobi.zendanix.smtank;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener 
{
	private final String TAG = "IAPListener";
	private Smtank context;
	private IAPHandler iapHandler;
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The context must be the Smtank activity; any other Context fails this cast.
		this.context = (Smtank)context;
		this.iapHandler = iapHandler;
	}

	/**
	 * @param payCode
	 *          执行初始化操作的返回结果
	 */
	@Override
	public void onInitFinish(int payCode) 
	{
		Log.d(TAG, "Init finish, status code = " + payCode);

		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + SMSPurchase.getReason(payCode);
		message.obj = result;
		//结果通知iapHandler
		message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int payCode, HashMap orderInfo) 
	{
		Log.d(TAG, "billing finish, status code = " + payCode);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// 1001 is the only code treated as a completed order; any other code replaces the text
		// with the reason the SDK gives.
		if (payCode == 1001)
		{
			int id = 0;
			if (null != orderInfo) 
			{
				String paycode = (String) orderInfo.get("Paycode");
				if ((null != paycode) && (0 != paycode.trim().length())) 
				{
					result += ",Paycode:" + paycode;

					// Each pay code maps back to the id that Smtank.pay ordered it with; for
					// example, YOUR_PAYCODE_05 gives 3. An unmatched code leaves id at 0, and
					// nothing is granted.
					if( paycode.equals("YOUR_PAYCODE_03") ) {
						id = 1;
					} else if( paycode.equals("YOUR_PAYCODE_04") ) {
						id = 2;
					} else if( paycode.equals("YOUR_PAYCODE_05") ) {
						id = 3;
					} else if( paycode.equals("YOUR_PAYCODE_06") ) {
						id = 6;
					} else if( paycode.equals("YOUR_PAYCODE_07") ) {
						id = 7;
					} else if( paycode.equals("YOUR_PAYCODE_08") ) {
						id = 8;
					} else if( paycode.equals("YOUR_PAYCODE_09") ) {
						id = 9;
					}

					if( id>0 ) {
						final int ID = id;
						// Ids 1 to 3 are coin packs credited in Java by paymentCompletedCoin; all
						// other ids go to the native paymentCompleted. Both run through
						// runOnGLThread.
						if( 1<=ID && ID<=3 ) {
							// 增加金币
							Smtank.s_instance.runOnGLThread(new Runnable(){  
							    @Override  
							    public void run() {  
							   	 	Smtank.paymentCompletedCoin(ID);
							    }
							});
						} else {
							Smtank.s_instance.runOnGLThread(new Runnable(){  
							    @Override  
							    public void run() {  
							   	 	Smtank.paymentCompleted(ID);
							    }
							});
						}
					}


				}
				String tradeID = (String) orderInfo.get("TradeID");
				if ((tradeID != null) && (0 != tradeID.trim().length())) 
				{
					result += ",tradeid:" + tradeID;
				}
			}
		}
		else
		{
			result = "订购结果：" + SMSPurchase.getReason(payCode);
		}

		// Runs for every billing result, successful or not, so the dialog never stays open after
		// this callback.
		context.dismissProgressDialog();
		System.out.println( result );
	}
}
