/*
 * Turns the raw text from RequestCallBack into a RequestBaseParse and routes it by resultstate.
 * onSucceed parses through JSONUtil; states 0 and 1 go to onParseSuccess, any other state goes
 * through onFailure to onNetWorkFailure, and an exception goes to onParseFailure. Subclasses
 * implement the abstract callbacks and may override onNetWorkFailure, setCloseProgress and
 * showError404.
 */
package com.example.administrator.tiaojiezaixian.tools;

import cn.jpush.android.api.JPushInterface;

import com.example.administrator.tiaojiezaixian.activity.App;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

/**
 * 解析 RequestBean RequestBaseParse  String jsonData
 */
public abstract class ParseRequestCallBack extends RequestCallBack {
    private SessionOverdue sessionOverdue;
    public static boolean isCent = false;

    /**
     * 网络请求接口成功时回调
     *
     * @param baseParse 网络请求接口返回数据包装类
     */
    public abstract void onParseSuccess(RequestBaseParse baseParse);

    /**
     * 数据错误
     * 返回数据无法解析
     */
    public abstract void onParseFailure(String s);

    public abstract void onFailureNoData(String s);


    /**
     * Receives transport failures and result states other than 0 or 1; the default body does
     * nothing, so a subclass must override it to react.
     */
    public void onNetWorkFailure(String s) {

    }

    /**
     * 是否隐藏进度条
     *
     * @return true 隐藏
     */
    public boolean setCloseProgress() {
        return false;
    }

    /**
     * 404错误是否显示
     */
    public boolean showError404() {
        return true;
    }

    private void sessionFailure() {
    }


    public void setSessionOverdue(SessionOverdue sessionOverdue) {
        this.sessionOverdue = sessionOverdue;
    }


    @Override
    public void onSucceed(String string) {
        getData(string);
    }

    @Override
    public void onBaseParseFailure(String s) {
        onParseFailure(s);
    }

    @Override
    public void onFailure(String s) {
        onNetWorkFailure(s);
    }

    private void getData(String string) {
        if (setCloseProgress()) {

        } else {

        }
        // 解析数据
        try {
            // An exception thrown while parsing, reading resultstate or running onParseSuccess
            // lands in the catch below and is reported as a parse failure.
            RequestBaseParse baseParse = JSONUtil.getInstance().JsonToBean(string,
                    RequestBaseParse.class);

            if (baseParse.getResultstate() == 0) {// 解析数据 ，成功返回
                onParseSuccess(baseParse);
            } else if (baseParse.getResultstate() == 1) {
                // State 1 is still handed to onParseSuccess, so subclasses must check resultstate
                // themselves.
                onParseSuccess(baseParse);
                // 需要重新登录时清空别名
                if (baseParse.getMessage() != null && baseParse.getMessage().contains("请重新登陆")){
                    // The stored sequence is passed to JPush so the result of the alias deletion
                    // can be matched to this request.
                    int sequence = PreferenceManager.getInstance().getSequence();
                    JPushInterface.deleteAlias(App.mAppContext, sequence);
                }
            } else {
                // This onFailure(String) is overridden above to forward to onNetWorkFailure, so
                // error messages end there.
                onFailure(baseParse.getMessage());//数据返回错误
            }
        } catch (Exception e) {
            // The callback gets this fixed text, not the exception or the raw response.
            onParseFailure("RequestBaseParse 解析问题");
            e.printStackTrace();
        }

    }

    public interface SessionOverdue {
        void onSessionOverdue();

        void onSessionInvalid();
    }

}
