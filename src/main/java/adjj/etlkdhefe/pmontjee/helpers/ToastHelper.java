package adjj.etlkdhefe.pmontjee.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Helper class to handle the display of all the sort of toast messages thrown at the user.
 * */
public class ToastHelper
{
    /**
     * The toast is shown at once; a shortToast of false selects Toast.LENGTH_LONG.
     */
    public static void showToast(Context appContext, String message, boolean shortToast)
    {
        Toast.makeText(appContext, message, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
