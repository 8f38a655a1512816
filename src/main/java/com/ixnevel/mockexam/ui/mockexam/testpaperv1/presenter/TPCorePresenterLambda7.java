/*
 * Builds an RxJava Function tied to one TPCorePresenter that maps each GroupedObservable, the type
 * groupBy emits, through TPCorePresenter._lambda$doStartExamRx$7.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.presenter;

import io.reactivex.functions.Function;
import io.reactivex.observables.GroupedObservable;

final class TPCorePresenterLambda7 implements Function {
  private final TPCorePresenter presenter;

  private TPCorePresenterLambda7(TPCorePresenter presenter) {
    this.presenter = presenter;
  }

  public static Function lambdaFactory$(TPCorePresenter presenter) {
    return new TPCorePresenterLambda7(presenter);
  }

  @Override
  public Object apply(Object value) throws Exception {
    // The cast is to the raw GroupedObservable, so its key and element types are not checked here.
    return TPCorePresenter._lambda$doStartExamRx$7(presenter,(GroupedObservable)value);
  }
}
