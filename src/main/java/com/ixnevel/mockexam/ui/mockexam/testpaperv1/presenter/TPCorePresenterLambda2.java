/*
 * Supplies one shared RxJava Function that turns each PaperPageListBean into an Observable
 * emitting just that bean.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class TPCorePresenterLambda2 implements Function {
  /**
   * The mapper holds no state, so a single instance is reused.
   */
  private static final TPCorePresenterLambda2 instance = new TPCorePresenterLambda2();

  private TPCorePresenterLambda2() {
  }

  public static Function lambdaFactory$() {
    return instance;
  }

  @Override
  public Object apply(Object value) {
    // Observable.just emits the bean once and then completes, and a null bean makes just throw
    // NullPointerException.
    return Observable.just((TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
