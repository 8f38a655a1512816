/*
 * Declares what a mock test paper screen must provide. Callers tell the view to draw each stage:
 * paper content, wait and answer countdowns, listening prompts, submission progress, failure and
 * completion, and preparation loading. Callers also read back one question's answer map and a
 * local cache path. The submission-failure and no-user-info calls pass a CountDownLatchWithTag
 * along with the message.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

import java.util.ArrayList;
import java.util.HashMap;

public interface ITPUIOptionView {
    void drawOnePaperOnView(ArrayList<Object> mList);

    /**
     *  问题等待作答时间
     */
    void drawUIWaitTime(double time);

    /**
     * 答题等待时间
     */
    void drawUIAnswerTime(boolean isRecord,double time);

    /**
     * 提示听录音页面
     */
    void drawUIListenTips();


    /**
     *  准备做题,发布小题等待页面
     */
    void drawUIListenQuestion();

    /**
     *  试卷提交完成
     */
    void drawUIPaperSubmitCompleted();

    void drawMoreThanZeroPlay(int count);

    /**
     *  试卷提交中
     */
    void drawUIPaperSubmitting();

    /**
     *  提交失败
     */
    void drawUIPaperSubmitFailed(CountDownLatchWithTag latch,String message,boolean hasNet);
    /**
     *  试卷作答完成
     */
    void drawUICompletePaper();

    /**
     * Takes the question index and then the nested part index, the same order that disableEdit and
     * getAnswerOfQuestion use.
     */
    void drawUICurrentReading(int mIndex,int mPart);

    /**
     *  禁止编辑
     */
    void disableEdit(int mIndex,int mPart);

    /**
     * 获取小题内容
     * @param currentSec 小题位置
     * @param currentPart 选项嵌套小题位置
     * @return 小题内容
     */
    HashMap<String,String> getAnswerOfQuestion(int currentSec,int currentPart);

    String getNativeCachePath();


    void drawUINoUserInfo(CountDownLatchWithTag latch, String message);

    void drawUIGettingPrepareInfo();

    void drawUIGettingPrepareOver();
}
