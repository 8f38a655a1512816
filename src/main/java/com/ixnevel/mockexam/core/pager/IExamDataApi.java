/*
 * Common contract that lets callers load paper content without knowing which version endpoint
 * serves it.
 */
package com.ixnevel.mockexam.core.pager;

import io.reactivex.Observable;

import java.util.Map;

public interface IExamDataApi {

    Observable<String> getPagerViewInfo(Map<String, String> paper);

}
