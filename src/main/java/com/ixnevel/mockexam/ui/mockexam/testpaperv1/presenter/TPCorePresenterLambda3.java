/*
 * Supplies one shared RxJava Predicate whose test result for each PaperPageListBean comes from
 * TPCorePresenter._lambda$drawViewOnPaper$1.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.functions.Predicate;

final class TPCorePresenterLambda3 implements Predicate {
  /**
   * Stateless, so one instance created at class load is returned on every call.
   */
  private static final TPCorePresenterLambda3 instance = new TPCorePresenterLambda3();

  private TPCorePresenterLambda3() {
  }

  public static Predicate lambdaFactory$() {
    return instance;
  }

  @Override
  public boolean test(Object value) throws Exception {
    return TPCorePresenter._lambda$drawViewOnPaper$1((TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
