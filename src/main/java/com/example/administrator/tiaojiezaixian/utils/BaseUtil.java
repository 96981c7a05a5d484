/*
 * Static UI helpers: showDialog builds and shows a LoadingDialog kept in one shared static field,
 * which dismissDialog later closes, and MyToast shows a short toast.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.content.Context;
import android.widget.Toast;

public class BaseUtil {

    public static LoadingDialog loadingDialog;


    /**用于显示及隐藏对话框*/
    public static void showDialog(Context context){
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    public static void dismissDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }
    
    public static void MyToast(Context context,String content) {

     Toast.makeText(context, content, Toast.LENGTH_SHORT).show();

    }
}
