/*
 * Holds one static loading dialog behind a singleton, so callers must go through getInstance with
 * a Context before showing or dismissing it.
 */
package com.synetro.utils;

import android.content.Context;

import com.synetro.dialog.DialogLoading;

public class DialogUtil {
    static Context context;
    static DialogUtil instance;
    static DialogLoading mDialogLoading = null;// 等待框
    public static DialogUtil getInstance(Context mContext) {
        context = mContext;
        // A dialog that is currently showing is kept so it can still be dismissed; otherwise a
        // fresh one is built for the new Context.
        if (mDialogLoading == null || !mDialogLoading.isShowing()) {
            mDialogLoading = new DialogLoading(mContext);
        }
        //先判断是否已经实例化过，这就是所谓单例模式
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void showDialogLoading(){
        if(mDialogLoading!=null&&!mDialogLoading.isShowing()){
            mDialogLoading.show();
        }
    }
    public void dismissDialogLoading(){
        if(mDialogLoading!=null){
            mDialogLoading.dismiss();
        }
    }

}
