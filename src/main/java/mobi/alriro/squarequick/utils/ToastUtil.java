package mobi.alriro.squarequick.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	private static Context context=null;
    private static Toast toast=null;
	
	/**
	 * One shared Toast is reused, so a new message replaces the one showing instead of queueing
	 * behind it.
	 */
	public static void getToast(Context context,String str){
        if(null==toast){
        	toast=Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_LONG);
        }else{
        	toast.setText(str);
        	toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
	}
}
