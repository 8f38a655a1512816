/*
 * Turns server JSON for feed posts ("moments") into MonentBaseBean objects and renders them into
 * Android views. parse walks an array through parseMomentBaseBean, which uses createMomentBaseBean
 * for the core fields and then adds likes, comments and an optional forwarded post. The rest works
 * on those beans: getMomentType reads the bracket tag in the text and showMoment uses that type to
 * pick an icon and click behaviour, while other helpers collect user ids, resolve display names,
 * check local attachment files, format relative times and make comment ids. There is no instance
 * state; several helpers read the logged-in user id from BaseManager.
 */
package com.lornenor.education.excellentlearning.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentAttachBean;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.PrepareListBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.ui.classes.PrepareDetailsActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.ui.find.adapter.UserNameClickSpan;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MomentUtils {
    /**
     * Parses each element of the array in order and keeps the result; an empty array returns an
     * empty, modifiable list.
     */
    public static List<MonentBaseBean> parse(JSONArray jsonArray) throws JSONException {
        List<MonentBaseBean> monentBaseBeans = new ArrayList<>();
        int count = jsonArray.length();
        if (0 == count) {
            return monentBaseBeans;
        }
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            MonentBaseBean monentBaseBean = parseMomentBaseBean(jsonObject);
            if (null != monentBaseBean) {
                monentBaseBeans.add(monentBaseBean);
            }
        }
        return monentBaseBeans;
    }

    /**
     * Builds the base bean, then sets mType to 1 when the post has no class id and 2 when it does.
     * Likes ("lt") and comments ("ct") are both appended to mCommentLists, likes first. They are
     * told apart by commentType: 2 for a like and 1 for a comment. A required key such as "uid" or
     * "ctid" that is missing throws JSONException.
     */
    public static MonentBaseBean parseMomentBaseBean(JSONObject jsonObject) throws JSONException {

        MonentBaseBean monentBaseBean = createMomentBaseBean(jsonObject);
        if (TextUtils.isEmpty(monentBaseBean.mClassId)) {
            monentBaseBean.mType = 1;
        } else {
            monentBaseBean.mType = 2;
        }
        JSONArray likes = jsonObject.optJSONArray("lt");
        if (null != likes) {
            int momentLikeSize = likes.length();
            for (int i = 0; i < momentLikeSize; i++) {
                JSONObject like = likes.getJSONObject(i);
                MomentComment monentLike = new MomentComment();
                monentLike.commentType = 2;
                monentLike.status = 4;
                monentLike.creatUserId = like.getString("uid");
                monentLike.publishTime = like.optLong("time");
                monentLike.momentId = monentBaseBean.mMomentId;
                monentBaseBean.mCommentLists.add(monentLike);
            }
        }
        JSONArray comments = jsonObject.optJSONArray("ct");
        if (null != comments) {
            int momentCommentSize = comments.length();
            for (int i = 0; i < momentCommentSize; i++) {
                JSONObject comment = comments.getJSONObject(i);
                MomentComment monentComment = new MomentComment();
                monentComment.commentType = 1;
                monentComment.status = 4;
                monentComment.creatUserId = comment.getString("uid");
                monentComment.publishTime = comment.optLong("time");
                monentComment.momentId = monentBaseBean.mMomentId;
                monentComment.commentId = comment.getString("ctid");
                monentComment.commentParentId = comment.optString("rctid");
                monentComment.commentText = comment.optString("text");
                monentComment.toUserId = comment.optString("ruid");
                monentBaseBean.mCommentLists.add(monentComment);
            }
        }

        // The "forward" block is handled only when it carries "isvalid". A value of 0 means the
        // forwarded post is gone: only its id is kept, and any local copy is deleted by mtid and
        // class id. Any other value parses the nested object as a post of its own.
        JSONObject forwardJsonObj = jsonObject.optJSONObject("forward");
        if (null != forwardJsonObj && forwardJsonObj.has("isvalid")) {
            int isValid = forwardJsonObj.getInt("isvalid");
            if (0 == isValid) {
                monentBaseBean.mForwarId = forwardJsonObj.getString("mtid");
                monentBaseBean.mForwardMoment = null;
                new MomentDao().delMomentByMtid(monentBaseBean.mForwarId, monentBaseBean.mClassId);
            } else {
                monentBaseBean.mForwarId = forwardJsonObj.optString("mtid");
                monentBaseBean.mForwardMoment = createMomentBaseBean(forwardJsonObj);
                if (null != monentBaseBean.mForwardMoment) {
                    // The forwarded post takes the outer post's class id and type, so later
                    // lookups such as getUserRealName treat it the same way as its parent.
                    monentBaseBean.mForwardMoment.mIsShow = 1;
                    monentBaseBean.mForwardMoment.mClassId = monentBaseBean.mClassId;
                    monentBaseBean.mForwardMoment.mType = monentBaseBean.mType;
                }
            }
        }
        return monentBaseBean;
    }

    /**
     * Copies the shared post fields; "uid" and "mtid" are required, and the other fields fall back
     * to defaults. Status is always set to 4. Attachments are parsed only when "image" is
     * non-empty, so otherwise mMomentAttachList keeps whatever the bean starts with.
     */
    public static MonentBaseBean createMomentBaseBean(JSONObject jsonObject) throws JSONException {
        MonentBaseBean monentBaseBean = new MonentBaseBean();
        monentBaseBean.mMomentContent = jsonObject.optString("text", "");
        monentBaseBean.mPublishTime = jsonObject.optLong("time");
        monentBaseBean.mStatus = 4;
        monentBaseBean.mCreatUserId = jsonObject.getString("uid");
        monentBaseBean.mMomentId = jsonObject.getString("mtid");
        monentBaseBean.mMonentLikeNum = jsonObject.optInt("lcount");
        monentBaseBean.mMonentCommentNum = jsonObject.optInt("rcount");
        monentBaseBean.selflike = jsonObject.optInt("islike", 0);
        monentBaseBean.mClassId = jsonObject.optString("cid", "");
        String attachPath = jsonObject.optString("image");
        if (!TextUtils.isEmpty(attachPath)) {
            monentBaseBean.mIsHasAttach = 1;
            monentBaseBean.mMomentAttachList = parseAttach(attachPath);
        }

        return monentBaseBean;
    }

    /**
     * The image field is a comma-separated list of "url|thumb" entries. For example, "a|b,c" gives
     * two attachments: url a with thumb b, and url c with thumb c, because a missing thumb reuses
     * the url. mServerPath keeps the whole entry ("a|b"), and imgIsExists treats a non-empty value
     * as already uploaded.
     */
    public static List<MomentAttachBean> parseAttach(String image) {
        List<MomentAttachBean> momentAttachBeans = new ArrayList<>();
        String[] images = image.split(",");
        for (String imageStr : images) {
            String[] path = imageStr.split("\\|");
            MomentAttachBean momentAttachBean = new MomentAttachBean();
            momentAttachBean.mServerFileUrl = path[0];
            momentAttachBean.mServerFileThumbUrl = 1 < path.length ? path[1] : path[0];
            momentAttachBean.mServerPath = imageStr;
            momentAttachBeans.add(momentAttachBean);
        }
        return momentAttachBeans;
    }

    /**
     * Adds the author, every like or comment author and every non-empty reply target to the
     * caller's set. It then recurses into the forwarded post, so ids from a chain of forwards are
     * collected too.
     */
    public static void analysisMomentUserId(MonentBaseBean monentBaseBean, Set<String> userIdSet) {
        userIdSet.add(monentBaseBean.mCreatUserId);
        if (null != monentBaseBean.mCommentLists && 0 < monentBaseBean.mCommentLists.size()) {
            for (MomentComment monentLike : monentBaseBean.mCommentLists) {
                userIdSet.add(monentLike.creatUserId);
                if (!TextUtils.isEmpty(monentLike.toUserId)) {
                    userIdSet.add(monentLike.toUserId);
                }
            }
        }
        if (null != monentBaseBean.mForwardMoment) {
            analysisMomentUserId(monentBaseBean.mForwardMoment, userIdSet);
        }
    }

    /**
     * Gathers ids across all posts and then removes the logged-in user, so the result holds only
     * other people. A null or empty list returns an empty set.
     */
    public static Set<String> analysisMomentUserId(List<MonentBaseBean> monentBaseBeans) {
        Set<String> userIdSet = new HashSet<>();
        if (null == monentBaseBeans || 0 == monentBaseBeans.size()) {
            return userIdSet;
        }
        for (MonentBaseBean monentBaseBean : monentBaseBeans) {
            analysisMomentUserId(monentBaseBean, userIdSet);
        }
        userIdSet.remove(BaseManager.getInstance().getLoginInfo().getUserId());
        return userIdSet;
    }

    /**
     * Shows a tagged post in the extra layout. The type comes from getMomentType, and each case
     * sets an icon and keeps the text before the opening tag as the title. The listener opens
     * preparation details only when a prepare id was found, which happens only for type 7; that
     * path casts context to Activity. Every other case shows a toast instead.
     */
    public static void showMoment(Context context, LinearLayout extraLayout, MonentBaseBean monentBaseBean, ImageView extraImg, TextView extraText, TextView momentContentText, int type, String userName) {
        extraLayout.setVisibility(View.VISIBLE);
        extraImg.setVisibility(View.VISIBLE);
        String momentTitle = "";
        String titleText = monentBaseBean.mMomentContent;
        String prepareId = "";
        String hintName = "";
        switch (type) {
            case 1:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559149));
                momentTitle = titleText.substring(0, titleText.indexOf("[ASK]"));
                break;
            case 2:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559156));
                momentTitle = titleText.substring(0, titleText.indexOf("[RES]"));
                break;
            case 3:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559158));
                momentTitle = titleText.substring(0, titleText.indexOf("[VOTE]"));
                break;
            case 4:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559157));
                momentTitle = titleText.substring(0, titleText.indexOf("[SWF]"));
                break;
            // Photo posts hide the icon and rebuild the bean's attachment list from the tagged
            // paths. Each path is split on "#" into a photo address and a photo id;
            // StringUtil.getPhotoUrls gives the thumb at index 0 and the full url at index 1.
            case 5:
                extraImg.setVisibility(View.GONE);
                momentTitle = titleText.substring(0, titleText.indexOf("[PHOTO]"));
                String[] picPaths = StringUtil.processPhotoPaths(titleText);
                if (picPaths != null) {
                    List<MomentAttachBean> photoList = new ArrayList<>();
                    for (String photoPath : picPaths) {
                        MomentAttachBean attachBean = new MomentAttachBean();
                        String[] temp = photoPath.split("#");
                        String[] pathArr = StringUtil.getPhotoUrls(temp[0]);
                        attachBean.mServerFileThumbUrl = pathArr[0];
                        attachBean.mServerFileUrl = pathArr[1];
                        attachBean.mPhotoId = temp[1];
                        photoList.add(attachBean);
                    }
                    monentBaseBean.mMomentAttachList = photoList;
                }
                break;
            case 6:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559154));
                momentTitle = titleText.substring(0, titleText.indexOf("[GROUP]"));
                break;
            case 7:
                // The prepare id lies between "[LES]" and "[/LES]", and the +5 skips the five
                // characters of "[LES]". The hint name is the text inside the first 【】 pair, or a
                // fixed default label when either bracket is missing.
                prepareId = titleText.substring(titleText.indexOf("[LES]") + 5, titleText.indexOf("[/LES]"));
                momentTitle = titleText.substring(0, titleText.indexOf("[LES]"));
                hintName = titleText.contains("【") && titleText.contains("】") ? titleText.substring(titleText.indexOf("【") + 1, titleText.indexOf("】")) : "分享备课";
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559155));
                break;
            case 8:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559153));
                momentTitle = titleText.substring(0, titleText.indexOf("[GPTOPIC]"));
                break;
            case 9:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559150));
                momentTitle = titleText.substring(0, titleText.indexOf("[CGROUP]"));
                break;
            case 10:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559152));
                momentTitle = titleText.substring(0, titleText.indexOf("[GPRES]"));
                break;
            case 100:
                extraImg.setImageDrawable(context.getResources().getDrawable(2131559151));
                // For the regex-detected type, the title is everything before the first bracketed
                // run of capital letters, for example "hi[XYZ]..." gives "hi".
                momentTitle = titleText.split("\\[[A-Z]+\\]")[0];
                break;
            default:
                break;
        }
        final String prepareIdFinal = prepareId;
        final String hintNameFinal = hintName;
        View.OnClickListener listener = view -> {
            if (!TextUtils.isEmpty(prepareIdFinal)) {
                PrepareListBean prepareListBean = new PrepareListBean();
                prepareListBean.prepareId = prepareIdFinal;
                prepareListBean.childChapterName = hintNameFinal;
                PrepareDetailsActivity.jump2Me((Activity) context, prepareListBean, "");
            } else {
                OtherUtilities.showToastText(context, "请去web端对应页面查看详细信息");
            }
        };
        extraLayout.setOnClickListener(listener);
        momentContentText.setOnClickListener(listener);
        // With no user name, the title goes to extraText for photo posts and to momentContentText
        // for everything else. In both cases it goes through the emoji parser first.
        if (TextUtils.isEmpty(userName)) {
            SpannableString momentSPTitle = new SpannableString(
                    FileChatTools.parseMsgFace(context, ViewTools.getReplaceStr(momentTitle), 0, 2));
            if (5 == type) {
                extraLayout.setVisibility(View.GONE);
                extraText.setVisibility(View.VISIBLE);
                extraText.setText(momentSPTitle);
            } else {
                extraText.setVisibility(View.GONE);
                momentContentText.setText(momentSPTitle);
            }
        } else {
            // With a user name, the text becomes "name : title" and is truncated to 22 characters
            // plus "...". A 30-character result therefore shows as 25 characters.
            momentTitle = userName + " : " + momentTitle;
            momentTitle = OtherUtilities.ToDBC(momentTitle);
            if (momentTitle.length() > 22) {
                momentTitle = momentTitle.substring(0, 22) + "...";
            }
            SpannableString momentSPTitle = new SpannableString(
                    FileChatTools.parseMsgFace(context, ViewTools.getReplaceStr(momentTitle), 0, 2));
            // The clickable span covers the name and the space after it (length + 1). The span
            // gets the author id and the same listener as the layout. LinkMovementMethod is set on
            // the target view so the span can receive taps.
            momentSPTitle.setSpan(new UserNameClickSpan(context, monentBaseBean.mCreatUserId, listener),
                    0, userName.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (5 != type) {
                momentContentText.setVisibility(View.VISIBLE);
                momentContentText.setTextColor(context.getResources().getColor(2131100319));
                momentContentText.setText(momentSPTitle);
                momentContentText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                extraLayout.setVisibility(View.GONE);
                extraText.setVisibility(View.VISIBLE);
                extraText.setTextColor(context.getResources().getColor(2131100319));
                extraText.setText(momentSPTitle);
                extraText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Checks the tags in a fixed order and returns the first type whose opening and closing tags
     * are both present. Text that contains both an ASK pair and a RES pair is therefore type 1.
     * The AT check matches only the "[AT" prefix because the opening tag carries attributes such
     * as "ID=". Empty text, or text with no match, gives 0.
     */
    public static int getMomentType(String momentContent) {
        if (!TextUtils.isEmpty(momentContent)) {
            if (momentContent.contains("[ASK]")
                    && momentContent.contains("[/ASK]")) {
                return 1;
            } else if (momentContent.contains("[RES]")
                    && momentContent.contains("[/RES]")) {
                return 2;
            } else if (momentContent.contains("[VOTE]")
                    && momentContent.contains("[/VOTE]")) {
                return 3;
            } else if (momentContent.contains("[SWF]")
                    && momentContent.contains("[/SWF]")) {
                return 4;
            } else if (momentContent.contains("[PHOTO]")
                    && momentContent.contains("[/PHOTO]")) {
                return 5;
            } else if (momentContent.contains("[GROUP]")
                    && momentContent.contains("[/GROUP]")) {
                return 6;
            } else if (momentContent.contains("[LES]")
                    && momentContent.contains("[/LES]")) {
                return 7;
            } else if (momentContent.contains("[GPTOPIC]")
                    && momentContent.contains("[/GPTOPIC]")) {
                return 8;
            } else if (momentContent.contains("[CGROUP]")
                    && momentContent.contains("[/CGROUP]")) {
                return 9;
            } else if (momentContent.contains("[GPRES]")
                    && momentContent.contains("[/GPRES]")) {
                return 10;
            } else if (momentContent.contains("[AT")
                    && momentContent.contains("[/AT]")) {
                return 11;
            } else if (RegularCheckTools.checkMomentType(momentContent)) {
                return 100;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Resolves a display name in priority order. The logged-in user gets a fixed self label.
     * Non-class posts (type 1) use the contact map when it has the author. After that comes
     * FriendManager's cached name, and finally the raw user id, so the result is never empty when
     * the id isn't.
     */
    public static String getUserRealName(MonentBaseBean monentBaseBean, Map<String, ContactBean> contactBeans) {
        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), monentBaseBean.mCreatUserId)) {
            return "我";
        }
        if (1 == monentBaseBean.mType
                && null != contactBeans) {
            ContactBean contactBean = contactBeans.get(monentBaseBean.mCreatUserId);
            if (null != contactBean) {
                return contactBean.mName;
            }
        }
        String userName = FriendManager.getInstance().getUserName(monentBaseBean.mCreatUserId);
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        return monentBaseBean.mCreatUserId;
    }

    /**
     * 检测本地有没有图片文件存在
     */
    public static boolean imgIsExists(MonentBaseBean monentBaseBean) {
        // Goes through the attachments in order. An attachment counts as usable if it has a server
        // path or an existing local file. Otherwise the stored local path is cleared, and the loop
        // keeps going only if the source image file still exists.
        List<MomentAttachBean> mMomentAttachList = monentBaseBean.mMomentAttachList;
        if (null != mMomentAttachList && 0 < mMomentAttachList.size()) {
            for (MomentAttachBean momentAttachBean : mMomentAttachList) {

                String serverPath = momentAttachBean.mServerPath;
                String localPath = momentAttachBean.mLocalPath;
                String sourceLocalPath = momentAttachBean.mSourceLocalPath;

                if (!TextUtils.isEmpty(serverPath)) {//服务器path不为空，认定图片已上传完成
                    continue;
                }


                if (!TextUtils.isEmpty(localPath)) {//本地图片path不为空
                    File file = new File(localPath);
                    if (file.exists()) {//本地filePath文件真实存在
                        continue;
                    }
                }
                //本地图片不可用，清空本地路径
                FindManager.getInstance().updateAttachLocalPath(monentBaseBean.mId, "");
                // If neither copy exists, the source path is cleared and the post's status is set
                // to -1. The method then returns false without checking the remaining attachments.
                // An empty or null list returns true.
                if (TextUtils.isEmpty(sourceLocalPath) || !new File(sourceLocalPath).exists()) {// 原图也不存在
                    FindManager.getInstance().updateAttachSourceLocalPath(monentBaseBean.mId, "");
                    FindManager.getInstance().updateMoment(monentBaseBean.mId, monentBaseBean.mMomentId,
                            -1, monentBaseBean.mType);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The logged-in user's avatar comes from userInfoBean, and anyone else's comes from the
     * contact. A null contact falls back to a bundled resource URI. userInfoBean is dereferenced
     * only on the self path.
     */
    public static void loadPhoto(SimpleDraweeView faceView, String sendMsgUserId, UserInfoBean userInfoBean, ContactBean contactBean) {
        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), sendMsgUserId)) {//自己
            ImageLoader.getInstance().displayHeadPhoto(faceView, userInfoBean.mFaceThumbPath);
        } else {//除了自己的人
            ImageLoader.getInstance().displayHeadPhoto(faceView, null == contactBean ? "res://com.lornenor.education.excellentlearning/2131559271" : contactBean.mFaceThumbPath);
        }
    }

    /**
     * Works in epoch seconds, so commentTime must be in seconds as well. Posts from another
     * calendar year get a full date. A timestamp at or after now, or one less than 300 seconds
     * old, uses the same "just now" resource string.
     */
    public static String getMomentTime(long commentTime, Context context) {
        long currentTime = System.currentTimeMillis() / 1000;
        String currentYear = SwitchTimeDate.getTimeFormat("yyyy", currentTime);
        String commentYear = SwitchTimeDate.getTimeFormat("yyyy", commentTime);
        String dateString;
        if (currentYear.equals(commentYear)) {
            long timeFrom = currentTime - commentTime;
            if (timeFrom > 0) {
                int hour = Integer.parseInt(SwitchTimeDate.getTimeFormat("HH", currentTime));
                if (timeFrom < 300) {
                    dateString = context.getString(2131690855);
                } else if (timeFrom / 60 < 60) {
                    dateString = context.getString(2131690852, String.valueOf(timeFrom / 60));
                } else if (timeFrom / 60 / 60 <= hour) {
                    dateString = context.getString(2131690851, String.valueOf(timeFrom / 60 / 60));
                } else if (timeFrom / 60 / 60 > hour && (timeFrom / 60 / 60 < hour + 24)) {
                    dateString = "昨天" + SwitchTimeDate.getTimeFormat("HH:mm", commentTime);
                } else {
                    dateString = SwitchTimeDate.getTimeFormat("MM-dd HH:mm", commentTime);
                }
            } else {
                dateString = context.getString(2131690855);
            }
        } else {
            dateString = SwitchTimeDate.getTimeFormat("yyyy-MM-dd HH:mm", commentTime);
        }
        return dateString;
    }

    /**
     * Returns a one-entry JSON object whose key is size and whose value is "userId-seconds-NN",
     * where NN is two random digits. For size 3 that gives {"3":"<uid>-<seconds>-57"}. A
     * JSONException is only printed, which would leave the object empty.
     */
    public static String createCmtId(int size) {
        JSONObject jsonObject = new JSONObject();
        long timeStamp = System.currentTimeMillis();
        int randomId = getRandomNumber(2);
        String key = String.valueOf(size);
        try {
            jsonObject.put(key, BaseManager.getInstance().getLoginInfo().getUserId()
                    + "-" + timeStamp / 1000 + "-"
                    + randomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Draws from 0 to 10^length - 1 and retries until the value has exactly length digits. For
     * length 2, scope is 10 and scopeF is 100, so the result falls in 10..99.
     */
    public static int getRandomNumber(int length) {
        int number = 0;
        int scope = (int) Math.pow(10, length - 1);
        int scopeF = (int) Math.pow(10, length);
        Random random = new Random();
        while (true) {
            number = random.nextInt(scopeF);
            if (number >= scope) {
                break;
            }
        }
        return number;
    }

    public static void showAtMoment(Context context, String momentContent, TextView
            textView) {
        Map<String, String> userIdsMap = new HashMap<>();
        String showValue = momentContent.substring(0, momentContent.indexOf("[AT"));
        String atStr = momentContent.substring(momentContent.indexOf("[AT"));
        String[] temp = atStr.split("\\[\\/AT\\]");
        for (String tempValue : temp) {
            userIdsMap.put(tempValue.substring(tempValue.indexOf("@")),
                    tempValue.substring(tempValue.indexOf("ID=") + 3, tempValue.indexOf("@") - 1));
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(addClickablePart(context, showValue, userIdsMap), TextView.BufferType.SPANNABLE);
    }

    /**
     * 格式化特定字符串为可点击字
     */
    private static SpannableStringBuilder addClickablePart(final Context context, String showvalue, final Map<String, String> uidMap) {
        final String showValue[] = showvalue.split(" ");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (String item : showValue) {
            ssb.append(item);
        }
        if (uidMap.size() > 0) {
            String registString = "";
            int start = 0;
            for (int i = 0; i < showValue.length; i++) {
                start = registString.length();
                registString += showValue[i];
                final int wordIndex = i;
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundles = new Bundle();
                        bundles.putString("user_id", uidMap.get(showValue[wordIndex]));
                        ViewUtil.jumpToOtherActivity(context, UserSpaceActivity.class, bundles);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff0288d1);
                        ds.setUnderlineText(false);
                    }
                }, start, start + showValue[i].length(), 0);
            }
        }
        return ssb;
    }

}
