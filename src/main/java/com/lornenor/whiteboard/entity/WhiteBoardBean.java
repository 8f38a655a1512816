/*
 * Holds a board's server description and the message-queue connection settings it talks through.
 * parseInfo and parseConfig fill the fields from JSON, and the bean is carried between screens as
 * a Parcelable. The two parse methods fill separate fields, so a caller may run either or both on
 * one bean. mMsgContent is set by neither method; it comes only from direct assignment or a
 * parcel. writeToParcel and CREATOR handle the same sixteen fields in the same order.
 */
package com.lornenor.whiteboard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.rm.freedrawsample.R;

import org.json.JSONObject;

/**
 * 画板信息: the board as the server describes it (getDrawBoard.do / createDrawBoard.do "drawboard",
 * getMyDrawBoards.do "drawboards[]") and the message queue it talks through ("mqconfig").
 */
public class WhiteBoardBean implements Parcelable, Cloneable {
    /** 画板默认头像 */
    public static final String BOARD_HEAD_IMG = "res://com.lornenor.education.excellentlearning/" + R.mipmap.wb_board_head_img;

    public String mBoardId;
    public String mBoardName;
    /** 1 群画板, 2 单人画板, 3 自由画板, 4 班级画板 */
    public int mBoardType;
    public String mHeadImg;
    public String mCreatorId;
    public String mGroupId;
    public String mSessionId;
    public long mCreateTime;
    public long mServerTime;
    public String mMsgContent;

    public String mBoardMQHost;
    public String mBoardMQPort;
    public String mBoardMQAccount;
    public String mBoardMQPwd;
    /** exchange and queue name */
    public String mBoardMQName;
    public String mVHost;

    public WhiteBoardBean() {
    }

    /** 解析mqconfig */
    public void parseConfig(JSONObject config) {
        // optString gives an empty string for a missing key, so absent settings become empty. The
        // exceptions are port, which falls back to 5672, and vhost, which falls back to /.
        mBoardMQHost = config.optString("host");
        mBoardMQPort = config.optString("port", "5672");
        mBoardMQAccount = config.optString("account");
        mBoardMQPwd = config.optString("pwd");
        mBoardMQName = config.optString("name");
        mVHost = config.optString("vhost", "/");
    }

    /** 解析画板信息 */
    public void parseInfo(JSONObject board) {
        // Missing keys give empty strings, and 0 for boardtype and both times. For example, JSON
        // without servertime leaves mServerTime at 0.
        mBoardId = board.optString("did");
        mBoardName = board.optString("boardname");
        mBoardType = board.optInt("boardtype");
        mHeadImg = board.optString("face");
        mCreatorId = board.optString("creator");
        mGroupId = board.optString("gid");
        mSessionId = board.optString("sessionid");
        mCreateTime = board.optLong("createtime");
        mServerTime = board.optLong("servertime");
    }

    @Override
    public WhiteBoardBean clone() {
        // Every field is a string or a primitive, so this shallow copy shares nothing that can be
        // changed.
        try {
            return (WhiteBoardBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes follow the read order in createFromParcel, and a new field must go at the
        // same position in both. Otherwise every later field is read into the wrong member, for
        // example the port landing in the account.
        dest.writeString(mBoardId);
        dest.writeString(mBoardName);
        dest.writeInt(mBoardType);
        dest.writeString(mHeadImg);
        dest.writeString(mCreatorId);
        dest.writeString(mGroupId);
        dest.writeString(mSessionId);
        dest.writeLong(mCreateTime);
        dest.writeLong(mServerTime);
        dest.writeString(mMsgContent);
        dest.writeString(mBoardMQHost);
        dest.writeString(mBoardMQPort);
        dest.writeString(mBoardMQAccount);
        dest.writeString(mBoardMQPwd);
        dest.writeString(mBoardMQName);
        dest.writeString(mVHost);
    }

    public static final Creator<WhiteBoardBean> CREATOR = new Creator<WhiteBoardBean>() {
        @Override
        public WhiteBoardBean createFromParcel(Parcel in) {
            WhiteBoardBean bean = new WhiteBoardBean();
            bean.mBoardId = in.readString();
            bean.mBoardName = in.readString();
            bean.mBoardType = in.readInt();
            bean.mHeadImg = in.readString();
            bean.mCreatorId = in.readString();
            bean.mGroupId = in.readString();
            bean.mSessionId = in.readString();
            bean.mCreateTime = in.readLong();
            bean.mServerTime = in.readLong();
            bean.mMsgContent = in.readString();
            bean.mBoardMQHost = in.readString();
            bean.mBoardMQPort = in.readString();
            bean.mBoardMQAccount = in.readString();
            bean.mBoardMQPwd = in.readString();
            bean.mBoardMQName = in.readString();
            bean.mVHost = in.readString();
            return bean;
        }

        @Override
        public WhiteBoardBean[] newArray(int size) {
            return new WhiteBoardBean[size];
        }
    };
}
