/*
 * Turns a flat list of moment comments into a threaded comment view inside a given LinearLayout.
 * After setData, setMomentBean and setItemListener, build clears old views and state. prepareData
 * then splits type-1 comments into top-level ones (head) and replies grouped by the id of the
 * comment they answer (childs). drawView inflates one row per top-level comment and flattens its
 * whole reply tree under it. The click, long-click and delete handlers read the MomentComment
 * stored as each row's tag and report reply and delete requests to the OnItemClickListener; they
 * never change the list themselves.
 */
package com.lornenor.education.excellentlearning.ui.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.demo.ui.widget.RKCloudChatLongClickLinkMovementMethod;
import chat.demo.ui.widget.RKCloudChatNoLineClickSpan;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.find.adapter.UserNameClickSpan;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.MomentUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.socks.library.KLog;
import com.zero.smallvideorecord.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MomentCommentBuilder {
    private final Activity activity;
    private final LinearLayout container;
    private final Map<String, ContactBean> infos;
    private String TAG = getClass().getSimpleName();

    /**
     * Top-level comments, refilled by each build call and sorted oldest first.
     */
    private List<MomentComment> head = new ArrayList<>();
    /**
     * Replies keyed by the commentId of the comment they answer; a reply to a reply sits under
     * that reply's id, not under the top-level comment's id.
     */
    private Map<String, List<MomentComment>> childs = new HashMap<>();
    private MonentBaseBean baseBean;
    private UserInfoBean myUserInfo;


    public MomentCommentBuilder(Activity activity, Map<String, ContactBean> infos, LinearLayout container, UserInfoBean myUserInfo) {
        this.activity = activity;
        this.infos = infos;
        this.container = container;
        this.myUserInfo = myUserInfo;
    }


    /**
     * Shared by rows, comment text views and name spans; asks the listener to start a reply to the
     * tagged comment, passing its commentId as the parent and its author's id.
     */
    private View.OnClickListener replyOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MomentComment mc = (MomentComment) v.getTag();
            // status 1 or 2: the comment is still sending or failed to send
            if (1 == mc.status || 2 == mc.status) {
                KLog.w(TAG, "the comment was sending or send failed status = " + mc.status);
                return;
            }

            if (listener != null) {
                listener.onReplyTo(mc.commentId, mc.creatUserId);
            }
        }
    };

    /**
     * Used only by the delete icon, which drawHead wires up just on the logged-in user's own
     * top-level comments.
     */
    private View.OnClickListener deleComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MomentComment mc = (MomentComment) v.getTag();
            deleteComment(mc);
        }
    };

    /**
     * Publish times are compared directly, so times any distance apart keep their order.
     */
    private Comparator<MomentComment> asc = new Comparator<MomentComment>() {
        @Override
        public int compare(MomentComment o1, MomentComment o2) {
            return o1.publishTime < o2.publishTime ? -1 : (o1.publishTime == o2.publishTime ? 0 : 1);
        }
    };

    /**
     * Replies are shown newest first, the reverse of the order used for top-level comments.
     */
    private Comparator<MomentComment> desc = new Comparator<MomentComment>() {
        @Override
        public int compare(MomentComment o1, MomentComment o2) {
            return o2.publishTime < o1.publishTime ? -1 : (o2.publishTime == o1.publishTime ? 0 : 1);
        }
    };


    /**
     * Offers copy for any comment and adds delete only when the logged-in user wrote the comment.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final MomentComment comment = (MomentComment) v.getTag();

            String[] items = new String[]{"复制", "删除"};

            if (!StringUtil.equlsUserId(comment.creatUserId, BaseManager.getInstance().getLoginInfo().getUserId())) {
                items = new String[]{"复制"};
            }

            new AlertDialog.Builder(activity, 3).setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Indexes follow the items array: 0 is copy, and 1 exists only in the two-item
                    // array, so delete can't be picked on someone else's comment.
                    switch (which) {

                        case 0:
                            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, comment.commentText));
                            break;


                        case 1:
                            deleteComment(comment);

                            break;
                    }
                }
            }).create().show();
            return true;
        }
    };


    /**
     * Keeps the list as given; nothing is drawn until build is called.
     */
    public void setData(List<MomentComment> list) {
        this.list = list;
    }

    public void setItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before build whenever a type-1 comment has a non-empty parent id, because
     * prepareData then reads baseBean.mMomentId.
     */
    public void setMomentBean(MonentBaseBean baseBean) {
        this.baseBean = baseBean;
    }

    private List<MomentComment> list;
    private OnItemClickListener listener;

    public void build() {
        // Old rows and grouping are cleared first, so a repeated build neither duplicates views
        // nor carries over stale replies.
        this.container.removeAllViews();
        this.head.clear();
        this.childs.clear();
        if (list == null || list.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        prepareData();
        drawView();
    }

    private void drawView() {
        // Head can be empty even when list is not, for example when every entry has a commentType
        // other than 1.
        if (head == null || head.size() == 0) {
            container.setVisibility(View.GONE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }


        int size = head.size();
        for (int i = 0; i < size; i++) {
            MomentComment mc = head.get(i);
            LinearLayout c = drawHead(mc, i);
            drawChild(mc.commentId, c);
        }

    }


    private LinearLayout drawHead(MomentComment mc, int position) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_moment_comment_1, null, false);
        ImageView topLine = (ImageView) v.findViewById(R.id.iv_comment_top_line);
        // Only the first top-level row shows the top divider line.
        if (position == 0) {
            topLine.setVisibility(View.VISIBLE);
        }
        SimpleDraweeView iv = v.findViewById(R.id.sdv_mc1_avatar);
        MomentUtils.loadPhoto(iv, mc.creatUserId, myUserInfo, infos.get(mc.creatUserId));
        iv.setTag(mc.creatUserId);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The avatar's tag is the author's user id, which the profile screen receives
                // under the key user_id.
                b.putString("user_id", String.valueOf(v.getTag()));
                ViewUtil.jumpToOtherActivity(activity, UserSpaceActivity.class, b);
            }
        });

        TextView tv_real_name = v.findViewById(R.id.tv_mc1_real_name);
        ContactBean info = infos.get(mc.creatUserId);
        String name = StringUtil.getUserRealNameByContactBean(mc.creatUserId, info);

        tv_real_name.setText(name);

        TextView tv_time = v.findViewById(R.id.tv_mc1_time);
        tv_time.setText(MomentUtils.getMomentTime(mc.publishTime, activity));

        ImageView iv_del_comment = v.findViewById(R.id.iv_mc1_del_comment);
        // The delete icon is shown and wired only for comments written by the logged-in user.
        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mc.creatUserId)) {
            iv_del_comment.setTag(mc);
            iv_del_comment.setVisibility(View.VISIBLE);
            iv_del_comment.setOnClickListener(deleComment);
        } else {
            iv_del_comment.setVisibility(View.GONE);
        }
        //评论内容
        TextView tv_comment_content = v.findViewById(R.id.tv_mc1_content);
        SpannableString s = new SpannableString(FileChatTools.parseMsgFace(activity, mc.commentText, 0, 2));
        new RKCloudChatNoLineClickSpan(s);
        tv_comment_content.setText(s);

        container.addView(v);
        // replyOnclickListener and longClickListener cast this tag back to MomentComment, so every
        // view they are attached to must carry one.
        v.setTag(mc);
        v.setOnClickListener(replyOnclickListener);
        v.setOnLongClickListener(longClickListener);

        // Replies go into this inner container of the row, not into the outer container.
        return v.findViewById(R.id.mc1_child_container);

    }


    /**
     * Draws depth-first into one container, so nested replies appear at a single level under the
     * top-level comment. For example, replies A (newer) and B to comment H, plus reply C to A,
     * give the rows A, C, B.
     */
    private void drawChild(String parentId, LinearLayout container) {
        List<MomentComment> childList = this.childs.get(parentId);
        if (childList == null || childList.size() == 0) {
            return;
        }
        int size = childList.size();
        for (int i = 0; i < size; i++) {
            MomentComment mc = childList.get(i);
            drawOneChile(mc, container);
            drawChild(mc.commentId, container);


        }

    }

    private void drawOneChile(MomentComment mc, LinearLayout container) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_moment_comment_2, null, false);

        TextView tv = v.findViewById(R.id.tv);
        SpannableString spannableString;
        // A non-empty toUserId means the reply names a target user. The line is then built as
        // creator, reply word, target, colon, text.
        if (!TextUtils.isEmpty(mc.toUserId)) {


            String hf = activity.getResources().getString(R.string.hk_cloud_chat_reply);

            StringBuilder sb = new StringBuilder();
            String creatUserName = StringUtil.getUserRealNameByContactBean(mc.creatUserId, infos.get(mc.creatUserId));
            String toUsername = StringUtil.getUserRealNameByContactBean(mc.toUserId, infos.get(mc.toUserId));


            // Span offsets are counted on the built string. With creator "Ann" and a two-character
            // reply word, end1 = 3 and start2 = 4 + 2 + 1 = 7. With target "Bo", end2 = 9, so the
            // spans cover 0..3 and 7..9.
            int end1 = creatUserName.length();
            sb.append(creatUserName).append(" ");
            int start2 = sb.append(hf).append(" ").length();
            int end2 = sb.append(toUsername).length();
            sb.append(": ").append(mc.commentText);


            spannableString = new SpannableString(FileChatTools.parseMsgFace(activity, sb.toString(), 0, 2));


            spannableString.setSpan(new UserNameClickSpan(activity, mc.creatUserId, replyOnclickListener), 0, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UserNameClickSpan(activity, mc.toUserId, replyOnclickListener), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Without a target the line is creator, colon, text, and only the creator's name
            // becomes a span.
            String creatUserName = StringUtil.getUserRealNameByContactBean(mc.creatUserId, infos.get(mc.creatUserId));
            StringBuilder sb = new StringBuilder();
            sb.append(creatUserName).append(": ").append(mc.commentText);
            spannableString = new SpannableString(FileChatTools.parseMsgFace(activity, sb.toString(), 0, 2));
            spannableString.setSpan(new UserNameClickSpan(activity, mc.creatUserId, replyOnclickListener), 0, creatUserName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        new RKCloudChatNoLineClickSpan(spannableString);
        tv.setText(spannableString);
        tv.setMovementMethod(RKCloudChatLongClickLinkMovementMethod.getInstance());

        // The text view carries the same tag and listeners as its row, so taps and long presses on
        // the text reach the same handlers.
        tv.setTag(mc);
        tv.setOnClickListener(replyOnclickListener);
        tv.setOnLongClickListener(longClickListener);

        container.addView(v);
        v.setTag(mc);
        v.setOnClickListener(replyOnclickListener);
        v.setOnLongClickListener(longClickListener);
    }

    /**
     * Does nothing without a listener. The id set holds the comment's own id plus the id of every
     * descendant found by calIds.
     */
    private void deleteComment(MomentComment item) {
        if (this.listener != null) {
            Set<Integer> ids = new HashSet<>();
            ids.add(item.id);
            calIds(ids, item.commentId);
            listener.onDeleteComment(item.commentId, ids);
        }
    }


    /**
     * Walks childs recursively. With H's replies A and B and A's reply C, deleting H collects the
     * ids of H, A, C and B; the set drops any repeats.
     */
    private void calIds(Set<Integer> ids, String parentId) {

        List<MomentComment> childs = this.childs.get(parentId);
        if (childs != null && childs.size() > 0) {
            for (MomentComment mc : childs) {
                ids.add(mc.id);
                calIds(ids, mc.commentId);
            }
        }
    }


    /**
     * Callbacks for the host; this builder only reports reply and delete requests and leaves
     * changing the data and calling build again to the caller.
     */
    public interface OnItemClickListener {
        void onReplyTo(String parentId, String creatUserId);

        void onDeleteComment(String commentId, Set<Integer> ids);
    }


    private void prepareData() {
        for (MomentComment mc : list) {

            // Only type-1 entries are treated as comments here; all other types are skipped.
            if (mc.commentType == 1) {
                // A comment is top-level when it has no parent id or when its parent id equals the
                // moment's own id.
                if (TextUtils.isEmpty(mc.commentParentId) || mc.commentParentId.equals(baseBean.mMomentId)) {
                    //father
                    head.add(mc);
                } else {
                    //child
                    String parentId = mc.commentParentId;
                    List<MomentComment> temp = childs.get(parentId);
                    if (temp == null) {
                        temp = new ArrayList<>();
                        childs.put(parentId, temp);
                    }
                    temp.add(mc);
                }
            }

        }
        //排序
        Collections.sort(head, asc);
        // Top-level comments run oldest first and each reply list newest first. Publish times 100,
        // 300, 200 become 100, 200, 300 for heads and 300, 200, 100 for a reply list.
        for (List<MomentComment> temp : childs.values()) {
            Collections.sort(temp, desc);
        }


    }
}
