/*
 * Handler bound to the context's main looper, so INIT_FINISH messages sent from any thread show
 * their String obj as a long toast on the UI thread. Messages with other codes are ignored.
 */
package mobi.zendanix.smtank;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler
{
	public static final int INIT_FINISH = 10000;

	private Context context;

	public IAPHandler(Context context) {
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == INIT_FINISH) {
			//显示初始化结果
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
