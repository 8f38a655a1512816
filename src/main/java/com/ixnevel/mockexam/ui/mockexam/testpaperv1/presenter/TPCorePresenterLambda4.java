/*
 * Supplies one shared RxJava Function that maps each PaperPageListBean to whatever
 * TPCorePresenter._lambda$drawViewOnPaper$2 returns for it.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import io.reactivex.functions.Function;

final class TPCorePresenterLambda4 implements Function {
  /**
   * Nothing is captured, so one instance created at class load serves all callers.
   */
  private static final TPCorePresenterLambda4 instance = new TPCorePresenterLambda4();

  private TPCorePresenterLambda4() {
  }

  public static Function lambdaFactory$() {
    return instance;
  }

  @Override
  public Object apply(Object value) throws Exception {
    return TPCorePresenter._lambda$drawViewOnPaper$2((TestPaperV1Entity.DataBean.PaperPageListBean)value);
  }
}
