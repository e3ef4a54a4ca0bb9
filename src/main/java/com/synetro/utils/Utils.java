/*
 * Shows toasts in two ways. The static method builds a new long toast on every call. The instance
 * method reuses one short toast per Utils object, so repeated calls replace its text.
 */
package com.synetro.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    private Toast mToast;

    public static void showMessage(Context ctx, Object msg) {
        Toast.makeText(ctx, String.valueOf(msg), Toast.LENGTH_LONG).show();//无论参数传进来的数据类型是什么，都将其转换为字符串
    }

    public void showToast(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
