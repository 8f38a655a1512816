/*
 * Handles the result of the start-test request for TestPaperActivity, using the activity, whether
 * a question switch should follow, and the category id it was built with. On success it closes the
 * loading dialog, resets the evaluation parameters and optionally schedules a question switch,
 * then notifies the total-time thread. On failure it disposes the activity's pending
 * subscriptions, closes the dialog and shows a failure dialog with the code and downgrade flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.util.Log;

import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class TestPaperActivityClosure14 implements ObserverCallback<String> {

  final TestPaperActivity activity;
  final boolean isSwitchQuestion;
  final int categoryId;

  TestPaperActivityClosure14(TestPaperActivity activity, boolean isSwitchQuestion, int categoryId) {
    this.activity = activity;
    this.isSwitchQuestion = isSwitchQuestion;
    this.categoryId = categoryId;
  }

  @Override
  public void onSuccess(String result) {
    // 调用startTest接口成功
    DialogUtils.closeLoadingDialog();
    Log.w("TestPaperActivity", "startTestTask onSuccess: " + result);
    activity.resetCurrentEvalParams();
    // When no switch is requested, only the timer is notified. notifyTotalTimeThread is called
    // right after subscribing, so it may run before startSwitch does.
    if (isSwitchQuestion) {
      // The recording stop runs on a new thread so it does not block the caller. startSwitch is
      // moved back to the main thread. The subscription is added to the composite so it can be
      // disposed.
      activity.mCompositeDisposable.add(Observable.just(Integer.valueOf(categoryId))
          .observeOn(Schedulers.newThread())
          .doOnNext(integer -> {
            // ding-ding录音
            if (integer.intValue() == 106) {
              activity.dingStopRecord();
            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(integer -> activity.startSwitch(false, false)));
    }
    //计时
    activity.notifyTotalTimeThread();
  }

  @Override
  public void onFailure(String code, String message, boolean supportDowngrade) {
    Log.d("TestPaperActivity", "startTestTask onFailure: " + code + "  message: " + message);
    activity.mCompositeDisposable.dispose();
    DialogUtils.closeLoadingDialog();
    activity.submitTPinfoFailureDialog(code, supportDowngrade);
  }
}
