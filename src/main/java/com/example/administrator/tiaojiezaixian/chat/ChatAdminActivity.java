/*
 * Runs a chat screen between the signed-in client and the receiver that onResume sets (type
 * "Admin", id "1"). It loads paged history into a pull-to-refresh list and sends text, gallery or
 * camera images, recorded voice and documents. Media use two requests: uploadImage posts the file,
 * then REQUEST_CODE_CAMERA selects a builder method that appends a pending message and calls send
 * with the server file name. Every list change goes through mData and reaches ChatAdapter through
 * a posted message to updateHandler or updateHistoryHandler. Pushed messages arrive through
 * changeHandler, and the static instance and handler fields let other code reach the live screen.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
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
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.App;
import com.example.administrator.tiaojiezaixian.activity.BaseActivity;
import com.example.administrator.tiaojiezaixian.model.ChatDataBean;
import com.example.administrator.tiaojiezaixian.model.SendClientBean;
import com.example.administrator.tiaojiezaixian.model.mediatorClient;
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
import com.example.administrator.tiaojiezaixian.utils.ShowDialogUtil;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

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

public class ChatAdminActivity extends BaseActivity implements TextWatcher, XRecyclerView.LoadingListener {
    private static final int PERMISSION_REQUEST_CODE = 10;
    /**
     * Request codes for ActivityCompat.requestPermissions, matched again in
     * onRequestPermissionsResult. boolOpenCarmer asks for four permissions under the audio code,
     * so its result only gets the recording check.
     */
    private static final int PERMISSION_REQUEST_AUDIO = 1;
    private static final int PERMISSION_REQUEST_EXTERNAL = 2;
    private static final int PERMISSION_REQUEST_CAMERA = 3;
    @BindView(R.id.lv_chat_list)
    XRecyclerView lv_chat_list;
    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.chat_content)
    EditText mChatContent;
    @BindView(R.id.btn_chat_add)
    Button mBtnChatAdd;
    @BindView(R.id.tv_chat_send)
    TextView mTvChatSend;
    /**
     * Row of page dots for the emoji pager; initPoint adds one ImageView per entry of pageViews,
     * hidden at both ends.
     */
    @BindView(R.id.iv_image)
            LinearLayout layout_point;
    @BindView(R.id.iv_chat_expression)
    ImageView mIvChatExpression;
    /**
     * The emoji panel. Several methods have a parameter called view that shadows this field, so
     * they reach it as this.view or ChatAdminActivity.this.view.
     */
    @BindView(R.id.ll_facechoose)
    RelativeLayout view;
    @BindView(R.id.vp_contains)
    ViewPager vp_face;
    @BindView(R.id.btn_video)
    TextView mBtnVideo;
    @BindView(R.id.iv_chat_voice)
    ImageView mIvChatVoice;
    @BindView(R.id.recordButton)
    AudioRecordButton mRecordButton;
    @BindView(R.id.rl_input)
    RelativeLayout mRlInput;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    @BindView(R.id.linear_other)
    LinearLayout mLinearOther;
    @BindView(R.id.linear_voice_and_video)
    LinearLayout mLinearVoiceAndVideo;

    private int record_flag = 0;//定义录音按钮是否显示的标志
    private mediatorClient mMediatorClient;
    private ArrayList<View> pageViews;//放置编码后的表情的集合
    private ArrayList<FaceAdapter> faceAdapters;//gvface子项的gridview控件放置表情的集合
    private ArrayList<ImageView> pointViews;//定义承载ViewPage的小圆点的集合
    /**
     * Index into faceAdapters for the emoji page on screen. It is the pager position minus one,
     * because pager page 0 is a blank filler with no adapter: pager page 1 maps to
     * faceAdapters[0].
     */
    private int current = 0;
    /**
     * Icon view of the voice message that is playing now; openVoice swaps its background between
     * the play animation and the still icon, and resets the previous one when another message
     * starts.
     */
    private View viewanim;
    private FaceRelativeLayout.OnCorpusSelectedListener mListener;
    /**
     * Type sent as "contenttype" by send and as "restype" in the upload inbo. It is set by the
     * last input action ("Text", "Voice" or "Image"), not by the type argument that send receives.
     */
    private String contenttype = "";
    /**
     * The message list shared with ChatAdapter. History pages are inserted at the front, new and
     * pushed messages are appended at the end, and send finds its pending message by index in this
     * list.
     */
    public ArrayList<ChatMessage> mData = new ArrayList<>();


    private Bitmap bmp;
    /**
     * Receiver type and id for both history and send requests. onResume assigns them before
     * initData. changeHandler calls rectype.equals, so a push of what 258 needs onResume to have
     * run first.
     */
    private String id1, receiveid, rectype;
    private ChatAdapter mAdapter;
    /**
     * restype controls how uploadImage reads its argument and which MIME type the upload part
     * gets. "Voice" means the argument is a JSON string with a filePath key; "Image" and "File"
     * mean it is a plain path.
     */
    private String image, restype = "", mImagePath;
    private Bitmap mBitmap;
    /**
     * Mode of the current media action: 0 gallery, 1 camera, 2 document, 3 voice. onActivityResult
     * switches on it, and the upload callback uses it to choose getPhoto, commit_photo, fileToSend
     * or sendVoice, so it always reflects the last action started.
     */
    private int REQUEST_CODE_CAMERA = 0;
    private String mId;

    /**
     * Total message count reported by the history endpoint. onRefresh compares the adapter's item
     * count with it to decide whether another page exists.
     */
    private int mTotal;
    /**
     * One-based history page number. onRefresh increments it, and onResume sets it back to 1 when
     * the intent carries isInit true.
     */
    private int page = 1;

    private List<List<ChatEmoji>> emojis;
    /**
     * Static handler rebuilt in each onCreate; posting CLOSE_MORE_OPERATE hides the emoji panel
     * when it is visible, and any other what value is ignored.
     */
    public static Handler handler;
    public static ChatAdminActivity instance;
    private File mCompressedFile;
    /**
     * Serves as both the PendingIntent request code and the notification id. showNotification
     * increments it after each post, so every notification gets its own id and intent.
     */
    private static int notif_Id = 110;
    private NotificationManager mNotifMan;
    private Activity activity;

    /**
     * Filled by changeHandler case 258 from the sender name and the content type; showNotification
     * uses NOTIF_TITLE as the notification title.
     */
    public static String NOTIF_TITLE = "";
    public static String NOTIF_Text = "";
    public static final int CLOSE_MORE_OPERATE = 2;
    private String soundFileUrl = "";
    /**
     * True until the first onPause. onResume reloads history only while this is true or when the
     * intent carries isInit true, so a plain return to the screen keeps the current list.
     */
    private boolean isActivity = true;
    private Intent mIntent;
    /**
     * Source of the last image sent: 1 for a gallery pick through getPhoto, 2 for a camera shot
     * through commit_photo. send reads it to decide whether to check and delete mCompressedFile.
     */
    private int phototag = 0;

    //接收推送的消息并加入聊天列表
    public Handler changeHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries a serialized ChatMessage under "chatMsg" and is copied in as a
            // received message. what 258 carries the push fields as strings: the notification text
            // is updated for every such push, but the message joins the list only when it passes
            // the sender check below.
            switch (msg.what) {
                case 0: {
                    Bundle bundle = msg.getData();
                    ChatMessage chatMsg = (ChatMessage) bundle.getSerializable("chatMsg");
                    ChatMessage mChatMessage = new ChatMessage();
                    mChatMessage.setKeyId(chatMsg.getKeyId());
                    mChatMessage.setName(chatMsg.getName());
                    mChatMessage.setTag(chatMsg.getTag());
                    mChatMessage.setSend(false);
                    mChatMessage.setContent(chatMsg.getContent());
                    mChatMessage.setDate(chatMsg.getDate());
                    mData.add(mChatMessage);
                    datachange();
                    break;
                }
                case 258: {
                    Bundle data = msg.getData();
                    ChatMessage mChatMessage = new ChatMessage();
                    String chatMessageId = data.getString("chatMessageId");
                    mChatMessage.setContent(data.getString("content"));
                    mChatMessage.setImage(data.getString("sendClientImage"));
                    mChatMessage.setName(data.getString("sendClientName"));
                    String contentType = data.getString("contentType");
                    String pushTime = data.getString("pushTime");
                    data.getString("chatType");
                    data.getString("caseId");
                    data.getString("receiveClientId");
                    data.getString("chatRoomId");
                    String sendClientId = data.getString("sendClientId");
                    // Only the string "1" counts as read; the flag is set on the message only for
                    // voice content.
                    boolean readflag = "1".equals(data.getString("readflag"));
                    NOTIF_TITLE = data.getString("sendClientName");
                    // Text pushes use their content as notification text, image and voice pushes
                    // use a fixed label, and any other type leaves NOTIF_Text unchanged from the
                    // last push.
                    if (contentType.equals("Text")) {
                        NOTIF_Text = data.getString("content");
                    } else if (contentType.equals("Image")) {
                        NOTIF_Text = "[图片]";
                    } else if (contentType.equals("Voice")) {
                        NOTIF_Text = "[语音]";
                        mChatMessage.setReadflag(readflag);
                    }
                    // && binds tighter than ||, so this reads (Client receiver and matching
                    // sender) or sender "1". With rectype "Admin", a push from sender "1" is added
                    // and a push from sender "7" is not.
                    if (rectype.equals("Client") && receiveid.equals(sendClientId) || sendClientId.equals("1")) {
                        // pushTime is epoch milliseconds as text. Formatting and parsing it back
                        // drops the milliseconds: "1500000000123" yields a Date of 1500000000000.
                        // A null or non-numeric pushTime makes new Long throw.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Long lt = new Long(pushTime);
                        String date = sdf.format(lt);
                        try {
                            Date d = sdf.parse(date);
                            mChatMessage.setDate(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Tags the adapter reads: 1 text, 2 image, 3 voice. Images get the full
                        // upload URL as content and a null bitmap, so the picture comes from the
                        // URL.
                        if (contentType.equals("Text")) {
                            mChatMessage.setTag(1);
                        }
                        if (contentType.equals("Image")) {
                            mChatMessage.setTag(2);
                            mChatMessage.setContent("https://mediation.example/arbitrate/uploads/chat/image/" + data.getString("content"));
                            mChatMessage.setImagecontent(null);
                        }
                        // The voice JSON has the same time and filePath keys as the one
                        // setAudioFinishRecorder builds. Here the duration comes from
                        // DensityUtil.getDuration on the remote file, and a JSONException leaves
                        // the object partly filled.
                        if (contentType.equals("Voice")) {
                            mChatMessage.setTag(3);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/" + data.getString("content")));
                                json.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/" + data.getString("content"));
                            } catch (JSONException e) {
                            }
                            mChatMessage.setVoiceContent(json.toString());
                        }
                        // Received messages are marked delivered (sendSuccess 1) and keyed by the
                        // server's chatMessageId.
                        mChatMessage.setChatType(rectype);
                        mChatMessage.setSendSuccess(1);
                        mChatMessage.setSend(false);
                        mChatMessage.setKeyId(chatMessageId);
                        mData.add(mChatMessage);
                        datachange();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Views are bound first because every later step uses them. The emoji data is reloaded before
     * emojis is taken. initViewPager builds pageViews, which initPoint needs, and initPoint builds
     * pointViews, which initFaceData's page listener needs, so these three must run in this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        instance = this;
        initTitleBar();
        setChatActivityFlag();
        lv_chat_list.setLoadingListener(this);
        // Loading more at the bottom stays off; older history only comes through pull-down refresh
        // (onRefresh), and onLoadMore just returns false.
        lv_chat_list.setLoadingMoreEnabled(false);
        lv_chat_list.setNoMore(false);

        //重新加载表情数据
        FaceConversionUtil.getInstance().emojiMap.clear();
        FaceConversionUtil.getInstance().emojis.clear();
        FaceConversionUtil.getInstance().emojiLists.clear();
        FaceConversionUtil.getInstance().getFileText(App.mAppContext);

        setAudioFinishRecorder();
        // emojis holds the converter's own emojiLists object, so it has whatever getFileText just
        // loaded; the null check means it is assigned only once per activity object.
        if (emojis == null)
            emojis = FaceConversionUtil.getInstance().emojiLists;

        // Replaces the static handler on each onCreate, so posts from elsewhere reach the newest
        // instance's emoji panel.
        handler = new Handler() {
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
        activity = this;
        // Gaining focus in the input hides both the emoji panel and the more-actions panel, so
        // they do not share the screen with the soft keyboard.
        mChatContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    view.setVisibility(View.GONE);
                    mLinearOther.setVisibility(View.GONE);
                }
            }
        });
        initTip();
    }
    /**
     * Shows a one-button welcome dialog on each onCreate; the button only dismisses it.
     */
    private void initTip(){
        String content = "您好，欢迎使用海沧调解在线，您可以向我咨询人民调解相关事宜，也可以告诉我纠纷简要情况及您的诉求，我将引导您解决纠纷。";
        final ShowDialogUtil showDialogUtil = new ShowDialogUtil(ChatAdminActivity.this,content,"好的","");
        showDialogUtil.show();
        showDialogUtil.setClickLeftlistener(new ShowDialogUtil.ClickLeftListenerInterface() {
            @Override
            public void doOk() {
                showDialogUtil.dismiss();
            }
        });
    }
    /**
     * Asks for camera, both storage permissions and recording together when any one is missing,
     * using the audio request code, so the result handler reports only on recording.
     */
    private void boolOpenCarmer(Activity activity) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_AUDIO);
        }
    }

    /**
     * Sets up the admin receiver when the "tag" extra is "1", then loads history. getStringExtra
     * returns null for a missing extra, and the equals call would then throw.
     */
    private void initGetData() {
        if (getIntent().getStringExtra("tag").equals("1")) {
            rectype = "Admin";
            receiveid = "1";
            image = "1.png";//图片资源
            mEaseTitleBar.setTitle("调解咨询");
        }
        initData();
    }

    /**
     * Posts the history request: code plus an inbo JSON with sender client id, receiver id,
     * receiver type, page and an empty caseid. A success reply carries outbo with "total" and
     * "rows"; rows become ChatDataBean objects that addToPage prepends to mData.
     */
    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_getMessageListByClientAndPage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("recid", receiveid);
        hashMap.put("rectype", rectype);
        hashMap.put("page", page);
        hashMap.put("caseid", "");
        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                String outbo = parse.getOutbo();
                try {
                    JSONObject jsonObject = new JSONObject(outbo);
                    // total is read before the state check, so mTotal updates from any outbo that
                    // parses, even when resultstate is not 0.
                    mTotal = jsonObject.optInt("total");
                    if (resultstate == 0) {
                        ArrayList<ChatDataBean> datalist = (ArrayList<ChatDataBean>) new Gson().fromJson(jsonObject.optString("rows"), new TypeToken<ArrayList<ChatDataBean>>() {
                        }.getType());
                        addToPage(datalist);
                        lv_chat_list.reset();
                        // refreshComplete runs only when the adapter holds at least mTotal items;
                        // with total 25 and 20 items only reset is called.
                        if (mAdapter.getItemCount() >= mTotal) {
                            lv_chat_list.refreshComplete();
                        }
                    } else {
                        lv_chat_list.reset();
                        Toast.makeText(ChatAdminActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                lv_chat_list.refreshComplete();
                Toast.makeText(ChatAdminActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                lv_chat_list.refreshComplete();
            }
        });
    }

    /**
     * Converts each history row into a ChatMessage and inserts it at index 0. The loop reverses
     * the row order: rows [A, B] placed before existing messages [C] give [B, A, C]. Then a
     * history refresh is posted and the wait dialog is closed.
     */
    private void addToPage(ArrayList<ChatDataBean> datalist) {
        for (int i = 0; i < datalist.size(); i++) {
            SendClientBean sendClientBean = datalist.get(i).getSendClient();
            String name = sendClientBean.getIdentifyName();
            String headimg = sendClientBean.getHeadImgFile();
            String time = datalist.get(i).getSendTime();
            ChatMessage mChatMessage = new ChatMessage();
            mChatMessage.setKeyId(datalist.get(i).getId());
            String rectype = datalist.get(i).getRecType();
            mChatMessage.setContent(datalist.get(i).getContent());
            mChatMessage.setChatType(rectype);
            if (datalist.get(i).getContentType().equals("Text")) {
                mChatMessage.setTag(1);
                mChatMessage.setContent(datalist.get(i).getContent());
            }
            if (datalist.get(i).getContentType().equals("Image")) {
                mChatMessage.setTag(2);
//                图片请求地址
                mChatMessage.setContent("https://mediation.example/arbitrate/uploads/chat/image/" + datalist.get(i).getContent());
            }
            if (datalist.get(i).getContentType().equals("Voice")) {
                // A voice row whose content lacks ".mp3" is skipped by continue, so it never
                // reaches mData.
                if (datalist.get(i).getContent().contains(".mp3"))
                    mChatMessage.setTag(3);
                else
                    continue;
                JSONObject json = new JSONObject();
                try {
                    json.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/" + datalist.get(i).getContent()));
                    json.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/" + datalist.get(i).getContent());
                } catch (JSONException e) {
                }
                mChatMessage.setVoiceContent(json.toString());
            }
            // File rows get tag 4 and keep the raw server name as content; the length is read from
            // a File built on the remote URL string, not from a downloaded copy.
            if (datalist.get(i).getContentType().equals("File")) {
                mChatMessage.setTag(4);
                String filePath = "https://mediation.example/arbitrate/uploads/chat/file/" + datalist.get(i).getContent();
                File file = new File(filePath);
                mChatMessage.setFileLength(file.length());
                mChatMessage.setContent(datalist.get(i).getContent());
            }
            mChatMessage.setUserId(datalist.get(i).getSendClientId());
            mChatMessage.setName(name);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // sendTime is epoch milliseconds as text; the format and parse round trip drops the
            // milliseconds, as in changeHandler.
            Long lt = new Long(time);
            String date = sdf.format(lt);
            Date d;
            try {
                d = sdf.parse(date);
                mChatMessage.setDate(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mChatMessage.setImage(headimg);
            mChatMessage.setSendSuccess(1);
            // A row counts as sent by this user only when its sender id equals the stored client
            // id; every other row is marked received.
            if (datalist.get(i).getSendClientId().equals(PreferenceManager.getInstance().getclientid()))
                mChatMessage.setSend(true);
            else
                mChatMessage.setSend(false);
            mData.add(0, mChatMessage);
        }
        datahistorychange();
        BaseUtil.dismissDialog();
    }

    /**
     * For the first page it scrolls to the end so the newest messages show; for later pages it
     * scrolls to the top, where the older rows were just inserted.
     */
    Handler updateHistoryHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                mAdapter.setHistoryData(mData);
                mAdapter.notifyDataSetChanged();
                if (page == 1) {
                    lv_chat_list.scrollToPosition(mAdapter.getItemCount());
                } else
                    lv_chat_list.scrollToPosition(0);
            }
        }
    };

    /**
     * Posting a message instead of touching the adapter here makes the update run on the thread
     * that created updateHistoryHandler, the UI thread that built the activity.
     */
    private void datahistorychange() {
        updateHistoryHandler.sendEmptyMessage(0);
    }

    /**
     * The title bar's left button closes the screen.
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
     * Each resume hides both panels. With isInit true it clears the list and resets the page
     * before reloading; on the first resume it loads without clearing, since mData is still empty;
     * on any other resume it keeps the current list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        view.setVisibility(View.GONE);
        mLinearOther.setVisibility(View.GONE);
        mIntent = getIntent();
        boolean isInit = mIntent.getBooleanExtra("isInit", false);
        if (isInit) {
            isActivity = false;
            mData.clear();
            page = 1;
            rectype = "Admin";
            receiveid = "1";
            image = "1.png";//图片资源
            mEaseTitleBar.setTitle("调解咨询");
            initData();
        } else if (isActivity) {
            rectype = "Admin";
            receiveid = "1";
            image = "1.png";//图片资源
            mEaseTitleBar.setTitle("调解咨询");
            initData();
        }
    }

    /**
     * After the first pause, onResume stops reloading. Writing isInit false back into the stored
     * intent means a later resume reloads only if a new intent sets it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivity = false;
        mIntent.putExtra("isInit", false);
    }

    /**
     * Storing the new intent lets the following onResume read its isInit extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds an auto-cancelling notification that vibrates. title becomes the content text and
     * NOTIF_TITLE the heading; tapping it starts toWho in a new task.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(String title, Intent toWho) {
        Notification.Builder builder = new Notification.Builder(App.mAppContext);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setVibrate(new long[]{0, 100, 200, 300});
        builder.setSmallIcon(R.drawable.ic_launcher);//设置图标
        builder.setWhen(System.currentTimeMillis());
        toWho.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, notif_Id, toWho, 0);
        builder.setContentText(title);
        builder.setContentTitle(NOTIF_TITLE);//设置标题
        builder.setContentIntent(pi);
        Notification n;
        n = builder.build();
        mNotifMan.notify(notif_Id, n);
        notif_Id++;
    }


    /**
     * The pager starts on page 1, the first real emoji grid, because page 0 is blank filler;
     * current 0 matches faceAdapters[0].
     */
    private void initFaceData() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));

        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Worked case: with 3 emoji grids pageViews has 5 pages (0 blank, 1 to 3 grids, 4
                // blank). Landing on 4 jumps back to 3 and landing on 0 jumps to 1, and each jump
                // calls this listener again for the real page.
                current = position - 1;
                // 描绘分页点
                draw_Point(position);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法实现跳转.
                        // Sets the dot of the page being jumped to; draw_Point runs again when
                        // that page is selected.
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.banner_unselect);
                    } else {
                        vp_face.setCurrentItem(position - 1);// 倒数第二屏
                        pointViews.get(position - 1).setBackgroundResource(
                                R.drawable.banner_unselect);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 绘制小圆点
     *
     * @param index :默认选中项
     */

    public void draw_Point(int index) {
        // Starts at 1, skipping the hidden first dot. The dot at index gets banner_unselect, the
        // same look initPoint gives page 1 at start, and every other dot gets page_d1.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i)
                pointViews.get(i).setBackgroundResource(
                        R.drawable.banner_unselect);
            else
                pointViews.get(i).setBackgroundResource(R.drawable.page_d1);
        }
    }

    /**
     * Builds one dot per pageViews entry. The first and last dots pair with the blank filler
     * pages, so they are hidden.
     */
    private void initPoint() {
        pointViews = new ArrayList<>();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(App.mAppContext);
            imageView.setBackgroundResource(R.drawable.page_d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            // LayoutParams values are pixels: each dot is 20 by 20 with 10 on each side.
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
     * Builds the pager pages: a blank view, one 7-column GridView per emoji list, and a second
     * blank view, so pageViews.size() is emojis.size() + 2. Every grid shares faceListener, and
     * faceAdapters[i] belongs to pager page i + 1.
     */
    private void initViewPager() {
        pageViews = new ArrayList<>();
        View nullView1 = new View(App.mAppContext);
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);
        faceAdapters = new ArrayList<>();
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
            view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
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


    /**
     * The adapter receives mData and the receiver image value as they are when initView runs;
     * later changes reach it through setData and setHistoryData.
     */
    private void initRecyclerView() {
        lv_chat_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChatAdapter(this, mData, image);
        lv_chat_list.setAdapter(mAdapter);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the emoji and more-actions panels. The send button shows only when the
        // trimmed text is non-empty: "  " keeps the add button and "a" shows send and sets
        // contenttype to "Text".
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

    /**
     * One handler for all bound clicks, dispatched by view id.
     */
    @OnClick({R.id.iv_chat_voice, R.id.iv_chat_expression, R.id.tv_chat_send, R.id.btn_chat_add,
            R.id.btn_photo, R.id.btn_camera, R.id.btn_image_doc, R.id.chat_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_voice:
                //录音
                if (PermissionsChecker.hasPermission(this, Manifest.permission.RECORD_AUDIO)){
                    if (PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        contenttype = "Voice";
                        if (this.view.getVisibility() == View.VISIBLE)
                            this.view.setVisibility(View.GONE);
                        if (mLinearOther.getVisibility() == View.VISIBLE)
                            mLinearOther.setVisibility(View.GONE);
                        // record_flag: 0 shows the text editor and 1 shows the record button.
                        if (record_flag == 0) {
                            record_flag = 1;
                            mRlEdit.setVisibility(View.GONE);
                            mRecordButton.setVisibility(View.VISIBLE);
                            mIvChatVoice.setImageResource(R.drawable.chat_input);
                        } else {
                            if (record_flag == 1) {
                                record_flag = 0;
                                mRlEdit.setVisibility(View.VISIBLE);
                                mRecordButton.setVisibility(View.GONE);
                                mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                            }
                        }
                    }
                    else
                    {
                        boolOpenEXTERNALSTORAGE(activity);
                    }
                }

                else {
                    boolOpenAUDIO(activity);
                }
                break;
            // Opening the emoji panel also leaves voice mode: the record button is hidden, the
            // text editor shown and record_flag reset to 0. Tapping again closes the panel.
            case R.id.iv_chat_expression:
                //表情
                hideSoftKeyboard();
                //延时100毫秒打开表情窗口
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChatAdminActivity.this.view.getVisibility() == View.VISIBLE) {
                            ChatAdminActivity.this.view.setVisibility(View.GONE);
                        } else if (ChatAdminActivity.this.view.getVisibility() == View.GONE) {
                            ChatAdminActivity.this.view.setVisibility(View.VISIBLE);
                            mRecordButton.setVisibility(View.GONE);
                            mRlEdit.setVisibility(View.VISIBLE);
                            mLinearOther.setVisibility(View.GONE);
                            mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                            record_flag = 0;
                        }
                    }
                }, 100);
                break;
            case R.id.chat_content:
                if (this.view.getVisibility() == View.VISIBLE)
                    this.view.setVisibility(View.GONE);
                if (mLinearOther.getVisibility() == View.VISIBLE)
                    mLinearOther.setVisibility(View.GONE);
                //录入文字
                break;
            // The text is sent untrimmed. Clearing the input fires onTextChanged, which brings
            // back the add button. The new message gets a random UUID key and sendSuccess 0, and
            // send receives its index, the last slot of mData.
            case R.id.tv_chat_send:
                //文字发送
                contenttype = "Text";
                String content = mChatContent.getText().toString();
                mChatContent.setText("");
                Date date = new Date(System.currentTimeMillis());
                String key = UUID.randomUUID().toString();
                ChatMessage mChatMessage = new ChatMessage();
                mChatMessage.setChatType(rectype);
                mChatMessage.setName(PreferenceManager.getInstance().getIdentifyName());
                mChatMessage.setContent(content);
                mChatMessage.setSend(true);
                mChatMessage.setSendSuccess(0);
                mChatMessage.setTag(1);
                mChatMessage.setKeyId(key);
                mChatMessage.setDate(date);
                mData.add(mChatMessage);
                this.view.setVisibility(View.GONE);
                send(key, content, 1, mData.size() - 1);
                datachange();
                break;
            // The video button is hidden each time. For Admin or Client receivers the
            // voice-and-video row and the title bar's right text are hidden too. The delayed block
            // then toggles the more-actions panel.
            case R.id.btn_chat_add:
                hideSoftKeyboard();
                mBtnVideo.setVisibility(View.INVISIBLE);
                //延时100毫秒打开更多操作窗口
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rectype.equals("Admin") || rectype.equals("Client")) {
                            mLinearVoiceAndVideo.setVisibility(View.GONE);
                            mEaseTitleBar.setRightTextVisibility(View.GONE);
                        }
                        if (mLinearOther.getVisibility() == View.VISIBLE)
                            mLinearOther.setVisibility(View.GONE);
                        else {
                            mLinearOther.setVisibility(View.VISIBLE);
                            ChatAdminActivity.this.view.setVisibility(View.GONE);
                        }
                    }
                }, 100);
                break;
            // The mode fields are set before the picker starts, because onActivityResult and the
            // upload callback read them instead of the request code.
            case R.id.btn_photo:
                //照片
                if (PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    REQUEST_CODE_CAMERA = 0;
                    contenttype = "Image";
                    restype = "Image";
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);//REQUEST_CODE_CAMERA=0
                }else
                {
                    boolOpenEXTERNALSTORAGE(activity);
                }
                break;
            // The camera path needs the camera permission and then both storage permissions, and
            // starts the capture only when external storage is mounted.
            case R.id.btn_camera:
                //拍照
                if (PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)){
                    if (PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        REQUEST_CODE_CAMERA = 1;
                        contenttype = "Image";
                        restype = "Image";
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
                        } else {
                            BaseUtil.MyToast(this, "没有SD卡");
                        }
                    }
                    else
                    {
                        boolOpenEXTERNALSTORAGE(activity);
                    }

                }
                else {
                    boolOpenCamera(activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests recording only when it is not yet granted; the result lands in
     * onRequestPermissionsResult under PERMISSION_REQUEST_AUDIO.
     */
    private void boolOpenAUDIO(Activity activity) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_AUDIO);
        }
    }

    private void boolOpenCamera(Activity activity) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    /**
     * Requests both storage permissions together when either one is missing.
     */
    private void boolOpenEXTERNALSTORAGE(Activity activity) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_EXTERNAL);
        }
    }

    /**
     * Each case only shows a toast while the permission is still missing; the action that needed
     * it is not retried, so the user taps again. Unknown codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_AUDIO: {
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(this, "请添加录音权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PERMISSION_REQUEST_EXTERNAL: {
                    // The storage toast shows only when both read and write are missing, because
                    // the two checks are joined by &&.
                    if (!PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            &&!PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        Toast.makeText(this, "请添加手机读写权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PERMISSION_REQUEST_CAMERA: {
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "请添加相机权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Switches on REQUEST_CODE_CAMERA, not requestCode, so the branch follows the last mode a
     * button or the recorder set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (REQUEST_CODE_CAMERA) {
            case 0:
                // -1 is the value of RESULT_OK. The gallery branch resolves the picked uri to a
                // path, shows a toast and stops when it is null, and otherwise opens the wait
                // dialog and uploads a compressed copy.
                if (resultCode == -1) {
                    Uri uri = data.getData();
                    mImagePath = getImagePath(uri);
                    if (mImagePath == null) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    BaseUtil.showDialog(this);
                    uploadImage(compressFormat(new File(mImagePath)));

                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String fileName = String.valueOf(System.currentTimeMillis());
                        // The camera result holds a thumbnail bitmap under "data". It is saved
                        // under a name made from the current milliseconds, and an empty returned
                        // path means saving failed.
                        mBitmap = (Bitmap) data.getExtras().get("data");
                        String path = FileUtils.saveBitmap(mBitmap, fileName);
                        if (path.equals("")) {
                            BaseUtil.MyToast(this, "SD卡不可用");
                        } else {
                            uploadImage(path);
                        }
                    } else {
                        BaseUtil.MyToast(this, "SD卡不可用");
                    }
                }
                break;
            case 2:
                // Branch 2 uploads only when resultCode is 0 and data is present; docPath names
                // the local document to upload.
                if (resultCode==0)
                {
                    if (data!=null)
                    {
                        String docPath = data.getStringExtra("docPath");
                        File file = new File(docPath);
                        long length = file.length();
                        uploadImage(docPath);
                    }
                }
                break;
        }
    }

    /**
     * Returns null for a null uri. A uri with no scheme or the file scheme yields its path. A
     * content uri yields the DATA column of the first row when that column exists. Any other
     * scheme yields null. The cursor is closed whenever one was returned.
     */
    private String getImagePath(Uri selectedImage) {
        String imagePath = null;
        if (null == selectedImage) {
            return imagePath;
        }
        String scheme = selectedImage.getScheme();
        if (null == scheme) {
            imagePath = selectedImage.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            imagePath = selectedImage.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(selectedImage,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        imagePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Scales the picture with PictureUtil and writes it as JPEG at quality 100 to one fixed file
     * under the external storage tiaojie/image folder, so each gallery pick overwrites the
     * previous copy. The path is returned even when the write throws, and mCompressedFile stays
     * set for send.
     */
    private String compressFormat(File file) {
        mCompressedFile = null;
        String filePath = file.getPath();
        bmp = PictureUtil.getSmallBitmap(filePath);
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/image");
        if (!dir.exists()) {// 判断文件夹是否存在,如果不存在就创建文件夹
            dir.mkdirs();// 创建文件夹
        }
        mCompressedFile = new File(dir.getAbsolutePath() + "/" + "123" + ".png");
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
     * Sends the media file as a multipart form with code, uploadFileName and an inbo JSON of
     * client id and contenttype. The upload part's MIME type follows restype; when restype is none
     * of Image, Voice or File, no upload part is added.
     */
    private void uploadImage(String path) {
        File f;
        // Voice passes the recorder's JSON instead of a path, so the file comes from its filePath
        // key. If the JSON does not parse, filePath stays null and new File(null) throws.
        if (restype.equals("Voice")) {
            String filePath = null;
            try {
                JSONObject jsonObject = new JSONObject(path);
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            f = new File(filePath);
        } else
            f = new File(path);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("restype", contenttype);
        if (restype.equals("Image"))
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
        else if (restype.equals("Voice"))
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MediaType.parse("appropriate/audio"), f));
        else if (restype.equals("File"))
            builder.addFormDataPart("upload", f.getName(), RequestBody.create(MediaType.parse("appropriate/msword"), f));
        builder.addFormDataPart("code", "wapApiChatMessageController_uploadMediaResource");
        builder.addFormDataPart("uploadFileName", f.getName());
        builder.addFormDataPart("inbo", new Gson().toJson(hashMap));
        // Final copy of the file so the callback can pass its length and name to fileToSend.
        final File file = f;
        Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(builder.build()).build();
        OkHttpManager.getClient().newCall(request).enqueue(new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                // Only resultstate 0 goes on to the send step. Any other state closes the wait
                // dialog and no message is added to the list.
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // resuploadfilename is the server-side name of the upload and becomes the
                        // message content in send; optString yields "" when it is missing.
                        mId = jsonObject.optString("resuploadfilename");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // path is the local image path for the camera branch and the recorder JSON for
                    // the voice branch.
                    if (REQUEST_CODE_CAMERA == 0)
                        getPhoto(mId);
                    else if (REQUEST_CODE_CAMERA == 1)
                        commit_photo(mId, path);
                    else if (REQUEST_CODE_CAMERA == 3)
                        sendVoice(path, mId);
                    else if (REQUEST_CODE_CAMERA == 2)
                        fileToSend(mId,file.length(), file.getName());
                } else {
                    BaseUtil.dismissDialog();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                BaseUtil.dismissDialog();
                Toast.makeText(ChatAdminActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                BaseUtil.dismissDialog();
                Toast.makeText(ChatAdminActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //发送语音
    public void sendVoice(String time, String path) {
        // time is the recorder JSON (seconds and local filePath) and path is the uploaded name, so
        // the message stores the server name as content and the JSON as voiceContent, the shape
        // the adapter also gets from history.
        Date date = new Date(System.currentTimeMillis());
        String key = UUID.randomUUID().toString();
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setContent(path);
        mChatMessage.setVoiceContent(time);
        mChatMessage.setSend(true);
        mChatMessage.setSendSuccess(0);
        mChatMessage.setName(PreferenceManager.getInstance().getIdentifyName());
        mChatMessage.setTag(3);
        mChatMessage.setChatType(rectype);
        mChatMessage.setKeyId(key);
        mChatMessage.setDate(date);
        mData.add(mChatMessage);
        send(key, path, 3, mData.size() - 1);
        datachange();
    }

    //播放语音文件
    public void openVoice(String chatType, boolean isSend, String filePath, View view) {
        // Tapping the file that is playing stops it and restores the still icon. Tapping any other
        // file resets the previous icon, starts the play animation on this message and plays the
        // file. soundFileUrl records which file is playing.
        if (null == filePath || "".equals(filePath))
            BaseUtil.MyToast(this, "语音文件错误，无法播放");
        else {
            if (filePath.equals(soundFileUrl)) {
                soundFileUrl = "";
                MediaManager.release();
                if (isSend)
                    viewanim.setBackgroundResource(R.drawable.adj);
                else
                    viewanim.setBackgroundResource(R.drawable.adj1);
            } else {
                soundFileUrl = filePath;
                if (null != viewanim) {
                    if (isSend)
                        viewanim.setBackgroundResource(R.drawable.adj);
                    else
                        viewanim.setBackgroundResource(R.drawable.adj1);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                if (isSend) {
                    viewanim.setBackgroundResource(R.drawable.play);
                } else {
                    viewanim.setBackgroundResource(R.drawable.play2);
                }
                //通过AnimationDrawable来获取背景图片，然后调用start方法，实现播放动画
                AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
                animationDrawable.start();

                // Sensor handling is registered before playback starts; MediaManager.release runs
                // when playback ends or when it is stopped.
                MediaManager.registerSensorManager(this);
                MediaManager.playSound(this, filePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MediaManager.release();
                        if (isSend)
                            viewanim.setBackgroundResource(R.drawable.adj);
                        else
                            viewanim.setBackgroundResource(R.drawable.adj1);
                    }
                });
            }

        }
    }

    /**
     * The message keeps the server name as content, plus the local length and name for display;
     * send receives the server name as its content.
     */
    public void fileToSend(String mId, long fileLength, String path) {
        Date date = new Date(System.currentTimeMillis());
        String key = UUID.randomUUID().toString();
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setContent(mId);
        mChatMessage.setFileLength(fileLength);
        mChatMessage.setFileName(path);
        mChatMessage.setSend(true);
        mChatMessage.setSendSuccess(0);
        mChatMessage.setTag(4);
        mChatMessage.setKeyId(key);
        mChatMessage.setDate(date);
        mData.add(mChatMessage);
        send(key, mId, 4, mData.size() - 1);
        datachange();
    }

    private void commit_photo(String id, String path) {
        // phototag 2 marks a camera shot, whose bitmap comes from the capture result, so send
        // leaves mCompressedFile alone.
        phototag = 2;
        // Opens the wait dialog that the send callbacks close.
        BaseUtil.showDialog(this);
        Date date = new Date(System.currentTimeMillis());
        String key = UUID.randomUUID().toString();
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setImagecontent(mBitmap);
        mChatMessage.setImagePath(path);
        mChatMessage.setChatType(rectype);
        mChatMessage.setSend(true);
        mChatMessage.setSendSuccess(0);
        mChatMessage.setName(PreferenceManager.getInstance().getIdentifyName());
        mChatMessage.setTag(2);
        mChatMessage.setKeyId(key);
        mChatMessage.setDate(date);
        mData.add(mChatMessage);
        send(key, id, 2, mData.size() - 1);
        datachange();
    }

    /**
     * bmp is the scaled bitmap from compressFormat and mImagePath the picked file's path, so the
     * bubble shows the local picture until a later history load replaces it with the URL.
     */
    public void getPhoto(String id) {
        phototag = 1;
        Date date = new Date(System.currentTimeMillis());
        String key = UUID.randomUUID().toString();
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setChatType(rectype);
        mChatMessage.setImagePath(mImagePath);
        mChatMessage.setName(PreferenceManager.getInstance().getIdentifyName());
        mChatMessage.setImagecontent(bmp);
        mChatMessage.setSend(true);
        mChatMessage.setSendSuccess(0);
        mChatMessage.setTag(2);
        mChatMessage.setKeyId(key);
        mChatMessage.setDate(date);
        mData.add(mChatMessage);
        send(key, id, 2, mData.size() - 1);
        datachange();
        // A second refresh right after the one datachange posts.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * index is the position in mData of the message just appended with sendSuccess 0. Every callback
     * updates that message: to 1 on success, with the server id replacing the local UUID key, or
     * to 2 on any failure. The message is taken before the request, so older history inserted
     * meanwhile does not shift it.
     */
    public void send(String key, String content, final int type, final int index) {
        // Only gallery images (phototag 1) are sent from the compressed copy in mCompressedFile. That copy
        // is deleted once any reply or failure comes back.
        if (type == 2 && phototag==1 && mCompressedFile!=null)
            if (!mCompressedFile.exists())
                Toast.makeText(ChatAdminActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();

        final ChatMessage message = mData.get(index);
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_sendMessage");
        // The payload type is the contenttype field, set by the last input action; content is the
        // text itself or the uploaded server name.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("receiveid", "" + receiveid);
        hashMap.put("rectype", rectype);
        hashMap.put("contenttype", contenttype);
        hashMap.put("content", content);
        hashMap.put("caseid", "");
        formbody.add("inbo", new Gson().toJson(hashMap));

        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(parse.getOutbo());
                        // optString gives "" when the reply has no id, and that empty string then
                        // becomes the message key.
                        String id = jsonObject.optString("id");
                        message.setSendSuccess(1);
                        message.setKeyId(id);
                        datachange();
                        BaseUtil.dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChatAdminActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    message.setSendSuccess(2);
                    datachange();
                    BaseUtil.dismissDialog();
                }
                if (type == 2 && phototag ==1 && mCompressedFile!=null)
                    mCompressedFile.delete();
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                BaseUtil.dismissDialog();
                Toast.makeText(ChatAdminActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                message.setSendSuccess(2);
                datachange();
                if (type == 2 && phototag ==1 && mCompressedFile!=null)
                    mCompressedFile.delete();
            }

            @Override
            public void onParseFailure(String result) {
                BaseUtil.dismissDialog();
                message.setSendSuccess(2);
                datachange();
                if (type == 2 && phototag ==1 && mCompressedFile!=null)
                    mCompressedFile.delete();
            }
        });
    }

    private void save(String key, String content, int type, Date date) {
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.setChatType(rectype);
        mChatMessage.setKeyId(key);
        mChatMessage.setUserId(receiveid);
        mChatMessage.setImage(image);
        mChatMessage.setDate(date);
        mChatMessage.setContent(content);
        mChatMessage.setSendSuccess(0);
        mChatMessage.setSend(true);
        mChatMessage.setTag(type);
    }


    /**
     * Posts to updateHandler so the adapter change runs on the UI thread that created it,
     * whichever thread called datachange.
     */
    private void datachange() {
        updateHandler.sendEmptyMessage(0);
    }

    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                // Scrolling to position mData.size() brings the list to its end, so the newest
                // message shows after each append.
                lv_chat_list.scrollToPosition(mData.size());
            }
        }
    };

    //录音完成回调
    public void setAudioFinishRecorder() {
        // On each finished recording the mode becomes voice (3) and restype "Voice", and the
        // seconds and local file path go to uploadImage as a JSON string. The contentType argument
        // is not read.
        mRecordButton.setAudioFinishRecorderListener(
                new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath, int contentType) {
                        REQUEST_CODE_CAMERA = 3;
                        restype = "Voice";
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

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        //下拉刷新操作
        if (!NetWorkUtils.isNetworkConnected(this) && !NetWorkUtils.isWifiConnected(this) && !NetWorkUtils.isMobileConnected(this)) {
            // Refresh gives up only when all three network checks report no connection.
            lv_chat_list.refreshComplete();
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            // Example: total 45 with 20 items loaded requests page 2; once the count reaches 45
            // the refresh just ends with a toast.
            if (mAdapter.getItemCount() < mTotal) {
                page++;
                initData();
            } else {
                lv_chat_list.refreshComplete();
                Toast.makeText(this, "加载完成", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 点击表情动态获取到表情，根据id显示表情
     */
    @SuppressWarnings("deprecation")
    AdapterView.OnItemClickListener faceListener = new AdapterView.OnItemClickListener() {
        // current picks the adapter of the visible page, so the tapped position maps to that
        // page's emoji list.
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(
                    position);
            if (emoji.getId() == R.drawable.icon_del) {
                int selection = mChatContent.getSelectionStart();
                String text = mChatContent.getText().toString();
                if (selection > 0) {
                    // substring(selection - 1) takes everything from the character before the
                    // cursor to the end. It equals "]" only when the cursor is at the end of the
                    // text, right after a "]". In that case, if the text has a "[", the text from
                    // the last "[" up to the cursor is removed as one face code; otherwise only the
                    // character before the cursor is deleted.
                    if ("]".equals(text.substring(selection - 1))) {
                        int start = text.lastIndexOf("[");
                        if (start >= 0) {
                            mChatContent.getText().delete(start, selection);
                            return;
                        }
                    }
                    mChatContent.getText().delete(selection - 1, selection);
                }
            }

            // An emoji with a non-empty code notifies mListener when one is set, and the face
            // spannable is appended at the end of the text, not at the cursor.
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (mListener != null)
                    mListener.onCorpusSelected(emoji);
                SpannableString spannableString = FaceConversionUtil.getInstance()
                        .addFace(App.mAppContext, emoji.getId(),
                                emoji.getCharacter());
                mChatContent.append(spannableString);
                Log.e("TAG_FACE", mChatContent.getText().toString().trim());
            }
        }
    };

    /**
     * Collects every image message (tag 2) and its content in list order, then copies the contents
     * into an array of URLs or local values.
     */
    public void startImagePagerActivity(int position) {
        ArrayList<ChatMessage> imagesdatalist = new ArrayList<>();
        ArrayList<String> datalist = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getTag() == 2) {
                imagesdatalist.add(mData.get(i));
                datalist.add(mData.get(i).getContent());
            }
        }

        for (int i = 0; i < imagesdatalist.size(); i++) {
            if (mData.get(position).getKeyId().equals(imagesdatalist.get(i).getKeyId())) {
            }
        }
        String[] urls = new String[datalist.size()];
        for (int i = 0; i < datalist.size(); i++) {
            urls[i] = datalist.get(i);
        }
    }

    /**
     * Points the static instance back at this activity when it restarts.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        instance = this;
    }

    /**
     * Returning false goes with loading more being disabled in onCreate; older messages come only
     * through onRefresh.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }
}
