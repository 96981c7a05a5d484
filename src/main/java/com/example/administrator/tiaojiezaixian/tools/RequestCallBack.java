/*
 * Adapts OkHttp's Callback, which runs on a background thread, to callbacks run on the Handler's
 * thread: message 0 carries the body to onSucceed, 1 means the body could not be read and goes to
 * onBaseParseFailure, 2 means the call failed and goes to onFailure. beforeCallBackFinish and
 * afterCallBackFinish wrap every dispatch.
 */
package com.example.administrator.tiaojiezaixian.tools;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class RequestCallBack implements Callback {
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this callback, so
     * build it on a thread with a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The hooks run for every message, unknown what values included, and finally
            // guarantees the after hook even if a callback throws.
            beforeCallBackFinish();
            try {
                switch (msg.what) {
                    case 0:
                        onSucceed((String) msg.obj);
                        break;
                    case 1:
                        onBaseParseFailure("");
                        break;
                    case 2:
                        onFailure("");
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Exceptions thrown by subclass callbacks stop here after printing and do not
                // reach OkHttp.
                e.printStackTrace();
            } finally {
                afterCallBackFinish();
            }
        }
    };

    public abstract void onBaseParseFailure(String s);

    public void afterCallBackFinish() {
    }

    public abstract void onSucceed(String string);

    public abstract void onFailure(String s);

    public void beforeCallBackFinish() {

    }

    @Override

    public void onFailure(Call call, IOException e) {
        call.cancel();
        // The dispatcher reads only what, so onFailure receives an empty string rather than this
        // text.
        mHandler.obtainMessage(2, e.toString()).sendToTarget();
    }

    @Override
    public void onResponse(Call call, Response response) {
        String string = null;
        try {
            // Any HTTP status, 404 and 500 included, arrives here, so an error page body still
            // goes down the success path as message 0; string() reads the whole body and may be
            // called only once.
            string = response.body().string();
            call.cancel();
            mHandler.obtainMessage(0, string).sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            call.cancel();
            // A failed body read becomes message 1, which reaches onBaseParseFailure with empty
            // text.
            mHandler.sendEmptyMessage(1);
        }
    }
}
