/*
 * Supplies the lesson-preparation list for one class, from PrepareListDao or from the server, and
 * orders it for display by schedule date. A server success stores the "lesson" entries with their
 * "lessonday" schedules, then reloads the list from the database instead of using the parsed
 * beans, so local and server paths give the same shape. Each path that fills mList passes through
 * getPrepareListSort, which merges same-day sections into titled entries and pushes expired and
 * unscheduled lessons to the end. Results reach the Handler owner as messages, and mList and
 * mChapterNames are read afterwards through the getters.
 */
package com.lornenor.education.excellentlearning.model.prepareclass;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.PrepareListDao;
import com.lornenor.education.excellentlearning.db.dao.PrepareScheduleDao;
import com.lornenor.education.excellentlearning.entity.PrepareListBean;
import com.lornenor.education.excellentlearning.entity.PrepareScheduleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.PreListParams;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备课列表Model
 */

public class PreListModelImpl extends BaseModel{

    private List<PrepareListBean> mList;
    private List<String> mChapterNames;
    private String mListRequestId;
    private final long mRequestMinTime = 1*1000;
    /**
     * One shared yyyy-MM-dd formatter used both to format and to parse, in the default time zone,
     * which is what makes getTodayZeroTime return local midnight.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

    public PreListModelImpl() {
    }

    /**
     * 初始化
     * @param handler
     */
    public PreListModelImpl(Handler handler) {
        super(handler);
    }

    public List<PrepareListBean> getList() {
        if (mList == null) {
            mList = new ArrayList<PrepareListBean>();
        }
        return mList;
    }

    public List<String> getChapterNames() {
        if (mChapterNames == null) {
            mChapterNames = new ArrayList<String>();
        }

        return mChapterNames;
    }

    //查询本地数据库，参数依次为班级id和备课状态
    public void queryLocalDb(Object... object) {
        // With no arguments the DAO gets an empty class id and status 0; otherwise a String at
        // index 0 and an Integer at index 1 are both required, because the casts and index 1 are
        // read unconditionally.
        String nClassId = "";
        int prepareStatus = 0;
        if (object.length != 0) {
            nClassId = (String) object[0];
            prepareStatus = (int) object[1];
        }
        mList = getPrepareListSort(getListDao().getPrepareList(nClassId, prepareStatus));
        sendMessage(MessageUtils.getMessage(102801));
    }

    /**
     * 获取本地数据
     * @param param
     */
    public void getDataFromLocal(YxApiParams param) {
        PreListParams listParams = (PreListParams) param;
        // Chapter names load first, so the chapter message comes before the list message; mode 2
        // is used for both, as on the server path.
        getChapterNameList(listParams.getClassId(), 2);

        mList = getPrepareListSort(getListDao().getPrepareList(listParams.getClassId(), 2));
        sendMessage(MessageUtils.getMessage(102801));
    }

    /**
     * 获取网络数据
     * @param param
     */
    public void getDataFromServer(YxApiParams param) {
        mListRequestId = requestData(param);
    }

    /**
     * 获取章节列表
     * @param nClassId
     */
    public void getChapterNameList(String nClassId, int mode) {
        mChapterNames = getListDao().getChapterList(nClassId, mode);

        // "全部" is put in front only when there are two or more chapters: three names become four,
        // a single name stays alone, and a null result stays null while the message is still sent.
        if (mChapterNames != null && mChapterNames.size() > 1) {
            mChapterNames.add(0, "全部");
        }

        sendMessage(MessageUtils.getMessage(102804));
    }

    /**
     * 根据章列表获取备课列表
     * @param nClassId
     * @param chapterName
     */
    public void getPrepareListByChapter(String nClassId, String chapterName, int mode) {
        // Sorted the same way as a full load but announced with its own message code.
        mList = getPrepareListSort(getListDao().getPrepareListByChapter(nClassId, chapterName, mode));
        sendMessage(MessageUtils.getMessage(102805));
    }

    /**
     * 取消请求
     */
    public void cancel() {
        if (mListRequestId != null) {
            cancelRequest(mListRequestId);
            mListRequestId = "";
        }
    }

    /**
     * 从今天零点起是否有备课提醒
     * @return
     */
    public boolean isHavePreTimeRemind() {

        // currentTimeMillis is divided by 1000 first, so getXDayZeroTime receives seconds; its
        // result goes straight to the schedule DAO.
        long starTime = SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000);

        return new PrepareScheduleDao().isHavePrepare(starTime);
    }

    @Override
    public void destroyModel() {
        cancel();
        super.destroyModel();
    }

    private String requestData(YxApiParams param) {
        return request(param,new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int code) {
                sendErrorMsg(102803,code);
            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                sendErrorMsg(102803,code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                sendErrorMsg(102803,code);
            }

            @Override
            public void callbackOk(YxApiParams resultParams, int code, JSONObject result) throws JSONException {
                // A missing "lesson" key, or a lesson without "lessonday", makes getJSONArray
                // throw, skipping the database write and the success message.
                JSONArray   infoArray=result.getJSONArray("lesson");

                if (infoArray != null && infoArray.length() > 0) {

                    JSONObject  object ;

                    List<PrepareListBean> listBeans = new ArrayList<PrepareListBean>();
                    PrepareListBean prepareListBean;
                    PrepareScheduleBean prepareScheduleBean;

                    int  count=infoArray.length();
                    for (int i=0;i<count;i++){
                        object =infoArray.getJSONObject(i);

                        prepareListBean = new PrepareListBean();

                        if(object!=null){

                            prepareListBean.prepareStatus = JsonUtils.getInt(object,"status");
                            prepareListBean.parentChapterName=JsonUtils.getString(object,"pchname");

                            prepareListBean.createTime=String.valueOf(JsonUtils.getLong(object,"createtime"));
                            prepareListBean.prepareId=JsonUtils.getString(object,"id");
                            prepareListBean.childChapterName=JsonUtils.getString(object,"chname");
                            JSONArray   scheduleArray=object.getJSONArray("lessonday");
                            if (scheduleArray != null && scheduleArray.length() > 0) {
                                // The first lesson that has a schedule stores the current time in
                                // UserStateUtil, but only while the stored value is still 0, so
                                // later refreshes keep the first value.
                                if (0 == UserStateUtil.getPrepareLessonsTime()) {
                                    UserStateUtil.setPrepareLessonsTime(System.currentTimeMillis());
                                }
                                int  scheduleCount=scheduleArray.length();
                                for (int index=0;index<scheduleCount;index++){
                                    object =scheduleArray.getJSONObject(index);
                                    prepareScheduleBean=new PrepareScheduleBean();

                                    // A null schedule object still adds a bean with default
                                    // fields; a null lesson object, by contrast, is dropped below.
                                    if(object!=null){
                                        prepareScheduleBean.lessonDate=JsonUtils.getLong(object,"lessondate");
                                        prepareScheduleBean.section=JsonUtils.getInt(object,"section");
                                        prepareScheduleBean.weekId=JsonUtils.getInt(object,"week");
                                    }

                                    prepareListBean.prepareSchedule.add(prepareScheduleBean);
                                }
                            }

                            listBeans.add(prepareListBean);
                        }

                    }

                    // Stores under the class id of the request's PreListParams, then reads back
                    // with mode 2, so mList holds what the DAO returns for that mode rather than
                    // listBeans.
                    PrepareListDao tDao =getListDao();
                    tDao.insertPrepareList(listBeans, ((PreListParams) param).getClassId());
                    mList = getPrepareListSort(getPreparedList(param));

                    // Rebuilds chapter names from the updated database, which posts the chapter
                    // message before the delayed success message.
                    getChapterNameList(((PreListParams) param).getClassId(), 2);

                }

                // Pads the delay up to mRequestMinTime: an end time of 400 gives 600, above 1000
                // gives 0.
                long delay;
                if (param.getEndTime() > mRequestMinTime) {
                    delay = 0;
                } else {
                    delay = mRequestMinTime - param.getEndTime();
                }
                sendMessageDelayed(102802, code, 0, null,delay);
            }
        });
    }

    private List<PrepareListBean> getPreparedList(YxApiParams params) {
        PrepareListDao tDao =getListDao();
        return tDao.getPrepareList(((PreListParams) params).getClassId(), 2);
    }

    private void sendErrorMsg(int what, int errorCode) {
        //只有在没有缓存数据时才发送错误消息
        if (mList == null || mList.size() == 0) {
            sendMessage(MessageUtils.getMessage(what, errorCode, getShowText(2131690048)));
        }
    }

    private PrepareListDao getListDao() {
        return new PrepareListDao();
    }

    /**
     * 获取今天0时0分0秒的时间
     * @return
     */
    private long getTodayZeroTime() {
        // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving local
        // midnight in milliseconds, or 0 if parsing fails.
        String yearMonthDay = getYearMonthDay(System.currentTimeMillis());
        return getLongTime(yearMonthDay);
    }

    /**
     * 获取日期字符串，今年的日期不带年份
     * @param time 时间戳
     * @param isShowWeek true 返回中文格式的日期（年月日），false 返回以"-"分隔的日期
     * @return
     */
    private String getDateString(long time,boolean isShowWeek){

        // Zero gives an empty string; otherwise the year is left out only when showThisYear
        // returns 1, so both earlier and later years keep it.
        if(0==time){
            return "";
        } else {
            String yearAndMonthAndDay = getYearMonthDay(time);
            String[] split = yearAndMonthAndDay.split("-");

            if (isShowWeek) {
                if (1 == showThisYear(time)) {
                    return split[1] + "月" + split[2] + "日";
                } else {
                    return split[0] + "年" + split[1] + "月" + split[2] + "日";
                }
            } else {
                if (1 == showThisYear(time)) {
                    return split[1] + "-" + split[2];
                } else {
                    return split[0] + "-" + split[1] + "-" + split[2];
                }
            }
        }
    }

    /**
     * 获取周文字
     * @param weekId
     * @return
     */
    private String getWeekWord(int weekId) {
        // Index 0 maps to 日, so weekId must be 0 to 6: 3 gives 星期三, and any other value throws
        // ArrayIndexOutOfBoundsException.
        String[] weeks = {"日","一","二","三","四","五","六"};
        return "星期" + weeks[weekId];
    }

    /**
     * 1.找到过期的课程
     * 2.找到还未开始的课程
     * 3.过期课程向下排，没开始的课程向上走。
     * @param prepareListBeans
     * @return
     */
    private List<PrepareListBean> getPrepareListSort(List<PrepareListBean> prepareListBeans) {

        // Order matters: merging first turns lessonDate into milliseconds for the date
        // comparisons; then expired schedules rotate to the end of each lesson, lessons are sorted
        // by their first remaining schedule, and lessons whose first schedule is still expired
        // move to the end.
        if (prepareListBeans != null && prepareListBeans.size() > 0) {
            for (PrepareListBean item : prepareListBeans) {
                if (item.prepareSchedule != null && item.prepareSchedule.size() > 0) {
                    item.prepareSchedule = mergeSection(item.prepareSchedule);
                }
            }
            //重新排序一下
            getPrepareScheduleSort(prepareListBeans, true);
            // Ranks lessons by first schedule date, earliest first; pairs where either lesson has
            // no schedule compare equal, and sortNull moves those lessons to the end afterwards.
            Collections.sort(prepareListBeans, new AscForList());
            getPrepareScheduleSort(prepareListBeans, false);
        }
        return prepareListBeans;
    }

    private class AscForList implements Comparator<PrepareListBean> {
        @Override
        public int compare(PrepareListBean b1, PrepareListBean b2) {
            int ret = 0;
            if (b1.prepareSchedule == null || b1.prepareSchedule.size() == 0
                    || b2.prepareSchedule == null || b2.prepareSchedule.size() == 0) {
                return 0;
            }
            if (b1.prepareSchedule.get(0).lessonDate > b2.prepareSchedule.get(0).lessonDate) {
                ret = 1;
            } else if (b1.prepareSchedule.get(0).lessonDate < b2.prepareSchedule.get(0).lessonDate) {
                ret = -1;
            }
            return ret;
        }
    }

    private void sortNull(List<PrepareListBean> prepareListBeans) {
        //如果集合为空就不去再进行排序了。为空报错
        if (prepareListBeans == null || prepareListBeans.size() == 0) {
            return;
        }
        // Each match is appended, so i steps back to recheck the item that slid into its place and
        // count shrinks so appended items are not visited again; [A empty, B, C empty] becomes [B,
        // A, C], keeping the empty ones in their order.
        int count = prepareListBeans.size();
        //重新排序一下,缺课表的放最后一排
        for (int i = 0; i < count; i++) {
            if (prepareListBeans.get(i).prepareSchedule == null
                    || prepareListBeans.get(i).prepareSchedule.size() == 0) {
                PrepareListBean listBean = prepareListBeans.get(i);
                prepareListBeans.remove(i);
                prepareListBeans.add(listBean);
                i--;
                count--;
            }
        }
    }

    /**
     * 把相同日期的节次做合并
     * @param schedules
     * @return
     */
    private ArrayList<PrepareScheduleBean> mergeSection(List<PrepareScheduleBean> schedules) {

        // Walks the schedules in the given order and starts a new group whenever the week changes
        // or the date differs from the previous entry; each group becomes one bean whose date is
        // multiplied by 1000, treating the stored value as seconds. For example (D, week 1,
        // section 1), (D, week 1, section 2), (E, week 3, section 5) give two beans titled with
        // 星期一 第1、2节 and 星期三 第5节, with sections 1 and 5.
        ArrayList<PrepareScheduleBean> list = new ArrayList<PrepareScheduleBean>();
        int count = 0;
        if (schedules != null && schedules.size() > 0) {
            count = schedules.size();
        }
        StringBuffer stringBuffer = new StringBuffer();
        // -1 means no group has started yet, so the first entry never flushes an empty buffer.
        int weekId = -1;
        for (int i = 0; i < count; i++) {
            if (weekId != schedules.get(i).weekId
                    || (i > 0 && schedules.get(i).lessonDate != schedules.get(i - 1).lessonDate)) {
                if (weekId != -1) {
                    PrepareScheduleBean scheduleBean = new PrepareScheduleBean();
                    scheduleBean.weekId = weekId;
                    // The group being closed ended at the previous entry, so its date comes from
                    // index i - 1.
                    scheduleBean.lessonDate = schedules.get(i - 1).lessonDate * 1000l;
                    scheduleBean.title = getDateString(scheduleBean.lessonDate, false)
                            + "  " + getWeekWord(weekId)
                            + "  第"+ delLastComma(stringBuffer) + "节";
                    // delLastComma has already removed the trailing 、 from the buffer itself, so
                    // for 1、2 the buffer reads 1、2 and its first character gives section 1.
                    String s = stringBuffer.toString();
                    String substring = s.substring(0, 1);
                    int section = Integer.parseInt(substring);
                    scheduleBean.section = section;

                    list.add(scheduleBean);
                    stringBuffer.delete(0, stringBuffer.length());
                }

                weekId = schedules.get(i).weekId;
            }

            stringBuffer.append(schedules.get(i).section);
            stringBuffer.append("、");

            //最后一个课程的处理
            if (i == count - 1) {
                // The last group is never closed by a change, so it is emitted here; with a single
                // schedule this is the only bean.
                PrepareScheduleBean scheduleBean = new PrepareScheduleBean();
                scheduleBean.weekId = schedules.get(i).weekId;
                scheduleBean.lessonDate = schedules.get(i).lessonDate * 1000l;
                scheduleBean.title = getDateString(scheduleBean.lessonDate, false)
                        + "  " + getWeekWord(weekId)
                        + "  第"+ delLastComma(stringBuffer) + "节";
                String s = stringBuffer.toString();
                String substring = s.substring(0, 1);
                int section = Integer.parseInt(substring);
                scheduleBean.section = section;
                list.add(scheduleBean);
            }
        }

        return list;
    }

    /**
     * 对课程时间进行排序。
     * @param sortList
     * @param note(true 把每项中过期的课表移到后面。 false:把首个课表已过期的项移到列表后面)
     * @return
     */
    private List<PrepareListBean> getPrepareScheduleSort(List<PrepareListBean> sortList, boolean note) {

        // Returns null on empty input, but both callers ignore the return value and rely on the
        // list they passed being changed in place.
        if (sortList == null || sortList.size() <= 0) {
            return null;
        }

        long todayZeroTime = getTodayZeroTime();
        int size = sortList.size();
        for (int i = 0; i < size; i++) {
            List<PrepareScheduleBean> prepareSchedule = sortList.get(i).prepareSchedule;
            int count;
            if (prepareSchedule != null && sortList.get(i).prepareSchedule.size() > 0) {
                if (note) {
                    count = prepareSchedule.size();
                    // count limits the rotation to one pass, so a lesson whose schedules all lie
                    // before today ends in its original order instead of looping; schedules dated
                    // yesterday, today and tomorrow become today, tomorrow, yesterday.
                    while (count > 0) {
                        //早于今天零点的课程视为过期
                        if (prepareSchedule.get(0).lessonDate < todayZeroTime) {
                            PrepareScheduleBean scheduleBean = prepareSchedule.get(0);
                            prepareSchedule.remove(0);
                            prepareSchedule.add(scheduleBean);
                            count--;
                        } else {
                            break;
                        }
                    }
                } else {
                    // The first lesson whose first schedule is today or later stops the loop;
                    // expired lessons before it move to the end, with i and size stepped back as
                    // in sortNull, and lessons without a schedule are passed over without
                    // stopping.
                    if (sortList.get(i).prepareSchedule.get(0).lessonDate < todayZeroTime) {
                        PrepareListBean listBean = sortList.get(i);
                        sortList.remove(i);
                        sortList.add(listBean);
                        i--;
                        size--;
                    } else {
                        break;
                    }
                }
            }

        }
        // Runs after both passes, so unscheduled lessons end up behind the expired ones.
        sortNull(sortList);
        return sortList;
    }


    private String getYearMonthDay(long time) {
        return mFormat.format(time);
    }

    /**
     * 判断时间与今年的关系。
     * @return 1 是今年，2 是晚于今年，0 是早于今年
     */
    private int showThisYear(long time) {
        // Only the year fields are compared, both from the same Calendar in the default time zone:
        // 1 when they match, 2 for a later year, 0 for an earlier one.
        int year = 1;
        long todayZeroTime = getTodayZeroTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(todayZeroTime);
        int year1 = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.setTimeInMillis(time);
        int year2 = calendar.get(Calendar.YEAR);
        if (year2 > year1) {
            year = 2;
        } else if (year2 < year1) {
            year = 0;
        }
        return year;
    }

    private String delLastComma(StringBuffer stringBuffer){
        int length = stringBuffer.length();
        // Changes the buffer passed in and expects it to be non-empty; an empty buffer makes
        // deleteCharAt(-1) throw.
        int delPos = length - 1;
        //删除掉最后一个顿号。
        return stringBuffer.deleteCharAt(delPos).toString();
    }

    /**
     * 根据String型时间转化成 long 类型
     */
    private Long getLongTime(String time) {
        // A parse failure prints the stack trace and returns 0.
        long returnInt = 0;
        try {
            Date date = mFormat.parse(time);
            returnInt = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnInt;
    }
}
