/*
 * Shows a text message as an Android toast on the given context, in either long or short duration.
 */
package VelsaVo;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
	
	public void ToastLongMessage(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	public void ToastShortMessage(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
