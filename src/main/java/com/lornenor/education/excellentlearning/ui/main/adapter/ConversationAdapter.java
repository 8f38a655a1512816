package com.lornenor.education.excellentlearning.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.RKCloudChatMsgActivity;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.NotificationManagerCenter;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.calvodor.chat.AudioMessage;
import com.calvodor.chat.CustomMessage;
import com.calvodor.chat.FileMessage;
import com.calvodor.chat.ImageMessage;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.calvodor.chat.TextMessage;
import com.calvodor.chat.TipMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for the conversation list; each row shows a session's name, avatar, unread badge,
 * last-message preview and time, and opens the chat screen on click.
 */
public class ConversationAdapter extends CommonAdapter<SessionBean> {
    private Context mContext;
    private RKCloudChatMmsManager mMmsManager;
    private ClickControlUtil mClickControlUtil;
    private SessionBean mChatObj;

    /**
     * The context is cast to Activity when opening a chat and to ConversationActivity on long
     * click, so it must be a ConversationActivity.
     */
    public ConversationAdapter(Context context, RKCloudChatMmsManager mRKCloudChatMmsManager) {
        super(context, R.layout.item_conversattion);
        this.mContext = context;
        this.mMmsManager = mRKCloudChatMmsManager;
    }

    /**
     * Must be called before any row is clicked; fileload dereferences this without a null check.
     */
    public void setClickControl(ClickControlUtil clickControlUtil) {
        this.mClickControlUtil = clickControlUtil;
    }

    @Override
    public void convert(CustomCommonViewHolder commonViewHolder, final SessionBean chatObj, int i) {
        // Pinned sessions (mIsTop == 1) get a different background; every other value falls back
        // to the normal clickable background.
        if (chatObj.mIsTop == 1) {
            commonViewHolder.getView(R.id.chat_room_adapter_view_rl).setBackgroundResource(2131231253);
        } else {
            commonViewHolder.getView(R.id.chat_room_adapter_view_rl).setBackgroundResource(R.drawable.comment_click_bg);
        }

        // Type 0 is a one-to-one chat; types 1 and 2 share the group naming path. Any other type
        // leaves the name and avatar views as the recycled row left them.
        if (chatObj.mSessionType == 0) {
            setSingleName(commonViewHolder, chatObj);
        } else if (chatObj.mSessionType == 1) {
            setGroupName(commonViewHolder, chatObj);
        } else if (chatObj.mSessionType == 2) {
            setGroupName(commonViewHolder, chatObj);
        }

        // 是否一定存在该聊天的未读数
        if (chatObj.mSessionType != 1 && chatObj.mSessionType != 2) {
            if (SessionManager.getInstance().getUnreadTotal(chatObj.mSessionID) > 0) {
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_point_tv).setVisibility(View.GONE);
                ViewUtils.setRedNum(commonViewHolder.getTextView(R.id.chat_msg_count_no_read_num_tv), SessionManager.getInstance().getUnreadTotal(chatObj.mSessionID));
            } else {
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_point_tv).setVisibility(View.GONE);
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_num_tv).setVisibility(View.GONE);
            }
        } else {
            if (SessionManager.getInstance().getUnreadTotal(chatObj.mSessionID) > 0) {
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_num_tv).setVisibility(View.GONE);
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_point_tv).setVisibility(View.VISIBLE);
            } else {
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_num_tv).setVisibility(View.GONE);
                commonViewHolder.getTextView(R.id.chat_msg_count_no_read_point_tv).setVisibility(View.GONE);
            }
        }

        // An empty last-message id or the literal "1" means there is nothing to preview, so the
        // text is blanked and the time hidden.
        if (TextUtils.isEmpty(chatObj.mLastMsgId) || "1".equals(chatObj.mLastMsgId)) {

            commonViewHolder.getTextView(R.id.chat_message_tv).setText("");
            commonViewHolder.getTextView(R.id.chat_time_tv).setVisibility(View.GONE);
        } else {

            // The newest locally stored message wins; the stored last-message id is only a
            // fallback when the local query returns nothing.
            List<RKCloudChatBaseMessage> msgList = RKCloudChatMessageManager.getInstance(mContext).queryLocalChatMsgs(chatObj.mSessionID, 1);
            RKCloudChatBaseMessage baseMessage = null;
            if (msgList != null && msgList.size() > 0) {
                baseMessage = msgList.get(msgList.size() - 1);
            } else {
                baseMessage = mMmsManager.queryChatMsg(chatObj.mLastMsgId);
            }

            /** 消息表中已没有最后一条消息时，移除该会话 **/
            if (null == baseMessage) {
                // Non-single sessions are only hidden and their count cleared so the row can
                // reappear later; single chats are deleted outright.
                if (0 != chatObj.mSessionType) {
                    /** 如果聊天对象为群聊或公众号，只把会话表中的数据删除(设置为不可见)，保存数据 **/
                    SessionManager.getInstance().updateSessionIsDel(chatObj.mSessionID);
                    SessionManager.getInstance().clearCount(chatObj.mSessionID);
                } else {
                    /** 单聊会话直接从数据库中删除 **/
                    SessionManager.getInstance().deleteSession(chatObj.mSessionID);
                }
                // Returns early after removal; the click listeners below are not attached for this
                // recycled view.
                getSourceList().remove(chatObj);
                notifyDataSetChanged();
                return;
            }
            commonViewHolder.getTextView(R.id.chat_time_tv).setVisibility(View.VISIBLE);
            String contentStr = null;
            // Extension tags are checked before the message class, so a tagged message shows the
            // tag's text even if it is a TextMessage or similar.
            if ("local_tipmsg".equals(baseMessage.getExtension())) {
                String content = baseMessage.getContent();
                try {
                    JSONObject mJsonObj = new JSONObject(content);
                    // Tip content is usually JSON with a "content" field; if parsing fails the raw
                    // content is shown instead.
                    contentStr = getContentStr(baseMessage, chatObj) + mJsonObj.getString("content");
                } catch (Exception e) {
                    contentStr = getContentStr(baseMessage, chatObj) + baseMessage.getContent();
                }
            } else if ("call_audio".equals(baseMessage.getExtension())) {
                contentStr = YouXue.context.getString(R.string.audio_call);
            } else if ("call_video".equals(baseMessage.getExtension())) {
                contentStr = YouXue.context.getString(R.string.video_call20180608);
            } else if (!TextUtils.isEmpty(baseMessage.getExtension()) && baseMessage.getExtension().startsWith("meeting_mutlimeeting", 0)) {
                contentStr = mContext.getString(R.string.meeting_hint);
            } else if (baseMessage instanceof TextMessage) {
                contentStr = getContentStr(baseMessage, chatObj) + baseMessage.getContent();
            } else if (baseMessage instanceof ImageMessage) {
                contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_select_picture);
            } else if (baseMessage instanceof AudioMessage) {
                contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.item_chat_audio);
            } else if (baseMessage instanceof FileMessage) {
                contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_select_attachmeng);
            } else if (baseMessage instanceof TipMessage) {
                contentStr = getContentStr(baseMessage, chatObj) + baseMessage.getContent();
            } else if (baseMessage instanceof LocalMessage) {
                contentStr = getContentStr(baseMessage, chatObj) + baseMessage.getContent();
            } else if (baseMessage instanceof CustomMessage) {
                String content = baseMessage.getContent();
                try {
                    JSONObject customJson = new JSONObject(content);
                    // optInt yields 0 when the field is missing, which lands in the default
                    // "unknown message" text.
                    int msgtype = customJson.optInt("cusmsgtype");
                    switch (msgtype) {
                        case 1:
                        case 2:
                            contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_shake_hand_song);
                            break;
                        case 3:
                            contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_point_over);
                            break;
                        case 4:
                        case 6:
                            contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_point_back);
                            break;
                        case 5:
                            contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_timing);
                            break;
                        case 8:
                            contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.draw_start);
                            break;
                        default:
                            contentStr = getContentStr(baseMessage, chatObj) + mContext.getString(R.string.rainbow_unknown_msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            CharSequence chatMsg = FileChatTools.parseMsgFace(mContext, contentStr, -1, 2);
            if (chatMsg == null) {
                commonViewHolder.getTextView(R.id.chat_message_tv).setText("");
            } else {
                if (chatObj.mSessionType == 1) {
                    SpannableString exSp = new SpannableString(chatMsg);
                    commonViewHolder.getTextView(R.id.chat_message_tv).setText(exSp);
                } else {
                    SpannableString exSp = new SpannableString(chatMsg);
                    commonViewHolder.getTextView(R.id.chat_message_tv).setText(exSp);
                }
            }
        }

        // The stored time is in milliseconds and is divided by 1000 before formatting; e.g.
        // 1700000000000 becomes 1700000000 seconds.
        if (chatObj.mLastInfoSyncTime > 0) {
            commonViewHolder.getTextView(R.id.chat_time_tv).setText(SwitchTimeDate.getConversationTime(chatObj.mLastInfoSyncTime / 1000, mContext));
        } else {
            commonViewHolder.getTextView(R.id.chat_time_tv).setVisibility(View.GONE);
        }

        commonViewHolder.getView(R.id.chat_room_adapter_view_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                处理item点击事件
                mChatObj = chatObj;
                fileload(mChatObj);
            }
        });

        commonViewHolder.getView(R.id.chat_room_adapter_view_rl).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                ((ConversationActivity) mContext).showContextMenu(chatObj, mContext);
                // Returning false leaves the long press unconsumed, so a normal click may still
                // follow.
                return false;

            }
        });
    }

    /**
     * Name priority: search highlight, then the class nickname for class sessions, then the
     * session name, and finally the raw session id.
     */
    private void setGroupName(CustomCommonViewHolder commonViewHolder, SessionBean chatObj) {
        if (chatObj.highLightName != null) {
            commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(chatObj.highLightName);
        } else {
            if (chatObj.mIsClassSession == 1) {
                ClassBean classEntity = ClassManager.getmInstance().getClassEntityByClassId(ClassManager.getmInstance().getClassID(chatObj.mSessionID));
                // classEntity is used without a null check, so a class session must have a
                // matching local class record.
                if (TextUtils.isEmpty(classEntity.mClassNickName)) {
                    commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(chatObj.mSessionName);
                } else {
                    commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(classEntity.mClassNickName);
                }
            } else {
                if (!TextUtils.isEmpty(chatObj.mSessionName)) {
                    commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(chatObj.mSessionName);
                } else {
                    commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(chatObj.mSessionID);
                }
            }
        }
        ImageLoader.getInstance().displayHeadPhoto(commonViewHolder.getView(R.id.chat_header_iv), chatObj.mGroupFaceUrl);
    }

    private void setSingleName(CustomCommonViewHolder commonViewHolder, SessionBean chatObj) {
        // Looked up before the name checks because the avatar also needs it, even when a highlight
        // or session name is used for the text.
        UserInfoBean contactEntity = AccountManager.getInstance().getUserInfoBeanByIdForLocal(chatObj.mSessionID);
        if (chatObj.highLightName != null) {
            commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(chatObj.highLightName);
        } else {
            if (!TextUtils.isEmpty(chatObj.mSessionName)) {
                commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(chatObj.mSessionName);
            } else {
                // If there is no session name and no local contact, the name view is left
                // untouched and keeps whatever the recycled row showed.
                if (null != contactEntity) {
                    commonViewHolder.getTextView(R.id.chat_nike_name_tv).setText(contactEntity.mName);
                }
            }
        }

        // Without a local contact, a bundled resource image in this package is used as the avatar.
        ImageLoader.getInstance().displayHeadPhoto(commonViewHolder.getView(R.id.chat_header_iv), contactEntity != null ? contactEntity.mFaceThumbPath : "res://com.lornenor.education.excellentlearning/2131559271");
    }

    /**
     * Builds the sender prefix for previews. Only type 1 sessions get one: "我:" for the logged-in
     * user, the contact name for others. Tip messages never get a prefix.
     */
    private String getContentStr(RKCloudChatBaseMessage obj, SessionBean session) {
        String contentStr = null;
        if (session.mSessionType == 1) {
            if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), obj.getSender())) {
                contentStr = "local_tipmsg".equals(obj.getExtension()) ? "" : "我:";
            } else {
                if ("local_tipmsg".equals(obj.getExtension())) {
                    contentStr = "";
                } else {
                    UserInfoBean contactEntity = AccountManager.getInstance().getUserInfoBeanByIdForLocal(obj.getSender());
                    // An unknown sender gets no prefix rather than a bare id.
                    if (null != contactEntity) {
                        contentStr = contactEntity.mName + ":";
                    } else {
                        contentStr = "";
                    }
                }
            }
        } else {
            contentStr = "";
        }
        return contentStr;
    }

    /**
     * Opens the chat screen for a session unless the click lock is active, and clears that chat's
     * notifications first.
     */
    public void fileload(SessionBean chatObj) {
        if (!mClickControlUtil.checkClickLock()) {
            Bundle bundle = new Bundle();
            if (chatObj.mSessionType == 0) {
                bundle.putString("type", "single");
            } else if (chatObj.mSessionType == 1) {
                bundle.putString("type", "group");
                // Only group chats carry this entry marker for the chat screen.
                bundle.putInt("chat_manager_income", 2);
            } else if (chatObj.mSessionType == 2) {
                bundle.putString("type", "board");
            }
            // Sessions with types other than 0, 1 or 2 still open, but with no "type" extra.
            bundle.putString("chatid", chatObj.mSessionID);
            NotificationManagerCenter.getInstance(mContext).removeChatId(chatObj.mSessionID);
            ViewUtil.jumpToOtherActivity((Activity) mContext, RKCloudChatMsgActivity.class, bundle);
        }
    }
}
