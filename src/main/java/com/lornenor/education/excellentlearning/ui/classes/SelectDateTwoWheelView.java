/*
 * Bottom popup with two non-looping wheels for picking a year and a month. showAtBOTTOM fills both
 * wheels each time it opens, setPosition can then preselect values, and the wheel listeners keep
 * the current indexes. On submit, the first day of the chosen month becomes a timestamp, is mapped
 * through the week dates of the injected UpdateClassTimeModelImpl, and is replaced by the current
 * time when the current month was picked. The result is then handed to the OnSumbitListenering
 * callback. setmModel has to be called before a submit, because the submit path reads mModel.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.model.classes.UpdateClassTimeModelImpl;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.customwidget.wheelview.WheelViewLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectDateTwoWheelView extends BasePopupWindow implements View.OnClickListener{

    private WheelViewLayout mYearWheelView,mMonthWheelView;
    private TextView mSumbit,mCancle;
    private OnSumbitListenering mListenering;
    /**
     * Indexes into mYearList and mMonthList; they start at 0 and change only through the wheel
     * listeners and setPosition.
     */
    private int mYearIndex,mMonthIndex;
    private List<String> mYearList,mMonthList;
    private UpdateClassTimeModelImpl mModel;

    public void setmModel(UpdateClassTimeModelImpl mModel) {
        this.mModel = mModel;
    }

    public SelectDateTwoWheelView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public int getAnimationStyleId() {
        return R.style.OttoinAnimation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_date_window;
    }

    @Override
    public void initWidgetByRootView(View contentView) {
        mYearWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_date_year_wheelView);
        mMonthWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_date_month_wheelView);
        mSumbit = (TextView) contentView.findViewById(R.id.select_date_submit_tv);
        mCancle = (TextView) contentView.findViewById(R.id.select_date_cancel_tv);

        mYearWheelView.setNotLoop();
        mMonthWheelView.setNotLoop();
        mSumbit.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    /**
     * Replaces the list and registers a listener that records the selected index; mYearIndex is
     * not reset here, so the old index stays until the wheel reports a new one or setPosition
     * runs.
     */
    public void setYearList(List<String> yearList){
        mYearList = yearList;
        mYearWheelView.setItems(yearList);
        mYearWheelView.setSelectedListener(new WheelViewLayout.OnSelectedListener() {
            @Override public void onItemSelected(int position) {
                mYearIndex = position;

            }
        });

    }

    public void setMonthList(List<String> monthList){
        mMonthList = monthList;
        mMonthWheelView.setItems(monthList);
        mMonthWheelView.setSelectedListener(new WheelViewLayout.OnSelectedListener() {
            @Override public void onItemSelected(int position) {
                mMonthIndex = position;

            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()){

            case R.id.select_date_submit_tv:
                if (mListenering != null) {
                    // Builds a string such as year "2010" and month "03" into "2010-03-01
                    // 00:00:00", then parses it with SwitchTimeDate.strToDateLong.
                    long timeStamp = SwitchTimeDate.strToDateLong(mYearList.get(mYearIndex)+"-"+mMonthList.get(mMonthIndex)+"-01 00:00:00");

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeStamp);
                    long firstDayTimeStamp ;

                    // Calendar.DAY_OF_WEEK value 7 is Saturday; in that case the timestamp is
                    // moved one day forward before the week lookup. Both branches take the element
                    // at index 2 of getWeekDates and unbox it as a Long.
                    if(calendar.get(Calendar.DAY_OF_WEEK) == 7){//如果为周六
                        timeStamp = timeStamp + 24 * 60 * 60 * 1000;
                        firstDayTimeStamp = ((Long) mModel.getWeekDates(timeStamp).get(2)).longValue();

                    }else {
                        firstDayTimeStamp = ((Long) mModel.getWeekDates(timeStamp).get(2)).longValue();
                    }

                    // Compares the picked year and month with the current ones formatted as
                    // "yyyy-MM"; on a match the result becomes System.currentTimeMillis()/1000,
                    // the current time in seconds.
                    String[] stringList = SwitchTimeDate.getTimeFormat("yyyy-MM",System.currentTimeMillis()/1000).split("-");
                    if(mYearList.get(mYearIndex).equals(stringList[0]) && mMonthList.get(mMonthIndex).equals(stringList[1])){
                        firstDayTimeStamp = System.currentTimeMillis()/1000;
                    }


                    mListenering.getCurrentMonthOneDay(firstDayTimeStamp);

                }
                // The window is dismissed after submit whether or not a listener is set.
                dismiss();
                break;

                case R.id.select_date_cancel_tv:
                dismiss();
                break;
        }
    }

    public void setPosition(String year,String month){
        // indexOf gives -1 for a value missing from the lists, and that value goes to both wheels
        // unchanged; the lists must already be set by showAtBOTTOM or the set*List methods.
        mYearIndex = mYearList.indexOf(year);
        mMonthIndex = mMonthList.indexOf(month);
        mYearWheelView.setInitPosition(mYearIndex);
        mMonthWheelView.setInitPosition(mMonthIndex);
    }

    /**
     * Works as a toggle: opening refills both wheels, and a call while the window is showing
     * dismisses it instead.
     */
    public void showAtBOTTOM(View contentView){
        if(!isShowing()){
            setYearList(getYearList());
            setMonthList(getMonthList());
            showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }else{
            dismiss();
        }
    }

    private List<String> getYearList(){
        List<String> list = new ArrayList<>();
        // Years run from 2005 up to 19 years past the current year, so for a current year Y the
        // list has Y+20-2005 entries.
        int currentTime = Integer.valueOf(SwitchTimeDate.getTimeFormat("yyyy",System.currentTimeMillis()/1000));
        for(int i = 2005;i<currentTime+20;i++){
            list.add(""+i);
        }
        return list;
    }

    private List<String> getMonthList(){
        List<String> list = new ArrayList<>();
        int currentTime = 0 ;
        // Produces "01" through "12": i below 9 gets a leading zero, so i=8 gives "09" and i=9
        // gives "10".
        for(int i = currentTime;i<currentTime+12;i++){
            if(i < 9)
                list.add("0"+(i+1));
            else
                list.add(""+(i+1));
        }
        return list;
    }

    public void setOnSumbitListenering(OnSumbitListenering listenering){
        mListenering = listenering;
    }

    /**
     * Callback that receives the value computed on submit.
     */
    public interface OnSumbitListenering{
        void getCurrentMonthOneDay(long timeStamp);
    }
}
