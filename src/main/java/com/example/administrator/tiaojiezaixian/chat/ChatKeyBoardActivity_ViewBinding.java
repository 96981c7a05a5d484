/*
 * Fills ChatKeyBoardActivity's annotated fields with child views found under a source view and
 * routes taps on four of them to onViewClicked. The one-argument constructor searches the target
 * itself, which is what ButterKnife.bind(this) on the keyboard layout uses. Each lookup is
 * required, so a missing id or a view of the wrong type throws at bind time, with the quoted field
 * text in the message. unbind reverses both steps and can run only once.
 */
package com.example.administrator.tiaojiezaixian.chat;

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

public class ChatKeyBoardActivity_ViewBinding implements Unbinder {
  private ChatKeyBoardActivity target;

  /**
   * The four clickable views are kept here so unbind can detach their listeners after the target's
   * fields are cleared.
   */
  private View view2131558677;

  private View view2131558671;

  private View view2131558674;

  private View view2131558673;

  @UiThread
  public ChatKeyBoardActivity_ViewBinding(ChatKeyBoardActivity target) {
    this(target, target);
  }

  @UiThread
  public ChatKeyBoardActivity_ViewBinding(final ChatKeyBoardActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at once rather than leaving a null field for later use.
    target.mChatContent = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'mChatContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_chat_send, "field 'mTvChatSend' and method 'onViewClicked'");
    target.mTvChatSend = Utils.castView(view, R.id.tv_chat_send, "field 'mTvChatSend'", TextView.class);
    view2131558677 = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before passing the click to the
    // keyboard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up only as a field, with no click wiring, so tapping the add button reaches no
    // handler from this binding.
    target.mBtnChatAdd = Utils.findRequiredViewAsType(source, R.id.btn_chat_add, "field 'mBtnChatAdd'", Button.class);
    view = Utils.findRequiredView(source, R.id.iv_chat_voice, "field 'mIvChatVoice' and method 'onViewClicked'");
    target.mIvChatVoice = Utils.castView(view, R.id.iv_chat_voice, "field 'mIvChatVoice'", ImageView.class);
    view2131558671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_expression, "field 'mIvChatExpression' and method 'onViewClicked'");
    target.mIvChatExpression = Utils.castView(view, R.id.iv_chat_expression, "field 'mIvChatExpression'", ImageView.class);
    view2131558674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlInput = Utils.findRequiredViewAsType(source, R.id.rl_input, "field 'mRlInput'", RelativeLayout.class);
    target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.recordButton, "field 'mRecordButton' and method 'onViewClicked'");
    target.mRecordButton = Utils.castView(view, R.id.recordButton, "field 'mRecordButton'", AudioRecordButton.class);
    view2131558673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The target field named view is the emoji panel that the keyboard shows and hides.
    target.view = Utils.findRequiredViewAsType(source, R.id.ll_facechoose, "field 'view'", RelativeLayout.class);
    target.vp_face = Utils.findRequiredViewAsType(source, R.id.vp_contains, "field 'vp_face'", ViewPager.class);
    target.layout_point = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'layout_point'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatKeyBoardActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails at the check above.
    this.target = null;

    target.mChatContent = null;
    target.mTvChatSend = null;
    target.mBtnChatAdd = null;
    target.mIvChatVoice = null;
    target.mIvChatExpression = null;
    target.mRlInput = null;
    target.mRlEdit = null;
    target.mRecordButton = null;
    target.view = null;
    target.vp_face = null;
    target.layout_point = null;

    // Removing the listeners keeps the detached views from calling back into the keyboard.
    view2131558677.setOnClickListener(null);
    view2131558677 = null;
    view2131558671.setOnClickListener(null);
    view2131558671 = null;
    view2131558674.setOnClickListener(null);
    view2131558674 = null;
    view2131558673.setOnClickListener(null);
    view2131558673 = null;
  }
}
