/*
 * Runs a one-to-one chat screen for a case. It pages message history from the chat endpoint into
 * mData, appends outgoing and pushed messages to that same list, and hands the list to ChatAdapter
 * through two Handlers. Outgoing media goes through uploadImage first. On success it reads the
 * server file name and, keyed by REQUEST_CODE_CAMERA, builds the message and calls send, which
 * posts it and moves the entry's sendSuccess from 0 to 1 or 2. The fields contenttype, restype and
 * REQUEST_CODE_CAMERA are set by the input used last, and they steer both the upload and the later
 * send. An emoji pager, a long-press popup for copy or revoke, and a video-room check sit
 * alongside.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.App;
import com.example.administrator.tiaojiezaixian.activity.BaseActivity;
import com.example.administrator.tiaojiezaixian.adapter.OnRecyclerItemLongListener;
import com.example.administrator.tiaojiezaixian.model.ChatDataBean;
import com.example.administrator.tiaojiezaixian.model.ChatMemberBean;
import com.example.administrator.tiaojiezaixian.model.SendClientBean;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.PermissionsChecker;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.BaseUtil;
import com.example.administrator.tiaojiezaixian.utils.DensityUtil;
import com.example.administrator.tiaojiezaixian.utils.FileUtils;
import com.example.administrator.tiaojiezaixian.utils.NetWorkUtils;
import com.example.administrator.tiaojiezaixian.utils.PictureUtil;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.example.administrator.tiaojiezaixian.voiceandvideo.ChatRoomActivity;
import com.example.administrator.tiaojiezaixian.voiceandvideo.NETEASEBean;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.xu.xiong.publiclibrary.tools.JSONUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单聊页面
 * 用户发消息 接收和发送消息
 */
public class ChatOneActivity extends BaseActivity implements TextWatcher, XRecyclerView.LoadingListener,OnRecyclerItemLongListener, View.OnClickListener {
    /**
     * Created once in initRecyclerView around mData. The two update Handlers push mData back into
     * it and refresh it, so it must exist before any history page, send result or push is handled;
     * both Handlers check for null and skip the refresh otherwise.
     */
    private ChatAdapter mAdapter;//用户消息适配器
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;//标题
    @BindView(R.id.lv_chat_list)
    XRecyclerView lv_chat_list;//聊天列表
    @BindView(R.id.tv_chat_send)
    TextView mTvChatSend;//发送
    @BindView(R.id.iv_chat_voice)
    ImageView mIvChatVoice;//语音
    @BindView(R.id.chat_content)
    EditText mChatContent;//消息编辑框
    @BindView(R.id.iv_chat_expression)
    ImageView mIvChatExpression;//表情
    @BindView(R.id.btn_chat_add)
    Button mBtnChatAdd;//加号
    /**
     * Static handle to the live screen, assigned in onCreate and again in onRestart. Another
     * ChatOneActivity created meanwhile would overwrite it in its own onCreate.
     */
    public static ChatOneActivity instance;
    /**
     * Messages in display order, oldest first. History pages are inserted at index 0 and new sends
     * or pushes are appended, so the newest entry is last. The long-press popup reaches entries
     * here with curPos - 1.
     */
    public ArrayList<ChatMessage> mData = new ArrayList<>();//消息集合
    /**
     * Filled by changeHandler from every pushed message: the sender name, plus the text or a
     * bracketed placeholder chosen by content type. showNotification uses NOTIF_TITLE as the
     * notification heading.
     */
    public static String NOTIF_TITLE = "";
    public static String NOTIF_Text = "";
    /**
     * Used as both the PendingIntent request code and the notification id, then incremented. Each
     * showNotification call therefore posts a separate notification rather than replacing the
     * previous one. It starts at 110 and, being static, keeps counting across instances.
     */
    private static int notif_Id = 110;//通知消息id
    /**
     * Toggled between 0 and 1 by the voice button. The emoji button also forces it back to 0 when
     * it restores the text box, so the next voice tap switches to recording again.
     */
    private int record_flag = 0;//录音key
    /**
     * Static so code elsewhere can post CLOSE_MORE_OPERATE to hide the emoji panel. Each onCreate
     * replaces it with a Handler bound to the new screen.
     */
    public static Handler handler;
    /* 表情 */
    private String rectype;//接收方类型
    /**
     * Emoji pager pages: a blank view at each end and one grid per emoji group between them. For n
     * groups it holds n + 2 views, and pointViews gets the same count.
     */
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pointViews;//点点
    private List<List<ChatEmoji>> emojis;
    private ArrayList<FaceAdapter> faceAdapters;
    /**
     * Index into faceAdapters of the visible emoji grid. It equals the pager position minus one
     * because page 0 is the blank leading view.
     */
    private int current = 0;//当前表情页
    @BindView(R.id.ll_facechoose)
    RelativeLayout view;//表情输入框
    @BindView(R.id.iv_image)
    LinearLayout layout_point;//点的容器
    /**
     * Adapter position from the last long-click. Every lookup into mData subtracts one, so
     * position 1 maps to mData index 0.
     */
    private int curPos;//当前位置
    @BindView(R.id.vp_contains)
    ViewPager vp_face;//表情的集合
    /**
     * The activity's intent as read in onResume. onPause writes isInit false into it, so a later
     * resume without a new intent does not re-run the reset path.
     */
    private Intent mIntent;
    /**
     * Sent as contenttype by send and as restype inside the upload's inbo JSON. It becomes "Text"
     * after typing or pressing send, "Voice" after switching to the record button, and "Image"
     * after choosing album or camera.
     */
    private String contenttype = "";
    @BindView(R.id.btn_video)
    TextView mBtnVideo;
    private String image;//发送人头像
    private String receiveid;//接受消息人id
    private String mCaseId;
    /**
     * Server file name read from resuploadfilename after an upload. It becomes the content that
     * getPhoto, commit_photo, sendVoice or fileToSend hand to send.
     */
    private String mId;//上传后的文件名
    private File path1;
    /**
     * Chooses the upload part's media type and how uploadImage reads its argument. "Voice" means
     * the argument is a JSON string holding filePath; any other value means it is a plain file
     * path.
     */
    private String restype = "";
    private ArrayList<ChatMemberBean> mList;//聊天对象的信息
    private Activity activity;
    @BindView(R.id.linear_other)
    LinearLayout mLinearOther;
    /**
     * Routes both onActivityResult and uploadImage's success branch: 0 album, 1 camera, 2
     * document, 3 voice recording. It is assigned just before each action starts, so it reflects
     * the last action begun.
     */
    private int REQUEST_CODE_CAMERA = 0;//相机， 相册
    /**
     * Thumbnail bitmap from the last camera result. commit_photo shows it in the outgoing bubble.
     */
    private Bitmap mBitmap;
    private String mImagePath;//图片的路径
    @BindView(R.id.recordButton)
    AudioRecordButton mRecordButton;//录音
    @BindView(R.id.rl_input)
    RelativeLayout mRlInput;
    /**
     * Path of the clip that openVoice last started, or empty. openVoice compares new taps against
     * it so that tapping the same clip stops playback.
     */
    private String soundFileUrl = "";//播放的语音路径
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    private NotificationManager mNotifMan;
    /**
     * Animation view inside the bubble that is playing. openVoice resets its background to the
     * still image before it moves to another bubble.
     */
    private View viewanim;//语音播放的动画图片
    private PopupWindow mPopupWindow;
    /**
     * History page last requested, starting at 1. onRefresh increments it before loading, and
     * updateHistoryHandler scrolls to the bottom only for page 1.
     */
    private int page = 1;
    private String mTag;
    /**
     * isActivity lets the first onResume without isInit load the conversation from the tag intent;
     * onPause clears it so later resumes do not reload. isUse gates the isInit path: onNewIntent
     * sets it true, and the first onResume that consumes the new intent sets it false.
     */
    private boolean isActivity = true;
    private boolean isUse = true;
    @BindView(R.id.linear_voice_and_video)
    LinearLayout mLinearVoiceAndVideo;
    /**
     * Request codes are kept distinct so onRequestPermissionsResult can tell the requests apart:
     * audio 1, storage 2, camera 3, video 10.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    /**
     * Total message count reported with each history page. onRefresh compares the adapter's item
     * count with it to decide whether another page exists; it stays 0 until the first page
     * arrives.
     */
    private int mTotal;
    private static final int PERMISSION_REQUEST_AUDIO = 0x1;//语音
    private static final int PERMISSION_REQUEST_EXTERNAL = 0x2;//相册
    private static final int PERMISSION_REQUEST_CAMERA = 3;//相机
    public static final int CLOSE_MORE_OPERATE = 2;
    /**
     * Album image written by compressFormat. send deletes it after an album image's request
     * finishes, whatever the outcome.
     */
    private  File mCompressedFile;//压缩后的图片

    /**
     * Set to 1 by getPhoto (album) and 2 by commit_photo (camera). send deletes mCompressedFile
     * only for image messages while this is 1.
     */
    private int phototag =0;//压缩png标志位 图片和照片

    /**
     * Binds views, then prepares emojis before building the pager. The three FaceConversionUtil
     * collections are cleared before getFileText refills them, and emojis must hold its groups
     * before initViewPager reads its size. No conversation data is loaded here; onResume does
     * that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        instance = this;
        initTitleBar();
        // Pull-to-refresh fetches older pages through onRefresh. Load-more at the bottom is
        // switched off, so onLoadMore is not expected to fire.
        lv_chat_list.setLoadingListener(this);
        lv_chat_list.setLoadingMoreEnabled(false);
        lv_chat_list.setNoMore(false);
        setChatActivityFlag();//设置目前最前台的是否是此activity

        /* 表情 */
        FaceConversionUtil.getInstance().emojiMap.clear();
        FaceConversionUtil.getInstance().emojis.clear();
        FaceConversionUtil.getInstance().emojiLists.clear();
        FaceConversionUtil.getInstance().getFileText(App.mAppContext);
        setAudioFinishRecorder();
        // On first creation emojis is null, so it becomes the utility's emojiLists, the same list
        // object that was cleared and refilled just above.
        if (emojis == null) {
            emojis = FaceConversionUtil.getInstance().emojiLists;
        }

        // Handles only CLOSE_MORE_OPERATE (2), which hides the emoji panel if it is showing. Any
        // other what value is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CLOSE_MORE_OPERATE) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        };
        initView();
        initViewPager();
        initPoint();
        initFaceData();
        // instance was set to this at the start of onCreate, so the permission helpers receive
        // this screen as the requesting activity.
        activity = instance;

        //光标焦点监听
        mChatContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides both lower panels, the emoji panel and the more-options row.
                // Losing focus changes nothing.
                if (hasFocus) {
                    view.setVisibility(View.GONE);
                    mLinearOther.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 申请权限
     * @param activity
     */
    private void boolOpenCarmer(Activity activity) {
        // 检查是否有相机、读写和录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Requests all four permissions in one dialog when any one of them is missing, under
            // PERMISSION_REQUEST_AUDIO. onRequestPermissionsResult therefore checks only
            // RECORD_AUDIO for this request.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_AUDIO);
        }
    }

    /**
     * 获取当前聊天信息
     */
    private void initGetData() {
        Intent intent = getIntent();
        mTag = intent.getStringExtra("tag");
        // Only tag "3" is handled. It reads the receiver id, name and description from the
        // ChatMemberBean extra and the case id from caseId. Any other tag leaves receiveid,
        // rectype and mCaseId as they were, and initData still runs with those values.
        if ("3".equals(mTag)) {
            ChatMemberBean mediatorMsg = intent.getParcelableExtra("mediatorMsg");
            receiveid = mediatorMsg.getClientId();
            String clientName = mediatorMsg.getClientName();
            String clientDesc = mediatorMsg.getClientDesc();
            mCaseId = intent.getStringExtra("caseId");
            rectype = "Client";
            mEaseTitleBar.setTitle(clientName + "(" + clientDesc + ")" + "悄悄话");
        }
        initData();
    }

    /**
     * 初始化数据 历史数据
     */
    private void initData() {
        // Every request in this screen has this shape: a form with a code field naming the server
        // action and an inbo field holding the parameters as JSON. Here they are the sender,
        // receiver, receiver type, case and page number.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_getMessageListByClientAndPage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("recid", receiveid);
        hashMap.put("rectype", rectype);
        hashMap.put("caseid", mCaseId);
        hashMap.put("page", page);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                String outbo = parse.getOutbo();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(outbo);
                    // total is read before resultstate is checked, so mTotal updates even on a
                    // failed page. optInt leaves it 0 if the key is absent.
                    mTotal = jsonObject.optInt("total");
                    if (resultstate == 0) {
                        ArrayList<ChatDataBean> list = new Gson().fromJson(jsonObject.optString("rows"), new TypeToken<ArrayList<ChatDataBean>>() {
                        }.getType());
                        // addToPage prepends the rows before reset is called. refreshComplete is
                        // also called once the adapter holds at least mTotal items. For example,
                        // mTotal 45 with 45 items after page 3 ends the refresh.
                        addToPage(list);
                        lv_chat_list.reset();
                        if (mAdapter.getItemCount() >= mTotal) {
                            lv_chat_list.refreshComplete();
                        }
                    } else {
                        lv_chat_list.reset();
                        Toast.makeText(ChatOneActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onParseFailure(String result) {
                // A parse failure only stops the refresh indicator. mData stays unchanged, and
                // page keeps any increment onRefresh made before the call.
                lv_chat_list.refreshComplete();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                lv_chat_list.refreshComplete();
                Toast.makeText(ChatOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    /**
     * 进入页面添加历史数据
     *
     * @param list
     */
    private void addToPage(ArrayList<ChatDataBean> list) {
        // Maps each server row to a ChatMessage and inserts it at index 0. Inserting one by one
        // reverses the row order: rows r0, r1, r2 end up as r2, r1, r0, ahead of everything
        // already in mData.
        for (int i = 0; i < list.size(); i++) {
            SendClientBean sendClient = list.get(i).getSendClient();
            String headImgFile = null;
            String identifyName = sendClient.getIdentifyName();
            headImgFile = sendClient.getHeadImgFile();
            String sendTime = list.get(i).getSendTime();
            ChatMessage chat = new ChatMessage();
            chat.setKeyId(list.get(i).getId());
            String recType = list.get(i).getRecType();
            chat.setContent(list.get(i).getContent());
            chat.setChatType(recType);
            // The content type chooses the tag: Text 1, Image 2, Voice 3, File 4. An unmatched
            // type keeps the raw content set above and whatever tag ChatMessage starts with.
            if (list.get(i).getContentType().equals("Text")) {
                chat.setTag(1);
                chat.setContent(list.get(i).getContent());
            }
            if (list.get(i).getContentType().equals("Image")) {
                chat.setTag(2);
                // Image content becomes the server image folder address plus the stored file name.
                chat.setContent("https://mediation.example/arbitrate/uploads/chat/image/" + list.get(i).getContent());
            }
            if (list.get(i).getContentType().equals("Voice")) {
                // Voice rows whose content lacks ".mp3" are skipped with continue, so they never
                // reach mData and are not counted by the adapter.
                if (!list.get(i).getContent().contains(".mp3")) {
                    continue;
                }
                chat.setTag(3);
                // The voice payload is a JSON string with time and filePath, the same shape
                // setAudioFinishRecorder builds for local recordings. Here both fields use the
                // remote address, and getDuration is called once per voice row inside this loop.
                JSONObject voice = new JSONObject();
                try {
                    voice.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/" + list.get(i).getContent()));
                    voice.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/" + list.get(i).getContent());
                } catch (JSONException e) {
                }
                chat.setVoiceContent(voice.toString());
            }
            if (list.get(i).getContentType().equals("File")) {
                //文件
                chat.setTag(4);
                String s = "https://mediation.example/arbitrate/uploads/chat/file/" + list.get(i).getContent();
                File file = new File(s);
                chat.setFileLength(file.length());
                chat.setContent(list.get(i).getContent());
            }
            chat.setUserId(list.get(i).getSendClientId());
            chat.setName(identifyName);
            // sendTime is epoch milliseconds as text. Formatting and parsing it back with a
            // seconds-precision pattern drops the milliseconds: "61500" yields a Date of 61000 ms.
            // Non-numeric text throws in the Long constructor, which is not caught here.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long time = new Long(sendTime);
            String d = sdf.format(time);
            try {
                Date date = sdf.parse(d);
                chat.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            chat.setImage(headImgFile);
            // History entries are marked delivered (1). Outgoing entries start at 0, and send
            // later moves them to 1 or 2.
            chat.setSendSuccess(1);
            // An entry counts as sent by the user when its sender id equals the logged-in client
            // id. Only such entries get the revoke option in the long-press popup.
            if (list.get(i).getSendClientId().equals(PreferenceManager.getInstance().getclientid())) {
                chat.setSend(true);
            } else {
                chat.setSend(false);
            }
            mData.add(0, chat);
        }
        // The refresh is handed to updateHistoryHandler. The loading dialog is dismissed here even
        // when the page is empty.
        datahistorychange();//更新数据
        BaseUtil.dismissDialog();
    }

    /**
     * 更新历史数据
     */
    private void datahistorychange() {
        // Defers the adapter refresh to updateHistoryHandler, which runs on the thread that
        // created it, the one that constructed this activity.
        updateHistoryHandler.sendEmptyMessage(0);
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Chooses how the conversation loads. An intent with isInit true is consumed once per
     * onNewIntent: it clears mData, resets page to 1, and takes the receiver, case and title from
     * extras. Otherwise initGetData runs only while isActivity is still true, which is the first
     * resume after creation. Both lower panels are hidden on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mLinearOther.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        mIntent = getIntent();
        boolean isInit = mIntent.getBooleanExtra("isInit", false);
        Log.e("TiaoJieZaiXian", " onResume " + mIntent.getExtras() + " isActivity= " + isActivity + " mCaseId " + mCaseId);
        if (isInit) {
            if (isUse) {
                isActivity = false;
                isUse = false;
                mData.clear();
                page = 1;
                receiveid = mIntent.getStringExtra("receiveid");
                String sendClientDesc = mIntent.getStringExtra("sendClientDesc");
                String sendClientName = mIntent.getStringExtra("sendClientName");
                mCaseId = mIntent.getStringExtra("caseId");
                rectype = "Client";
                mEaseTitleBar.setTitle(sendClientName + "(" + sendClientDesc + ")" + "悄悄话");
                initData();
            }
        } else {
            if (isActivity) {
                initGetData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the current intent as consumed, so coming back without a new intent does not clear
        // and reload the list. Clearing isActivity also ends the first-resume window for
        // initGetData.
        mIntent.putExtra("isInit", false);
        isActivity = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to getIntent in the following onResume. isUse
        // re-arms the isInit branch there.
        setIntent(intent);
        isUse = true;
    }

    /**
     * Posts a notification that cancels itself when tapped and opens openIntent in a new task.
     * mNotifMan must be non-null when this runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String text, Intent openIntent) {
        Notification.Builder builder = new Notification.Builder(App.mAppContext);
        // 点击后自动消失
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // Vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
        long[] vibrator = {0, 100, 200, 300};
        builder.setVibrate(vibrator);// 震动
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, notif_Id, openIntent, 0);
        builder.setContentText(text);
        builder.setContentTitle(NOTIF_TITLE);
        builder.setContentIntent(pi);
        Notification n = builder.build();
        mNotifMan.notify(notif_Id, n);
        notif_Id++;
    }

    /**
     * On page 1 it scrolls to the end so the newest message shows. On later pages it scrolls to
     * the top, where the older rows were inserted.
     */
    Handler updateHistoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                mAdapter.setHistoryData(mData);
                mAdapter.notifyDataSetChanged();
                if (page == 1) {
                    lv_chat_list.scrollToPosition(mAdapter.getItemCount());
                } else {
                    lv_chat_list.scrollToPosition(0);
                }
            }
        }
    };

    private void initFaceData() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        // Starts on item 1, the first real grid, because item 0 is a blank spacer.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Keeps the user off the two blank end pages: landing on page 0 jumps to 1, and
            // landing on the last page jumps back one. With 3 grids (5 pages), selecting 4 briefly
            // sets current to 3; setCurrentItem(3) then fires this again and current becomes 2.
            @Override
            public void onPageSelected(int position) {
                current = position - 1;
                draw_Point(position);
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);
                        pointViews.get(1).setBackgroundResource(R.drawable.banner_unselect);
                    } else {
                        vp_face.setCurrentItem(position - 1);
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.banner_unselect);
                    }
                }
            }
        });
    }

    /**
     * 表情
     */
    public void draw_Point(int index) {
        // The loop starts at 1 to skip the hidden leading dot. The dot matching index gets the
        // selected drawable and every other dot the normal one; the hidden trailing dot is
        // included.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.banner_unselect);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.page_d1);
            }
        }
    }

    /**
     * Adds one 20x20 px dot with 10 px side margins per pager page. The first and last dots are
     * hidden to match the blank spacers, and dot 1 starts selected to match the pager's first
     * item. This must run after initViewPager has built pageViews.
     */
    private void initPoint() {
        pointViews = new ArrayList<ImageView>();
        // 添加显示图片数组
        for (int i = 0; i < pageViews.size(); i++) {
            // 创建图片对象
            ImageView imageView = new ImageView(App.mAppContext);
            // 设置图片
            imageView.setBackgroundResource(R.drawable.page_d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 20;
            layoutParams.height = 20;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.banner_unselect);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * Builds a transparent spacer, then one 7-column GridView per emoji group sharing
     * faceListener, then another spacer. faceAdapters holds the grid adapters in the same order
     * without the spacers, which is why faceListener indexes it with current rather than the pager
     * position.
     */
    private void initViewPager() {
        pageViews = new ArrayList<View>();
        View nullView1 = new View(App.mAppContext);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(App.mAppContext);
            FaceAdapter adapter = new FaceAdapter(App.mAppContext, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(faceListener);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(Color.TRANSPARENT);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        View nullView2 = new View(App.mAppContext);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    private void initView() {
        mChatContent.addTextChangedListener(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_chat_list.setLayoutManager(layoutManager);
        // The adapter receives mData itself, and this screen is registered as its long-click
        // listener.
        mAdapter = new ChatAdapter(this, mData, image);
        mAdapter.setOnItemLongClickListener(ChatOneActivity.this);
        lv_chat_list.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Any edit hides both lower panels. The send button shows only when the text has a non-space
     * character; otherwise the plus button returns. For example, "  " keeps the plus button, and
     * contenttype becomes Text only in the first case.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        view.setVisibility(View.GONE);
        mLinearOther.setVisibility(View.GONE);
        if (s.toString().length() > 0 && !TextUtils.isEmpty(mChatContent.getText().toString().trim())) {
            mBtnChatAdd.setVisibility(View.GONE);
            mTvChatSend.setVisibility(View.VISIBLE);
            contenttype = "Text";
        } else {
            mBtnChatAdd.setVisibility(View.VISIBLE);
            mTvChatSend.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @OnClick({R.id.tv_chat_send, R.id.iv_chat_voice, R.id.chat_content, R.id.iv_chat_expression, R.id.btn_chat_add, R.id.btn_photo, R.id.btn_camera, R.id.btn_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_voice://语音
                // Voice needs record-audio first, then both storage permissions. A missing one
                // triggers its own request, and the mode toggle waits for the next tap.
                if (PermissionsChecker.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        contenttype = "Voice";
                        if (this.view.getVisibility() == View.VISIBLE) {
                            this.view.setVisibility(View.GONE);
                        }
                        if (mLinearOther.getVisibility() == View.VISIBLE) {
                            mLinearOther.setVisibility(View.GONE);
                        }
                        // record_flag: 0 shows the text box, 1 the record button.
                        if (record_flag == 0) {
                            record_flag = 1;
                            mRlEdit.setVisibility(View.GONE);
                            mRecordButton.setVisibility(View.VISIBLE);
                            mIvChatVoice.setImageResource(R.drawable.chat_input);
                        } else if (record_flag == 1) {
                            record_flag = 0;
                            mRlEdit.setVisibility(View.VISIBLE);
                            mRecordButton.setVisibility(View.GONE);
                            mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                        }
                    } else {
                        boolOpenEXTERNALSTORAGE(activity);
                    }
                } else {
                    boolOpenAUDIO(activity);
                }
                break;
            case R.id.iv_chat_expression: // 表情
                hideSoftKeyboard();
                // The toggle runs 100 ms after hiding the keyboard. Showing the emoji panel also
                // leaves voice mode, restoring the text box and resetting record_flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChatOneActivity.this.view.getVisibility() == View.VISIBLE) {
                            ChatOneActivity.this.view.setVisibility(View.GONE);
                        } else if (ChatOneActivity.this.view.getVisibility() == View.GONE) {
                            ChatOneActivity.this.view.setVisibility(View.VISIBLE);
                            mRecordButton.setVisibility(View.GONE);
                            mRlEdit.setVisibility(View.VISIBLE);
                            mLinearOther.setVisibility(View.GONE);
                            mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                            record_flag = 0;
                        }
                    }
                }, 100);
                break;
            case R.id.chat_content: // 输入框
                if (this.view.getVisibility() == View.VISIBLE) {
                    this.view.setVisibility(View.GONE);
                }
                if (mLinearOther.getVisibility() == View.VISIBLE) {
                    mLinearOther.setVisibility(View.GONE);
                }
                break;
            // Appends an optimistic entry with sendSuccess 0 and a random UUID key, then posts it.
            // send replaces the key with the server id on success. The send button is visible only
            // for non-blank text, so this case normally has content.
            case R.id.tv_chat_send://发送
                contenttype = "Text";
                String content = mChatContent.getText().toString();
                mChatContent.setText("");
                Date date = new Date(System.currentTimeMillis());
                String uuid = UUID.randomUUID().toString();
                ChatMessage chat = new ChatMessage();
                chat.setChatType(rectype);
                chat.setName(PreferenceManager.getInstance().getIdentifyName());
                chat.setContent(content);
                chat.setSend(true);
                chat.setSendSuccess(0);
                chat.setTag(1);
                chat.setKeyId(uuid);
                chat.setDate(date);
                mData.add(chat);
                this.view.setVisibility(View.GONE);
                // mData.size() - 1 is the index of the entry just appended. send reads that entry
                // immediately, before any other change to the list.
                send(uuid, content, 1, mData.size() - 1);
                datachange();
                break;
            case R.id.btn_chat_add://+
                hideSoftKeyboard();
                mBtnVideo.setVisibility(View.INVISIBLE);
                // After 100 ms the more-options row toggles, and showing it hides the emoji panel.
                // For Admin or Client receivers the voice-and-video row and the title's right text
                // are hidden too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rectype.equals("Admin") || rectype.equals("Client")) {
                            mLinearVoiceAndVideo.setVisibility(View.GONE);
                            mEaseTitleBar.setRightTextVisibility(View.GONE);
                        }
                        if (mLinearOther.getVisibility() == View.VISIBLE) {
                            mLinearOther.setVisibility(View.GONE);//图片
                        } else {
                            mLinearOther.setVisibility(View.VISIBLE);//隐藏 表情
                            ChatOneActivity.this.view.setVisibility(View.GONE);
                        }
                    }
                }, 100);
                break;
            // An album pick uses request code 0 and sets both type fields to Image. uploadImage
            // then sends an image/png part, and its success branch calls getPhoto.
            case R.id.btn_photo://图片
                if (PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    REQUEST_CODE_CAMERA = 0;
                    contenttype = "Image";
                    restype = "Image";
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    boolOpenEXTERNALSTORAGE(activity);
                }
                break;
            case R.id.btn_camera://相机
                if (PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                    if (PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        REQUEST_CODE_CAMERA = 1;
                        contenttype = "Image";
                        restype = "Image";
                        String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            // ACTION_IMAGE_CAPTURE is started without an output URI, so the result
                            // intent carries only the small bitmap that onActivityResult reads
                            // from the data extra.
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
                        } else {
                            BaseUtil.MyToast(this, "没有SD卡");
                        }
                    } else {
                        boolOpenEXTERNALSTORAGE(activity);
                    }
                } else {
                    boolOpenCamera(activity);
                }
                break;
            // Video first asks the server whether the receiver's room is open.
            case R.id.btn_video:
                getRoomStatus("video");
                break;
        }
    }

    private void boolOpenAUDIO(Activity activity) {
        // 检查是否有录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Each helper asks only while its permission is still missing and uses its own request
            // code. onRequestPermissionsResult maps that code back to a toast.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_AUDIO);
        }
    }

    private void boolOpenCamera(Activity activity) {
        // 检查是否有相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
        }
    }

    private void boolOpenEXTERNALSTORAGE(Activity activity) {
        // 检查是否有读写权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_EXTERNAL);
        }
    }

    /**
     * 获取房间状态
     *
     * @param type
     */
    private void getRoomStatus(final String type) {
        // roomid is the receiver id. outbo goes through Boolean.valueOf, so only the text "true",
        // in any letter case, counts as open; anything else, including null, shows the wait
        // message. A non-zero resultstate does nothing.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatRoomController_getMediaChatRoomState");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("roomid", receiveid);
        hashMap.put("roomtype", type);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                String outbo = parse.getOutbo();
                Boolean status = Boolean.valueOf(outbo);
                if (resultstate == 0) {
                    if (status) {
                        if (type.equals("video")) {//视屏开启
                            VideoChat();
                        }
                    } else {
                        Toast.makeText(ChatOneActivity.this, "请等待调解员开启", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onParseFailure(String result) {
            }

            @Override
            public void onFailureNoData(String result) {
            }
        });
    }

    /**
     * 视屏聊天
     */
    private void VideoChat() {
        // Asks the server for an account id and token for the logged-in client and stores both.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatRoomController_createNeteaseCloudAccount");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    NETEASEBean neteaseBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(), NETEASEBean.class);
                    PreferenceManager.getInstance().setWyyxAccid(neteaseBean.getAccid());
                    PreferenceManager.getInstance().setWyyxToken(neteaseBean.getToken());
                    // The login call does not wait for its result. The room opens right away if
                    // AVChatManager reports no missing permissions; otherwise it opens after the
                    // permission request succeeds.
                    NIMClient.getService(AuthService.class).login(new LoginInfo(neteaseBean.getAccid(), neteaseBean.getToken()));
                    if (checkPermission()) {
                        createOrEnterRoom();
                    } else {
                        requestPermissions();
                    }
                }
            }

            @Override
            public void onParseFailure(String result) {
            }

            @Override
            public void onFailureNoData(String result) {
            }
        });
    }

    /**
     * 创建或者进入房间
     */
    private void createOrEnterRoom() {
        joinChannel();
    }

    /**
     * 加入房间
     */
    private void joinChannel() {
        // Opens ChatRoomActivity for the current case id, passing false and an empty string as the
        // remaining arguments.
        ChatRoomActivity.start(ChatOneActivity.this, mCaseId, false, "");
    }

    /**
     * 判断权限
     *
     * @return
     */
    private boolean checkPermission() {
        // Returns true only when AVChatManager's list of missing permissions is empty.
        List<String> missed = AVChatManager.checkPermission(this);
        if (missed.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 申请权限
     */
    private void requestPermissions() {
        // If any missing permission needs a rationale, a dialog appears first; its OK button
        // requests the full missing list and Cancel requests nothing. Otherwise the request goes
        // out directly. Both routes use PERMISSION_REQUEST_CODE, which leads into
        // createOrEnterRoom on success.
        List<String> missed = AVChatManager.checkPermission(this);
        List<String> showRationale = new ArrayList<>();

        // 没有授权的权限中, 需要弹出提示框给用户解释的权限
        for (final String permission : missed) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationale.add(permission);
            }
        }

        if (showRationale.size() > 0) {
            new AlertDialog.Builder(this).setMessage("You need to allow some permission").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(ChatOneActivity.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
                }
            }).setNegativeButton("Cancel", null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Rechecks the permissions themselves rather than reading grantResults. For the audio, storage
     * and camera codes it only toasts on denial, and for storage the toast shows only when both
     * read and write are missing. Only PERMISSION_REQUEST_CODE continues the action, entering the
     * room when nothing is missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_AUDIO:
                if (!PermissionsChecker.hasPermission(this,Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(this, "请添加录音权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_EXTERNAL:
                if (!PermissionsChecker.hasPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)&&!PermissionsChecker.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "请添加手机读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CAMERA:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "请添加相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CODE:
                if (AVChatManager.checkPermission(this).size() == 0) {
                    createOrEnterRoom();
                }else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on REQUEST_CODE_CAMERA, the code of the last action begun, rather than on
        // requestCode.
        switch (REQUEST_CODE_CAMERA) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Album result: the picked Uri is resolved to a file path. A null path stops
                    // with a toast; otherwise a progress dialog opens and the compressed copy is
                    // uploaded.
                    Uri uri = data.getData();
                    mImagePath = getImagePath(uri);
                    if (mImagePath == null) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    BaseUtil.showDialog(ChatOneActivity.this);
                    uploadImage(compressFormat(new File(mImagePath)));
                }
                break;
            case 1://拍照
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        BaseUtil.MyToast(ChatOneActivity.this, "SD卡不可用");
                        return;
                    }
                    String fileName = String.valueOf(System.currentTimeMillis());//获取系统时间 相当于UUID
                    mBitmap = (Bitmap) data.getExtras().get("data");//获取拍照的缩略图
                    // The thumbnail is saved under the current millisecond time as its name. An
                    // empty returned path is treated as unavailable storage, and the saved file is
                    // uploaded.
                    String ppath = FileUtils.saveBitmap(mBitmap, fileName);
                    if (ppath.equals("")) {
                        BaseUtil.MyToast(ChatOneActivity.this, "SD卡不可用");
                        return;
                    }
                    uploadImage(ppath);
                }
                break;
            case 2:
                // Document result: this case expects resultCode 0 and a docPath extra. uploadImage
                // takes the path, and its success branch later passes the file's length and name
                // to fileToSend.
                if (resultCode == 0) {
                    if (null != data) {
                        String docPath = data.getStringExtra("docPath");
                        File file = new File(docPath);
                        long length = file.length();
                        uploadImage(docPath);
                    }

                }
        }
    }

    /**
     * Returns a filesystem path for the Uri. A Uri with no scheme or a file scheme gives its path
     * directly; a content Uri is queried for the MediaStore DATA column of its first row. It
     * returns null for a null Uri, any other scheme, a null or empty cursor, or a missing column.
     */
    private String getImagePath(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    private Bitmap bmp;

    /**
     * 相册里面的图片 压缩后以JPEG格式保存到123.png
     * @param file
     * @return
     */
    private String compressFormat(File file) {
        // Downscales the image with PictureUtil.getSmallBitmap and writes it as JPEG at quality
        // 100 to a fixed name under tiaojie/image on external storage, so each album upload
        // overwrites the previous copy. bmp keeps the bitmap for getPhoto's bubble.
        mCompressedFile = null;
        String path = file.getPath();
        bmp = PictureUtil.getSmallBitmap(path);
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Write errors are only printed, and the path is returned either way.
        mCompressedFile = new File(dir.getAbsolutePath() + "/123.png");
        try {
         FileOutputStream out = new FileOutputStream(mCompressedFile);
         bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
         out.flush();
         out.close();
         } catch (FileNotFoundException e) {
         e.printStackTrace();
         } catch (IOException e) {
         e.printStackTrace();
         }
        return mCompressedFile.getPath();
    }

    /**
     * Uploads one media file as a multipart form. path is a plain file path, except for voice,
     * where it is the JSON string from setAudioFinishRecorder; that string is passed unchanged to
     * sendVoice as the bubble's voice content.
     */
    private void uploadImage(final String path) {
        File f;
        if (restype.equals("Voice")) {
            String filePath = null;
            try {
                filePath = new JSONObject(path).getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            f = new File(filePath);
        } else {
            f = new File(path);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("restype", contenttype);
        // The upload part's media type follows restype. With any other restype no file part is
        // added, and only code, uploadFileName and inbo are sent.
        if (restype.equals("Image")) {
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        } else if (restype.equals("Voice")) {
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MediaType.parse("appropriate/audio"), f));
        } else if (restype.equals("File")) {
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MediaType.parse("appropriate/msword"), f));
        }
        builder.addFormDataPart("code", "wapApiChatMessageController_uploadMediaResource");
        builder.addFormDataPart("uploadFileName", f.getName());
        builder.addFormDataPart("inbo", new Gson().toJson(hashMap));
        // This request uses the client's enqueue directly with the same ParseRequestCallBack; the
        // form requests in this screen go through asyncPost.
        Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(builder.build()).build();
        // file is a final copy of f so the callback can read its length and name for fileToSend.
        final File file = f;
        OkHttpManager.getClient().newCall(request).enqueue(new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    //解析字符串
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(outbo);
                        mId = jsonObject.optString("resuploadfilename");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Routes the uploaded name by the last action begun: 0 getPhoto, 1
                    // commit_photo, 3 sendVoice, 2 fileToSend. mId is a field, so the chosen
                    // method receives the name just read.
                    if (REQUEST_CODE_CAMERA == 0) {//相册图片
                        getPhoto(mId);
                    } else if (REQUEST_CODE_CAMERA == 1) {//照相图片
                        commit_photo(mId, path);
                    } else if (REQUEST_CODE_CAMERA == 3) {
                        sendVoice(path, mId);
                    } else if (REQUEST_CODE_CAMERA == 2) {
                        fileToSend(mId, file.length(), file.getName());
                    }
                } else {
                    // A non-zero resultstate only closes the dialog, and no message is added to
                    // the list.
                    BaseUtil.dismissDialog();
                }
            }

            @Override
            public void onParseFailure(String result) {
                BaseUtil.dismissDialog();
                Toast.makeText(ChatOneActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                BaseUtil.dismissDialog();
                Toast.makeText(ChatOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送语音
     *
     * @param voiceContent
     * @param fileId
     */
    public void sendVoice(String voiceContent, String fileId) {
        // Adds an outgoing voice entry whose content is the server file name and whose
        // voiceContent is the local JSON with time and filePath, then posts it as type 3.
        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setContent(fileId);
        chat.setVoiceContent(voiceContent);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setName(PreferenceManager.getInstance().getIdentifyName());
        chat.setTag(3);
        chat.setChatType(rectype);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 3, mData.size() - 1);
        datachange();
    }

    /**
     * 播放语音
     *
     * @param chatType
     * @param isSend
     * @param filePath
     * @param view
     */
    public void openVoice(String chatType, final boolean isSend, String filePath, View view) {
        // Tapping the clip that is playing stops it and restores the still icon. Tapping another
        // clip first restores the previous bubble's icon, then starts the animated background and
        // playback on the new bubble. An empty or null path only shows an error toast.
        if (filePath != null && !"".equals(filePath)) {
            if (filePath.equals(soundFileUrl)) {// 正在播放的就停止，
                soundFileUrl = "";
                MediaManager.release();
                if (isSend) {
                    viewanim.setBackgroundResource(R.drawable.adj);
                } else {
                    viewanim.setBackgroundResource(R.drawable.adj1);
                }
            } else {// 播放,并改变动画背景
                // The new path is recorded first, so a second tap on the same bubble takes the
                // stop branch above.
                soundFileUrl = filePath;
                if (viewanim != null) {// 如果动画不为空，则设置背景为静止。
                    if (isSend) {
                        viewanim.setBackgroundResource(R.drawable.adj);
                    } else {
                        viewanim.setBackgroundResource(R.drawable.adj1);
                    }
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                // isSend picks between the two drawable sets.
                if (isSend) {
                    viewanim.setBackgroundResource(R.drawable.play);
                } else {
                    viewanim.setBackgroundResource(R.drawable.play2);
                }
                // The cast requires the play and play2 backgrounds to be AnimationDrawable
                // resources.
                AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                animation.start();
                MediaManager.registerSensorManager(this);
                MediaManager.playSound(this, filePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MediaManager.release();
                        if (isSend) {
                            viewanim.setBackgroundResource(R.drawable.adj);
                        } else {
                            viewanim.setBackgroundResource(R.drawable.adj1);
                        }
                    }
                });
            }
        } else {
            BaseUtil.MyToast(this, "语音文件错误，无法播放");
        }
    }

    /**
     * 发送文件
     *
     * @param fileId
     * @param length
     * @param fileName
     */
    public void fileToSend(String fileId, long length, String fileName) {
        // Same optimistic pattern as text, with tag 4, the uploaded name as content, and the local
        // size and file name for display.
        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setContent(fileId);
        chat.setFileLength(length);
        chat.setFileName(fileName);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(4);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 4, mData.size() - 1);
        datachange();
    }

    /**
     * 发送 图片
     *
     * @param fileId
     */
    private void commit_photo(String fileId,String path) {
        // Camera images: phototag 2 keeps send from deleting mCompressedFile. The bubble shows the
        // thumbnail in mBitmap and the saved local path. A progress dialog opens here, and send's
        // callbacks close it.
        phototag = 2;//照相 key
        BaseUtil.showDialog(this);
        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setImagecontent(mBitmap);
        chat.setImagePath(path);
        chat.setChatType(rectype);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setName(PreferenceManager.getInstance().getIdentifyName());
        chat.setTag(2);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 2, mData.size() - 1);
        datachange();
    }

    /**
     * Album images: phototag 1 lets send delete the compressed copy afterwards. The bubble uses
     * bmp from compressFormat and the original path in mImagePath.
     */
    public void getPhoto(String fileId) {
        phototag =1;//相册图片 key
        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setChatType(rectype);
        chat.setImagePath(mImagePath);
        chat.setName(PreferenceManager.getInstance().getIdentifyName());
        chat.setImagecontent(bmp);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(2);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 2, mData.size() - 1);
        datachange();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 发送消息
     *
     * @param key
     * @param content
     * @param type
     */
    public void send(String key, String content, int type, final int index) {
        // For album images, the existence check only shows a toast; the message is posted
        // regardless.
        if (type == 2  ) {
            if (phototag == 1) {//相册类型的图片
                if (mCompressedFile != null && !mCompressedFile.exists()) {
                    Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // index is the position of the message just appended to mData. The callbacks below update that
        // message, taken now, so older history inserted before the reply does not shift it.
        final ChatMessage message = mData.get(index);
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_sendMessage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("receiveid", receiveid + "");
        hashMap.put("rectype", rectype);
        // contenttype comes from the field, not the type argument, so it reflects the last input
        // mode set before the send.
        hashMap.put("contenttype", contenttype);
        hashMap.put("caseid", mCaseId);
        hashMap.put("content", content);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // On success the entry takes the server id as its key, which removeMsg later sends
                // to revoke it, and is marked 1. A server-side failure marks it 2 and shows the
                // server's message.
                if (resultstate == 0) {
                    try {
                        String id = new JSONObject(parse.getOutbo()).optString("id");
                        message.setSendSuccess(1);
                        message.setKeyId(id);
                        datachange();
                        BaseUtil.dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChatOneActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    message.setSendSuccess(2);
                    datachange();
                    BaseUtil.dismissDialog();
                }
                // Album-image cleanup runs after either outcome. phototag is read when the reply
                // arrives, not when the request was made.
                if (type == 2 && phototag ==1) {
                    if (mCompressedFile != null) {
                        mCompressedFile.delete();
                    }
                }
            }

            @Override
            public void onParseFailure(String result) {
                BaseUtil.dismissDialog();
                // Parse failures and network failures also mark the entry 2. Only onFailureNoData
                // leaves it at 0.
                message.setSendSuccess(2);
                datachange();
                if (type == 2 && phototag ==1  ) {
                    if (mCompressedFile != null) {
                        mCompressedFile.delete();
                    }
                }
            }

            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(ChatOneActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                BaseUtil.dismissDialog();
                message.setSendSuccess(2);
                datachange();
                if (type == 2 && phototag ==1) {
                    if (mCompressedFile != null) {
                        mCompressedFile.delete();
                    }
                }
            }
        });
    }

    /**
     * 构建待保存的消息
     *
     * @param key
     * @param content
     * @param type
     * @param date
     */
    private void save(String key, String content, int type, Date date) {
        ChatMessage chat = new ChatMessage();
        chat.setChatType(rectype);
        chat.setKeyId(key);
        chat.setUserId(receiveid);
        chat.setImage(image);
        chat.setDate(date);
        chat.setContent(content);
        chat.setSendSuccess(0);
        chat.setSend(true);
        chat.setTag(type);
    }

    /**
     * Receives pushed messages. A what of 258 carries flat Bundle fields; a what of 0 carries a
     * serialized ChatMessage under chatMsg.
     */
    public Handler changeHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 258:// 消息接收
                    Bundle data = msg.getData();
                    ChatMessage chat = new ChatMessage();
                    String chatMessageId = data.getString("chatMessageId");
                    chat.setContent(data.getString("content"));
                    chat.setImage(data.getString("sendClientImage"));
                    chat.setName(data.getString("sendClientName"));
                    String contentType = data.getString("contentType");
                    String pushTime = data.getString("pushTime");
                    String chatType = data.getString("chatType");
                    String caseId = data.getString("caseId");
                    String receiveClientId = data.getString("receiveClientId");
                    String chatRoomId = data.getString("chatRoomId");
                    String sendClientId = data.getString("sendClientId");
                    boolean readflag = "1".equals(data.getString("readflag"));
                    // The notification fields are updated for every push, including pushes for
                    // other conversations.
                    NOTIF_TITLE = data.getString("sendClientName");
                    if (contentType.equals("Text")) {
                        NOTIF_Text = data.getString("content");
                    }
                    if (contentType.equals("Image")) {
                        NOTIF_Text = "[图片]";
                    }
                    if (contentType.equals("Voice")) {
                        NOTIF_Text = "[语音]";
                        chat.setReadflag(readflag);
                    }
                    // && binds tighter than ||. A push is accepted when it comes from the current
                    // receiver for the current case while rectype is Client, or whenever
                    // sendClientId is "1", whatever the receiver and case. rectype, receiveid,
                    // mCaseId and sendClientId must be non-null here.
                    if (rectype.equals("Client") && receiveid.equals(sendClientId) && mCaseId.equals(data.getString("caseId")) || sendClientId.equals("1")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // pushTime gets the same treatment as history: milliseconds are dropped by
                        // formatting to whole seconds and parsing back.
                        Long time = new Long(pushTime);
                        String d = sdf.format(time);
                        try {
                            Date date = sdf.parse(d);
                            chat.setDate(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (contentType.equals("Text")) {
                            chat.setTag(1);
                        }
                        if (contentType.equals("Image")) {
                            chat.setTag(2);
                            chat.setContent("https://mediation.example/arbitrate/uploads/chat/image/" + data.getString("content"));
                            // Image pushes store the remote address and clear any bitmap, so the
                            // entry has only the address.
                            chat.setImagecontent(null);
                        }
                        if (contentType.equals("Voice")) {
                            chat.setTag(3);
                            JSONObject voice = new JSONObject();
                            try {
                                voice.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/" + data.getString("content")));
                                voice.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/" + data.getString("content"));
                            } catch (JSONException e) {
                            }
                            chat.setVoiceContent(voice.toString());
                        }
                        chat.setChatType(rectype);
                        // Accepted pushes are appended as delivered (1) and received (send false),
                        // keyed by the server's chatMessageId.
                        chat.setSendSuccess(1);
                        chat.setSend(false);
                        chat.setKeyId(chatMessageId);
                        mData.add(chat);
                        datachange();
                    }
                    break;
                case 0:
                    ChatMessage chatMsg = (ChatMessage) msg.getData().getSerializable("chatMsg");
                    // Copies key, name, tag, content and date into a new received entry; control
                    // then falls into the empty default.
                    ChatMessage received = new ChatMessage();
                    received.setKeyId(chatMsg.getKeyId());
                    received.setName(chatMsg.getName());
                    received.setTag(chatMsg.getTag());
                    received.setSend(false);
                    received.setContent(chatMsg.getContent());
                    received.setDate(chatMsg.getDate());
                    mData.add(received);
                    datachange();
                default:
            }
        }
    };


    /**
     * 选中表情显示时要显示的图片
     */
    AdapterView.OnItemClickListener faceListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view,
                                final int position, long id) {
            // Uses current to pick the visible grid's adapter. The delete icon removes a whole
            // bracketed code when the character before the cursor is "]", otherwise one character,
            // and does nothing at position 0. With "hi[smile]" and the cursor at 9, lastIndexOf
            // finds "[" at 2 and deletes 2 to 9, leaving "hi".
            ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
            if (emoji.getId() == R.drawable.icon_del) {
                int selection = mChatContent.getSelectionStart();
                String text = mChatContent.getText().toString();
                if (selection > 0) {
                    // 光标前一个字符为"]"时整体删除该表情
                    if ("]".equals(text.substring(selection - 1, selection))) {
                        int start = text.lastIndexOf("[", selection - 1);
                        if (start >= 0) {
                            mChatContent.getText().delete(start, selection);
                            return;
                        }
                    }
                    mChatContent.getText().delete(selection - 1, selection);
                }
            }
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (mListener != null)
                    mListener.onCorpusSelected(emoji);
                // append adds the emoji span at the end of the text, not at the cursor position.
                SpannableString spannableString = FaceConversionUtil.getInstance().addFace(App.mAppContext, emoji.getId(), emoji.getCharacter());
                mChatContent.append(spannableString);
                Log.e("TAG_FACE", mChatContent.getText().toString().trim());
            }
        }
    };

    /**
     * 表情monitor
     */
    private FaceRelativeLayout.OnCorpusSelectedListener mListener;
    /**
     * Refreshes the adapter with mData and scrolls to the last position. Every send, push and
     * revoke path reaches it through datachange.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                lv_chat_list.scrollToPosition(mData.size());
            }
        }
    };

    private void datachange() {
        updateHandler.sendEmptyMessage(0);
    }

    /**
     * 设置录音回调
     */
    public void setAudioFinishRecorder() {
        // When a recording ends, routing is set to voice (code 3, restype Voice) and a JSON string
        // with the seconds and local file path is uploaded. uploadImage extracts filePath for the
        // file part and later hands the whole JSON to sendVoice.
        mRecordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath, int length) {
                ChatOneActivity.this.REQUEST_CODE_CAMERA = 3;
                ChatOneActivity.this.restype = "Voice";
                JSONObject json = new JSONObject();
                try {
                    json.put("time", seconds);
                    json.put("filePath", filePath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadImage(json.toString());
            }
        });
    }

    @Override
    public void onRefresh() {
        // Any of the three connectivity checks counts as online. While items are below mTotal the
        // next page is requested; otherwise the refresh stops and reports everything loaded. For
        // example, mTotal 45 with 20 items loads page 2.
        if (!(NetWorkUtils.isNetworkConnected(this) || NetWorkUtils.isWifiConnected(this) || NetWorkUtils.isMobileConnected(this))) {
            lv_chat_list.refreshComplete();
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            if (mAdapter.getItemCount() < mTotal) {
                page++;
                initData();
            } else {
                lv_chat_list.refreshComplete();
                Toast.makeText(this, "加载完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reclaims the static instance, since another ChatOneActivity created while this one was
        // stopped would have replaced it in its onCreate.
        instance = this;
    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    public void onItemLongClick(View view, int position) {

        // Opens a popup above the pressed bubble. The revoke option is hidden for received
        // entries, so only the user's own messages offer it.
        curPos = position;
        View popup = LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
        TextView cancle = popup.findViewById(R.id.tv_cancel);
        View viewCancle = popup.findViewById(R.id.line_cancel);

        if (!mData.get(curPos - 1).isSend()) {
            cancle.setVisibility(View.GONE);
            viewCancle.setVisibility(View.GONE);
        }

        popup.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popup.findViewById(R.id.tv_copy).setOnClickListener(this);

        // measure(0, 0) measures with unspecified sizes, so the popup's natural size is known
        // before it is placed. x puts its left edge two thirds of its width left of the bubble's
        // right edge, and y puts it directly above. A view at 100 with width 300 and a popup 150
        // wide gives x = 300.
        popup.measure(0, 0);
        int shareWidth = popup.getMeasuredWidth();
        int shareHeight = popup.getMeasuredHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mPopupWindow = new PopupWindow(popup, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        int x;
        if (!mData.get(curPos - 1).isSend()) {
            x = location[0] + view.getWidth() - shareWidth * 2 / 3;
        } else {
            x = location[0] + view.getWidth() - shareWidth * 2 / 3;
        }

        int y = location[1] - shareHeight;
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) {
        // Handles the popup's two options: revoke goes to the server, and copy works only for text
        // entries (tag 1).
        switch (v.getId()) {
            case R.id.tv_cancel:
                removeMsg();
                break;
            case R.id.tv_copy:
                if (mData.get(curPos - 1).getTag() == 1) {
                    copy(mData.get(curPos - 1).getContent(), this);
                } else {
                    Toast.makeText(this, "该类型不能复制", Toast.LENGTH_SHORT).show();
                    mPopupWindow.dismiss();
                }
                break;
        }
    }

    private void removeMsg() {
        // Asks the server to revoke the entry at curPos - 1 by its key, which is the server id
        // once send has succeeded. On success the entry is removed locally and the popup closed;
        // the server's message is toasted on every parsed reply.
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_revocatMessage");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("chatmessageid", mData.get(curPos - 1).getKeyId());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                Toast.makeText(ChatOneActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                if (resultstate == 0) {
                    mData.remove(curPos - 1);
                    datachange();
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onParseFailure(String result) {
            }

            @Override
            public void onFailureNoData(String result) {

            }
        });
    }

    /**
     * Puts the trimmed text on the clipboard and closes the popup.
     */
    public void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        mPopupWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores App.mFlag to "normal" when the screen is destroyed.
        App.mFlag = "normal";

    }
}
