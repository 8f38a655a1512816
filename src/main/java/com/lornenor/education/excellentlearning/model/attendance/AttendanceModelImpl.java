/*
 * Fetches attendance data from five endpoints. Each request is built as CommonParams and passed to
 * one shared send helper, together with its own success and failure message codes and a parser. A
 * success posts the parsed list under the success code. HTTP errors go through sendError, which
 * maps known server codes to fixed messages, while resolve and system errors post the failure code
 * with one shared getShowText text. The basic data list is also saved to AttendanceDao before
 * posting, and every request id is kept so that destroyModel can cancel them all.
 */
package com.lornenor.education.excellentlearning.model.attendance;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.AttendanceDao;
import com.lornenor.education.excellentlearning.entity.AttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.entity.AttendanceBaseBean;
import com.lornenor.education.excellentlearning.entity.AttendanceStatisticalBean;
import com.lornenor.education.excellentlearning.entity.ClassAttendanceAbnormalBean;
import com.lornenor.education.excellentlearning.entity.UserAttendanceBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤：基础数据（checkin/getAttendanceBasicData.do）、个人最新打卡（getUserCheckinFresh.do）、个人统计（getUserCheckinStatis.do）、
 * 个人异常（getUserCheckinAnomaly.do）、班级异常（getClassCheckinAnomaly.do）
 */
public class AttendanceModelImpl extends BaseModel implements IAttendance.IAttendanceMode {
    /**
     * Ids of every request started by send, in start order; only destroyModel reads them.
     */
    private final List<String> mRequestIds = new ArrayList<>();

    public AttendanceModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Turns one JSON object into a bean or a list; a JSONException propagates to the caller.
     */
    private interface Parser<T> {
        T parse(JSONObject object) throws JSONException;
    }

    /** The beans of a JSON array, one for each of its objects. */
    private static <T> ArrayList<T> parseList(JSONArray array, Parser<T> item) throws JSONException {
        // An empty array gives an empty list, and getJSONObject throws if an element is not an
        // object.
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(item.parse(array.getJSONObject(i)));
        }
        return list;
    }

    private void send(YxApiParams params, final int okWhat, final int failWhat, final Parser<?> parser) {
        // request returns an id, which is recorded here for later cancellation.
        mRequestIds.add(request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) throws JSONException {
                // The parsed value becomes the message object, for example an ArrayList of beans
                // from the list endpoints.
                sendMessage(MessageUtils.getMessage(okWhat, parser.parse(response)));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                sendError(failWhat, code);
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                // Resolve and system errors both post failWhat with the same getShowText text,
                // without looking at the code.
                sendMessage(MessageUtils.getMessage(failWhat, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(failWhat, getShowText(2131690048)));
            }
        }));
    }

    /**
     * 错误码对应的消息：用户不合法 108113，用户未激活 108114，班级不存在 108115，班级未审核 108116，
     * 权限不足 108117，参数（日期范围）错误 108118
     */
    private void sendError(int failWhat, int code) {
        // Known server codes replace failWhat with a fixed message: 6203 posts 108115 on its own,
        // while an unlisted code such as 1 posts failWhat with the shared text.
        switch (code) {
            case 6209:
                sendMessage(MessageUtils.getMessage(108113));
                break;
            case 6138:
                sendMessage(MessageUtils.getMessage(108114));
                break;
            case 6203:
                sendMessage(MessageUtils.getMessage(108115));
                break;
            case 6225:
                sendMessage(MessageUtils.getMessage(108116));
                break;
            case 6208:
                sendMessage(MessageUtils.getMessage(108117));
                break;
            case 6002:
                // Only the date-range case carries its own text.
                sendMessage(MessageUtils.getMessage(108118, "日期范围不正确，请重新选择"));
                break;
            default:
                sendMessage(MessageUtils.getMessage(failWhat, getShowText(2131690048)));
                break;
        }
    }

    private static CommonParams rangeParams(String key, String id, String state, long startDate, long endDate, int pageNum) {
        // A null state is sent as an empty string, and the dates and page go as decimal strings:
        // startDate 1000, endDate 2000 and page 1 give starttime "1000", endtime "2000" and page
        // "1". The key names the id field, uid for a user or cid for a class.
        return new CommonParams().put(key, id).put("state", state == null ? "" : state)
                .put("starttime", String.valueOf(startDate)).put("endtime", String.valueOf(endDate))
                .put("page", String.valueOf(pageNum));
    }

    @Override
    public void getAttendanceBaseData() {
        CommonParams params = new CommonParams().setApiType(HttpType.GET_ATTENDANCE_BASE_TYPE)
                .setUrl("/3.1.6/checkin/getAttendanceBasicData.do");
        send(params, 108101, 108102, response -> {
            // Each entry of the states array becomes one bean; a missing states array throws a
            // JSONException.
            List<AttendanceBaseBean> list = parseList(response.getJSONArray("states"), object -> {
                AttendanceBaseBean bean = new AttendanceBaseBean();
                bean.mStateCode = JsonUtils.getString(object, "code");
                bean.mStateName = JsonUtils.getString(object, "name");
                // optInt yields 0 when normal is absent.
                bean.mNormalCode = object.optInt("normal");
                return bean;
            });
            // The list is saved to AttendanceDao inside the success callback, before the message
            // is posted.
            new AttendanceDao().insertMomentAttach(list);
            return list;
        });
    }

    @Override
    public void getUserAttendance(String uid, int pageNum) {
        // This call sends no state or date range, only the user id and the page.
        CommonParams params = new CommonParams().put("uid", uid).put("page", String.valueOf(pageNum))
                .setApiType(HttpType.GET_USER_ATTENDANCE_TYPE).setUrl("/3.1.6/checkin/getUserCheckinFresh.do");
        send(params, 108103, 108104, response -> parseList(response.getJSONArray("data"), object -> {
            UserAttendanceBean bean = new UserAttendanceBean();
            bean.mPeriod = JsonUtils.getString(object, "period");
            bean.mState = JsonUtils.getString(object, "state");
            bean.mStateCode = JsonUtils.getString(object, "statecode");
            // optLong gives 0 when time is missing; the same holds in the parsers below.
            bean.mTime = object.optLong("time");
            return bean;
        }));
    }

    @Override
    public void getAttendanceStatistical(String uid, String state, long startDate, long endDate, int pageNum) {
        CommonParams params = rangeParams("uid", uid, state, startDate, endDate, pageNum)
                .setApiType(HttpType.GET_ATTENDANCE_STATISTICAL_TYPE).setUrl("/3.1.6/checkin/getUserCheckinStatis.do");
        send(params, 108105, 108106, response -> parseList(response.getJSONArray("data"), object -> {
            AttendanceStatisticalBean bean = new AttendanceStatisticalBean();
            bean.mId = JsonUtils.getString(object, "id");
            bean.mStatisticalStr = JsonUtils.getString(object, "statis");
            bean.mPeriod = JsonUtils.getString(object, "period");
            bean.mState = JsonUtils.getString(object, "state");
            bean.mStateCode = JsonUtils.getString(object, "code");
            bean.mTime = object.optLong("time");
            return bean;
        }));
    }

    @Override
    public void getAttendanceAbnormal(String uid, String state, long startDate, long endDate, int pageNum) {
        CommonParams params = rangeParams("uid", uid, state, startDate, endDate, pageNum)
                .setApiType(HttpType.GET_ATTENDANCE_ABNORMAL_TYPE).setUrl("/3.1.6/checkin/getUserCheckinAnomaly.do");
        send(params, 108107, 108108, response -> parseList(response.getJSONArray("data"), object -> {
            AttendanceAbnormalBean bean = new AttendanceAbnormalBean();
            bean.mId = JsonUtils.getString(object, "id");
            bean.mPeriod = JsonUtils.getString(object, "period");
            bean.mState = JsonUtils.getString(object, "state");
            bean.mTime = object.optLong("time");
            return bean;
        }));
    }

    @Override
    public void getClassAttendanceAbnormal(String cid, String state, long startDate, long endDate, int pageNum) {
        // The class query uses the cid key and reads a user id and a name for each row, unlike the
        // per-user queries.
        CommonParams params = rangeParams("cid", cid, state, startDate, endDate, pageNum)
                .setApiType(HttpType.GET_CLASS_ATTENDANCE_ABNORMAL_TYPE).setUrl("/3.1.6/checkin/getClassCheckinAnomaly.do");
        send(params, 108109, 108110, response -> parseList(response.getJSONArray("data"), object -> {
            ClassAttendanceAbnormalBean bean = new ClassAttendanceAbnormalBean();
            bean.mUserId = JsonUtils.getString(object, "uid");
            bean.mName = JsonUtils.getString(object, "rname");
            bean.mPeriod = JsonUtils.getString(object, "period");
            bean.mState = JsonUtils.getString(object, "state");
            bean.mTime = object.optLong("time");
            return bean;
        }));
    }

    @Override
    public void destroyModel() {
        // Each recorded request is cancelled after the base cleanup has run.
        super.destroyModel();
        for (String id : mRequestIds) {
            cancelRequest(id);
        }
    }
}
