/*
 * Consumer that remembers an activity and an entity. For each emitted value, it calls
 * _lambda$controllerScene$42 with them and the value as Integer.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import io.reactivex.functions.Consumer;

final class TestPaperActivityLambda45 implements Consumer {
  private final TestPaperActivity activity;
  private final TestPaperEntity entity;

  private TestPaperActivityLambda45(TestPaperActivity activity, TestPaperEntity entity) {
    this.activity = activity;
    this.entity = entity;
  }

  /**
   * Each factory call builds a separate instance that holds its own pair of references.
   */
  public static Consumer lambdaFactory$(TestPaperActivity activity, TestPaperEntity entity) {
    return new TestPaperActivityLambda45(activity, entity);
  }

  @Override
  public void accept(Object value) throws Exception {
    TestPaperActivity._lambda$controllerScene$42(activity, entity, (Integer) value);
  }
}
