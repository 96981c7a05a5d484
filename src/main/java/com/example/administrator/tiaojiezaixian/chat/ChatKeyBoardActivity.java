/*
 * Builds a chat input bar inside a RelativeLayout: a text box, a send label, an add button, a
 * voice toggle that swaps the text box for a record button, and an emoji panel. On construction,
 * init reloads the emoji pages from FaceConversionUtil. It then builds a ViewPager of seven-column
 * grids with a blank page at each end, adds one indicator dot per page, and hooks the page
 * listener. Tapping a grid cell appends that emoji as a span, or for the delete icon removes text
 * before the cursor. Other code can close the panel by sending CLOSE_MORE_OPERATE to the static
 * handler, and typing swaps the add button for the send label.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.App;

import java.util.ArrayList;
import java.util.List;

public class ChatKeyBoardActivity extends RelativeLayout implements TextWatcher {

    /**
     * 0 means the text box is shown and 1 means the record button is shown.
     */
    private int record_flag = 0;
    /**
     * Called with each emoji that has a character, before it is appended; the call is skipped
     * while this is null.
     */
    private FaceRelativeLayout.OnCorpusSelectedListener mListener;
    /**
     * One inner list per grid page, in page order; faceAdapters and the real pager pages follow
     * the same order.
     */
    private List<List<ChatEmoji>> emojis;
    private ArrayList<View> pageViews;//左右滑动的
    private ArrayList<ImageView> pointViews;//界面选择图片
    private ArrayList<FaceAdapter> faceAdapters;
    /**
     * Index into faceAdapters of the visible page, which is the pager position minus one because
     * position 0 is a blank pad.
     */
    private int current = 0;

    @BindView(R.id.chat_content)
    EditText mChatContent;
    @BindView(R.id.tv_chat_send)
    TextView mTvChatSend;
    @BindView(R.id.btn_chat_add)
    Button mBtnChatAdd;
    @BindView(R.id.iv_chat_voice)
    ImageView mIvChatVoice;
    @BindView(R.id.iv_chat_expression)
    ImageView mIvChatExpression;
    @BindView(R.id.rl_input)
    RelativeLayout mRlInput;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    @BindView(R.id.recordButton)
    AudioRecordButton mRecordButton;

    @BindView(R.id.ll_facechoose)
    RelativeLayout view;
    @BindView(R.id.vp_contains)
    ViewPager vp_face;
    @BindView(R.id.iv_image)
    LinearLayout layout_point;
    /**
     * Message what-value that the static handler treats as a request to hide the emoji panel.
     */
    public static final int CLOSE_MORE_OPERATE = 2;
    /**
     * Static, so each new keyboard overwrites it and messages reach only the most recently
     * constructed instance.
     */
    public static Handler handler;

    public ChatKeyBoardActivity(Context context) {
        super(context);
        init(context);
    }

    public ChatKeyBoardActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no root and then added, so ButterKnife.bind(this) can find the layout's
        // children under this view.
        View mView = View.inflate(context, R.layout.activity_chat_key_board, null);
        addView(mView);
        ButterKnife.bind(this);
        // The shared converter's three collections are emptied before getFileText runs again, so
        // each keyboard starts building from empty collections.
        FaceConversionUtil.getInstance().emojiMap.clear();
        FaceConversionUtil.getInstance().emojis.clear();
        FaceConversionUtil.getInstance().emojiLists.clear();
        FaceConversionUtil.getInstance().getFileText(App.mAppContext);
        // Always null in the constructor, so this takes a reference to the converter's own list,
        // not a copy; clearing emojiLists there also empties this list.
        if (emojis == null) {
            emojis = FaceConversionUtil.getInstance().emojiLists;
        }
        // A Handler built without a Looper binds to the constructing thread's looper, so the
        // keyboard must be created on the UI thread for setVisibility to be legal here.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == CLOSE_MORE_OPERATE&&view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
            }
        };
        // Order matters: initViewPager fills pageViews, initPoint sizes the dots from pageViews,
        // and initFaceData needs both lists.
        initView();
        initViewPager();
        initPoint();
        initFaceData();
    }

    private void initFaceData() {
        vp_face.setAdapter(new ViewPagerAdapter(pageViews));
        // Item 1 is the first real emoji page, and current 0 is its adapter index.
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Example with 3 emoji pages: positions run 0 to 4. Selecting 2 sets current to 1 and
            // lights dot 2. Reaching blank page 4 jumps back to 3, and blank page 0 jumps to 1;
            // each jump selects a page again, which reruns this method and resets current.
            @Override
            public void onPageSelected(int position) {
                // 原本是页卡从0开始，现在是从1开始 所以减去1
                current = position - 1;
                // 改变图标
                draw_Point(position);
                // 首尾两页是空白页，滑到空白页时跳回相邻的表情页
                if (position == (pointViews.size() - 1) || position == 0) {
                    if (position == 0) {
                        // 跳到指定页；设置当前item
                        vp_face.setCurrentItem(position + 1);
                        // Lights dot 1 directly, because draw_Point(0) above left every visible
                        // dot unlit.
                        pointViews.get(1).setBackgroundResource(R.drawable.d2);
                    } else {
                        // 跳到指定页；设置当前item
                        vp_face.setCurrentItem(position - 1);
                        // For the right pad, position - 1 is the last real page, whose dot
                        // draw_Point just turned off.
                        pointViews.get(position - 1).setBackgroundResource(
                                R.drawable.d2);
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
     * Starts at 1 because dot 0 belongs to the hidden left pad. Passing an index outside 1 to size
     * - 1 leaves every visible dot unlit.
     */
    public void draw_Point(int index) {
        // 循环设置当前页的标记图
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    private void initPoint() {
        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        // One dot per page, including both pads, so dot indexes match pager positions. The pad
        // dots are GONE, so they take no space.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(App.mAppContext);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // Raw LayoutParams values are pixels; these fixed sizes override the WRAP_CONTENT
            // above.
            layoutParams.width = 15;
            layoutParams.height = 15;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            // Lit to match the initial pager item 1.
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);
        }
    }


    /**
     * Resulting pageViews is blank, then one grid per emojis entry, then blank, so its size is
     * emojis.size() + 2.
     */
    private void initViewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(App.mAppContext);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        // 中间添加表情页
        faceAdapters = new ArrayList<FaceAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            // Inside this loop the local name view hides the emoji panel field of the same name.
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
            // A transparent selector removes the pressed-cell highlight.
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        // 右侧添加空页面
        View nullView2 = new View(App.mAppContext);
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    private void initView() {
        //editext输入变化
        mChatContent.addTextChangedListener(this);
    }

    /**
     * One listener is shared by every grid. The position it gets is only within one page, so the
     * adapter is picked through current.
     */
    AdapterView.OnItemClickListener faceListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The cast relies on FaceAdapter.getItem returning a ChatEmoji.
            ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
            // The delete cell is recognised by its drawable id, not by its character.
            if (emoji.getId() == R.drawable.icon_del) {// 如果点击了删除图标
                int selection = mChatContent.getSelectionStart();
                String text = mChatContent.getText().toString();
                if (selection > 0) {
                    // This takes everything from the character before the cursor to the end of the
                    // text. It equals "]" only when the cursor is at the end and the text ends in
                    // "]". In that case the whole bracketed code, from the last "[" to the cursor,
                    // is removed if the text has a "[". Otherwise one character before the cursor
                    // is deleted. At cursor 0 nothing is deleted.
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
            // TextUtils.isEmpty is true for null as well as "", so emojis without a character
            // insert nothing.
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                if (mListener != null) {
                    mListener.onCorpusSelected(emoji);
                }
                SpannableString spannableString = FaceConversionUtil.getInstance().addFace(App.mAppContext, emoji.getId(), emoji.getCharacter());
                // Appends at the end of the text whatever the cursor position, while deletion
                // works at the cursor.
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
        // Any character, including whitespace, counts as content and shows the send label.
        if (s.toString().length() > 0) {
            mBtnChatAdd.setVisibility(GONE);
            mTvChatSend.setVisibility(VISIBLE);
        } else {
            mBtnChatAdd.setVisibility(VISIBLE);
            mTvChatSend.setVisibility(GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @OnClick({R.id.tv_chat_send, R.id.iv_chat_voice, R.id.iv_chat_expression, R.id.recordButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_chat_send:
                // Tapping send does nothing in this method.
                break;
            case R.id.iv_chat_voice:
                // Opening voice mode first hides the emoji panel, so the panel and record button
                // are never shown together from this path.
                if (this.view.getVisibility() == View.VISIBLE) {
                    this.view.setVisibility(View.GONE);
                }
                // record_flag toggles between 0 and 1, and the voice icon shows the mode a tap
                // will switch to.
                if (record_flag == 0) {
                    record_flag = 1;
                    mRlEdit.setVisibility(View.GONE);
                    mRecordButton.setVisibility(View.VISIBLE);
                    mIvChatVoice.setImageResource(R.drawable.chat_input);
                }else if(record_flag == 1){
                    record_flag = 0;
                    mRlEdit.setVisibility(View.VISIBLE);
                    mRecordButton.setVisibility(View.GONE);
                    mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                }
                break;
            case R.id.recordButton:
                // A tap only installs the finish listener; it does not start or stop recording.
                setAudioFinishRecorder();
                break;
            case R.id.iv_chat_expression:
                // The toggle runs 100 ms after the tap, on the looper of the thread that handled
                // the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ChatKeyBoardActivity.this.view.getVisibility() == View.VISIBLE) {
                            ChatKeyBoardActivity.this.view.setVisibility(View.GONE);
                        } else if (ChatKeyBoardActivity.this.view.getVisibility() == View.GONE) {
                            // Opening the panel also forces text mode: the record button is
                            // hidden, the edit box is shown and record_flag goes back to 0.
                            ChatKeyBoardActivity.this.view.setVisibility(View.VISIBLE);
                            mRecordButton.setVisibility(View.GONE);
                            mRlEdit.setVisibility(View.VISIBLE);
                            mIvChatVoice.setImageResource(R.drawable.icon_chat_voice);
                            record_flag = 0;
                        }
                    }
                }, 100);
                break;
        }
    }

    //录音结束监听
    public void setAudioFinishRecorder() {
       // Each call replaces the record button's previous finish listener; this one's onFinished
       // body is empty.
       mRecordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath, int type) {
            }
        });
    }
}
