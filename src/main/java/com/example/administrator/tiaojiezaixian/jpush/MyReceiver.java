/*
 * Handles JPush broadcasts, and its main work is custom messages: each is parsed as JSON and
 * routed by customdata.pushtype. A route either hands a Message to the changeHandler of a chat
 * screen, fragment or AppealPointActivity that is alive through its static instance, or posts a
 * status-bar notification, and often does both. onReceive holds a partial wake lock while it
 * works. It sets mNotifMan before any of the three show methods can run, and those methods read
 * it. The static NOTIF_TITLE, NOTIF_Text and notif_Id are shared by every receiver instance in the
 * process, so values set by one push carry over into later ones.
 */
package com.example.administrator.tiaojiezaixian.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.example.administrator.tiaojiezaixian.R;
import com.example.administrator.tiaojiezaixian.activity.App;
import com.example.administrator.tiaojiezaixian.activity.AppealPointActivity;
import com.example.administrator.tiaojiezaixian.activity.ChatActivity;
import com.example.administrator.tiaojiezaixian.activity.DialogActivity;
import com.example.administrator.tiaojiezaixian.chat.ChatAdminActivity;
import com.example.administrator.tiaojiezaixian.chat.ChatOneActivity;
import com.example.administrator.tiaojiezaixian.fragment.ApplyingFragment;
import com.example.administrator.tiaojiezaixian.fragment.OverFragment;
import com.example.administrator.tiaojiezaixian.tools.JudgeApk;
import com.example.administrator.tiaojiezaixian.utils.CommonUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android may create a new instance for each broadcast, so only the static fields keep state
 * between pushes.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";
	/**
	 * Starts as a placeholder and is replaced by the sender's name on every chat push. The
	 * two-argument showNotification reads it as the title, so the last sender's name stays until
	 * the next chat push.
	 */
	public static String NOTIF_TITLE = "昵称";
	/**
	 * Shared body or title text. Most branches set it to alertmessage just before showing a
	 * notification, so its earlier value only matters where a branch leaves it unchanged.
	 */
	public static String NOTIF_Text = "昵称";
	/**
	 * Used both as the notification id and as the PendingIntent request code, then incremented.
	 * Each notification therefore gets its own entry and its own PendingIntent, and
	 * FLAG_UPDATE_CURRENT never overwrites the extras of an earlier one. The first notification
	 * uses 110, the next 111, and it starts again at 110 when the process restarts.
	 */
	private static int notif_Id = 110;
	/**
	 * Set in onReceive before any branch runs; the show methods call notify on it directly.
	 */
	private NotificationManager mNotifMan;


	@Override
	public void onReceive(Context context, Intent intent) {


		// The partial wake lock keeps the CPU running while the push is parsed and notifications
		// are posted. The outer catch stops any Exception, so the release after it is still
		// reached when parsing fails.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyReceiver.class.getName());
		//Acquire the lock
		wl.acquire();
		try {
			Bundle bundle = intent.getExtras();
			// getExtras returns null when the intent has no extras. printBundle then throws on the
			// null bundle, and the outer catch swallows it, so no action branch runs.
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
			//包含所有字段的信息
			mNotifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A registration broadcast only logs the id; nothing stores it here.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//注册极光
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//接受自定义消息
				//获取推送过来的信息
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				String messageString = bundle.getString("cn.jpush.android.MESSAGE");
				// The raw message passes through CommonUtil.transResponse before JSON parsing, so
				// the parser sees its output rather than the pushed text.
				messageString = CommonUtil.transResponse(messageString);
				try {
					//获取data中的信息
					JSONObject pushJson = new JSONObject(messageString);//拿到data中的信息
					// getString throws JSONException when alertmessage is missing, and the catch
					// below then drops the whole push. A push with no alertmessage is ignored,
					// even when customdata is valid.
					String alertmessage = pushJson.getString("alertmessage");
					String scids = pushJson.optString("scid");

					// A missing, null or non-object customdata takes the plain notification path.
					if (pushJson.optJSONObject("customdata") != null) {
						JSONObject customData = pushJson.getJSONObject("customdata");
						String scid = customData.optString("scid");
						String roomstatus = customData.optString("scname");
						String pushtype = customData.optString("pushtype");
						// All four chat types need customdata.message and every field read below
						// it, each through getString. One missing field throws and drops the push,
						// with no notification.
						if (pushtype.equals("OneChat") || pushtype.equals("RoomChat") || pushtype.equals("AdminChat") || pushtype.equals("RevocateMessage")) {
							//如果是聊天进入到这里进行解析
							JSONObject messageJson = customData.getJSONObject("message");
							String content = messageJson.getString("content");
							String contentType = messageJson.getString("contentType");
							JSONObject pushTimeJson = messageJson.getJSONObject("pushTime");
							String pushTime = pushTimeJson.getString("time");
							String caseId = messageJson.getString("caseId");
							String sendClientImage = messageJson.getString("sendClientImage");
							String sendClientName = messageJson.getString("sendClientName");
							String chatRoomId = messageJson.getString("chatRoomId");
							String sendClientDesc = messageJson.getString("sendClientDesc");
							String receiveClientId = messageJson.getString("receiveClientId");
							String chatMessageId = messageJson.getString("chatMessageId");
							String sendClientId = messageJson.getString("sendClientId");
							String readflag = messageJson.getString("readflag");//1是已读，0是未读
							// Every known content type gets the same text. Any other contentType
							// leaves NOTIF_Text at whatever an earlier push set.
							if (contentType.equals("Text")) {
								NOTIF_Text = "您有一条新消息";
							} else if (contentType.equals("Image")) {
								NOTIF_Text = "您有一条新消息";
							} else if (contentType.equals("Voice")) {
								NOTIF_Text = "您有一条新消息";
							}
							NOTIF_TITLE = sendClientName;
							// RevocateMessage passes the field parsing above but takes the
							// separate branch further down.
							if (pushtype.equals("OneChat") || pushtype.equals("RoomChat") || pushtype.equals("AdminChat")) {
								//如果是单聊
								if (TextUtils.isEmpty(chatRoomId)) {
									// The open ChatOneActivity gets the message only for OneChat,
									// and only when its instance is non-null and not finishing; a
									// closing screen is skipped.
									if (ChatOneActivity.instance != null && !ChatOneActivity.instance.isFinishing() && pushtype.equals("OneChat")) {//单聊
										Message message = new Message();
										message.what = 258;
										Bundle data = new Bundle();
										data.putString("content", content);
										data.putString("sendClientImage", sendClientImage);
										data.putString("sendClientName", sendClientName);
										data.putString("sendClientDesc", sendClientDesc);
										data.putString("contentType", contentType);
										data.putString("pushtype", pushtype);
										data.putString("pushTime", pushTime);
										data.putString("chatType", "Client");
										data.putString("caseId", caseId);
										data.putString("receiveClientId", receiveClientId);
										data.putString("sendClientId", sendClientId);
										data.putString("chatMessageId", chatMessageId);
										data.putString("readflag", readflag);
										message.setData(data);
										// The open screen always gets the message. The
										// notification below is added only while
										// JudgeApk.isBackground is true, and tapping it reopens
										// the same chat with isInit set.
										ChatOneActivity.instance.changeHandler.sendMessage(message);
										if (JudgeApk.isBackground(context)) {//如果是在后台，就发一个通知
											Intent openIntent = new Intent(context, ChatOneActivity.class);
											openIntent.putExtra("isInit", true);
											openIntent.putExtra("caseId", caseId);
											openIntent.putExtra("sendClientName", sendClientName);
											openIntent.putExtra("sendClientDesc", sendClientDesc);
											openIntent.putExtra("receiveid", sendClientId);
											showNotification(NOTIF_Text, openIntent);
										}
									} else if (ChatAdminActivity.instance != null && !ChatAdminActivity.instance.isFinishing() && pushtype.equals("AdminChat")) {
										Message message = new Message();
										message.what = 258;
										Bundle data = new Bundle();
										data.putString("content", content);
										data.putString("sendClientImage", sendClientImage);
										data.putString("sendClientName", sendClientName);
										data.putString("contentType", contentType);
										data.putString("pushtype", pushtype);
										data.putString("pushTime", pushTime);
										data.putString("chatType", "Client");
										data.putString("receiveClientId", receiveClientId);
										data.putString("sendClientId", sendClientId);
										data.putString("chatMessageId", chatMessageId);
										data.putString("readflag", readflag);
										message.setData(data);
										ChatAdminActivity.instance.changeHandler.sendMessage(message);
										if (JudgeApk.isBackground(context)) {//如果是在后台，就发一个通知
											Intent openIntent = new Intent(context, ChatAdminActivity.class);
											showNotification(NOTIF_Text, openIntent);
										}
									} else {//单聊未打开
										if (JudgeApk.isBackground(context)) {//如果是在后台，就发一个通知
											if (pushtype.equals("AdminChat")) { //开启管理员和用户之间的聊天
												Intent openIntent = new Intent(context, ChatAdminActivity.class);
												openIntent.putExtra("isInit", true);
												showNotification(NOTIF_Text, openIntent);
											} else if (pushtype.equals("OneChat")) { //开启用户与用户之间的聊天
												Intent openIntent = new Intent(context, ChatOneActivity.class);
												openIntent.putExtra("isInit", true);
												openIntent.putExtra("caseId", caseId);
												openIntent.putExtra("sendClientName", sendClientName);
												openIntent.putExtra("sendClientDesc", sendClientDesc);
												openIntent.putExtra("receiveid", sendClientId);
												showNotification(NOTIF_Text, openIntent);
											}

										}
										// Separately from the notification, an open ChatActivity
										// still gets the message tagged chatType ChatRoom,
										// whatever the pushtype.
										if (ChatActivity.instance != null && !ChatActivity.instance.isFinishing()) {//聊天聊天室
											Message message = new Message();
											message.what = 258;
											Bundle data = new Bundle();
											data.putString("content", content);
											data.putString("sendClientImage", sendClientImage);
											data.putString("sendClientName", sendClientName);
											data.putString("contentType", contentType);
											data.putString("pushTime", pushTime);
											data.putString("chatMessageId", chatMessageId);
											data.putString("chatType", "ChatRoom");
											data.putString("caseId", caseId);
											data.putString("pushtype", pushtype);
											data.putString("sendClientId", sendClientId);
											data.putString("receiveClientId", receiveClientId);
											data.putString("sendClientDesc", sendClientDesc);
											data.putString("chatRoomId", chatRoomId);
											data.putString("readflag", readflag);
											message.setData(data);
											ChatActivity.instance.changeHandler.sendMessage(message);
										}
									}
								} else {//如果是群聊
									//如果此页面是否被打开
									if (ChatActivity.instance != null && !ChatActivity.instance.isFinishing()) {
										Message message = new Message();
										message.what = 258;
										Bundle data = new Bundle();
										data.putString("content", content);
										data.putString("sendClientId", sendClientId);
										data.putString("sendClientImage", sendClientImage);
										data.putString("sendClientName", sendClientName);
										data.putString("contentType", contentType);
										data.putString("pushTime", pushTime);
										data.putString("pushtype", pushtype);
										data.putString("chatType", "ChatRoom");
										data.putString("receiveClientId", receiveClientId);
										data.putString("chatRoomId", chatRoomId);
										data.putString("caseId", caseId);
										data.putString("roomstatus", roomstatus);
										data.putString("chatMessageId", chatMessageId);
										data.putString("sendClientDesc", sendClientDesc);
										data.putString("readflag", readflag);
										//看是否在后台
										if (JudgeApk.isBackground(App.mAppContext)) {
											data.putBoolean("isRead", true);
											Intent openIntent = new Intent(context, AppealPointActivity.class);
											openIntent.putExtra("isInit", true);
											openIntent.putExtra("caseId", caseId);
											showNotification(NOTIF_Text, openIntent);
										}
										message.setData(data);
										ChatActivity.instance.changeHandler.sendMessage(message);
									} else {//被关闭
										// With ChatActivity closed nothing happens in the
										// foreground. In the background, an open
										// AppealPointActivity gets code 257 with the caseId, and a
										// notification opening that case is posted as well.
										if (JudgeApk.isBackground(App.mAppContext)) {//如果是在后台，就发一个通知
											if (AppealPointActivity.instance != null && !AppealPointActivity.instance.isFinishing()) {
												Message message = new Message();
												message.what = 257;
												Bundle data = new Bundle();
												data.putString("caseId", caseId);
												message.setData(data);
												AppealPointActivity.instance.changeHandler.sendMessage(message);
											}
											Intent openIntent = new Intent(context, AppealPointActivity.class);
											openIntent.putExtra("isInit", true);
											openIntent.putExtra("caseId", caseId);
											showNotification(NOTIF_Text, openIntent);
										}
									}
								}
							} else if (pushtype.equals("RevocateMessage")) {
								// A revocation goes only to an open ChatActivity and never
								// produces a notification. With the screen closed it is dropped.
								if (ChatActivity.instance != null && !ChatActivity.instance.isFinishing()) {
									Message message = new Message();
									message.what = 258;
									Bundle data = new Bundle();
									data.putString("content", content);
									data.putString("sendClientImage", sendClientImage);
									data.putString("sendClientName", sendClientName);
									data.putString("chatMessageId", chatMessageId);
									data.putString("contentType", contentType);
									data.putString("pushTime", pushTime);
									data.putString("pushtype", "RevocateMessage");
									data.putString("chatType", "ChatRoom");
									data.putString("receiveClientId", receiveClientId);
									data.putString("chatRoomId", chatRoomId);
									data.putString("caseId", caseId);
									data.putString("readflag", readflag);
									message.setData(data);
									ChatActivity.instance.changeHandler.sendMessage(message);
								}
							}

						} else if (pushtype.equals("OpenChatRoom")) {
							if (ChatActivity.instance != null && !ChatActivity.instance.isFinishing()) {
								Message message = new Message();
								message.what = 259;
								Bundle data = new Bundle();
								data.putString("ChatStatus", "Open");
								message.setData(data);
								ChatActivity.instance.changeHandler.sendMessage(message);
								//看是否在后台
								if (JudgeApk.isBackground(App.mAppContext)) {
									NOTIF_Text = alertmessage;
									showNotification(NOTIF_Text);
								}
							} else {
								if (JudgeApk.isBackground(App.mAppContext)) {
									NOTIF_Text = alertmessage;
									showNotification(NOTIF_Text);
								}
							}
						} else if (pushtype.equals("PauseChatRoom")) {
							if (ChatActivity.instance != null && !ChatActivity.instance.isFinishing()) {
								Message message = new Message();
								message.what = 259;
								Bundle data = new Bundle();
								data.putString("ChatStatus", "Pause");
								message.setData(data);
								ChatActivity.instance.changeHandler.sendMessage(message);
								//看是否在后台
								if (JudgeApk.isBackground(App.mAppContext)) {
									NOTIF_Text = alertmessage;
									showNotification(NOTIF_Text);
								}
							} else {
								if (JudgeApk.isBackground(App.mAppContext)) {
									NOTIF_Text = alertmessage;
									showNotification(NOTIF_Text);
								}
							}
						} else if (pushtype.equals("OpenNeteaseChat")) {
							//开启网易聊天室
							JSONObject messageJson = customData.getJSONObject("message");

							// optString yields an empty string for missing fields, so this branch
							// does not fail on a partial message. customdata.message must still be
							// an object, or getJSONObject throws.
							String caseId = messageJson.optString("caseId");
							String roomid = messageJson.optString("chatroomid");
							String caseexplain = messageJson.optString("caseexplain");
							// In the background a title-only notification opens DialogActivity
							// with tag 1. In the foreground the same activity starts at once
							// without tag, and it needs FLAG_ACTIVITY_NEW_TASK because a receiver
							// context is not an Activity.
							if (JudgeApk.isBackground(App.mAppContext)) {
								Intent openIntent = new Intent(context, DialogActivity.class);
								openIntent.putExtra("caseId", caseId);
								openIntent.putExtra("roomTitle", caseexplain);
								openIntent.putExtra("roomId", roomid);
								openIntent.putExtra("tag", 1);
								NOTIF_Text = alertmessage;
								showTitleNotification(NOTIF_Text, openIntent);
							} else {
								Intent openIntent = new Intent(context, DialogActivity.class);
								openIntent.putExtra("caseId", caseId);
								openIntent.putExtra("roomTitle", caseexplain);
								openIntent.putExtra("roomId", roomid);
								openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(openIntent);
							}

						} else if (pushtype.equals("CloseNeteaseChat")) {
							//关闭网易聊天室
							NOTIF_Text = alertmessage;
							// No tap action; only the alertmessage title is shown.
							showNotification(NOTIF_Text);
						} else if (pushtype.equals("MediateProtocol")) {
							//调解协议
							String caseId = customData.optString("message");
							// Only a background app gets the notification; in the foreground this
							// push has no visible effect.
							if (JudgeApk.isBackground(App.mAppContext)) {
								Intent openIntent = new Intent(context, AppealPointActivity.class);
								openIntent.putExtra("isInit", true);
								openIntent.putExtra("caseId", caseId);
								NOTIF_Text = alertmessage;
								showTitleNotification(NOTIF_Text, openIntent);
							}
						} else if (pushtype.equals("MediateState")) {
							//调解状态
							NOTIF_Text = alertmessage;
							showNotification(NOTIF_Text);
						} else if (pushtype.equals("RefuseMediation")) {
							//拒绝调解
							JSONObject messageJson = customData.getJSONObject("message");
							String caseId = messageJson.optString("caseId");
							// Both fragments get code 0 with no data when alive and not being
							// removed. The background notification opens AppealPointActivity with
							// type refuse.
							if (OverFragment.instance != null && !OverFragment.instance.isRemoving()) {
								Message message = new Message();
								message.what = 0;
								OverFragment.instance.changeHandler.sendMessage(message);
							}
							if (ApplyingFragment.instance != null && !ApplyingFragment.instance.isRemoving()) {
								Message message = new Message();
								message.what = 0;
								ApplyingFragment.instance.changeHandler.sendMessage(message);
							}
							if (JudgeApk.isBackground(App.mAppContext)) {
								Intent openIntent = new Intent(context, AppealPointActivity.class);
								openIntent.putExtra("caseId", caseId);
								openIntent.putExtra("type", "refuse");
								openIntent.putExtra("isInit", true);
								showTitleNotification(alertmessage, openIntent);
							}
						} else if (pushtype.equals("NotifyToSignProtocol")) {
							//通知已生成纠纷协议书，可以进去签协议
							NOTIF_Text = alertmessage;
							showNotification(NOTIF_Text);
						} else {
							//未识别的通知
							NOTIF_Text = alertmessage;
							showNotification(NOTIF_Text);
						}
					} else {
						//自定义标识为null，普通通知行为
						NOTIF_Text = alertmessage;
						showNotification(NOTIF_Text);
					}

				} catch (JSONException e) {
					// A malformed message is only printed. The wake lock is still released, and no
					// notification appears.
					e.printStackTrace();
				}
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				// getInt gives 0 when the id is absent.
				int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is missing.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Release the lock
		wl.release();
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing EXTRA is only logged and adds no line. A string that fails
				// to parse adds no line either and just logs an error.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				// Any other key is read as a string, so non-string values print as null.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Shows text as the body under NOTIF_TITLE. The notification opens openIntent, which gains
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private void showNotification(String text, Intent openIntent) {
		//创建通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(App.mAppContext);
		//设置点击后消失
		builder.setAutoCancel(true);
		//设置默认震动
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		//设置震动
		builder.setVibrate(new long[]{0, 100, 200, 300});
		//设置图标
		builder.setSmallIcon(R.drawable.ic_launcher);
		//设置通知时间
		builder.setWhen(System.currentTimeMillis());
		//首先得定义一个点击之后的动作
		//定义一个意图
		openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//定义一个pending-intent，点击了通知后去执行开发人员定义的动作
		PendingIntent pi = PendingIntent.getActivity(App.mAppContext, notif_Id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentText(text);
		// Uses the shared NOTIF_TITLE, so the title is the last chat sender's name at the moment
		// of the call.
		builder.setContentTitle(NOTIF_TITLE);
		builder.setContentIntent(pi);

		//获取Notification对象
		Notification n = builder.build();
		//发出一个通知
		mNotifMan.notify(notif_Id, n);
		// Incremented after notify, so the next notification and its PendingIntent get a fresh id.
		notif_Id++;


	}

	/**
	 * Same as the two-argument showNotification, except text becomes the title and no body is set,
	 * so NOTIF_TITLE is ignored. The tap action opens openIntent, which gains
	 * FLAG_ACTIVITY_NEW_TASK. The vibration pattern waits 0 ms, vibrates 100 ms, pauses 200 ms and
	 * vibrates 300 ms.
	 */
	private void showTitleNotification(String text, Intent openIntent) {
		//创建通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(App.mAppContext);
		//设置点击后消失
		builder.setAutoCancel(true);
		//设置默认震动
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		//设置震动
		builder.setVibrate(new long[]{0, 100, 200, 300});
		//设置图标
		builder.setSmallIcon(R.drawable.ic_launcher);
		//设置通知时间
		builder.setWhen(System.currentTimeMillis());
		//首先得定义一个点击之后的动作
		//定义一个意图
		openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//定义一个pending-intent，点击了通知后去执行开发人员定义的动作
		PendingIntent pi = PendingIntent.getActivity(App.mAppContext, notif_Id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The passed text is the only visible text.
		builder.setContentTitle(text);
		builder.setContentIntent(pi);

		//获取Notification对象
		Notification n = builder.build();
		//发出一个通知
		mNotifMan.notify(notif_Id, n);
		// Shares the counter with the other show methods, so ids stay unique across all three.
		notif_Id++;

	}

	/**
	 * Posts a title-only notification with no content intent. Tapping it just dismisses it through
	 * auto-cancel and opens nothing.
	 */
	private void showNotification(String text) {
		//创建通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(App.mAppContext);
		//设置点击后消失
		builder.setAutoCancel(true);
		//设置默认震动
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		//设置震动
		builder.setVibrate(new long[]{0, 100, 200, 300});
		//设置图标
		builder.setSmallIcon(R.drawable.ic_launcher);
		//设置通知时间
		builder.setWhen(System.currentTimeMillis());
		// NOTIF_TITLE is not used here; the text becomes the title.
		builder.setContentTitle(text);

		//获取Notification对象
		Notification n = builder.build();
		//发出一个通知
		mNotifMan.notify(notif_Id, n);
		// Each call still takes a new id, so repeated status pushes stack up as separate
		// notifications.
		notif_Id++;

	}

}
