/*
 * Builds setUserPrivacy requests in two shapes. The three-argument constructor turns a uid-to-ps
 * map into a JSON object keyed by the type number and puts it under mp. When there is nothing to
 * send, it sets mIsNoChange instead. The two-argument constructor puts only sp. Both keep the
 * type, and the user list or sp, in fields that callers can read back.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecurityCenterApiParams extends YxApiParams {

    public static final int SECURITY_SUBMIT_TYPE_SWITCH = 0; //开关
    public static final int SECURITY_SUBMIT_TYPE_NOT_SEE_ME = 1; //不让我看
    public static final int SECURITY_SUBMIT_TYPE_NOT_SEE_OTHERS = 2;// 不看别人

    /**
     * Stays false unless the three-argument constructor sees a null or empty map or a null user
     * list; in that case no mp parameter is put.
     */
    private boolean mIsNoChange = false;
    private int mType;
    private List<String> mUserIdList;
    private int mSp;

    /**
     * @param type          操作类型 1 屏蔽（不让我看） 2 免打扰（不看别人）
     * @param globeStateMap (uid,ps)
     * @param userIdList    需要屏蔽或取消屏蔽的用户集合
     */
    public SecurityCenterApiParams(int type, HashMap<String, String> globeStateMap, List<String> userIdList) {
        JSONObject mJson = new JSONObject();
        JSONArray mArray = new JSONArray();
        mType = type;
        mUserIdList = userIdList;
        // The user list is only null-checked and stored, so an empty list still counts as a
        // change.
        if (globeStateMap == null || globeStateMap.size() <= 0 || userIdList == null) {
            mIsNoChange = true;
        } else {
            Iterator<Map.Entry<String, String>> iter = globeStateMap.entrySet().iterator();
            try {
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    JSONObject mMapJSON = new JSONObject();
                    mMapJSON.put("uid", entry.getKey().toString());
                    mMapJSON.put("ps", entry.getValue().toString());
                    mArray.put(mMapJSON);
                }
                // Example: type 1 with the map {a: 2} gives mp = {"1":[{"uid":"a","ps":"2"}]}.
                mJson.put(String.valueOf(type), mArray);
                put("mp", mJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        setUrl("/3.1.6/setUserPrivacy.do");
    }

    /**
     * 公共隐私筛选
     *
     * @param type 隐私筛选类型 1：通讯录 2：通知 3:个人信息 4：定位 5：托管班
     * @param sp   数字状态 1：为开 2：关
     */
    public SecurityCenterApiParams(int type, int sp) {
        // The type is not sent here, only stored, and mUserIdList stays null for this form.
        put("sp", String.valueOf(sp));
        setUrl("/3.1.6/setUserPrivacy.do");
        mType = type;
        mSp = sp;

    }


    @Override
    public int getApiType() {
        return HttpType.SET_SECURITY;
    }

    public int getmType() {
        return mType;
    }

    /**
     * 数字状态
     */
    public int getmSp() {
        return mSp;
    }

    /**
     * 需要屏蔽或者取消屏蔽的用户列表
     *
     * @return 用户id的list列表
     */
    public List<String> getmUserIdList() {
        return mUserIdList;
    }

    /**
     * 判断数据是否没有发生改变（切换开关时拿不到数据）
     *
     * @return true：数据未发生改变 false: 数据改变
     */
    public boolean isNoChange() {
        return mIsNoChange;
    }

}
