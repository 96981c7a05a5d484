/*
 * Runs the chat-room screen of a mediation case: it loads message history page by page from the
 * chat API, shows it in an XRecyclerView through ChatAdapter, and sends text, image, voice and
 * file messages. Each outgoing message is appended to mData at once with send state 0, then send()
 * posts it and sets that entry to 1 on success or 2 on failure, and datachange() redraws the list
 * through a Handler. Media go first through uploadImage, whose callback picks the follow-up sender
 * by the REQUEST_CODE_CAMERA field that the gallery, camera, recorder or file picker set
 * beforehand. Pushed messages, recalls and room open/close changes arrive through the public
 * changeHandler. The title bar opens a one-to-one chat with the mediator, and the video button
 * enters a video room once the server reports it open.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.Manifest;
import android.app.Activity;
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
import com.example.administrator.tiaojiezaixian.adapter.OnRecyclerItemLongListener;
import com.example.administrator.tiaojiezaixian.chat.AudioRecordButton;
import com.example.administrator.tiaojiezaixian.chat.ChatAdapter;
import com.example.administrator.tiaojiezaixian.chat.ChatEmoji;
import com.example.administrator.tiaojiezaixian.chat.ChatMessage;
import com.example.administrator.tiaojiezaixian.chat.ChatOneActivity;
import com.example.administrator.tiaojiezaixian.chat.FaceAdapter;
import com.example.administrator.tiaojiezaixian.chat.FaceConversionUtil;
import com.example.administrator.tiaojiezaixian.chat.FaceRelativeLayout;
import com.example.administrator.tiaojiezaixian.chat.MediaManager;
import com.example.administrator.tiaojiezaixian.chat.ViewPagerAdapter;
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
 * Implements TextWatcher for the input box, XRecyclerView.LoadingListener for pull-to-refresh of
 * older pages, the adapter's long-press listener for the copy/recall popup, and OnClickListener
 * for that popup's buttons.
 */
public class ChatActivity extends BaseActivity implements TextWatcher, XRecyclerView.LoadingListener, OnRecyclerItemLongListener, View.OnClickListener {

    @BindView(R.id.lv_chat_list)
    XRecyclerView lv_chat_list;  //列表显示数据
    @BindView(R.id.chat_content)
    EditText mChatContent; //输入框
    @BindView(R.id.iv_image)
    LinearLayout layout_point;  //滑动显示的点
    @BindView(R.id.ll_facechoose)
    RelativeLayout mFacePanel;

    @BindView(R.id.vp_contains)
    ViewPager vp_face;
    /**
     * Last bitmap decoded by compressFormat; getPhoto attaches it to the outgoing gallery message.
     */
    private Bitmap bmp;
    private File path1;
    /**
     * Pages of emoji taken from FaceConversionUtil's emojiLists; each inner list becomes one
     * GridView page in initViewPager.
     */
    private List<List<ChatEmoji>> emojis;
    /**
     * One adapter per emoji page, in page order; faceListener reads the adapter at index current.
     */
    private ArrayList<FaceAdapter> faceAdapters;
    /**
     * Pager pages: a blank view, one grid per emoji page, then another blank view, so its size is
     * emojis.size() + 2.
     */
    private ArrayList<View> pageViews;
    /**
     * One dot per entry of pageViews; initPoint hides the first and last to match the blank end
     * pages.
     */
    private ArrayList<ImageView> pointViews;
    /**
     * Chat room id, used as the recipient of sends, the room for history and video-status queries,
     * and the goal of the read report.
     */
    private String receiveid;
    private Bitmap mBitmap;
    /**
     * Set to ChatRoom by both handled launch tags; changeHandler shows a pushed message only when
     * this equals ChatRoom and receiveid matches the pushed room id.
     */
    private String rectype;
    private String image;
    private String id1;
    /**
     * 0 shows the text input and 1 shows the record button.
     */
    private int record_flag = 0;   //点击语言/文本 切换图片
    /**
     * Index into faceAdapters of the emoji page on screen; it is the pager position minus one
     * because page 0 is blank.
     */
    private int current = 0;
    /**
     * Content type sent to the server by send() and uploadImage(); set to Text, Image or Voice by
     * whichever action last started a message.
     */
    private String contenttype = "";
    /**
     * Messages in display order: history pages are inserted at the front, new and pushed messages
     * appended. The same list is handed to ChatAdapter through its constructor, setData and
     * setHistoryData.
     */
    public ArrayList<ChatMessage> mData = new ArrayList<>();
    /**
     * Serves both as the activity request code and as the selector of what follows an upload: 0
     * gallery, 1 camera, 2 file, 3 voice. onActivityResult and the uploadImage callback both
     * switch on this field.
     */
    private int REQUEST_CODE_CAMERA = 0;
    /**
     * Total message count from the last history response; onRefresh stops paging once the adapter
     * holds at least this many items.
     */
    private int mTotal;
    /**
     * 1-based history page; page 1 is the first loaded and each refresh increments it before
     * calling initData.
     */
    private int page = 1;
    private String mediatorId;
    private ArrayList<ChatMemberBean> mMemberList = new ArrayList<>();
    /**
     * Passed to ChatRoomActivity when joining the video room; only the tag 2 launch sets it.
     */
    private String roomName;
    /**
     * Case id passed to the whisper and video-room screens; mCaseid carries the same value into
     * server requests.
     */
    private String caseId;
    private ChatAdapter mAdapter;

    /**
     * Refreshes the list after a history page is merged. On page 1 it scrolls to the end so the
     * latest messages show; on later pages it scrolls to the top, where the older messages were
     * inserted.
     */
    Handler updateHistoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mAdapter is created in initRecyclerView during onCreate; this guard skips any
            // message handled before that.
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

    /**
     * 处理推送来的聊天消息和聊天室状态变化
     */
    public Handler changeHandler = new Handler() {
        @Override
        @RequiresApi(api = 16)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 258 carries a pushed chat message or a recall, what 259 a room status change;
            // other values are ignored.
            switch (msg.what) {
                case 258: {
                    Bundle data = msg.getData();
                    ChatMessage chat = new ChatMessage();
                    // The id marks which message a recall targets and becomes the keyId of a shown
                    // message.
                    String chatMessageId = data.getString("chatMessageId");
                    // 撤回的消息
                    if (data.getString("pushtype").equals("RevocateMessage")) {
                        // A recall scans mData for the entry with the same keyId, flags it removed
                        // and puts it back at the same index so no positions shift; an id that is
                        // not loaded changes nothing.
                        for (int i = 0; i < mData.size(); i++) {
                            if (chatMessageId.equals(mData.get(i).getKeyId())) {
                                ChatMessage chatMessage = mData.get(i);
                                chatMessage.setRemove(true);
                                mData.remove(i);
                                mData.add(i, chatMessage);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                    }
                    chat.setContent(data.getString("content"));
                    chat.setImage(data.getString("sendClientImage"));
                    // Names are shown as name(desc), e.g. sender name X with description Y gives
                    // X(Y).
                    chat.setName(data.getString("sendClientName") + "(" + data.getString("sendClientDesc") + ")");
                    String contentType = data.getString("contentType");
                    String pushTime = data.getString("pushTime");
                    data.getString("chatType");
                    String caseId = data.getString("caseId");
                    data.getString("receiveClientId");
                    String chatRoomId = data.getString("chatRoomId");
                    String sendClientId = data.getString("sendClientId");
                    // Kept from the latest push, default false; onPause posts a read report only
                    // while it is false.
                    mIsRead = data.getBoolean("isRead", false);
                    // Only the string 1 counts as read, and the flag is copied onto voice messages
                    // only.
                    boolean readflag = "1".equals(data.getString("readflag"));
                    if (contentType.equals("Voice")) {
                        chat.setReadflag(readflag);
                    }
                    // 当前聊天室的消息
                    if (rectype.equals("ChatRoom") && receiveid.equals(chatRoomId)) {
                        // pushTime is epoch milliseconds as a string; formatting to whole seconds
                        // and parsing back gives a Date without the millisecond part, e.g. a value
                        // ending in 456 ms loses those 456 ms. A non-numeric pushTime throws from
                        // new Long.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Long time = new Long(pushTime);
                        String d = sdf.format(time);
                        try {
                            Date date = sdf.parse(d);
                            chat.setDate(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Tags pick the adapter's row type: 1 text, 2 image, 3 voice, 4 file; an
                        // unrecognised contentType keeps the default tag.
                        if (contentType.equals("Text")) {
                            chat.setTag(1);
                        }
                        if (contentType.equals("Image")) {
                            chat.setTag(2);
                            // Image content arrives as a server file name and is turned into a
                            // full URL under the chat image upload path; any bitmap on the message
                            // is cleared.
                            chat.setContent("https://mediation.example/arbitrate/uploads/chat/image/" + data.getString("content"));
                            chat.setImagecontent(null);
                        }
                        if (contentType.equals("Voice")) {
                            chat.setTag(3);
                            // Voice messages carry a JSON string with time (duration from
                            // DensityUtil.getDuration) and filePath, the same shape the recorder
                            // callback builds for local recordings.
                            JSONObject voice = new JSONObject();
                            try {
                                voice.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/" + data.getString("content")));
                                voice.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/" + data.getString("content"));
                            } catch (JSONException e) {
                            }
                            chat.setVoiceContent(voice.toString());
                        }
                        chat.setUserId(sendClientId);
                        chat.setChatType(rectype);
                        // Pushed messages are complete on arrival: state 1, and drawn as received
                        // rather than sent.
                        chat.setSendSuccess(1);
                        chat.setSend(false);
                        chat.setKeyId(chatMessageId);
                        mData.add(chat);
                        datachange();
                        break;
                    }
                    // 悄悄话消息 提示
                    if (rectype.equals("ChatRoom") && TextUtils.isEmpty(chatRoomId)
                            && (ChatOneActivity.instance == null || ChatOneActivity.instance.isFinishing())
                            && caseId.equals(mCaseid)) {
                        // A whisper for this case while no one-to-one screen is open only lights
                        // the title bar reminder; it is not added to mData.
                        mEaseTitleBar.setRemind(View.VISIBLE);
                    }
                    break;
                }
                case 259: {
                    Bundle data = msg.getData();
                    String chatStatus = data.getString("ChatStatus");
                    // Open restores the input bar; every other status hides the keyboard and swaps
                    // the input bar for the stopped notice.
                    if (chatStatus.equals("Open")) {
                        Toast.makeText(ChatActivity.this, "聊天室已恢复", Toast.LENGTH_SHORT).show();
                        mChatstatus.setVisibility(View.GONE);
                        mKeyBoard.setVisibility(View.VISIBLE);
                        break;
                    }
                    hideSoftKeyboard();
                    mKeyBoard.setVisibility(View.GONE);
                    mChatstatus.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Member list from a tag 2 launch; it stays null for tag 4, which the whisper button checks.
     */
    private ArrayList<ChatMemberBean> mList;
    /**
     * This user's description from the member list, appended in parentheses to the names of
     * outgoing messages.
     */
    private String mMeDesc;
    /**
     * Index in mList of the member whose id equals mediatorId; stays 0 when none matches.
     */
    private int mediatorPos;
    private String mCaseid;
    /**
     * Called with each picked emoji in faceListener when it is non-null.
     */
    private FaceRelativeLayout.OnCorpusSelectedListener mListener;

    /**
     * Points to the running activity so other classes can reach it; onCreate and onRestart set it.
     */
    public static ChatActivity instance;
    //    录音权限请求码
    private static final int PERMISSION_REQUEST_AUDIO = 1;
    //    图片存储权限请求码
    private static final int PERMISSION_REQUEST_EXTERNAL = 2;
    //    照相权限请求码
    private static final int PERMISSION_REQUEST_CAMERA = 3;

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.iv_chat_voice)
    ImageView mIvChatVoice;
    @BindView(R.id.chatstatus)
    TextView mChatstatus;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    @BindView(R.id.rl_input)
    RelativeLayout mRlInput;
    @BindView(R.id.key_board)
    RelativeLayout mKeyBoard;
    @BindView(R.id.btn_chat_add)
    Button mBtnChatAdd;
    @BindView(R.id.tv_chat_send)
    TextView mTvChatSend;
    @BindView(R.id.recordButton)
    AudioRecordButton mRecordButton;
    @BindView(R.id.iv_chat_expression)
    ImageView mIvChatExpression;
    @BindView(R.id.linear_other)
    LinearLayout mLinearOther;
    @BindView(R.id.btn_photo)
    TextView mBtnPhoto;
    @BindView(R.id.btn_camera)
    TextView mBtnCamera;
    @BindView(R.id.btn_video)
    TextView mBtnVideo;
    @BindView(R.id.linear_voice_and_video)
    LinearLayout mLinearVoiceAndVideo;
    /**
     * File path of the gallery image resolved by getImagePath, attached to the outgoing gallery
     * message.
     */
    private String mImagePath;
    /**
     * Same object as instance; passed to the permission request helpers.
     */
    private Activity activity;

    /**
     * Setup runs in an order the members depend on: initGetData fixes the room ids before the
     * first history request, emojis must be loaded before initViewPager builds pages, and
     * pageViews must exist before initPoint and initFaceData read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding must happen before any bound view is touched; initTitleBar right after already
        // uses the title bar.
        ButterKnife.bind(this);
        instance = this;
        initTitleBar();
        setChatActivityFlag();
        lv_chat_list.setLoadingListener(this);
        // Loading at the bottom is off; older history comes only from pull-to-refresh through
        // onRefresh.
        lv_chat_list.setLoadingMoreEnabled(false);
        lv_chat_list.setNoMore(false);
        initGetData();
        // The singleton's three emoji collections are emptied before getFileText so the reload
        // starts from empty collections rather than adding to those of an earlier screen.
        FaceConversionUtil.getInstance().emojiMap.clear();
        FaceConversionUtil.getInstance().emojis.clear();
        FaceConversionUtil.getInstance().emojiLists.clear();
        FaceConversionUtil.getInstance().getFileText(App.mAppContext); //表情初始化
        setAudioFinishRecorder();   //语音输入
        // emojis refers to the singleton's own list object, not a copy.
        if (emojis == null) {
            emojis = FaceConversionUtil.getInstance().emojiLists;
        }
        // Static handler that other classes can post to. what CLOSE_MORE_OPERATE hides the emoji
        // panel; any other value is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CLOSE_MORE_OPERATE) {
                    if (mFacePanel.getVisibility() == View.VISIBLE) {
                        mFacePanel.setVisibility(View.GONE);
                    }
                } else {
                    return;
                }
            }
        };
        initView();
        initViewPager();
        initPoint();
        initFaceData();   //表情添加
        activity = instance;
        // Focusing the input closes both the emoji panel and the extra-actions row.
        mChatContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFacePanel.setVisibility(View.GONE);
                    mLinearOther.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the launch intent, fills the room and case fields, shows or hides input by roomState,
     * then requests the first history page. A missing tag extra throws at tag.equals.
     */
    private void initGetData() {
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        String roomState = intent.getStringExtra("roomState");
        // Tag "2" opens from a member list and takes the room id, case id and mediator from it, so
        // the list must be non-empty. Tag "4" passes the ids directly and sets no member list, so
        // the whisper button opens the mediator's chat by id.
        if (tag.equals("2")) {
            mList = intent.getParcelableArrayListExtra("list");
            mMemberList = mList;
            mediatorId = intent.getStringExtra("receiveid");
            // One pass finds this user's description and the mediator's index; a later match
            // overwrites an earlier one.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getClientId().equals(PreferenceManager.getInstance().getclientid())) {
                    mMeDesc = mList.get(i).getClientDesc();
                }
                if (mList.get(i).getClientId().equals(mediatorId)) {
                    mediatorPos = i;
                }
            }
            roomName = intent.getStringExtra("roomName");
            // Room and case ids are taken from the first member, so the list must be non-empty and
            // its members are taken to share them.
            receiveid = mList.get(0).getChatRoomId();
            mCaseid = mList.get(0).getCaseid();
            mEaseTitleBar.setTitle("在线调解室");
            mEaseTitleBar.setRightTextVisibility(View.VISIBLE);
            rectype = "ChatRoom";
            caseId = mList.get(0).getCaseid();
        } else if (tag.equals("4")) {
            mEaseTitleBar.setTitle("在线调解室");
            mEaseTitleBar.setRightTextVisibility(View.VISIBLE);
            rectype = "ChatRoom";
            receiveid = intent.getStringExtra("receiveid");
            caseId = intent.getStringExtra("caseId");
            mCaseid = caseId;
            mediatorId = intent.getStringExtra("scid");
        }

        // Only the exact string Stop closes input; a missing roomState leaves the input bar shown.
        if ("Stop".equals(roomState)) {
            mChatstatus.setVisibility(View.VISIBLE);
            mKeyBoard.setVisibility(View.GONE);
        } else {
            mChatstatus.setVisibility(View.GONE);
            mKeyBoard.setVisibility(View.VISIBLE);
        }

        initData();
    }

    /**
     * Requests one history page. The request is a form with a code naming the server action and an
     * inbo field holding JSON parameters, the pattern every request in this class follows.
     */
    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_getMessageListByClientAndPage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("recid", receiveid);
        hashMap.put("rectype", rectype);
        hashMap.put("caseid", mCaseid);
        hashMap.put("page", page);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override

            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                final String outbo = parse.getOutbo();
                try {
                    JSONObject jsonObject = new JSONObject(outbo);
                    // total is read before resultstate is checked; rows is a JSON array of
                    // ChatDataBean.
                    mTotal = jsonObject.optInt("total");
                    if (resultstate == 0) {
                        ArrayList<ChatDataBean> list = new Gson().fromJson(jsonObject.optString("rows"), new TypeToken<ArrayList<ChatDataBean>>() {
                        }.getType());
                        addToPage(list);
                        lv_chat_list.reset();
                        // refreshComplete runs only once every message is loaded, e.g. 45 items of
                        // a total of 45; otherwise only reset() is called.
                        if (mAdapter.getItemCount() >= mTotal) {
                            lv_chat_list.refreshComplete();
                        }
                    } else {
                        lv_chat_list.reset();
                        Toast.makeText(ChatActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                // Network failure ends the pull-to-refresh state and shows a toast; the page
                // number already incremented by onRefresh stays.
                lv_chat_list.refreshComplete();
                Toast.makeText(ChatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                lv_chat_list.refreshComplete();
            }
        });

    }

    /**
     * Converts one page of server rows into ChatMessages and inserts each at index 0 of mData.
     * Because every row goes to the front, the page lands before everything loaded so far in
     * reverse of its server order: rows [a, b, c] on top of [x] give [c, b, a, x].
     */
    private void addToPage(ArrayList<ChatDataBean> list) {
        for (int i = 0; i < list.size(); i++) {
            SendClientBean sendClient = list.get(i).getSendClient();
            String identifyName = sendClient.getIdentifyName();
            String headImgFile = sendClient.getHeadImgFile();
            String sendTime = list.get(i).getSendTime();
            ChatMessage chat = new ChatMessage();
            chat.setKeyId(list.get(i).getId());
            String recType = list.get(i).getRecType();
            chat.setContent(list.get(i).getContent());
            chat.setChatType(recType);
            // The text branch sets the same content again; the earlier generic setContent covers
            // unrecognised types.
            if (list.get(i).getContentType().equals("Text")) {
                chat.setTag(1);
                chat.setContent(list.get(i).getContent());
            }
            if (list.get(i).getContentType().equals("Image")) {
                chat.setTag(2);
                chat.setContent("https://mediation.example/arbitrate/uploads/chat/image/" + list.get(i).getContent());
            }
            if (list.get(i).getContentType().equals("Voice")) {
                // Voice rows whose content does not contain .mp3 are skipped entirely and never
                // shown.
                if (!list.get(i).getContent().contains(".mp3")) {
                    continue;
                }
                chat.setTag(3);
                JSONObject voice = new JSONObject();
                try {
                    // Same time and filePath JSON as pushed voice messages, with the full voice
                    // upload URL as the path.
                    voice.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/" + list.get(i).getContent()));
                    voice.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/" + list.get(i).getContent());
                } catch (JSONException e) {
                }
                chat.setVoiceContent(voice.toString());
            }

            if (list.get(i).getContentType().equals("File")) {
                // File rows keep the bare server file name as content.
                chat.setTag(4);
                String s = "https://mediation.example/arbitrate/uploads/chat/file/" + list.get(i).getContent();
                File file = new File(s);
                chat.setFileLength(file.length());
                chat.setContent(list.get(i).getContent());
            }

            //设置 消息发送id
            chat.setUserId(list.get(i).getSendClientId());
            //消息发送方的名字
            chat.setName(identifyName + "(" + list.get(i).getSendClientDesc() + ")");

            //消息发送时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same conversion as for pushes: epoch milliseconds to a Date truncated to whole
            // seconds.
            Long time = new Long(sendTime);
            String d = sdf.format(time);
            Date date;
            try {
                date = sdf.parse(d);
                chat.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            chat.setImage(headImgFile);
            chat.setSendSuccess(1); //状态成功
            // Rows whose sender id matches this client are drawn as sent.
            if (list.get(i).getSendClientId().equals(PreferenceManager.getInstance().getclientid())) {
                chat.setSend(true);
            } else {
                chat.setSend(false);
            }
            mData.add(0, chat);
        }

        // The list refresh is queued once, after the whole page is inserted; dismissDialog closes
        // any progress dialog still shown.
        datahistorychange();
        BaseUtil.dismissDialog();
    }

    /**
     * Routes the history refresh through updateHistoryHandler, which was created on the main
     * thread while the activity was constructed, so the adapter update runs there.
     */
    private void datahistorychange() {
        updateHistoryHandler.sendEmptyMessage(0);
    }

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEaseTitleBar.setRightText("悄悄话");
        mEaseTitleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the whisper clears the reminder that changeHandler may have set.
                mEaseTitleBar.setRemind(View.GONE);
                if (mList == null) {
                    // Tag "4": no member list, so open the whisper by the mediator's id, as a push does
                    startActivity(new Intent(ChatActivity.this, ChatOneActivity.class).putExtra("isInit", true).putExtra("receiveid", mediatorId).putExtra("caseId", caseId));
                    return;
                }
                // Tag 2 hands over the mediator's member record from mList at mediatorPos, with
                // tag 3.
                startActivity(new Intent(ChatActivity.this, ChatOneActivity.class).putExtra("tag", "3").putExtra("mediatorMsg", mList.get(mediatorPos)).putExtra("caseId", caseId));
            }
        });
    }

    /**
     * Both panels start closed each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mFacePanel.setVisibility(View.GONE);
        mLinearOther.setVisibility(View.GONE);
    }

    /**
     * Connects pageViews to the pager, starts on position 1 (the first emoji page) and keeps the
     * pager off the blank end pages.
     */
    private void initFaceData() {

        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);

        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With a blank page 0, pager position p shows emoji page p - 1, e.g. position 2
                // selects faceAdapters.get(1).
                current = position - 1;
                draw_Point(position);
                // Landing on a blank end page bounces one page back, and that setCurrentItem calls
                // this listener again for the real page. With three emoji pages (positions 0 to
                // 4), a swipe to 4 jumps back to 3.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法 实现跳转的循环
                        pointViews.get(1).setBackgroundResource(R.drawable.banner_unselect);
                    } else {
                        vp_face.setCurrentItem(position - 1);// 倒数第二屏
                        pointViews.get(position - 1).setBackgroundResource(R.drawable.banner_unselect);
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
     * 绘制游标背景 index 类型是整形 描述当前页面
     */
    public void draw_Point(int index) {
        /**
         * 避开第一页和最后一页
         */
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.banner_unselect);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.page_d1);
            }
        }
    }

    /**
     * Assigned in onCreate and static so other classes can post CLOSE_MORE_OPERATE without a
     * reference to this activity; null until the first onCreate.
     */
    public static Handler handler;

    /**
     * 绘制游标
     */
    private void initPoint() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(App.mAppContext);
            imageView.setBackgroundResource(R.drawable.page_d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 20;
            layoutParams.height = 20;
            layout_point.addView(imageView, layoutParams);
            // 这里要判断一下，第一页和末尾不显示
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
     * 填充表情 GridView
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
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 设置风格
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉点击时的黄色背景
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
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
     * The adapter receives mData itself, the same list later passed again through setData and
     * setHistoryData.
     */
    private void initRecyclerView() {
        lv_chat_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChatAdapter(this, mData, image);
        mAdapter.setOnItemLongClickListener(this);
        lv_chat_list.setAdapter(mAdapter);
    }

    /**
     * 监听输入框的文字变化
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Typing closes both panels. The send button replaces the add button only when the text has a
     * non-blank character, e.g. two spaces keep the add button; contenttype becomes Text while
     * typing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mFacePanel.setVisibility(View.GONE);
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

    @OnClick({R.id.iv_chat_voice, R.id.iv_chat_expression, R.id.chat_content, R.id.tv_chat_send, R.id.btn_chat_add, R.id.btn_photo, R.id.btn_camera, R.id.btn_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_voice:
                // The voice toggle needs recording permission first, then both storage
                // permissions; each missing one triggers its own request and the toggle waits for
                // the next tap.
                if (PermissionsChecker.hasPermission(this, android.Manifest.permission.RECORD_AUDIO)) {
                    if (PermissionsChecker.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        contenttype = "Voice";
                        if (mFacePanel.getVisibility() == View.VISIBLE) {
                            mFacePanel.setVisibility(View.GONE);
                        }
                        if (mLinearOther.getVisibility() == View.VISIBLE) {
                            mLinearOther.setVisibility(View.GONE);
                        }
                        // 录音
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
            case R.id.iv_chat_expression:
                hideSoftKeyboard();
                // The panel toggle runs 100 ms after the keyboard hide request. Opening the emoji
                // panel also restores the text input and voice icon and resets record_flag to 0.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mFacePanel.getVisibility() == View.VISIBLE) {
                            mFacePanel.setVisibility(View.GONE);
                        } else if (mFacePanel.getVisibility() == View.GONE) {

                            mFacePanel.setVisibility(View.VISIBLE);
                            mRecordButton.setVisibility(View.GONE);
                            mRlEdit.setVisibility(View.VISIBLE);
                            mLinearOther.setVisibility(View.GONE);
                            mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                            record_flag = 0;
                        }
                    }
                }, 100L);
                break;
            case R.id.chat_content:
                mChatContent.setFocusable(true);
                mChatContent.setFocusableInTouchMode(true);
                mChatContent.requestFocus();
                if (mFacePanel.getVisibility() == View.VISIBLE) {
                    mFacePanel.setVisibility(View.GONE);
                }
                if (mLinearOther.getVisibility() == View.VISIBLE) {
                    mLinearOther.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_chat_send:
                contenttype = "Text";
                // The message is shown at once with state 0 and a random UUID as keyId; send
                // updates the entry at index mData.size() - 1, the slot just appended, and
                // replaces the keyId with the server id on success.
                String content = mChatContent.getText().toString();
                mChatContent.setText("");
                Date date = new Date(System.currentTimeMillis());
                final String uuid = UUID.randomUUID().toString();
                //文字
                ChatMessage chat = new ChatMessage();
                chat.setChatType(rectype);
                chat.setName(PreferenceManager.getInstance().getIdentifyName() + "(" + mMeDesc + ")");
                chat.setContent(content);
                chat.setSend(true);
                chat.setSendSuccess(0);
                chat.setTag(1);   //1 文本
                chat.setKeyId(uuid);
                chat.setDate(date);
                mData.add(chat);
                mFacePanel.setVisibility(View.GONE);
                send(uuid, content, 1, mData.size() - 1);
                datachange();
                break;
            case R.id.btn_chat_add:
                hideSoftKeyboard();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rectype.equals("Admin") && rectype.equals("Client")) {
                            mLinearVoiceAndVideo.setVisibility(View.GONE);
                            mEaseTitleBar.setRightTextVisibility(View.GONE);
                        }
                        // The extra-actions row toggles; opening it closes the emoji panel.
                        if (mLinearOther.getVisibility() == View.VISIBLE) {
                            mLinearOther.setVisibility(View.GONE);
                        } else {
                            mLinearOther.setVisibility(View.VISIBLE);
                            mFacePanel.setVisibility(View.GONE);
                        }
                    }
                }, 100L);
                break;
            case R.id.btn_photo:
                if (PermissionsChecker.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // 0 tells onActivityResult and the upload callback that the image comes from
                    // the gallery.
                    REQUEST_CODE_CAMERA = 0;
                    contenttype = "Image";
                    restype = "Image";
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    this.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                } else {
                    boolOpenEXTERNALSTORAGE(activity);
                }
                break;
            case R.id.btn_camera:
                if (PermissionsChecker.hasPermission(this, android.Manifest.permission.CAMERA)) {
                    if (PermissionsChecker.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsChecker.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // 1 marks a camera shot; the capture intent carries no output location, so
                        // the result returns a bitmap in its data extra, which onActivityResult
                        // saves.
                        REQUEST_CODE_CAMERA = 1;
                        contenttype = "Image";
                        restype = "Image";
                        // Without mounted external storage the camera is not launched.
                        String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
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
            case R.id.btn_video:
                // Video first asks the server whether the room's video session is open.
                getRoomStatus("video");
                break;
        }
    }

    /**
     * 请求录音的权限
     */
    private void boolOpenAUDIO(Activity activity) {
        // Requests only when not yet granted; the answer arrives in onRequestPermissionsResult
        // under PERMISSION_REQUEST_AUDIO, as the camera and storage helpers below do with their
        // own codes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_AUDIO);
        }
    }

    /**
     * 请求照相的权限
     */
    private void boolOpenCamera(Activity activity) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CAMERA);
        }
    }

    /**
     * 请求存储图片的权限
     */
    private void boolOpenEXTERNALSTORAGE(Activity activity) {
        // Read and write are requested together when either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_EXTERNAL);
        }
    }

    /**
     * outbo is read with Boolean.valueOf, which is true only for the text true in any letter case,
     * so any other body, null included, counts as closed. Only type video continues to VideoChat.
     */
    private void getRoomStatus(final String type) {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatRoomController_getMediaChatRoomState");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("roomid", receiveid);
        hashMap.put("roomtype", type);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                final String outbo = parse.getOutbo();
                Boolean roomOpen = Boolean.valueOf(outbo);
                if (resultstate == 0) {
                    if (roomOpen) {
                        if (type.equals("video")) {
                            VideoChat();
                        }

                    } else {
                        Toast.makeText(ChatActivity.this, "请等待调解员开启", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ChatActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {

            }
        });
    }

    //    开始视频聊天
    private void VideoChat() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatRoomController_createNeteaseCloudAccount");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    NETEASEBean neteaseBean = JSONUtil.getInstance().JsonToBean(parse.getOutbo(), NETEASEBean.class);
                    PreferenceManager.getInstance().setWyyxAccid(neteaseBean.getAccid());
                    PreferenceManager.getInstance().setWyyxToken(neteaseBean.getToken());
                    NIMClient.getService(AuthService.class).login(new LoginInfo(neteaseBean.getAccid(), neteaseBean.getToken()));
                    if (checkPermission()) {
                        createOrEnterRoom();
                    } else {
                        requestPermissions();
                    }
                } else {
                    Toast.makeText(ChatActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onParseFailure(String result) {

            }
        });
    }

    /**
     * This and joinChannel only forward to ChatRoomActivity.start with the case id and room name.
     */
    private void createOrEnterRoom() {
        joinChannel();
    }

    private void joinChannel() {
        ChatRoomActivity.start(this, caseId, false, roomName);
    }

    /**
     * True when AVChatManager lists no missing permissions.
     */
    private boolean checkPermission() {
        List<String> missed = AVChatManager.checkPermission(this);
        return missed.size() == 0;
    }

    /**
     * Requests exactly the permissions AVChatManager reports missing under
     * PERMISSION_REQUEST_CODE, so onRequestPermissionsResult can continue into the room once they
     * are granted.
     */
    private void requestPermissions() {
        List<String> missed = AVChatManager.checkPermission(this);
        List<String> showRationale = new ArrayList<>();
        // if user denied permissions before or some permissions need to show request permission rationale, try to show them
        for (String permission : missed) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showRationale.add(permission);
            }
        }
        if (showRationale.size() > 0) { // need to show request permission rationale ui, then request permissions
            new AlertDialog.Builder(this)
                    .setMessage("You need to allow some permission")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ChatActivity.this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create()
                    .show();
        } else {    // no need to show request permission rationale ui, request permissions directly
            ActivityCompat.requestPermissions(this, missed.toArray(new String[missed.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 10;

    /**
     * Apart from the video case, a result only shows a toast while the permission is still
     * missing; the user has to tap the action again. The video case rechecks and enters the room
     * when nothing is missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_AUDIO:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(this, "请添加录音权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_EXTERNAL:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !PermissionsChecker.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "请添加手机读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CAMERA:
                if (!PermissionsChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "请添加相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CODE:
                if (AVChatManager.checkPermission(this).size() == 0) { // 权限都申请下来了
                    createOrEnterRoom();
                } else {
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
        // The branch is chosen by the REQUEST_CODE_CAMERA field set before the launch, not by
        // requestCode.
        switch (REQUEST_CODE_CAMERA) {
            case 0:  //接收  相册返回的数据
                if (resultCode == RESULT_OK) {
                    // Gallery: resolve the Uri to a path, re-encode it through compressFormat
                    // behind a progress dialog, then upload the copy; either step failing ends in
                    // a toast.
                    Uri uri = data.getData();
                    mImagePath = getImagePath(uri);
                    if (mImagePath == null) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    BaseUtil.showDialog(ChatActivity.this);
                    File imageFile = new File(mImagePath);
                    final String compressPath = compressFormat(imageFile);
                    if (compressPath == null) {
                        BaseUtil.dismissDialog();
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    uploadImage(compressPath);
                }
                break;
            case 1: //接收 拍照返回的数据
                if (resultCode == RESULT_OK) {
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        BaseUtil.MyToast(ChatActivity.this, "SD卡不可用");
                        return;
                    }
                    // The file is named after the current time in milliseconds; an empty path from
                    // saveBitmap means saving failed.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    mBitmap = (Bitmap) data.getExtras().get("data");
                    String path = FileUtils.saveBitmap(mBitmap, fileName);
                    if (path.equals("")) {
                        BaseUtil.MyToast(ChatActivity.this, "SD卡不可用");
                        return;
                    } else {
                        uploadImage(path);
                    }
                }
                break;
            case 2:
                // 文件
                if (resultCode == 0 && data != null) {
                    String docPath = data.getStringExtra("docPath");
                    File file = new File(docPath);
                    long fileLength = file.length();
                    uploadImage(docPath);
                }
                break;
        }
    }

    /**
     * Posts a read report for this room; every callback ignores the outcome.
     */
    private void initReadMessage() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiMessagePushController_readMessage");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("goalid", receiveid);
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("goaltype", "ChatRoom");
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {

            }

            @Override
            public void onParseFailure(String result) {

            }
        });
    }

    /**
     * No scheme or the file scheme gives the Uri's own path; the content scheme gives the DATA
     * column of the first row from the content resolver. Any other scheme, a null Uri, an empty
     * cursor or a missing column returns null.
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
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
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

    /**
     * Copy written by compressFormat; send checks it and deletes it once a gallery image send
     * finishes.
     */
    private File mCompressedFile = null;

    /**
     * Every compression writes to the same fixed file name, so each image overwrites the previous
     * one. The bitmap is encoded as JPEG at quality 100 despite the .png name. Returns null when
     * the file cannot be decoded as an image.
     */
    private String compressFormat(File file) {
        mCompressedFile = null;
        final String path = file.getPath();
        bmp = PictureUtil.getSmallBitmap(path);
        if (bmp == null) {
            return null;
        }

        File imageDir = new File(Environment.getExternalStorageDirectory()
                .getPath() + "/tiaojie/image");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        mCompressedFile = new File(imageDir.getAbsolutePath() + "/" + "123" + ".png");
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

    //    上传图片
    private void uploadImage(final String path) {
        File uploadFile = null;
        // If path is not valid JSON, filePath stays null and new File(null) throws a
        // NullPointerException.
        if (restype.equals("Voice")) {
            String filePath = null;
            try {
                JSONObject jsonObject = new JSONObject(path);
                filePath = jsonObject.getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadFile = new File(filePath);
        } else {
            uploadFile = new File(path);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("restype", contenttype);
        if (restype.equals("Image")) {
            builder.addFormDataPart("upload", uploadFile.getName(), RequestBody
                    .create(MediaType.parse("image/png"), uploadFile));
        } else if (restype.equals("Voice")) {
            builder.addFormDataPart("upload", uploadFile.getName(), RequestBody.create(MediaType.parse("appropriate/audio"), uploadFile));
        } else if (restype.equals("File")) {
            builder.addFormDataPart("upload", uploadFile.getName(), RequestBody.create(MediaType.parse("appropriate/msword"), uploadFile));
        }
        builder.addFormDataPart("code", "wapApiChatMessageController_uploadMediaResource");
        builder.addFormDataPart("uploadFileName", uploadFile.getName());
        builder.addFormDataPart("inbo", new Gson().toJson(hashMap));
        Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(builder.build()).build();
        final File finalUploadFile = uploadFile;
        OkHttpManager.getClient().newCall(request).enqueue(new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    final String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // resuploadfilename is the server-side name; it becomes the message
                        // content.
                        mFileId = jsonObject.optString("resuploadfilename");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: a recording sets the field to 3, so its upload calls sendVoice with
                    // the JSON path and the new server name.
                    if (REQUEST_CODE_CAMERA == 0) {
                        getPhoto(mFileId);
                    } else if (REQUEST_CODE_CAMERA == 1) {
                        commit_photo(mFileId, path);
                    } else if (REQUEST_CODE_CAMERA == 3) {
                        sendVoice(path, mFileId);
                    } else if (REQUEST_CODE_CAMERA == 2) {
                        fileToSend(mFileId, finalUploadFile.length(), finalUploadFile.getName());
                    }
                } else {
                    Toast.makeText(ChatActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(ChatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                Toast.makeText(ChatActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    //    语音处理
    public void sendVoice(final String voiceContent, String fileId) {
        Date date = new Date(System.currentTimeMillis());
        final String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setContent(fileId);
        chat.setVoiceContent(voiceContent);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setName(PreferenceManager.getInstance().getIdentifyName() + "(" + mMeDesc + ")");
        chat.setTag(3);
        chat.setChatType(rectype);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 3, mData.size() - 1);
        datachange();
    }

    /**
     * Path of the clip now playing, empty when none; openVoice compares against it to choose
     * between stopping and starting.
     */
    private String soundFileUrl = "";
    /**
     * Animation view of the clip now playing, reset to its idle background when playback stops or
     * another clip starts.
     */
    private View viewanim;

    /**
     * 播放音乐
     */
    public void openVoice(String chatType, final boolean sendFlag, String filePath, View view) {
        if (filePath == null || "".equals(filePath)) {
            BaseUtil.MyToast(ChatActivity.this, "语音文件错误，无法播放");
            return;
        }

        if (filePath.equals(soundFileUrl)) { // 与播放的文件相同则停止播放
            soundFileUrl = "";
            // Stopping resets viewanim, which was set when this clip started.
            MediaManager.release();
            if (sendFlag) {
                viewanim.setBackgroundResource(R.drawable.adj);
            } else {
                viewanim.setBackgroundResource(R.drawable.adj1);
            }
        } else {    // 与播放文件不同则转换播放资源
            soundFileUrl = filePath;
            // Playing a different clip first resets the previous clip's animation to its idle
            // background. sendFlag selects the sent-side (adj/play) or received-side (adj1/play2)
            // drawables.
            if (viewanim != null) {
                if (sendFlag) {
                    viewanim.setBackgroundResource(R.drawable.adj);
                } else {
                    viewanim.setBackgroundResource(R.drawable.adj1);
                }
                viewanim = null;
            }
            viewanim = view.findViewById(R.id.id_recorder_anim);
            if (sendFlag) {
                viewanim.setBackgroundResource(R.drawable.play);
            } else {
                viewanim.setBackgroundResource(R.drawable.play2);
            }
            // The play drawables are cast to AnimationDrawable, so the background is set before
            // the animation is started.
            AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
            drawable.start();
            MediaManager.registerSensorManager(this);
            // 播放音乐
            MediaManager.playSound(this, filePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // soundFileUrl keeps the path after completion, so the next tap on the same
                    // clip takes the stop branch instead of replaying.
                    MediaManager.release();
                    if (sendFlag) {
                        viewanim.setBackgroundResource(R.drawable.adj); // 动画
                    } else {
                        viewanim.setBackgroundResource(R.drawable.adj1); // 动画
                    }
                }
            });
        }
    }

    /**
     * 发送文件的数据
     */
    public void fileToSend(final String fileId, long fileLength, String fileName) {
        Date date = new Date(System.currentTimeMillis());
        final String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setContent(fileId);//id
        chat.setFileLength(fileLength);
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
     * 发送照片请求
     */
    private int phototag=0;//图像标志 1为相册返回图片 2 为相机返回图片
    /**
     * Camera path: phototag 2 keeps send away from the compressed-file checks; the progress dialog
     * shown here is closed by the send callbacks. The camera bitmap and saved path are attached to
     * the message.
     */
    private void commit_photo(String fileId, String path) {
        phototag=2;
        BaseUtil.showDialog(ChatActivity.this);
        Date date = new Date(System.currentTimeMillis());
        final String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        //图片
        chat.setImagecontent(mBitmap);  //图片
        chat.setImagePath(path);
        chat.setChatType(rectype);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setName(PreferenceManager.getInstance().getIdentifyName() + "(" + mMeDesc + ")");
        chat.setTag(2);   //2 图片
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 2, mData.size() - 1);
        datachange();
    }

    /**
     * 发送相册选择的图片
     */
    public void getPhoto(String fileId) {
        phototag=1;
        Date date = new Date(System.currentTimeMillis());
        final String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setChatType(rectype);
        chat.setImagePath(mImagePath);
        chat.setName(PreferenceManager.getInstance().getIdentifyName() + "(" + mMeDesc + ")");
        chat.setImagecontent(bmp);  //图片
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(2);   //2 图片
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 2, mData.size() - 1);
        datachange();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 发送数据
     */
    public void send(final String key, final String content, final int type, final int i) {
        // mCompressedFile is the compressed copy written by compressFormat. This check only shows a
        // toast; the send still goes ahead.
        if (type==2&&phototag==1&&mCompressedFile!=null){
            if (!mCompressedFile.exists()) {
                Toast.makeText(this,"图片不存在",Toast.LENGTH_SHORT).show();
            }
        }
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_sendMessage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("receiveid", "" + receiveid);
        hashMap.put("rectype", rectype);
        hashMap.put("contenttype", contenttype);
        hashMap.put("content", content);
        hashMap.put("caseid", mCaseid);
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
                BaseUtil.dismissDialog();
                mData.get(i).setSendSuccess(2);
                datachange();
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    final String outbo = parse.getOutbo();
                    try {
                        final JSONObject jsonObject = new JSONObject(outbo);
                        jsonObject.optString("sendClientDesc");
                        String id = jsonObject.optString("id");
                        mData.get(i).setSendSuccess(1);
                        mData.get(i).setKeyId(id);
                        datachange();
                        BaseUtil.dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ChatActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                    mData.get(i).setSendSuccess(2);
                    datachange();
                    BaseUtil.dismissDialog();
                }
                // The compressed gallery copy is deleted after any parsed response, success or
                // not.
                if (type==2&&phototag==1&&mCompressedFile!=null){
                    mCompressedFile.delete();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                Toast.makeText(ChatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                BaseUtil.dismissDialog();
                mData.get(i).setSendSuccess(2);
                datachange();
                if (type==2&&phototag==1&&mCompressedFile!=null){
                    mCompressedFile.delete();
                }

            }

            @Override
            public void onParseFailure(String result) {
                BaseUtil.dismissDialog();
                mData.get(i).setSendSuccess(2);
                datachange();
                if (type==2&&phototag==1&&mCompressedFile!=null){
                    mCompressedFile.delete();
                }
            }
        });
    }

    private void save(String key, String content, int type, Date date) {
        ChatMessage chat = new ChatMessage();
        chat.setCaseId(caseId);
        chat.setChatType(rectype);
        chat.setKeyId(key);
        chat.setUserId(receiveid);
        chat.setDate(date);
        chat.setContent(content);
        chat.setReadflag(true);
        chat.setSendSuccess(0);
        chat.setSend(true);
        chat.setTag(type);
    }


    /**
     * Posts to updateHandler, which reloads mData into the adapter and scrolls to the end.
     */
    private void datachange() {
        updateHandler.sendEmptyMessage(0);
    }

    /**
     * Uses setData, where history pages use setHistoryData, and always scrolls toward the newest
     * message.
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

    /**
     * what value for the static handler that hides the emoji panel.
     */
    public static final int CLOSE_MORE_OPERATE = 2;

    /**
     * 表情监听事件
     */
    AdapterView.OnItemClickListener faceListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current)
                    .getItem(position);
            if (emoji.getId() == R.drawable.icon_del) {
                int selection = mChatContent.getSelectionStart(); // 获取编辑框光标所在位置
                String text = mChatContent.getText().toString();
                if (selection > 0) {
                    String lastChar = text.substring(selection - 1, selection);
                    if ("]".equals(lastChar)) {
                        // Example: text ok[smile] with the cursor at 9 finds [ at 2 and deletes 2
                        // to 9, leaving ok. With no [ before the cursor only the ] is removed.
                        int start = text.lastIndexOf("[", selection - 1);
                        int end = selection;
                        if (start >= 0) {
                            mChatContent.getText().delete(start, end);
                            return;
                        }
                    }
                    mChatContent.getText().delete(selection - 1, selection);
                }

            }
            // After a delete the code still reaches this check, and appends only if the clicked
            // emoji has a character.
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (mListener != null) {
                    mListener.onCorpusSelected(emoji);
                }
                SpannableString spannableString = FaceConversionUtil
                        .getInstance().addFace(App.mAppContext, emoji.getId(),
                                emoji.getCharacter());
                mChatContent.append(spannableString);
                // 转成
                // 输入框
                Log.e("TAG_FACE", mChatContent.getText().toString().trim());

            }
        }
    };

    /**
     * Registers the callback that turns each finished recording into an upload; the recorder's
     * contentType argument is not used.
     */
    public void setAudioFinishRecorder() {
        mRecordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath, int contentType) {
                // A finished recording is routed through the upload path and sent as voice.
                // REQUEST_CODE_CAMERA 3 makes the upload callback call sendVoice.
                REQUEST_CODE_CAMERA = 3;
                restype = "Voice";
                contenttype = "Voice";
                final JSONObject json = new JSONObject();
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
     * Kind of file uploadImage handles: Image, Voice or File; it decides how path is read and
     * which media type the part gets.
     */
    private String restype = "";

    /**
     * Pull-to-refresh loads the next older page only while the adapter holds fewer items than
     * mTotal; e.g. 20 items of a total of 45 moves page from 1 to 2. A network error is reported
     * only when all three connectivity checks fail.
     */
    @Override
    public void onRefresh() {
        if (!NetWorkUtils.isNetworkConnected(ChatActivity.this) && !NetWorkUtils.isWifiConnected(ChatActivity.this) && !NetWorkUtils.isMobileConnected(ChatActivity.this)) {
            lv_chat_list.refreshComplete();
            Toast.makeText(ChatActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            if (mAdapter.getItemCount() < mTotal) {
                page++;
                initData();
            } else {
                lv_chat_list.refreshComplete();
                Toast.makeText(ChatActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reassigned so instance points here again after another ChatActivity may have replaced
        // it.
        instance = this;
    }

    @Override
    public boolean onLoadMore() {
        // Bottom loading is disabled in onCreate, so this is not relied on.
        return false;
    }

    /**
     * Adapter position of the long-pressed row; the popup actions index mData at curPos - 1.
     */
    private int curPos;

    @Override
    public void onItemLongClick(View view, int position) {
        curPos = position;
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_dialog, null);
        TextView cancel = popupView.findViewById(R.id.tv_cancel);
        View line = popupView.findViewById(R.id.line_cancel);
        // Recall is offered only for messages this user sent.
        if (!mData.get(curPos - 1).isSend()) {
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        popupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popupView.findViewById(R.id.tv_copy).setOnClickListener(this);

        // measure(0, 0) measures with unspecified size so the popup's natural width and height are
        // known before it is shown.
        popupView.measure(0, 0);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int x;
        int y;
        if (!mData.get(curPos - 1).isSend()) {
            // The popup starts two thirds of its width left of the row's right edge, so one third
            // sticks out past it: left 0, width 600 and popup 240 give x 440, spanning 440 to 680.
            // y puts it directly above the row.
            x = location[0] + view.getWidth() - popupWidth * 2 / 3;
        } else {
            x = location[0] + view.getWidth() - popupWidth * 2 / 3;
        }
        y = location[1] - popupHeight;
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void onClick(View v) {
        // Copy works only on text messages (tag 1); other types get a toast and the popup closes.
        switch (v.getId()) {
            case R.id.tv_cancel:
                removeMsg();
                break;
            case R.id.tv_copy:
                if (mData.get(curPos - 1).getTag() == 1) {  //文本
                    copy(mData.get(curPos - 1).getContent(), this);
                } else {
                    Toast.makeText(this, "该类型不能复制", Toast.LENGTH_SHORT).show();
                    mPopupWindow.dismiss();
                }


                break;
        }
    }

    private PopupWindow mPopupWindow;

    /**
     * Asks the server to recall the message at curPos - 1 by its keyId; on success it is flagged
     * removed in place, as a pushed recall is. The server's message is shown as a toast either
     * way.
     */
    private void removeMsg() {
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_revocatMessage");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("chatmessageid", mData.get(curPos - 1).getKeyId());
        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                Toast.makeText(ChatActivity.this, parse.getMessage(), Toast.LENGTH_SHORT).show();
                if (resultstate == 0) {
                    ChatMessage chatMessage = mData.get(curPos - 1);
                    chatMessage.setRemove(true);
                    mData.remove(curPos - 1);
                    mData.add(curPos - 1, chatMessage);
                    datachange();
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onParseFailure(String result) {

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

    /**
     * Server file name from the latest upload.
     */
    private String mFileId;
    private boolean mIsRead;

    /**
     * A read report is posted on each pause unless the latest push said isRead; with no push yet
     * mIsRead is false, so it is posted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!mIsRead) {
            initReadMessage();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
