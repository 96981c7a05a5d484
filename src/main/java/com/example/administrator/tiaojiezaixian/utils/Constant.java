/*
 * Central table of server addresses: an MQTT host and, in the nested URL class, API endpoints and
 * upload directories, each formed by appending a relative path to the shared IP base.
 */
package com.example.administrator.tiaojiezaixian.utils;

public class Constant {

    /**
     * Not final, so other code may reassign it at run time, unlike the URL constants.
     */
    public static String MQTT_HOST = "203.0.113.10";
    public static final class URL {

         /**
          * Every constant below is IP plus a path and is a compile-time constant inlined into
          * callers, so changing IP means rebuilding those callers as well.
          */
         public static final String IP="https://mediation.example/";
        /*用户登录注册接口*/
        public static final String REGISTER_LOGIN = IP + "arbitrate/app/client/apic.shtml";
        /*法律文书页面*/
        public static final String LEGALDOC = IP + "arbitrate/admin/mediation/legaldoc/legaldocformpage.shtml";

        /*案件相关信息*/
        public static final String MEDIATION = IP + "arbitrate/app/mediation/apic.shtml";
        /*信息推送*/
        public static final String NEWS= IP + "arbitrate/app/news/apic.shtml";
        /*信息推送详情*/
        public static final String NEWSDETAIL= IP + "arbitrate/admin/news/newsDetails/getNewsById.shtml";

        /*头像上传*/
        public static final String ClientUrl= IP + "arbitrate/uploads/client/";
        /*信息推送*/
        public static final String NewsUrl=IP+"arbitrate/uploads/news/";
        /*法律文书*/
        public static final String LegalDoc=IP+"arbitrate/uploads/mediation/legaldoc/";
        /*案件文书*/
        public static final String MediationUrl=IP+"arbitrate/uploads/mediation/";
        /*上传图片*/
        public static final String ImageUrl=IP+"arbitrate/uploads/chat/image/";
        /*上传语音*/
        public static final String VoiceUrl=IP+"arbitrate/uploads/chat/voice/";
        /*上传文件*/
        public static final String FileUrl=IP+"arbitrate/uploads/chat/file/";
        /*手机客户端当事人司法确认Rul*/
        public static final String CLASSICURL = IP + "arbitrate/admin/mediation/legaldoc/legaldocformpage.shtml";

        /*聊天相关*/
        public static final String CHAT = IP + "arbitrate/app/chat/apic.shtml";
    }

}
