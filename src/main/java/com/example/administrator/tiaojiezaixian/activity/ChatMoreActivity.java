/*
 * Runs one chat screen, either the consultation chat or a multi-member mediation room, chosen by
 * the "tag" intent extra. History pages are fetched with a form POST and prepended to mData. New
 * outgoing text, image, voice and file messages are appended as pending rows, media is uploaded
 * first, and send marks each row sent or failed by its list position. REQUEST_CODE_CAMERA, restype
 * and contenttype are set by whichever button or recording started an action, and are read later
 * by onActivityResult, uploadImage and send to route the result. List refreshes are posted through
 * updateHandler and updateHistoryHandler, pushed messages arrive through changeHandler, and the
 * static instance and handler fields let other classes reach the current screen.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.content.ContentResolver;
import android.content.Intent;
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
import com.example.administrator.tiaojiezaixian.model.mediatorClient;
import com.example.administrator.tiaojiezaixian.tools.OkHttpManager;
import com.example.administrator.tiaojiezaixian.tools.ParseRequestCallBack;
import com.example.administrator.tiaojiezaixian.tools.RequestBaseParse;
import com.example.administrator.tiaojiezaixian.utils.BaseUtil;
import com.example.administrator.tiaojiezaixian.utils.DensityUtil;
import com.example.administrator.tiaojiezaixian.utils.FileUtils;
import com.example.administrator.tiaojiezaixian.utils.PictureUtil;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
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

/**
 * TextWatcher swaps the add and send buttons as the input changes, and LoadingListener's onRefresh
 * fetches the next older history page on pull-down.
 */
public class ChatMoreActivity extends BaseActivity implements TextWatcher, XRecyclerView.LoadingListener {

    @BindView(R.id.easeTitleBar)
    EaseTitleBar mEaseTitleBar;
    @BindView(R.id.lv_chat_list)
    XRecyclerView lv_chat_list;
    @BindView(R.id.chat_content)
    EditText mChatContent;
    @BindView(R.id.btn_chat_add)
    Button mBtnChatAdd;
    @BindView(R.id.tv_chat_send)
    TextView mTvChatSend;
    @BindView(R.id.btn_photo)
    TextView mBtnPhoto;
    @BindView(R.id.btn_camera)
    TextView mBtnCamera;
    @BindView(R.id.btn_video)
    TextView mBtnVideo;
    @BindView(R.id.iv_chat_voice)
    ImageView mIvChatVoice;
    @BindView(R.id.recordButton)
    AudioRecordButton mRecordButton;
    @BindView(R.id.iv_chat_expression)
    ImageView mIvChatExpression;
    @BindView(R.id.linear_other)
    LinearLayout mLinearOther;
    @BindView(R.id.vp_contains)
    ViewPager vp_face;
    @BindView(R.id.iv_image)
    LinearLayout layout_point;
    @BindView(R.id.rl_input)
    RelativeLayout mRlInput;
    @BindView(R.id.ll_facechoose)
    RelativeLayout mFacePanel;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    /**
     * When non-null, this listener is told about each emoji that carries a character before that
     * emoji is appended to the input.
     */
    private FaceRelativeLayout.OnCorpusSelectedListener mListener;
    /**
     * Index into faceAdapters for the visible emoji page; it equals the ViewPager position minus
     * 1, because pager page 0 is a blank spacer.
     */
    private int current = 0;
    /**
     * Holds a blank view, then one GridView per emoji page, then another blank view, so there are
     * always two more pages than emoji lists.
     */
    private ArrayList<View> pageViews;
    /**
     * One inner list per emoji page; it is the same list object as the FaceConversionUtil
     * singleton's emojiLists.
     */
    private List<List<ChatEmoji>> emojis;
    /**
     * Holds one dot per pager page, including hidden dots for the two blank pages, so a dot index
     * equals a pager position.
     */
    private ArrayList<ImageView> pointViews;
    private ArrayList<FaceAdapter> faceAdapters;
    private ChatAdapter mAdapter;
    /**
     * Sent as "contenttype" by send and as "restype" in the upload inbo. Typing non-blank text
     * sets it to Text, the photo and camera buttons set it to Image, and a finished recording sets
     * it to Voice.
     */
    private String contenttype = "";
    /**
     * Ordered oldest to newest: history rows are inserted at index 0 and new messages are
     * appended, and send callbacks update rows by index.
     */
    public ArrayList<ChatMessage> mData = new ArrayList<>();
    /**
     * Static so that other classes can post CLOSE_MORE_OPERATE; each onCreate replaces it with a
     * handler bound to the newest screen.
     */
    public static Handler handler;
    /**
     * Besides being passed to startActivityForResult, this value is what onActivityResult and the
     * upload callback switch on: 0 for the gallery, 1 for the camera, 2 for a document, 3 for
     * voice.
     */
    private int REQUEST_CODE_CAMERA = 0;
    /**
     * Set to "1" for tag 1, or to the first member's chat room id for tag 2; it is sent as recid
     * for history and as receiveid for send.
     */
    private String receiveid;
    private String rectype;
    /**
     * Starts at 1 for the first history request; onRefresh increments it before each older page is
     * requested.
     */
    private int page = 1;
    /**
     * 0 shows the text box and 1 shows the record button.
     */
    private int record_flag = 0;
    /**
     * Set only for tag 2; its first entry supplies both the chat room id and the case id used by
     * the title bar's right button.
     */
    private ArrayList<ChatMemberBean> mList;
    private mediatorClient mMediatorClient;
    /**
     * When equal to Voice, uploadImage treats its argument as the recorder's JSON and not as a
     * file path; the photo and camera buttons reset it to an empty string.
     */
    private String restype = "";
    /**
     * The name the upload endpoint returns as resuploadfilename; it becomes the content of the
     * message sent next.
     */
    private String mFileId;
    public static ChatMoreActivity instance;
    /**
     * The camera thumbnail; commit_photo shows it in the new outgoing row.
     */
    private Bitmap mBitmap;
    /**
     * Total message count reported with each history page; initData and onRefresh compare it with
     * the adapter's item count.
     */
    private int mTotal;
    /**
     * The compressed gallery image file; upload and send callbacks delete it after use.
     */
    private File mCompressedFile;
    /**
     * The scaled gallery bitmap; getPhoto shows it in the new outgoing row.
     */
    private Bitmap bmp;
    /**
     * "1.png" for tag 1 and null otherwise; it is passed to ChatAdapter and is also the initial
     * avatar of each history row.
     */
    private String image;
    private String id1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding has to happen first, because every later step here touches the bound views.
        ButterKnife.bind(this);
        instance = this;
        initTitleBar();
        setChatActivityFlag();
        lv_chat_list.setLoadingListener(this);
        // Older history loads only through pull-to-refresh in onRefresh; onLoadMore is unused
        // while loading more stays disabled.
        lv_chat_list.setLoadingMoreEnabled(false);
        lv_chat_list.setNoMore(false);
        // Registers the record-finished listener at start-up, so a recording routes to voice
        // upload without the record button being clicked first.
        setAudioFinishRecorder();
        // Reads the intent and starts the first history request; its asynchronous callback uses
        // mAdapter, which initView creates later in this method.
        initGetData();
        // The singleton's map and lists are emptied before getFileText refills them from the app
        // context.
        FaceConversionUtil.getInstance().emojiMap.clear();
        FaceConversionUtil.getInstance().emojis.clear();
        FaceConversionUtil.getInstance().emojiLists.clear();
        FaceConversionUtil.getInstance().getFileText(App.mAppContext);
        // On a fresh activity emojis is null, so it points at the singleton's list, which
        // initViewPager then reads page by page.
        if (emojis == null) {
            emojis = FaceConversionUtil.getInstance().emojiLists;
        }
        // 收到关闭消息时隐藏表情面板
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CLOSE_MORE_OPERATE) {
                    if (mFacePanel.getVisibility() == View.VISIBLE) {
                        mFacePanel.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Order matters: initView creates the adapter, initViewPager builds pageViews from emojis,
        // initPoint sizes its dots from pageViews, and initFaceData needs both pageViews and
        // pointViews.
        initView();
        initViewPager();
        initPoint();
        initFaceData();
    }

    private void initGetData() {
        Intent intent = getIntent();
        // The tag extra must be present, since tag.equals would throw on null. If the tag is
        // neither 1 nor 2, rectype and receiveid stay null but history is still requested.
        String tag = intent.getStringExtra("tag");
        if (tag.equals("1")) {
            rectype = "Admin";
            receiveid = "1";
            image = "1.png";
            mEaseTitleBar.setTitle("调解咨询");
            // The consultation chat hides the right text, so the whisper button cannot open
            // without the tag 2 extras.
            mEaseTitleBar.setRightTextVisibility(View.GONE);

        } else if (tag.equals("2")) {
            // For tag 2 the list extra must be present and non-empty, because index 0 is read
            // right away.
            mList = intent.getParcelableArrayListExtra("list");
            mMediatorClient = (mediatorClient) intent.getSerializableExtra("mediatorClient");
            receiveid = mList.get(0).getChatRoomId();
            mEaseTitleBar.setTitle("在线调解室");
            mEaseTitleBar.setRightTextVisibility(View.VISIBLE);
            rectype = "ChatRoom";
        }
        initData();

    }

    private void initData() {
        FormBody.Builder formbody = new FormBody.Builder();
        // The code field picks the server operation, and the other parameters travel as one JSON
        // string in the inbo field.
        formbody.add("code", "wapApiChatMessageController_getMessageListByClientAndPage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("recid", receiveid);
        hashMap.put("rectype", rectype);
        // The page field takes the current page, which is 1 on the first load and is increased by
        // onRefresh for older history.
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
                    // mTotal is updated from outbo even when resultstate is non-zero; rows are
                    // only added on resultstate 0.
                    mTotal = jsonObject.optInt("total");
                    if (resultstate == 0) {
                        ArrayList<ChatDataBean> list = new Gson().fromJson(jsonObject.optString("rows"), new TypeToken<ArrayList<ChatDataBean>>() {
                        }.getType());
                        addToPage(list);
                    }
                    // Once the adapter holds at least mTotal items, the refresh state is also
                    // completed.
                    lv_chat_list.reset();
                    if (mAdapter.getItemCount() >= mTotal) {
                        lv_chat_list.refreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onParseFailure(String result) {
                // A parse failure ends the pull-to-refresh spinner so that the list does not stay
                // stuck loading.
                lv_chat_list.refreshComplete();
            }
        });
    }

    private void addToPage(ArrayList<ChatDataBean> list) {

        // Each row is inserted at index 0, so a page's order is reversed ahead of the older rows.
        // For example, rows A, B, C give C, B, A, then the earlier contents.
        for (int i = 0; i < list.size(); i++) {
            // Each row must carry a send client, because its name and avatar are read without a
            // null check.
            SendClientBean sendClient = list.get(i).getSendClient();
            String identifyName = sendClient.getIdentifyName();
            String headImgFile = sendClient.getHeadImgFile();
            String sendTime = list.get(i).getSendTime();
            ChatMessage chat = new ChatMessage();
            chat.setKeyId(list.get(i).getId());
            String recType = list.get(i).getRecType();
            chat.setContent(list.get(i).getContent());
            chat.setChatType(recType);
            // The tag chooses how the row is shown: 1 for text, 2 for image, 3 for voice, 4 for
            // file. A content type that matches none of these leaves the tag unset.
            if (list.get(i).getContentType().equals("Text")) {
                chat.setTag(1);
                chat.setContent(list.get(i).getContent());
            }
            if (list.get(i).getContentType().equals("Image")) {
                chat.setTag(2);
                // For images, the stored file name is turned into a full URL on the uploads image
                // path.
                chat.setContent("https://mediation.example/arbitrate/uploads/chat/image/"+list.get(i).getContent());
            }
            if (list.get(i).getContentType().equals("Voice")) {
                chat.setTag(3);
                JSONObject voice = new JSONObject();
                try {
                    // The voice JSON has the same time and filePath keys that the recorder
                    // produces, so history and fresh voice rows share one shape; the duration
                    // comes from DensityUtil.getDuration on the remote URL.
                    voice.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/"+list.get(i).getContent()));
                    voice.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/"+list.get(i).getContent());
                } catch (JSONException e) {
                }
                chat.setVoiceContent(voice.toString());
            }
            if (list.get(i).getContentType().equals("File")) {
                chat.setTag(4);
                String s = "https://mediation.example/arbitrate/uploads/chat/file/"+list.get(i).getContent();
                File file = new File(s);
                chat.setFileLength(file.length());
                chat.setContent(list.get(i).getContent());
            }
            // This is set from the row's sender client id.
            chat.setUserId(list.get(i).getSendClientId());
            chat.setName(identifyName);
            chat.setImage(image);
            // sendTime must be epoch milliseconds as a numeric string, or new Long throws.
            // Formatting to seconds and parsing back drops the milliseconds, so a time ending in
            // 123 ms becomes one ending in 000.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long time = new Long(sendTime);
            String d = sdf.format(time);
            Date date = null;
            try {
                date = sdf.parse(d);
                chat.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This overwrites the avatar set from the image field a few lines earlier, so the
            // sender's head image wins.
            chat.setImage(headImgFile);
            // History rows are marked 1, meaning delivered; new outgoing rows start at 0 and
            // become 1 or 2 in send.
            chat.setSendSuccess(1);
            // A row counts as sent by the user only when its sender id equals the locally stored
            // client id.
            if (list.get(i).getSendClientId().equals(PreferenceManager.getInstance().getclientid())) {
                chat.setSend(true);
            } else {
                chat.setSend(false);
            }
            mData.add(0, chat);
        }
        datahistorychange();
        // Closes any progress dialog that is open on the shared BaseUtil.
        BaseUtil.dismissDialog();
    }

    private void datahistorychange() {

        // The adapter refresh is posted to the handler so that it runs on the thread that owns
        // updateHistoryHandler and not on the network callback's thread.
        updateHistoryHandler.sendEmptyMessage(0);
    }

    /**
     * The message code the static handler answers by hiding the face panel.
     */
    public static final int CLOSE_MORE_OPERATE = 0x2;

    private void initTitleBar() {
        mEaseTitleBar.setLeftLayoutVisibility(View.VISIBLE);
        mEaseTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEaseTitleBar.setRightText("悄悄话");
        mEaseTitleBar.setRightLayoutVisibility(View.VISIBLE);
        // This button is visible only for tag 2, where initGetData sets mList and mMediatorClient;
        // for tag 1 both stay null.
        mEaseTitleBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the whisper chat with the mediator client from the room extras, by id as a push does.
                startActivity(new Intent(ChatMoreActivity.this, ChatOneActivity.class).putExtra("isInit", true).putExtra("receiveid", mMediatorClient.getId()).putExtra("caseId", mList.get(0).getCaseid()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard each time the screen comes back to the foreground.
        hideSoftKeyboard();
    }

    /**
     * 表情页改变时，dot背景图片也要相应改变
     */
    private void initFaceData() {
        // Starts on pager item 1, the first real emoji page, which is why current starts at 0.
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Maps the pager position to a faceAdapters index; on a blank end page this is
                // briefly out of range until the bounce below fires the callback again.
                current = position - 1;
                // 描绘分页点
                draw_Point(position);
                // 如果是第一屏或者是最后一屏禁止滑动
                if (position == pointViews.size() - 1 || position == 0) {

                    if (position == 0) {
                        vp_face.setCurrentItem(position + 1);// 第二屏 会再次实现该回调方法实现跳转.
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
     * 绘制表情页面小点
     */
    public void draw_Point(int index) {
        // Starts at 1 to skip the hidden left dot. Exactly one dot, the one matching the index,
        // gets the selected background; the last hidden dot is repainted too but stays gone.
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.banner_unselect);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.page_d1);
            }
        }
    }

    private void initPoint() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // One dot is made per pager page, so a pager position can be used directly as a dot index.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(App.mAppContext);
            imageView.setBackgroundResource(R.drawable.page_d1);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins and size are raw pixel values set in code, not density-scaled.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 15;
            layoutParams.height = 15;
            layout_point.addView(imageView, layoutParams);
            // The dots for the two blank spacer pages are hidden.
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Dot 1 starts out selected to match setCurrentItem(1) in initFaceData.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.banner_unselect);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * 初始化表情
     */
    private void initViewPager() {

        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(App.mAppContext);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        // 中央表情页
        faceAdapters = new ArrayList<FaceAdapter>();
        // Builds one seven-column GridView per emoji list, each with its own FaceAdapter, which is
        // stored so that faceListener can look items up by current.
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(App.mAppContext);
            FaceAdapter adapter = new FaceAdapter(App.mAppContext, emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            // All grids share one listener, which finds the right adapter through current and not
            // through the parent view.
            view.setOnItemClickListener(faceListener);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // These views are created with the application context, not the activity.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        // 右侧添加空页面
        View nullView2 = new View(App.mAppContext);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mChatContent.addTextChangedListener(this);
        // Creates mAdapter; initData and the handlers need it before they can show rows.
        initRecyclerView();
    }

    /**
     * 初始化聊天的RecyclerView
     */
    private void initRecyclerView() {
        lv_chat_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets mData and image, which is null for the mediation room.
        mAdapter = new ChatAdapter(this, mData,image);
        lv_chat_list.setAdapter(mAdapter);

    }

    /**
     * 表情选择响应事件
     */
    AdapterView.OnItemClickListener faceListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is looked up in the adapter for current, so current must track the visible
            // page for the right emoji to be picked.
            ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
            // The delete icon removes one character before the cursor, or a whole bracketed token
            // when the text ends with ']' at the cursor.
            if (emoji.getId() == R.drawable.icon_del) {
                int selection = mChatContent.getSelectionStart();
                String text = mChatContent.getText().toString();
                if (selection > 0) {
                    // The tail runs from the cursor minus one to the end of the text, so it equals
                    // "]" only when the cursor sits at the end. Example: with "hi[smile]" and the
                    // cursor at 9, the tail is "]", start is 2, and the deletion leaves "hi".
                    String tail = text.substring(selection - 1);
                    if ("]".equals(tail)) {
                        int start = text.lastIndexOf("[");
                        int end = selection;
                        mChatContent.getText().delete(start, end);
                        return;
                    }
                    mChatContent.getText().delete(selection - 1, selection);
                }
            }
            // Emojis with a character are turned into a SpannableString by addFace and appended at
            // the end of the text, not inserted at the cursor.
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (mListener != null)
                    mListener.onCorpusSelected(emoji);
                SpannableString spannableString = FaceConversionUtil.getInstance().addFace(App.mAppContext, emoji.getId(), emoji.getCharacter());
                mChatContent.append(spannableString);
                Log.e("TAG_FACE", mChatContent.getText().toString().trim());

            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change, typed or appended from the emoji panel, hides both the face panel and
        // the extras panel.
        mFacePanel.setVisibility(View.GONE);
        mLinearOther.setVisibility(View.GONE);
        // Send is shown only when the trimmed text is non-empty, so whitespace-only input keeps
        // the add button.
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

    @OnClick({R.id.iv_chat_voice, R.id.recordButton, R.id.iv_chat_expression, R.id.chat_content, R.id.tv_chat_send, R.id.btn_chat_add, R.id.btn_photo, R.id.btn_camera, R.id.btn_video})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_voice: {
                if (mFacePanel.getVisibility() == View.VISIBLE) {
                    mFacePanel.setVisibility(View.GONE);
                }
                if (mLinearOther.getVisibility() == View.VISIBLE) {
                    mLinearOther.setVisibility(View.GONE);
                }

                // record_flag switches between the text editor and the record button and changes
                // the icon to match.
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

            }

            break;
            case R.id.recordButton: {
                // Clicking the record button sets voice routing and registers the finish listener
                // again.
                REQUEST_CODE_CAMERA = 3;
                restype = "Voice";
                setAudioFinishRecorder();
                break;
            }

            case R.id.iv_chat_expression: {
                // The panel is toggled in a Runnable posted 100 ms later. Opening it also brings
                // back the editor, hides the record button and the extras, and resets record_flag
                // to 0 so that the voice icon stays consistent.
                new Handler().postDelayed(new Runnable() {
                    @Override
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
                }, 100);


            }
            break;
            // Tapping the input closes any open panel.
            case R.id.chat_content: {
                if (mFacePanel.getVisibility() == View.VISIBLE) {
                    mFacePanel.setVisibility(View.GONE);
                }
                if (mLinearOther.getVisibility() == View.VISIBLE) {
                    mLinearOther.setVisibility(View.GONE);
                }

            }
            break;
            case R.id.tv_chat_send: {
                String content = mChatContent.getText().toString();
                // Clearing the input fires onTextChanged, which swaps the send button back to the
                // add button.
                mChatContent.setText("");

                Date date = new Date(System.currentTimeMillis());
                String uuid = UUID.randomUUID().toString();
                ChatMessage chat = new ChatMessage();
                chat.setContent(content);
                chat.setSend(true);
                chat.setSendSuccess(0);
                chat.setTag(1);
                chat.setKeyId(uuid);
                chat.setDate(date);
                // The new row is appended as pending (0) under a random key, and its index
                // mData.size() - 1 is passed to send so that the callback updates this row.
                mData.add(chat);
                mFacePanel.setVisibility(View.GONE);
                // send reads contenttype, which onTextChanged set to Text when the typed text was
                // non-blank.
                send(uuid, content, 1, mData.size() - 1);
                datachange();
            }
            break;
            case R.id.btn_chat_add: {
                if (mLinearOther.getVisibility() == View.VISIBLE) {
                    mLinearOther.setVisibility(View.GONE);
                } else {
                    mLinearOther.setVisibility(View.VISIBLE);
                    mFacePanel.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.btn_photo: {
                // Code 0 makes onActivityResult resolve and compress a gallery image, and makes
                // the upload callback call getPhoto.
                REQUEST_CODE_CAMERA = 0;
                restype = "";
                contenttype = "Image";
                // 跳进相册
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
            break;
            case R.id.btn_camera: {
                // ACTION_IMAGE_CAPTURE without an output URI returns only a thumbnail bitmap in
                // the data extra, which case 1 reads.
                REQUEST_CODE_CAMERA = 1;
                restype = "";
                contenttype = "Image";
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡,如果有sd卡存入sd卡
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
                } else {
                    BaseUtil.MyToast(ChatMoreActivity.this, "没有SD卡");
                }
            }
            break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads the REQUEST_CODE_CAMERA field and not requestCode, so the most recent
        // button or recording decides how a result is handled.
        switch (REQUEST_CODE_CAMERA) {
            case 0:
                // 相册
                if (resultCode == RESULT_OK) {
                    // A picked image goes through path resolution, compression to a temporary
                    // file, and upload. The dialog opened here is dismissed on compression failure
                    // or, later, by send's callback.
                    Uri uri = data.getData();
                    String imagePath = getImagePath(uri);
                    if (imagePath == null) {
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    BaseUtil.showDialog(this);
                    File imageFile = new File(imagePath);
                    String compressPath = compressFormat(imageFile);
                    if (compressPath == null) {
                        BaseUtil.dismissDialog();
                        Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    uploadImage(compressPath);
                }

                break;
            case 1:
                // 相机
                if (resultCode == RESULT_OK) {
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有sd卡,如果有sd卡存入sd卡
                        String fileName = String.valueOf(System.currentTimeMillis());
                        // The thumbnail is kept in mBitmap for commit_photo and is saved under a
                        // name built from the current time; an empty returned path is taken as a
                        // failed save.
                        mBitmap = (Bitmap) data.getExtras().get("data");
                        String path = FileUtils.saveBitmap(mBitmap, fileName);
                        if (!path.equals("")) {
                            uploadImage(path);
                        } else {
                            BaseUtil.MyToast(this, "SD卡不可用");
                        }
                    } else {
                        BaseUtil.MyToast(ChatMoreActivity.this, "SD卡不可用");
                    }
                }
                break;
            case 2:
                // This case proceeds only when resultCode is 0 and data carries a docPath extra.
                if (resultCode == 0) {
                    if (data != null) {
                        String docPath = data.getStringExtra("docPath");
                        File file = new File(docPath);
                        long length = file.length();
                        uploadImage(docPath);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns null for a null URI, for a content URI with no row or no DATA column, and for
     * schemes other than file or content.
     */
    private String getImagePath(Uri uri) {
        String imagePath = null;

        if (uri != null) {
            String scheme = uri.getScheme();

            // A URI without a scheme is treated as a plain file path.
            if (scheme == null) {
                imagePath = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                imagePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                        null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                        if (columnIndex > -1) {
                            imagePath = cursor.getString(columnIndex);
                        }
                    }

                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }

        return imagePath;
    }

    /**
     * Scales the picked image and writes it as PNG to a fixed name under tiaojie/image, so each
     * call overwrites the previous file. mCompressedFile is kept so send callbacks can delete it.
     * Returns null when the file cannot be decoded as an image.
     */
    private String compressFormat(File file) {
        mCompressedFile = null;
        String path = file.getPath();
        // Returns null when PictureUtil cannot produce a bitmap, which the gallery branch reports
        // as a missing image.
        bmp = PictureUtil.getSmallBitmap(path);
        if (bmp == null) {
            return null;
        }

        File imageDir = new File(
                Environment.getExternalStorageDirectory()
                        .getPath() + "/tiaojie/image"
        );
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        mCompressedFile = new File(imageDir.getAbsolutePath() + "/123.png");
        try {
            FileOutputStream out = new FileOutputStream(mCompressedFile);
            // PNG is a lossless format, so Android ignores the quality argument of 30 here.
            bmp.compress(Bitmap.CompressFormat.PNG, 30, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mCompressedFile.getPath();

    }

    private void uploadImage(String path) {
        File uploadFile;
        // For voice, path holds the recorder's JSON, and the real file comes from its filePath
        // key.
        if (restype.equals("Voice")) {
            String filePath = null;
            try {
                filePath = new JSONObject(path).getString("filePath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            uploadFile = new File(filePath);
        } else {
            uploadFile = new File(path);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clientid", PreferenceManager.getInstance().getclientid());
        // The inbo carries the client id and, under the key restype, the contenttype value.
        hashMap.put("restype", contenttype);
        // A part typed by the media type is added only when restype is Image, Voice or File. Every
        // call then also adds the line below's upload part as image/png, which is the only file
        // part for the photo and camera buttons, where restype is empty.
        if (restype.equals("Image")) {
            builder.addFormDataPart("upload", uploadFile.getName(), RequestBody.create(MediaType.parse("image/png"), uploadFile));
        } else if (restype.equals("Voice")) {
            builder.addFormDataPart("upload", uploadFile.getName(), RequestBody.create(MediaType.parse("appropriate/audio"), uploadFile));
        } else if (restype.equals("File")) {
            builder.addFormDataPart("upload", uploadFile.getName(), RequestBody.create(MediaType.parse("appropriate/msword"), uploadFile));
        }

        builder.addFormDataPart("upload", uploadFile.getName(), RequestBody.create(MediaType.parse("image/png"), uploadFile));
        builder.addFormDataPart("code", "wapApiChatMessageController_uploadMediaResource");
        builder.addFormDataPart("uploadFileName", uploadFile.getName());
        builder.addFormDataPart("inbo", new Gson().toJson(hashMap));
        Request request = new Request.Builder().url("https://mediation.example/arbitrate/app/client/apic.shtml").post(builder.build()).build();
        // A final copy so that the callback can read the file's length and name for document
        // sends.
        final File finalUploadFile = uploadFile;
        OkHttpManager.getClient().newCall(request).enqueue(new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {
            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    String outbo = parse.getOutbo();
                    try {
                        JSONObject jsonObject = new JSONObject(outbo);
                        // The server's stored file name is what later messages send as their
                        // content.
                        mFileId = jsonObject.optString("resuploadfilename");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Routing by the shared code: gallery sends a row showing bmp and then deletes
                    // the compressed file, camera sends a row showing mBitmap, voice keeps the
                    // JSON for playback, and a document passes its local length and name.
                    if (REQUEST_CODE_CAMERA == 0) {
                        getPhoto(mFileId);
                        mCompressedFile.delete();
                    } else if (REQUEST_CODE_CAMERA == 1) {
                        commit_photo(mFileId);
                    } else if (REQUEST_CODE_CAMERA == 3) {
                        sendVoice(path, mFileId);
                    } else if (REQUEST_CODE_CAMERA == 2) {
                        fileToSend(mFileId, finalUploadFile.length(), finalUploadFile.getName());
                    }

                }

            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                // A network failure only shows a toast here; no message row has been added yet.
                Toast.makeText(ChatMoreActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onParseFailure(String result) {
                Toast.makeText(ChatMoreActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * content is the recorder's JSON with time and filePath, which is stored for playback; fileId
     * is the server name that is sent.
     */
    public void sendVoice(String content, String fileId) {

        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setContent(fileId);
        chat.setVoiceContent(content);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(3);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 3, mData.size() - 1);
        datachange();
    }

    private String soundFileUrl = "";
    private View viewanim;

    /**
     * Tapping the URL that is already playing stops it. Example: tap A and A plays, tap A again
     * and playback is released; tap B while A plays and A's view is reset before B starts.
     */
    public void openVoice(String chatType, final boolean isLeft, String url, View view) {

        // A null or empty URL only shows a toast; no playback starts.
        if (url == null || "".equals(url)) {
            BaseUtil.MyToast(this, "语音文件错误，无法播放");
        } else {
            if (url.equals(soundFileUrl)) {
                // Clearing soundFileUrl makes the next tap on this URL start playback again.
                soundFileUrl = "";
                MediaManager.release();
                if (isLeft)
                    viewanim.setBackgroundResource(R.drawable.adj);
                else
                    viewanim.setBackgroundResource(R.drawable.adj1);
                return;
            }
            soundFileUrl = url;
            // Resets the previous bubble's animation before the new one is taken over.
            if (viewanim != null) {
                if (isLeft) {
                    viewanim.setBackgroundResource(R.drawable.adj);
                } else {
                    viewanim.setBackgroundResource(R.drawable.adj1);
                }
                viewanim = null;
            }
            viewanim = view.findViewById(R.id.id_recorder_anim);
            if (isLeft) {
                viewanim.setBackgroundResource(R.drawable.play);
            } else {
                viewanim.setBackgroundResource(R.drawable.play2);
            }
            // The play and play2 backgrounds must be AnimationDrawable, or this cast throws.
            AnimationDrawable anim = (AnimationDrawable) viewanim.getBackground();
            anim.start();

            MediaManager.registerSensorManager(ChatMoreActivity.this);

            MediaManager.playSound(ChatMoreActivity.this, url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and the bubble's resting background is
                    // restored.
                    MediaManager.release();
                    if (isLeft)
                        viewanim.setBackgroundResource(R.drawable.adj);
                    else
                        viewanim.setBackgroundResource(R.drawable.adj1);
                }
            });
        }
    }

    /**
     * Sends a file row as tag 4, with the server name as content and the local file's length and
     * name for display.
     */
    public void fileToSend(String content, long length, String fileName) {

        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        chat.setContent(content);
        chat.setFileLength(length);
        chat.setFileName(fileName);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(4);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, content, 4, mData.size() - 1);
        datachange();
    }

    private void commit_photo(String fileId) {
        // The dialog opened here is dismissed by send's callback.
        BaseUtil.showDialog(this);
        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        // The local camera thumbnail is shown while the server file name is what gets sent.
        chat.setImagecontent(mBitmap);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(2);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 2, mData.size() - 1);
        datachange();

    }

    public void getPhoto(String fileId) {

        Date date = new Date(System.currentTimeMillis());
        String uuid = UUID.randomUUID().toString();
        ChatMessage chat = new ChatMessage();
        // The row shows the scaled gallery bitmap kept from compressFormat.
        chat.setImagecontent(bmp);
        chat.setSend(true);
        chat.setSendSuccess(0);
        chat.setTag(2);
        chat.setKeyId(uuid);
        chat.setDate(date);
        mData.add(chat);
        send(uuid, fileId, 2, mData.size() - 1);
        datachange();

        // Refreshes the adapter right away, on top of the refresh that datachange posts.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 发送数据
     */

    public void send(final String key, String content, final int type, final int i) {
        // A missing compressed image only triggers a warning; the request is still sent.
        if (type == 2 && mCompressedFile != null
                && !mCompressedFile.exists()) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
        }
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("code", "wapApiChatMessageController_sendMessage");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sendclientid", PreferenceManager.getInstance().getclientid());
        hashMap.put("receiveid", ""+receiveid);
        hashMap.put("rectype", rectype);
        hashMap.put("caseid", "");
        // The current contenttype is sent, so it must already match the message type when send is
        // called.
        hashMap.put("contenttype", contenttype);
        hashMap.put("content", content);

        formbody.add("inbo", new Gson().toJson(hashMap));
        OkHttpManager.getManager().asyncPost("https://mediation.example/arbitrate/app/chat/apic.shtml", formbody.build(), new ParseRequestCallBack() {
            @Override
            public void onFailureNoData(String result) {

            }

            @Override
            public void onParseSuccess(RequestBaseParse parse) {
                int resultstate = parse.getResultstate();
                if (resultstate == 0) {
                    // i is the row's position when send was called, so rows prepended by onRefresh
                    // before the response would change which row is updated; 1 means sent and 2
                    // means failed.
                    mData.get(i).setSendSuccess(1);
                    datachange();
                    if (type != 2) {
                    }
                    BaseUtil.dismissDialog();
                } else {
                    mData.get(i).setSendSuccess(2);
                    datachange();
                    if (type != 2) {
                    }
                    BaseUtil.dismissDialog();
                }
                // After any outcome for an image, the temporary compressed file is deleted.
                if (type == 2 && mCompressedFile != null) {
                    mCompressedFile.delete();
                }
            }

            @Override
            public void onNetWorkFailure(String result) {
                super.onNetWorkFailure(result);
                BaseUtil.dismissDialog();
                // A network failure marks the row failed (2) and closes the dialog.
                mData.get(i).setSendSuccess(2);
                datachange();
                if (type != 2) {
                }
                if (type == 2 && mCompressedFile != null) {
                    mCompressedFile.delete();
                }

            }

            @Override
            public void onParseFailure(String result) {
                // A parse failure is handled like a network failure: dialog closed, row marked 2.
                BaseUtil.dismissDialog();
                mData.get(i).setSendSuccess(2);
                datachange();
                if (type != 2) {
                }
                if (type == 2 && mCompressedFile != null) {
                    mCompressedFile.delete();
                }
            }
        });
    }

    /**
     * Builds a pending outgoing ChatMessage with the room's type, receiver id and avatar, like the
     * fields that history rows carry.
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

    private void datachange() {
        // Posts the refresh so that adapter changes run on updateHandler's thread.
        updateHandler.sendEmptyMessage(0);

    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs the
     * activity.
     */
    Handler updateHistoryHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                mAdapter.setHistoryData(mData);
                mAdapter.notifyDataSetChanged();
                // The first page scrolls to the bottom, where the newest rows are; later pages
                // scroll to the top, where the older rows were prepended.
                if (page == 1) {
                    lv_chat_list.scrollToPosition(mAdapter.getItemCount());
                } else {
                    lv_chat_list.scrollToPosition(0);
                }

            }
        }
    };
    /**
     * 外部可以调用方法刷新数据
     */
    public Handler changeHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Code 0 copies a ChatMessage from the bundle as an incoming row, taking its key,
                // name, tag, content and date.
                case 0: {
                    Bundle bundle = msg.getData();
                    ChatMessage chatMsg = (ChatMessage) bundle.getSerializable("chatMsg");
                    ChatMessage chat = new ChatMessage();
                    chat.setKeyId(chatMsg.getKeyId());
                    chat.setName(chatMsg.getName());
                    chat.setTag(chatMsg.getTag());
                    chat.setSend(false);
                    chat.setContent(chatMsg.getContent());
                    chat.setDate(chatMsg.getDate());
                    mData.add(chat);
                    datachange();
                }
                break;

                // Code 258 builds an incoming row from pushed fields; pushTime must be numeric
                // epoch milliseconds and contentType must be non-null.
                case 258: {
                    Bundle data = msg.getData();
                    ChatMessage chat = new ChatMessage();
                    chat.setContent(data.getString("content"));
                    chat.setImage(data.getString("sendClientImage"));
                    chat.setName(data.getString("sendClientName"));
                    String contentType = data.getString("contentType");
                    String pushTime = data.getString("pushTime");
                    // Formats and parses back to drop the milliseconds, as history rows do.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Long time = new Long(pushTime);
                    String d = sdf.format(time);
                    Date date = null;
                    try {
                        date = sdf.parse(d);
                        chat.setDate(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (contentType.equals("Text")) {
                        chat.setTag(1);
                    }
                    if (contentType.equals("Image")) {
                        chat.setTag(2);
                        // Pushed images become full URLs with no local bitmap, and pushed voice
                        // gets the same time and filePath JSON as history rows.
                        chat.setContent("https://mediation.example/arbitrate/uploads/chat/image/"+data.getString("content"));
                        chat.setImagecontent(null);

                    }
                    if (contentType.equals("Voice")) {
                        chat.setTag(3);
                        JSONObject voice = new JSONObject();
                        try {
                            voice.put("time", DensityUtil.getDuration("https://mediation.example/arbitrate/uploads/chat/voice/"+data.getString("content")));
                            voice.put("filePath", "https://mediation.example/arbitrate/uploads/chat/voice/"+data.getString("content"));
                        } catch (JSONException e) {
                        }
                        chat.setVoiceContent(voice.toString());
                    }
                    // Pushed rows are stored as delivered and incoming.
                    chat.setSendSuccess(1);
                    chat.setSend(false);
                    mData.add(chat);
                    datachange();


                }
                break;
                default:
                    break;

            }
        }
    };
    Handler updateHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (mAdapter != null) {
                // Replaces the adapter's data with mData and scrolls to the end so that the newest
                // row shows.
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                lv_chat_list.scrollToPosition(mAdapter.getItemCount());

            }
        }
    };

    /**
     * Sets the listener at start and each time the record button is clicked. The finished
     * recording's seconds and path are passed to uploadImage as JSON, and restype Voice makes it
     * parse that.
     */
    public void setAudioFinishRecorder() {
        this.mRecordButton
                .setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath, int len) {
                        // The recording is uploaded and sent as voice, whatever was picked or typed before
                        REQUEST_CODE_CAMERA = 3;
                        restype = "Voice";
                        contenttype = "Voice";
                        // The JSON carries the duration in seconds and the local file path; len is
                        // not used.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("time",
                                    seconds);
                            json.put("filePath",
                                    filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // uploadImage reads filePath from this JSON because restype was just set
                        // to Voice.
                        uploadImage(json.toString());

                    }
                });
    }

    @Override
    public void onRefresh() {
        // The next page is fetched while the item count is at or below mTotal. Example: with
        // mTotal 45, 45 items still trigger a fetch, and only 46 or more end the refresh with a
        // toast.
        if (mAdapter.getItemCount() <= mTotal) {
            page += 1;
            initData();
        } else {
            lv_chat_list.refreshComplete();
            Toast.makeText(this, "加载完成", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onLoadMore() {
        // Always returns false; loading more is disabled in onCreate.
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Points the static instance back at this screen, since another ChatMoreActivity's
        // onCreate may have replaced it.
        instance = this;
    }
}
