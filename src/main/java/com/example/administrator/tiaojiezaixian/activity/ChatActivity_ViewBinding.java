/*
 * Binds ChatActivity's views for ButterKnife. The constructor looks up each required view id in
 * the source view, casts the view to its field's type and stores it in the activity. Eight
 * clickable views also get a debouncing listener that forwards to target.onViewClicked(View), and
 * those views are kept here as well. unbind clears every activity field, detaches those listeners
 * and can run only once.
 */
package com.example.administrator.tiaojiezaixian.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.chat.AudioRecordButton;
import com.example.administrator.tiaojiezaixian.widget.EaseTitleBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which marks the bindings as cleared.
   */
  private ChatActivity target;

  /**
   * Holds each view that got a click listener, so unbind can remove that listener later.
   */
  private View chatContentView;
  private View tvChatSendView;
  private View btnChatAddView;
  private View ivChatVoiceView;
  private View ivChatExpressionView;
  private View btnPhotoView;
  private View btnCameraView;
  private View btnVideoView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception thrown when the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.chat_content, "field 'mChatContent' and method 'onViewClicked'");
    // castView throws if the view found is not an EditText.
    target.mChatContent = Utils.castView(view, R.id.chat_content, "field 'mChatContent'", EditText.class);
    chatContentView = view;
    // The listener captures target; all eight listeners call the same onViewClicked, which must
    // tell the clicks apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_send, "field 'mTvChatSend' and method 'onViewClicked'");
    target.mTvChatSend = Utils.castView(view, R.id.tv_chat_send, "field 'mTvChatSend'", TextView.class);
    tvChatSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chat_add, "field 'mBtnChatAdd' and method 'onViewClicked'");
    target.mBtnChatAdd = Utils.castView(view, R.id.btn_chat_add, "field 'mBtnChatAdd'", Button.class);
    btnChatAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_voice, "field 'mIvChatVoice' and method 'onViewClicked'");
    target.mIvChatVoice = Utils.castView(view, R.id.iv_chat_voice, "field 'mIvChatVoice'", ImageView.class);
    ivChatVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_expression, "field 'mIvChatExpression' and method 'onViewClicked'");
    target.mIvChatExpression = Utils.castView(view, R.id.iv_chat_expression, "field 'mIvChatExpression'", ImageView.class);
    ivChatExpressionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one call and are not kept in this
    // class.
    target.mRlInput = Utils.findRequiredViewAsType(source, R.id.rl_input, "field 'mRlInput'", RelativeLayout.class);
    target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
    target.mRecordButton = Utils.findRequiredViewAsType(source, R.id.recordButton, "field 'mRecordButton'", AudioRecordButton.class);
    // Field names differ from their ids: ll_facechoose goes to mFacePanel, vp_contains to vp_face
    // and iv_image to layout_point. Renaming an id in the layout breaks this lookup.
    target.mFacePanel = Utils.findRequiredViewAsType(source, R.id.ll_facechoose, "field 'mFacePanel'", RelativeLayout.class);
    target.vp_face = Utils.findRequiredViewAsType(source, R.id.vp_contains, "field 'vp_face'", ViewPager.class);
    target.layout_point = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'layout_point'", LinearLayout.class);
    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.lv_chat_list = Utils.findRequiredViewAsType(source, R.id.lv_chat_list, "field 'lv_chat_list'", XRecyclerView.class);
    target.mLinearOther = Utils.findRequiredViewAsType(source, R.id.linear_other, "field 'mLinearOther'", LinearLayout.class);
    // The photo, camera and video entries are bound as TextView, so the layout must declare them
    // as TextView or a subclass.
    view = Utils.findRequiredView(source, R.id.btn_photo, "field 'mBtnPhoto' and method 'onViewClicked'");
    target.mBtnPhoto = Utils.castView(view, R.id.btn_photo, "field 'mBtnPhoto'", TextView.class);
    btnPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'mBtnCamera' and method 'onViewClicked'");
    target.mBtnCamera = Utils.castView(view, R.id.btn_camera, "field 'mBtnCamera'", TextView.class);
    btnCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video, "field 'mBtnVideo' and method 'onViewClicked'");
    target.mBtnVideo = Utils.castView(view, R.id.btn_video, "field 'mBtnVideo'", TextView.class);
    btnVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLinearVoiceAndVideo = Utils.findRequiredViewAsType(source, R.id.linear_voice_and_video, "field 'mLinearVoiceAndVideo'", LinearLayout.class);
    target.mChatstatus = Utils.findRequiredViewAsType(source, R.id.chatstatus, "field 'mChatstatus'", TextView.class);
    target.mKeyBoard = Utils.findRequiredViewAsType(source, R.id.key_board, "field 'mKeyBoard'", RelativeLayout.class);
  }

  /**
   * Must be called at most once; a second call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local first so its fields can still be cleared after this.target is
    // nulled.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatContent = null;
    target.mTvChatSend = null;
    target.mBtnChatAdd = null;
    target.mIvChatVoice = null;
    target.mIvChatExpression = null;
    target.mRlInput = null;
    target.mRlEdit = null;
    target.mRecordButton = null;
    target.mFacePanel = null;
    target.vp_face = null;
    target.layout_point = null;
    target.mEaseTitleBar = null;
    target.lv_chat_list = null;
    target.mLinearOther = null;
    target.mBtnPhoto = null;
    target.mBtnCamera = null;
    target.mBtnVideo = null;
    target.mLinearVoiceAndVideo = null;
    target.mChatstatus = null;
    target.mKeyBoard = null;

    // Removing the listeners drops their captured reference to the activity once the bindings are
    // cleared.
    chatContentView.setOnClickListener(null);
    chatContentView = null;
    tvChatSendView.setOnClickListener(null);
    tvChatSendView = null;
    btnChatAddView.setOnClickListener(null);
    btnChatAddView = null;
    ivChatVoiceView.setOnClickListener(null);
    ivChatVoiceView = null;
    ivChatExpressionView.setOnClickListener(null);
    ivChatExpressionView = null;
    btnPhotoView.setOnClickListener(null);
    btnPhotoView = null;
    btnCameraView.setOnClickListener(null);
    btnCameraView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
  }
}
