/*
 * Holds a paragraph question's HTML title, optional picture URL, and a problemId that defaults to
 * empty.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

public class SSTypeQuestionParagraphEntity extends SSTypeEntity {

    //标题
    public String title;

    //问题id  存在一道问题多条回答
    public String problemId = "";

    //图片
    public String pic;

    /**
     * Stores the arguments as passed, so a null mProblemId replaces the empty default.
     */
    public static SSTypeQuestionParagraphEntity instance(String mTitle, String mProblemId, String mPic) {
        SSTypeQuestionParagraphEntity questionParagraphEntity = new SSTypeQuestionParagraphEntity();
        questionParagraphEntity.title = mTitle;
        questionParagraphEntity.problemId = mProblemId;
        questionParagraphEntity.pic = mPic;

        return questionParagraphEntity;
    }
}
