/*
 * Adapts a list of chat messages to a RecyclerView, using a right-hand layout for messages the
 * user sent and a left-hand layout for received ones. Binding adds a timestamp header, a recall
 * notice or an avatar, then shows one of four content kinds chosen by the message tag: emoji text,
 * image, voice clip or document. A send-status section adds a retry control. Voice taps and
 * retries go to the static instance of whichever chat activity is live, and image taps open a
 * full-screen viewer. The filePath and sendFlag fields are rewritten by each voice bind and tap,
 * so they are shared across all rows.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.activity.ImageMaxActivity;
import com.example.administrator.tiaojiezaixian.adapter.OnRecyclerItemLongListener;
import com.example.administrator.tiaojiezaixian.adapter.OnRecyclerViewOnClickListener;
import com.example.administrator.tiaojiezaixian.model.ImageBean;
import com.example.administrator.tiaojiezaixian.model.TempClientInBo;
import com.example.administrator.tiaojiezaixian.utils.ChatDate;
import com.example.administrator.tiaojiezaixian.utils.DensityUtil;
import com.example.administrator.tiaojiezaixian.utils.PreferenceManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {
	/**
	 * Messages in display order. Item count, view type and binding all index into this list, and
	 * its first entry's chat type decides long-press support and the chat type passed to voice
	 * playback.
	 */
	private ArrayList<ChatMessage> mData;
	private LayoutInflater mInflater;
	/**
	 * Also compared by identity with each chat activity's static instance to choose where a retry
	 * is sent.
	 */
	private Context ctx;
	private String image,myImage;
	private OnRecyclerViewOnClickListener mListener;
	/**
	 * Upper and lower bounds in pixels for the voice bubble width, which grows with clip length
	 * between them.
	 */
	private int mMaxItemWidth;
	private int mMinItemWidth;
	/**
	 * Screen width from DensityUtil, used only to cap the width of text bubbles.
	 */
	private  int currentWidth;
	/**
	 * Path of the voice clip most recently parsed by any row. The voice tap handler parses again
	 * before use, because later binds overwrite this value.
	 */
	private String filePath;
	private boolean sendFlag;
	private ArrayList<TempClientInBo> userList = new ArrayList<TempClientInBo>();

	/**
	 * Caches every sub-view of one message row. Both layouts must contain all of these ids, since
	 * a single holder type serves both directions.
	 */
	public class ChatHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
		private final RelativeLayout mRelativeContent;
		private final TextView tv_remove_msg;
		private final TextView tv_time;
		private final TextView tv_name;
		private final TextView recorder_time;
		private final TextView tv_chat_content;
		private final CircleImageView head_image;
		private final RelativeLayout rl_chat;
		private final RelativeLayout rl_refresh;
		private final ImageView iv_refresh;
		private final ProgressBar progress_loading;
		private final ImageView iv_chat_image;
		private final RelativeLayout rl_voice;
		private final View id_recorder_anim;
		private final RelativeLayout mRe_doc;
		private final TextView tv_doc_name;
		private final TextView tv_doc_length;
		private final TextView mRemind;

		private OnRecyclerViewOnClickListener listener;
		public ChatHolder(View itemView,OnRecyclerViewOnClickListener listener) {
			super(itemView);
			mRelativeContent = itemView.findViewById(R.id.relative);
			tv_remove_msg = itemView.findViewById(R.id.tv_remove_msg);
			tv_time = itemView.findViewById(R.id.tv_time);
			tv_name = itemView.findViewById(R.id.tv_name);
			recorder_time= itemView.findViewById(R.id.recorder_time);
			tv_chat_content= itemView.findViewById(R.id.tv_chat_content);
			head_image=itemView.findViewById(R.id.head_image);
			rl_chat = itemView.findViewById(R.id.rl_chat);
			rl_refresh   = itemView.findViewById(R.id.rl_refresh);
			iv_refresh= itemView.findViewById(R.id.iv_refresh);
			progress_loading= itemView.findViewById(R.id.progress_loading);
			iv_chat_image= itemView.findViewById(R.id.iv_chat_image);
			rl_voice= itemView.findViewById(R.id.rl_voice);
			id_recorder_anim=  itemView.findViewById(R.id.id_recorder_anim);
			mRe_doc = itemView.findViewById(R.id.re_doc);
			tv_doc_name= itemView.findViewById(R.id.tv_doc_name);
			tv_doc_length= itemView.findViewById(R.id.tv_doc_length);
			mRemind= itemView.findViewById(R.id.remind);
			this.listener   = listener;

			// Long-press is wired once, when the holder is created, and only if the first message
			// at that moment is a "ChatRoom" message. Recycled holders keep whatever was decided
			// then.
			if (mData.size()>0){
				if (mData.get(0).getChatType().equals("ChatRoom")){
					//长按监听
					iv_chat_image.setOnLongClickListener(this);
					rl_chat.setOnLongClickListener(this);
					tv_chat_content.setOnLongClickListener(this);
				}
			}
		}

		@Override
		public void onClick(View v){
			if(listener != null){
				// Reports the holder's current layout position rather than the position captured
				// at bind time.
				listener.OnItemClick(v, getLayoutPosition());
			}
		}

		/**
		 * 长按监听 动作
		 */
 		@Override
		public boolean onLongClick(View v){
			// Only the text, image and voice-bubble views are forwarded to the long-press
			// listener. The other views reach this method only if registered elsewhere.
			if(mOnItemLong != null){
				switch (v.getId()){
					case R.id.tv_chat_content:
					case R.id.iv_chat_image:
					case R.id.rl_chat:
						mOnItemLong.onItemLongClick(v,getLayoutPosition());
						break;
				}
			}

			// Returns true even with no listener, so the long press is consumed and no click
			// follows it.
			return true;
		}
		
	}

	/**
	 * ImageStr is kept in image. Bubble bounds come from the default display metrics.
	 */
	public ChatAdapter(Context context, ArrayList<ChatMessage> lData,String ImageStr) {
		this.ctx = context;
		mData = lData;
		mInflater = LayoutInflater.from(context);
		this.image=ImageStr;
		this.myImage = PreferenceManager.getInstance().getHeadImgFile();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		currentWidth= DensityUtil.getSystemWidth(ctx);
		// For example, a 1080 px wide screen gives a maximum of 540 and a minimum of 162.
		mMaxItemWidth = (int) (outMetrics.widthPixels * 0.5f);// 设置气泡最大长度为屏幕宽度*0.5f
		mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);// 设置气泡最小长度为屏幕宽度*0.15f

	}
	/**
	 * Swaps the list reference without notifying, so the caller must trigger the refresh. The same
	 * holds for setData.
	 */
	public void setHistoryData(ArrayList<ChatMessage> lData){
		mData =lData;
	}

	/**
	 * 设置监听
	 */
	public void setItemClickListener(OnRecyclerViewOnClickListener listener) {
		this.mListener = listener;
	}
	/**
	 * Receives long presses from holders. It is read at press time, so setting it after holders
	 * exist still takes effect.
	 */
	private  OnRecyclerItemLongListener mOnItemLong = null;
	public  void  setOnItemLongClickListener(OnRecyclerItemLongListener listener){
		mOnItemLong =listener;
	}

	/**
	 * View types: 0 means the message was sent by the user and uses chat_right; 1 means it was
	 * received and uses chat_left.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
	@Override
	public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout;//RecylerView条目的样式，注意有两种样式
		// getItemViewType returns 0 exactly when the message isSend, so sent messages take the
		// right-hand layout.
		if (viewType == IMsgViewType.IMVT_COM_MSG) {
			layout = mInflater.inflate(R.layout.chat_right, null);
		} else {
			layout = mInflater.inflate(R.layout.chat_left, null);
			//若不是来自于自己，则显示用户的头像昵称等信息
		}
		ChatHolder holder = new ChatHolder(layout, mListener);//得到一个holder
		return holder;//返回holder
	}

	/**
	 * Every visibility is reset on each bind, because holders are recycled between message kinds.
	 * A recalled message returns early, so its content, status and retry setup are skipped.
	 */
	@Override
	public void onBindViewHolder(final ChatHolder holder, final int position) {
		//	头部时间
		if (position == 0) {
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(ChatDate.showChatDate(mData.get(position).getDate()));
		} else {
			// A header appears when this message's date differs from the previous one by at least
			// 60, in the units ChatDate.getTimeDifference returns. Closer messages share the
			// earlier header.
			if (ChatDate.getTimeDifference(mData.get(position).getDate(), mData.get(position - 1).getDate()) >= 60) {
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setText(ChatDate.showChatDate(mData.get(position).getDate()));
			} else {
				holder.tv_time.setVisibility(View.GONE);
			}
		}

		//	显示头像
		if(!mData.get(position).isSend()){
			// A received message that was recalled is reduced to the notice "the other party
			// recalled a message", and its time header is hidden as well.
			if (mData.get(position).isRemove()){
				holder.mRelativeContent.setVisibility(View.GONE);
				holder.tv_remove_msg.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.GONE);
				holder.tv_remove_msg.setText("对方已撤回一条消息");
				return;
			}else {
				holder.mRelativeContent.setVisibility(View.VISIBLE);
				holder.tv_remove_msg.setVisibility(View.GONE);
			}
			// The other party's avatar is the message's image name appended to the fixed upload
			// path.
			Picasso.with(ctx).load("https://chat-media.example/arbitrate/uploads/client/"+mData.get(position).getImage()).into(holder.head_image);
		}else {
			if (mData.get(position).isRemove()){
				holder.mRelativeContent.setVisibility(View.GONE);
				holder.tv_remove_msg.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.GONE);
				holder.tv_remove_msg.setText("你已撤回一条消息");
				return;
			}else {

				holder.mRelativeContent.setVisibility(View.VISIBLE);
				holder.tv_remove_msg.setVisibility(View.GONE);
			}

			// The user's own avatar: a "Visitor" client loads the third-party image address stored
			// in preferences; any other client type loads its own head image file from the upload
			// path.
			if (PreferenceManager.getInstance().getClientType().equals("Visitor")){
				Picasso.with(ctx).load(PreferenceManager.getInstance().getThirdHeadImgFile()).into(holder.head_image);
			}else {
                Picasso.with(ctx).load("https://chat-media.example/arbitrate/uploads/client/" + PreferenceManager.getInstance().getHeadImgFile()).into(holder.head_image);
            }
	}

		// Tags 1 to 4 select text, image, voice or document. Any other tag leaves the content
		// views as the recycled holder last had them.
		final int type = mData.get(position).getTag();
		final String content = mData.get(position).getContent();
		final Bitmap imagecontent = mData.get(position).getImagecontent();
		final String voiceContent= mData.get(position).getVoiceContent();
		final Long fileLength = mData.get(position).getFileLength();
		final String fileName = mData.get(position).getFileName();
		holder.tv_chat_content.setText(content);
		//展示昵称
		holder.tv_name.setText(mData.get(position).getName());
		switch (type){
			case 1: //	文字聊天
				holder.iv_chat_image.setVisibility(View.GONE);
				holder.mRe_doc.setVisibility(View.GONE);
				holder.tv_chat_content.setVisibility(View.VISIBLE);
				holder.rl_chat.setVisibility(View.GONE);
				// Text is capped at 9/16 of the screen width with integer math. For example, 1080
				// * 9 / 16 = 607 px.
				holder.tv_chat_content.setMaxWidth( currentWidth*9/16 );
				// Replaces emoji codes in the text with expression images before display.
				SpannableString spannableString =FaceConversionUtil.getInstance().getExpressionString(ctx, content);
				holder.tv_chat_content.setText(spannableString);
				break;
		   case 2: //图片初始化
			   holder.mRe_doc.setVisibility(View.GONE);
			   holder.tv_chat_content.setVisibility(View.GONE);
			   holder.rl_chat.setVisibility(View.GONE);
			   holder.iv_chat_image.setVisibility(View.VISIBLE);
			   holder.rl_voice.setVisibility(View.GONE);
			   final String imagePath =mData.get(position).getImagePath();
			   // A bitmap held in memory, for example a freshly sent image, is preferred.
			   // Otherwise content is treated as an image address and loaded by Picasso.
			   if (imagecontent !=null){
				   holder.iv_chat_image.setImageBitmap(imagecontent);
			   }else {
				   Picasso.with(ctx).load(content).into(holder.iv_chat_image);
			   }
			   // Opens the full-screen viewer with both the local path and the content address, so
			   // it can use either one.
			   holder.iv_chat_image.setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   showMaxImage(imagePath,content);
				   }
			   });
				break;
			   case 3:  //语音初始化
				   holder.iv_chat_image.setVisibility(View.GONE);
				   holder.mRe_doc.setVisibility(View.GONE);
				   holder.tv_chat_content.setVisibility(View.GONE);
				   holder.iv_chat_image.setVisibility(View.GONE);
				   holder.rl_chat.setVisibility(View.VISIBLE);
				   holder.rl_voice.setVisibility(View.VISIBLE);
				   float time=0;
				   sendFlag = mData.get(position).isSend();
				   // The chat type always comes from the first message, not from this row.
				   final String chatType = mData.get(0).getChatType();
				   if (sendFlag){
						holder.id_recorder_anim.setBackgroundResource(R.drawable.adj);
						}else {
					   // The unread dot appears only on received clips that have not been played.
					   if (mData.get(position).isReadflag()){
						   holder.mRemind.setVisibility(View.GONE);
					   }else {
						   holder.mRemind.setVisibility(View.VISIBLE);
					   }
						holder.id_recorder_anim.setBackgroundResource(R.drawable.adj1);
						}
					try {
					// voiceContent is JSON holding filePath and time. If parsing fails, time stays
					// 0 and the bubble takes the minimum width.
					JSONObject json =new JSONObject(voiceContent);
					filePath = json.getString("filePath");
					time = json.getLong("time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Shows the rounded clip length followed by a double-quote mark.
				holder.recorder_time.setText( Math.round(time) + "\"");
				ViewGroup.LayoutParams lParams = holder.rl_voice.getLayoutParams();
				// Width grows by max/60 per unit of time, then is clamped. With 540/162: time 10
				// gives 162 + 90 = 252, and time 60 gives 702, clamped to 540.
				lParams.width = (int) (mMinItemWidth + (mMaxItemWidth / 60f * time));
				if (lParams.width > mMaxItemWidth) {
					lParams.width = mMaxItemWidth;
				}
				if (lParams.width < mMinItemWidth) {
					lParams.width = mMinItemWidth;
				}
				lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.rl_voice.setLayoutParams(lParams);
				final View view = holder.rl_chat;
				holder.rl_chat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Runs at tap time, so it re-reads the message at the bound position. It
						// marks the clip read and refreshes all rows to hide the dot, then parses
						// the path again, since the shared field may now belong to another row.
						if (type == 3) {
							mData.get(position).setReadflag(true);
							notifyDataSetChanged();
							String content = mData.get(position).getVoiceContent();
							sendFlag = mData.get(position).isSend();
							try {
								JSONObject json = new JSONObject(content);
								filePath = json.getString("filePath");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Uses the first chat activity that still exists and is not finishing.
							// ChatAdminActivity is the fallback without a check.
							if (ChatActivity.instance != null && !ChatActivity.instance.isFinishing()) {
								ChatActivity.instance.openVoice(chatType, sendFlag, filePath, view);
							}else if (ChatOneActivity.instance != null && !ChatOneActivity.instance.isFinishing()) {
								ChatOneActivity.instance.openVoice(chatType,  sendFlag, filePath, view);
							}
							else {
								ChatAdminActivity.instance.openVoice(chatType,  sendFlag, filePath, view);
							}
						}
					}
				});

				break;
			// Documents show the file name and the raw length number, with no unit formatting.
			case 4:
				holder.iv_chat_image.setVisibility(View.GONE);
				holder.rl_chat.setVisibility(View.GONE);
				holder.rl_voice.setVisibility(View.GONE);
				holder.tv_chat_content.setVisibility(View.GONE);
				holder.iv_chat_image.setVisibility(View.GONE);
				holder.mRe_doc.setVisibility(View.VISIBLE);
				holder.tv_doc_name.setText(fileName);
				holder.tv_doc_length.setText( ""+fileLength);
				break;
		}
		//	刷新操作
		switch (mData.get(position).getSendSuccess()){
			// Status 0 shows the status area with both the retry icon and the spinner hidden.
			case 0:
				holder.recorder_time.setVisibility(View.GONE);
				holder.rl_refresh.setVisibility(View.VISIBLE);
				holder.iv_refresh.setVisibility(View.GONE);
				holder.progress_loading.setVisibility(View.GONE);
				break;
			// Status 1 means sent: the status area hides, and the clip duration is shown only for
			// voice messages.
			case 1:
				holder.rl_refresh.setVisibility(View.GONE);
				if (type == 3){
					holder.recorder_time.setVisibility(View.VISIBLE);
				}else {
					holder.recorder_time.setVisibility(View.GONE);
				}
				break;
			// Status 2 shows the retry icon. Other status values leave these views as the recycled
			// holder had them.
			case 2:
				holder.recorder_time.setVisibility(View.GONE);
				holder.rl_refresh.setVisibility(View.VISIBLE);
				holder.iv_refresh.setVisibility(View.VISIBLE);
				holder.progress_loading.setVisibility(View.GONE);
				break;
		}

		// Final copies let the retry handler switch this row's views without going through the
		// holder.
		final RelativeLayout rlRefresh = holder.rl_refresh;
		final ImageView  ivRefresh= holder.iv_refresh;
		final ProgressBar progress = holder.progress_loading;
		holder.iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The spinner replaces the retry icon at once, before the resend outcome is known.
				rlRefresh .setVisibility(View.VISIBLE);
				ivRefresh .setVisibility(View.GONE);
				progress .setVisibility(View.VISIBLE);
				// Only tags 1 to 3 are resent, so a document retry shows the spinner but sends
				// nothing.
				int type = mData.get(position).getTag();
				switch (type){
					case 1:
						// The target is chosen by comparing ctx with each activity's static
						// instance. Text and images resend by key id, content, tag and position.
						if (ctx == ChatActivity.instance) {
							ChatActivity.instance.send(mData.get(position).getKeyId(),mData.get(position).getContent(),type,position);
						}else if (ctx == ChatOneActivity.instance){
							ChatOneActivity.instance.send(mData.get(position).getKeyId(),mData.get(position).getContent(),type,position);
						}else if (ChatAdminActivity.instance != null && !ChatAdminActivity.instance .isFinishing()){
							ChatAdminActivity.instance.send(mData.get(position).getKeyId(),mData.get(position).getContent(),type,position);
						}
						break;
					case 2:
						if (ctx == ChatActivity.instance) {
							ChatActivity.instance.send(mData.get(position).getKeyId(),mData.get(position).getContent(),type,position);
						}else if (ctx == ChatOneActivity.instance){
							ChatOneActivity.instance.send(mData.get(position).getKeyId(),mData.get(position).getContent(),type,position);
						}else if (ChatAdminActivity.instance != null && !ChatAdminActivity.instance .isFinishing()){
							ChatAdminActivity.instance.send(mData.get(position).getKeyId(),mData.get(position).getContent(),type,position);
						}
						break;
					// Voice resends pass the JSON voice content and the text content instead of a
					// key id.
					case 3:
						if (ctx == ChatActivity.instance){
							ChatActivity.instance.sendVoice(mData.get(position).getVoiceContent(),mData.get(position).getContent());
						}else if (ctx == ChatOneActivity.instance){
							ChatOneActivity.instance.sendVoice(mData.get(position).getVoiceContent(),mData.get(position).getContent());
					}else if (ChatAdminActivity.instance != null && !ChatAdminActivity.instance .isFinishing()){
							ChatAdminActivity.instance.sendVoice(mData.get(position).getVoiceContent(),mData.get(position).getContent());
						}
						break;
				}

			}
		});
	}
	/**
	 * Wraps both image sources in an ImageBean extra named "imageBean" and starts the viewer from
	 * the adapter's context.
	 */
	private void showMaxImage(String imagePath,String content) {
		Intent intent = new Intent(ctx,ImageMaxActivity.class);
		ImageBean imageBean= new ImageBean(imagePath,content);
		intent.putExtra("imageBean",imageBean);
		ctx.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The direction of the message alone picks the layout. Content kind is handled inside one
		// layout by showing and hiding views.
		ChatMessage entity = mData.get(position);

		if (entity.isSend()) {
			return IMsgViewType.IMVT_COM_MSG;//自己来源的消息
		} else {
			return IMsgViewType.IMVT_TO_MSG;//不是来自自己的消息
		}
	}

	public void setData(ArrayList<ChatMessage> mData) {
		this.mData=mData;
	}
	}
