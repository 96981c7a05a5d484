/*
 * Binds the views of a ChatMoreActivity layout to the activity's fields, sends clicks on nine of
 * them to target.onViewClicked, and undoes all of it in unbind. The constructor looks up each id
 * under the source view, casts it to the field's type and, for clickable views, keeps the view in
 * a field of its own so its listener can be removed later. The other views are only assigned.
 * unbind must be called at most once, after construction: it clears the activity's view fields and
 * removes every listener that was set.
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

public class ChatMoreActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared and makes a second unbind
   * throw.
   */
  private ChatMoreActivity target;

  /**
   * Each of the nine fields ending in View keeps a view that received a click listener, only so
   * unbind can detach it; views bound without a click handler get no such field.
   */
  private View chatContentView;

  private View tvChatSendView;

  private View btnChatAddView;

  private View ivChatVoiceView;

  private View ivChatExpressionView;

  private View recordButtonView;

  private View btnPhotoView;

  private View btnCameraView;

  private View btnVideoView;

  /**
   * Uses the window's decor view as the search root, so the activity must have set its content
   * view before this runs or the required lookups fail.
   */
  @UiThread
  public ChatMoreActivity_ViewBinding(ChatMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMoreActivity_ViewBinding(final ChatMoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source; the quoted text names the field and
    // method only for that error message.
    view = Utils.findRequiredView(source, R.id.chat_content, "field 'mChatContent' and method 'onViewClicked'");
    target.mChatContent = Utils.castView(view, R.id.chat_content, "field 'mChatContent'", EditText.class);
    chatContentView = view;
    // All nine listeners call the same onViewClicked, so the activity has to tell the clicks apart
    // by the id of the view passed in; the debouncing base class filters rapid repeat clicks
    // before doClick.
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
    // findRequiredViewAsType finds and casts in one step and is used here for views that have no
    // click handler.
    target.mRlInput = Utils.findRequiredViewAsType(source, R.id.rl_input, "field 'mRlInput'", RelativeLayout.class);
    target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recordButton, "field 'mRecordButton' and method 'onViewClicked'");
    target.mRecordButton = Utils.castView(view, R.id.recordButton, "field 'mRecordButton'", AudioRecordButton.class);
    recordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The target field named mFacePanel is bound to ll_facechoose, and layout_point is bound to
    // iv_image. The field names and ids differ, so search by id.
    target.mFacePanel = Utils.findRequiredViewAsType(source, R.id.ll_facechoose, "field 'mFacePanel'", RelativeLayout.class);
    target.vp_face = Utils.findRequiredViewAsType(source, R.id.vp_contains, "field 'vp_face'", ViewPager.class);
    target.layout_point = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'layout_point'", LinearLayout.class);
    target.mEaseTitleBar = Utils.findRequiredViewAsType(source, R.id.easeTitleBar, "field 'mEaseTitleBar'", EaseTitleBar.class);
    target.lv_chat_list = Utils.findRequiredViewAsType(source, R.id.lv_chat_list, "field 'lv_chat_list'", XRecyclerView.class);
    target.mLinearOther = Utils.findRequiredViewAsType(source, R.id.linear_other, "field 'mLinearOther'", LinearLayout.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMoreActivity target = this.target;
    // Reading target into a local first lets the null check reject a repeated unbind before
    // anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from reaching views of a layout that has been
    // unbound.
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

    // Each listener captured the final target, so removing the listeners keeps a view that
    // outlives this binding from holding the activity.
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
    recordButtonView.setOnClickListener(null);
    recordButtonView = null;
    btnPhotoView.setOnClickListener(null);
    btnPhotoView = null;
    btnCameraView.setOnClickListener(null);
    btnCameraView = null;
    btnVideoView.setOnClickListener(null);
    btnVideoView = null;
  }
}
