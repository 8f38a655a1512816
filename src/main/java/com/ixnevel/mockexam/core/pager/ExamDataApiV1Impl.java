/*
 * Fetches new-format paper content through MoldTestRSManager.getPagerViewInfoV1.
 * PagerVersionHelper returns this source only for versions above 30001000.
 */
package com.ixnevel.mockexam.core.pager;

import com.ixnevel.mockexam.core.network.MoldTestRSManager;

import io.reactivex.Observable;

import java.util.Map;

public class ExamDataApiV1Impl implements IExamDataApi {

    @Override
    public Observable<String> getPagerViewInfo(Map<String, String> paper) {
        return MoldTestRSManager.getInstance().getPagerViewInfoV1(paper);
    }

    public static ExamDataApiV1Impl instance() {
        return new ExamDataApiV1Impl();
    }
}
