/*
 * Wraps one ChoiceEntity for SSTypeQuestionSelect; a null one leaves the row's choice view
 * cleared.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;

/**
 * 实体问题 单选
 */
public class SSTypeQuestionSelectEntity extends SSTypeEntity {

    public ChoiceEntity mChoiceEntities;

    /**
     * Keeps the reference passed in, without copying it.
     */
    public static SSTypeQuestionSelectEntity instance(ChoiceEntity mChoiceEntities) {

        SSTypeQuestionSelectEntity entity = new SSTypeQuestionSelectEntity();
        entity.mChoiceEntities = mChoiceEntities;
        return entity;
    }
}
