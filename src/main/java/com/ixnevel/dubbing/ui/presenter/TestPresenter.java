/*
 * getInfo fills a request parameter map and creates two observers whose callbacks have empty
 * bodies. Its only visible effect is a centre toast.
 */
package com.ixnevel.dubbing.ui.presenter;

import com.ixnevel.corelib.core.network.observer.XSObserver;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;
import com.ixnevel.corelib.utils.ToastUtils;
import com.galnerex.mrouter.core.BuildConfigs;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TestPresenter {

    /**
     * Each call builds a new presenter, and the class holds no fields, so instances share no
     * state.
     */
    public static TestPresenter instance() {
        return new TestPresenter();
    }


    public void getInfo() {
        // The raw map holds an access token from BuildConfigs plus fixed string values: period 0,
        // type -7, page 1, num 20.
        Map map = new HashMap();
        map.put("access-token", BuildConfigs.getInstance().getAccessToken());
        map.put("period", "0");
        map.put("type", "-7");
        map.put("page", "1");
        map.put("num", "20");
        Observer<Response<ResponseBody>> observer = new Observer<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<ResponseBody> value) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Only onSubscribe, onNext and onComplete are overridden here, so error handling is
        // whatever XSObserver itself does.
        XSObserver<BaseEntity<DubbingVideoListData>> xsObserver = new XSObserver<BaseEntity<DubbingVideoListData>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseEntity<DubbingVideoListData> dubbingVideoListDataBaseEntity) {

            }

            @Override
            public void onComplete() {
            }
        };
        ToastUtils.showCenterToast("abc");
    }
}
