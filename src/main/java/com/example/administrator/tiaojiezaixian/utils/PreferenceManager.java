/*
 * Process-wide wrapper around the saveInfo preferences file, storing login, profile, chat and push
 * values. init must run once with a Context before getInstance, which otherwise throws. Every
 * setter writes through one shared editor and calls apply, so getters see the new value at once
 * while the disk write finishes in the background. Getters return null for absent keys unless
 * another default is given.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    public static final String PREFERENCE_NAME="saveInfo";
    /**
     * Static, so each constructor call replaces it; all instances then read the same file.
     */
    private static SharedPreferences mSharedPreferences;
    private static PreferenceManager mPreferenceManager;
    /**
     * One editor reused by every setter; apply commits every pending change made through it, not
     * only the latest put.
     */
    private final SharedPreferences.Editor edit;

    /**
     * These strings are the stored key names. Some differ from their field names, such as
     * wyyyxtoken and thirdheardImgFile, and renaming any of them loses values already saved under
     * the old key.
     */
    private String SHARED_KEY_CLIENTID="SHARED_KEY_CLIENTID";
    private String ISLOGIN="isLogin";
    private String PHONENUM="phoneNum";
    private String USERNAME="userName";
    private String HEADIMGFILE="headImgFile";
    private String THIRDHEADIMGFILE="thirdheardImgFile";
    private String IDENTIFYNAME="identifyName";
    private String IDENTIFY="identify";
    private String PASSWORD="password";
    private String PASSWORD1="password1";
    private String REMEMBERPWD="rememberpwd";
    private String GOALID="goalid";
    private String CLIENTTYPE="clientType";
    private String CLIENTChatTYPE="clientChatType";
    private String AGENCYNAME="agencyName";
    private String WYYXACCID="wyyxaccid";
    private String WYYXTOKEN="wyyyxtoken";
    private String ROOMID="roomId";
    private String THIRDPARTYID="thirdpartyid";
    private String THIRDPARTYNAME="thirdpartyname";
    private String THIRDTYPE="thirdtype";
    private String LOGININVALID="logininvalid";
    private String JPUSH="jpush";

    private String ISFIRSTMAIN="isFirstMain";
    /**
     * Written by both setLoginStatus and setFirstEnterMainStatus, so it holds whichever value was
     * set last.
     */
    private boolean state=true;
    /**
     * Feeds only getRemember's default; while it is still true, that default is false.
     */
    private boolean isRemember=true;

    public PreferenceManager(Context context){
        // MODE_PRIVATE limits the file to this app's own user id.
        mSharedPreferences=context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        edit=mSharedPreferences.edit();
    }
    /**
     * Synchronized so two threads cannot both see null and build two instances; later calls keep
     * the first instance and ignore their Context.
     */
    public static synchronized void init(Context cxt){
        if(mPreferenceManager==null){
            mPreferenceManager=new PreferenceManager(cxt);
        }
    }
    /**
     * Throws RuntimeException until init has run.
     */
    public static synchronized  PreferenceManager getInstance(){
        if(mPreferenceManager==null){
            throw new RuntimeException("please init first!");
        }
        return mPreferenceManager;
    }

    public String getclientid(){
        return mSharedPreferences.getString(SHARED_KEY_CLIENTID,null);
    }
    public void setclientid(String id){
        edit.putString(SHARED_KEY_CLIENTID,id);
        edit.apply();
    }

    public String getgoalid(){
        return mSharedPreferences.getString(GOALID,null);
    }
    public void setgoalid(String id){
        edit.putString(GOALID,id);
        edit.apply();
    }

    public boolean getLoginStatus(){
        // The default is false: no login has been stored yet.
        return mSharedPreferences.getBoolean(ISLOGIN,false);
    }
    public void setLoginStatus(boolean status){
        state=status;
        // getLoginStatus reads only this stored value, not the state field.
        edit.putBoolean(ISLOGIN,status);
        edit.apply();
    }

    //手机号
    public String getPhoneNum(){
        return mSharedPreferences.getString(PHONENUM, null);
    }
    public void setPhoneNum(String num){
        edit.putString(PHONENUM, num);
        edit.apply();
    }

    //密码
    public String getPassword(){
        return mSharedPreferences.getString(PASSWORD, null);
    }
    public void setPassword(String pwd){
        edit.putString(PASSWORD, pwd);
        edit.apply();
    }

    //密码
    public String getPassword1(){
        return mSharedPreferences.getString(PASSWORD1, null);
    }
    public void setPassword1(String pwd1){
        edit.putString(PASSWORD1, pwd1);
        edit.apply();
    }

    //用户姓名
    public String getUserName(){
        return mSharedPreferences.getString(USERNAME,null);
    }
    public void setUserName(String name){
        edit.putString(USERNAME,name);
        edit.apply();
    }

    //头像地址
    public String getHeadImgFile(){
        return  mSharedPreferences.getString(HEADIMGFILE,null);
    }
    public void setHeadImgFile(String headimgfile){
        edit.putString(HEADIMGFILE,headimgfile);
        edit.apply();
    }

    //第三方头像地址
    public String getThirdHeadImgFile(){
        return  mSharedPreferences.getString(THIRDHEADIMGFILE,null);
    }
    public void setThirdImgFile(String thirdheadimgfile){
        edit.putString(THIRDHEADIMGFILE,thirdheadimgfile);
        edit.apply();
    }

    //第三方Id
    public String getThirdPartyId(){
        return mSharedPreferences.getString(THIRDPARTYID,null);
    }
    public void setThirdPartyId(String thirdpartyid){
        edit.putString(THIRDPARTYID,thirdpartyid);
        edit.apply();
    }

    //第三方名字
    public String getThirdPartyName(){
        return mSharedPreferences.getString(THIRDPARTYNAME,null);
    }
    public void setThirdPartyName(String thirdpartyname){
        edit.putString(THIRDPARTYNAME,thirdpartyname);
        edit.apply();
    }

    //第三方登陆 类型
    public String getThirdType(){
        return mSharedPreferences.getString(THIRDTYPE,null);
    }
    public void setThirdType(String thirdtype){
        edit.putString(THIRDTYPE,thirdtype);
        edit.apply();
    }

    //用户类型
    public String getIdentifyName(){
        return mSharedPreferences.getString(IDENTIFYNAME,null);
    }
    public void setIdentifyName(String identifyname){
        edit.putString(IDENTIFYNAME,identifyname);
        edit.apply();
    }
    public String getIdentify(){
        return mSharedPreferences.getString(IDENTIFY,null);
    }
    public void setIdentify(String identify){
        edit.putString(IDENTIFY,identify);
        edit.apply();
    }

    //申请人被申请人类型
    public String getClientType(){
        return mSharedPreferences.getString(CLIENTTYPE,null);
    }
    public void setClientType(String clientType){
        edit.putString(CLIENTTYPE,clientType);
        edit.apply();
    }

    //申请人被申请人类型-----聊天信息用
    public String getClientChatType(){
        // Defaults to an empty string rather than null.
        return mSharedPreferences.getString(CLIENTChatTYPE,"");
    }
    public void setClientChatType(String clientChatType){
        edit.putString(CLIENTChatTYPE,clientChatType);
        edit.apply();
    }

    //记住密码
    public boolean getRemember(){
        // The default applies only while the key is missing. setRemember always writes the key, so
        // the default is read only while isRemember still has its initial true, which gives false.
        return mSharedPreferences.getBoolean(REMEMBERPWD,!isRemember);
    }
    public void setRemember(boolean isRemember){
        this.isRemember=isRemember;
        edit.putBoolean(REMEMBERPWD,isRemember);
        edit.apply();
    }

    //accid- 云信ID
    public String getWyyxAccid(){
        return mSharedPreferences.getString(WYYXACCID,null);
    }
    public void setWyyxAccid(String wyyaccid){
        edit.putString(WYYXACCID,wyyaccid);
        edit.apply();
    }

    //accid- 云信TOKEN
    public String getWyyxToken(){
        return mSharedPreferences.getString(WYYXTOKEN,null);
    }
    public void setWyyxToken(String wyytoken){
        edit.putString(WYYXTOKEN,wyytoken);
        edit.apply();
    }

    //roomId- 远程告知的房间ID
    public String getRoomId(){
        return mSharedPreferences.getString(ROOMID,null);
    }
    public void setRoomId(String roomId){
        edit.putString(ROOMID,roomId);
        edit.apply();
    }

    public boolean getLoginInvalid(){
        return mSharedPreferences.getBoolean(LOGININVALID,false);
    }
    public void setLoginInvalid(boolean loginInvalid){
        edit.putBoolean(LOGININVALID,loginInvalid);
        edit.apply();
    }

    public int getSequence(){
        // Stored under the jpush key; returns 0 when never set.
        return mSharedPreferences.getInt(JPUSH,0);
    }
    public void setSequence(int sequence){
        edit.putInt(JPUSH,sequence);
        edit.apply();
    }

    public boolean getFirstEnterMainStatus(){
        // Defaults to true, so it reads true until setFirstEnterMainStatus(false) is stored.
        return mSharedPreferences.getBoolean(ISFIRSTMAIN,true);
    }
    public void setFirstEnterMainStatus(boolean status){
        // Also overwrites state.
        state=status;
        edit.putBoolean(ISFIRSTMAIN,status);
        edit.apply();
    }
}
