/*
 * Fetches old-format paper content by delegating to MoldTestRSManager.getPagerViewInfo.
 * PagerVersionHelper returns this source for versions up to and including 30001000.
 */
package com.ixnevel.mockexam.core.pager;

import com.ixnevel.mockexam.core.network.MoldTestRSManager;

import io.reactivex.Observable;

import java.util.Map;

public class ExamDataApiV0Impl implements IExamDataApi {

    @Override
    public Observable<String> getPagerViewInfo(Map<String, String> paper) {
        return MoldTestRSManager.getInstance().getPagerViewInfo(paper);
    }

    public static ExamDataApiV0Impl instance() {
        return new ExamDataApiV0Impl();
    }
}
