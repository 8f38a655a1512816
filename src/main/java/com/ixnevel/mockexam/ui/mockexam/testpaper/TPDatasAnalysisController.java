/*
 * Flattens one nested test-paper part into a flat list of display entries. The constructor stores
 * a big-part entity and a caller-supplied output list. createBaseViewForChild walks each small
 * question under the part, formats its title, picks the entity whose category decides the question
 * type, and hands the children to one of the converter methods. Each converter changes the
 * entities in place: it links them to their parent and description, sets isPlayer on the first
 * entry of a group, fills grouping fields, and appends them to the shared list in the order it
 * produces them. The input tree is modified (titles rewritten, first children removed, ids
 * changed), so a second run over the same tree would prefix titles and strip children again.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import java.util.ArrayList;
import java.util.List;

public class TPDatasAnalysisController {

    /**
     * Root whose child list is walked; when it is null nothing is appended.
     */
    private TestPaperEntity mBigPartL;
    /**
     * Output list owned by the caller; entries are only appended, never cleared, so anything
     * already in it stays ahead of the new entries.
     */
    private List<TestPaperEntity> mFinalTestPaperL;

    /**
     * Only stores the two references; no conversion happens until createBaseViewForChild is
     * called.
     */
    public TPDatasAnalysisController(TestPaperEntity partL, List<TestPaperEntity> finalTestPaperL) {
        mBigPartL = partL;
        mFinalTestPaperL = finalTestPaperL;
    }

    public void createBaseViewForChild() {
        if (mBigPartL == null) {
            return;
        }
        // 这里是处理试卷内容数据
        for (int i = 0, childL2Size = mBigPartL.child == null ? 0 : mBigPartL.child.size(); i < childL2Size; i++) {
            TestPaperEntity smallery = mBigPartL.child.get(i);// 小题
            // Starts as a fresh entity so that, when the small question has no children,
            // questionType below is still non-null and simply matches none of the category
            // branches.
            TestPaperEntity smBigLery = new TestPaperEntity();// 最小题的大题信息
            List<TestPaperEntity> smalleryL = smallery.child;
            boolean smallIsTitle = false;// 小题是否可以作为title
            // When the first child is a title or instructions entry (stitleType 3 or 2), the small
            // question's title is formatted, linked to that child through sectionStr, and the
            // child is removed so later converters see only question entries. Entries flagged
            // 174769 are kept because convertFor173 reads the first child as the description.
            if (smalleryL != null && smalleryL.size() >= 1) {
                smBigLery = smalleryL.get(0);
                if (smBigLery.stitleType == 3 || smBigLery.stitleType == 2) {
                    // 第一个child中有title和说明这里把他们的值取出来，特殊处理
                    createTitle(smallery);
                    smBigLery.sectionStr = smallery;
                    if (smBigLery.categoryFlag!=174769){
                        smalleryL.remove(0);
                    }

                    smallIsTitle = true;
                } else if (smBigLery.stitleType == 21) {
                    createTitle(smallery);
                    smBigLery.sectionStr = smallery;
                }
            }

            // 决定题型的条目，默认与第一个child相同
            TestPaperEntity questionType = smBigLery;
            // After the removal, the new first child decides the type unless its category is 171,
            // 173 or 174, in which case the removed title entity keeps deciding. Example: children
            // [title(106), q(106), q(106)] lose the title, and the first q becomes questionType.
            if (smallIsTitle && smalleryL.size() >= 1
                    && smalleryL.get(0).category != 171 && smalleryL.get(0).category != 174&& smalleryL.get(0).category != 173) {//第2个才是题类型
                questionType = smalleryL.get(0);
            }
            // Reaching null here requires the list's first element itself to be null.
            if (questionType == null)
                continue;

            if (questionType.category == 106) {
                // 选择题类型
                convertChoiceQuestionsDatasFor106(questionType, smalleryL, smBigLery);
            } else if (questionType.category == 160) {
                // 听后选择
                if (questionType.categoryFlag ==  1607691){
                    convertFor173With174(smallery,smBigLery,smalleryL);
                }else {
                    convertReadAloudQuestionsDatasFor160(smalleryL, smBigLery);
                }

            } else if (questionType.category == 161) {
                // 看图说话或短文表述
                convertFor161(smallery, smalleryL);

            } else if (questionType.category == 162) {
                // 朗读短文
                convertOralExpressionQuestionsDatasFor162(questionType, smalleryL, smBigLery);

            } else if (questionType.category == 171) {
                // 模拟人生对话
                if (questionType.categoryFlag == 171755 || questionType.categoryFlag == 171020) {
                    // 模拟人生负面情绪x
                    convertFor173With174(smallery,questionType,smalleryL);
                } else {
                    // 模拟人生对话
                    convertFor171(smallery, questionType, smalleryL);
                }
            } else if (questionType.category == 174) {
                // The small question itself is rewritten as a single stitleType-21 entry so
                // convertFor173 emits it; there its first child is taken as the entity to show and
                // the rest become its questions.
                if (questionType.categoryFlag == 174769){
                    List<TestPaperEntity> smalleryL2 = new ArrayList<>();
                    smallery.stitleType = 21;
                    smallery.categoryFlag = 174769;
                    smallery.category = 174;
                    smalleryL2.add(smallery);
                    convertFor173(smallery,questionType,smalleryL2);
                }else {
                    // 客户投诉
                    convertFor174(smallery, questionType, smalleryL);
                }

            } else if (questionType.category == 173) {
                // 特殊处理模拟-负面情绪,客户投诉
                convertFor173With174(smallery, questionType, smalleryL);
            }
        }
        // Logs the total size and contents of the output list after every small question has been
        // processed.
        Log.w("DatasAnalysisController", "size: " + mFinalTestPaperL.size() + "  content: " + mFinalTestPaperL);
    }

    /**
     * 选择题
     */
    private void convertChoiceQuestionsDatasFor106(TestPaperEntity questionType, List<TestPaperEntity> smalleryL, TestPaperEntity description) {
        // Two layouts: when the type entity is not stitleType 21, every child is a direct question
        // whose text gets its flag prefixed (flag "1", text "Hello" gives "1. Hello"); otherwise
        // each child becomes a group with its own question list.
        if (questionType.stitleType != 21) {
            for (int j = 0, subSize = smalleryL.size(); j < subSize; j++) {
                TestPaperEntity temp = smalleryL.get(j);
                // Only the first entry of the small question is marked as the one that plays.
                temp.isPlayer = j == 0;
                temp.description = description;
                temp.astring = temp.flag + ". " + temp.astring;
                temp.category = 106;
                mFinalTestPaperL.add(temp);
                Log.w("DatasAnalysisController", "smallQuestionL: " + temp.isPlayer);
            }
        } else {
            for (int j = 0, subSize = smalleryL.size(); j < subSize; j++) {
                TestPaperEntity temp = smalleryL.get(j);
                temp.description = description;
                temp.isPlayer = j == 0;
                List<TestPaperEntity> childQuestions = new ArrayList<>();
                // A stitleType-3 child lists itself as its only question; a stitleType-21 child
                // lists its nested questions; any other stitleType ends up with an empty child
                // list.
                if (temp.stitleType == 3) {
                    childQuestions.add(temp);
                } else if (temp.stitleType == 21) {
                    List<TestPaperEntity> tempChildren = temp.child;
                    TestPaperEntity lastTempNote = null;
                    for (int k = 0; k < tempChildren.size(); k++) {
                        TestPaperEntity tempNote = tempChildren.get(k);
                        // A stitleType-6 note becomes the description of every later question
                        // until the next note replaces it.
                        if (tempNote.stitleType == 6) {
                            lastTempNote = tempNote;
                        } else {
                            tempNote.description = lastTempNote;
                            tempNote.astring = tempNote.flag + ". " + tempNote.astring;
                            childQuestions.add(tempNote);
                        }
                    }
                }
                // The original child list is replaced, so notes no longer appear among the
                // children.
                temp.child = childQuestions;
                mFinalTestPaperL.add(temp);
            }
        }
        Log.w("DatasAnalysisController", "convertChoiceQuestionsDatasFor106");
    }

    /**
     * 听后选择
     */
    private void convertReadAloudQuestionsDatasFor160(List<TestPaperEntity> smalleryL, TestPaperEntity description) {
        // Nothing is appended for an empty or null list.
        if (smalleryL == null || smalleryL.size() == 0) return;

        List<TestPaperEntity> questionsnote = new ArrayList<>();

        for (int j = 0, smallerySize = smalleryL.size(); j < smallerySize; j++) {
            TestPaperEntity smallery2 = smalleryL.get(j);
            if (smallery2.stitleType == 2) {//看图说话
                questionsnote.add(smallery2);
            } else if (smallery2.stitleType == 5) {
                // Every question receives the same prompt list object, which keeps growing, so
                // prompts that come after a question also reach it. Example: order [prompt a,
                // question x, prompt b, question y] gives both x and y the prompts [a, b].
                smallery2.promptChilds = questionsnote;
                smallery2.description = description;
                smallery2.isPlayer = true;
                smallery2.category = 160;
                mFinalTestPaperL.add(smallery2);
            }
        }
    }

    /**
     * 看图说话或短文表述
     */
    private void convertFor161(TestPaperEntity bigQuestion, List<TestPaperEntity> smalleryL) {
        // Each child is handled according to its categoryFlag: 0, 1, 161010, or any other value.
        if (smalleryL == null || smalleryL.size() <= 0) return;
        for (int j = 0, smallSize = smalleryL.size(); j < smallSize; j++) {
            TestPaperEntity temp = smalleryL.get(j);
            if (temp != null) {
                // For flag 0 the stitleType checks are independent; the last stitleType-3 child
                // becomes the description, stitleType-2 children become shared notes and
                // stitleType-5 children become questions.
                if (temp.categoryFlag == 0) {
                    List<TestPaperEntity> questionList = new ArrayList<>();
                    List<TestPaperEntity> questionsnote = new ArrayList<>();
                    TestPaperEntity bigQuestionDes = null;

                    List<TestPaperEntity> tempList = temp.child;
                    if (tempList != null && tempList.size() > 0) {
                        for (int k = 0, tempSize = tempList.size(); k < tempSize; k++) {
                            TestPaperEntity chTemp = tempList.get(k);
                            if (chTemp != null) {
                                if (chTemp.stitleType == 3) {
                                    bigQuestionDes = chTemp;
                                }
                                if (chTemp.stitleType == 2) {
                                    questionsnote.add(chTemp);
                                }
                                if (chTemp.stitleType == 5) {
                                    questionList.add(chTemp);
                                }
                            }
                        }
                    }

                    // 添加问题
                    if (questionList.size() > 0) {
                        for (int k = 0, questionSize = questionList.size(); k < questionSize; k++) {
                            TestPaperEntity question = questionList.get(k);
                            if (question != null) {
                                question.bigQuestion = bigQuestion;
                                question.bigQuestionDes = bigQuestionDes;
                                question.questionDesFor161 = questionsnote;
                                question.isPlayer = k == 0;
                            }
                            // Added even when question is null, so null entries can reach the final
                            // list.
                            mFinalTestPaperL.add(question);

                            Log.w("DatasAnalysisController", "question: " + question);
                        }
                    }
                } else if (temp.categoryFlag == 1) {
                    List<TestPaperEntity> questionList = new ArrayList<>();
                    List<TestPaperEntity> questionsnote = new ArrayList<>();
                    TestPaperEntity bigQuestionDes = null;

                    List<TestPaperEntity> tempList = temp.child;
                    if (tempList != null && tempList.size() > 0) {
                        for (int k = 0, tempSize = tempList.size(); k < tempSize; k++) {
                            TestPaperEntity chTemp = tempList.get(k);
                            if (chTemp != null) {
                                if (chTemp.stitleType == 3) {
                                    bigQuestionDes = chTemp;
                                    // For flag 1, each stitleType-3 child also produces a new
                                    // header entry of category 161 that is appended right away, so
                                    // it comes before the questions appended afterwards.
                                    TestPaperEntity bq2 = new TestPaperEntity();
                                    bq2.bigQuestion = bigQuestion;
                                    bq2.bigQuestionDes = chTemp;
                                    bq2.categoryFlag = temp.categoryFlag;
                                    bq2.category = 161;
                                    bq2.isPlayer = true;
                                    mFinalTestPaperL.add(bq2);
                                }
                                if (chTemp.stitleType == 2) {
                                    questionsnote.add(chTemp);
                                }
                                if (chTemp.stitleType == 5) {
                                    questionList.add(chTemp);
                                }

                            }
                        }
                    }

                    // 添加问题
                    if (questionList.size() > 0) {
                        for (int k = 0, questionSize = questionList.size(); k < questionSize; k++) {
                            TestPaperEntity question = questionList.get(k);
                            if (question != null) {
                                question.bigQuestion = bigQuestion;
                                question.bigQuestionDes = bigQuestionDes;
                                question.questionDesFor161 = questionsnote;
                                question.isPlayer = k == 0;
                            }
                            mFinalTestPaperL.add(question);

                            Log.w("DatasAnalysisController", "question: " + question);
                        }
                    }
                } else if (temp.categoryFlag == 161010) {
                    // The child serves as the description only when it is itself a stitleType-21
                    // group.
                    TestPaperEntity bigQuestionDes = temp.stitleType == 21 ? temp : null;
                    List<TestPaperEntity> questionList = new ArrayList<>();
                    ArrayList<TestPaperEntity> questionsnote;
                    List<TestPaperEntity> tempList = temp.child;

                    TestPaperEntity description = null;
                    TestPaperEntity dialogue = null;
                    if (tempList != null && tempList.size() > 0) {
                        for (int k = 0, tempSize = tempList.size(); k < tempSize; k++) {
                            TestPaperEntity chTemp = tempList.get(k);
                            if (chTemp != null) {
                                if (chTemp.stitleType == 3 || chTemp.stitleType == 2) {
                                    // The last stitleType 3 or 2 child wins as the description,
                                    // and the last stitleType-6 child wins as the dialogue.
                                    description = chTemp;
                                }
                                if (chTemp.stitleType == 6) {
                                    dialogue = chTemp;
                                }

                                if (chTemp.stitleType == 5) {
                                    questionList.add(chTemp);
                                }
                            }
                        }
                    }
                    // Questions of this flag always get an empty note list.
                    questionsnote = new ArrayList<>();

                    // 添加问题
                    if (questionList.size() > 0) {
                        for (int k = 0, questionSize = questionList.size(); k < questionSize; k++) {
                            TestPaperEntity question = questionList.get(k);
                            if (question != null) {
                                question.bigQuestion = bigQuestion;
                                question.bigQuestionDes = bigQuestionDes;
                                question.questionDesFor161 = questionsnote;
                                question.dialogueFor171 = dialogue;
                                question.description = description;
                                question.isPlayer = j == 0;
                            }
                            mFinalTestPaperL.add(question);

                            Log.w("DatasAnalysisController", "question: " + question);
                        }
                    }
                } else {

                    // Any other flag wraps the child on its own and passes no description;
                    // convertFor173 appends it only when its stitleType is 21.
                    List<TestPaperEntity> c = new ArrayList<>();
                    temp.isPlayer = j == 0;
                    c.add(temp);
                    convertFor173(bigQuestion, null, c);
                }
            }
        }
    }

    /**
     * 模拟人生对话
     */
    private void convertFor171(TestPaperEntity bigQuestion, TestPaperEntity bigQuestionDes, List<TestPaperEntity> smalleryL) {
        // Only stitleType-21 children are appended; all others are dropped.
        if (smalleryL == null || smalleryL.size() <= 0) return;
        for (int j = 0, smallerySize = smalleryL.size(); j < smallerySize; j++) {
            TestPaperEntity smallery2 = smalleryL.get(j);
            if (smallery2.stitleType == 21) {
                List<TestPaperEntity> smalleryL3 = smallery2.child;
                List<TestPaperEntity> smallLeryQuestionL = new ArrayList<>();
                TestPaperEntity dimen = null;
                // The group's children must be non-null here; the last stitleType-6 child becomes
                // the dialogue and stitleType-5 children become its questions.
                for (int k = 0, smallerySize2 = smalleryL3.size(); k < smallerySize2; k++) {
                    TestPaperEntity smallery3 = smalleryL3.get(k);
                    if (smallery3.stitleType == 6) {
                        dimen = smallery3;
                    } else if (smallery3.stitleType == 5) {
                        smallLeryQuestionL.add(smallery3);
                    }
                }
                smallery2.bigQuestion = bigQuestion;
                smallery2.bigQuestionDes = bigQuestionDes;
                smallery2.questionFor171 = smallLeryQuestionL;
                smallery2.dialogueFor171 = dimen;
                smallery2.isPlayer = j == 0;
                mFinalTestPaperL.add(smallery2);
            }
        }
    }

    /***
     *特殊处理模拟-负面情绪,客户投诉
     */
    private void convertFor173With174(TestPaperEntity bigQuestion, TestPaperEntity bigQuestionDes, List<TestPaperEntity> smalleryL) {
        // Sorts children into buckets by category, then emits the buckets in a fixed order (173,
        // 174, 171, 161, flagged 160, other 160), whatever the input order. Other categories and
        // null children are dropped. Example: input [161, 173] is appended as [173, 161].
        if (smalleryL == null || smalleryL.size() <= 0) return;
        List<TestPaperEntity> qery173L = new ArrayList<>();
        List<TestPaperEntity> qery174L = new ArrayList<>();
        List<TestPaperEntity> qery171L = new ArrayList<>();
        List<TestPaperEntity> qery161L = new ArrayList<>();
        List<TestPaperEntity> qery161NotL = new ArrayList<>();
        List<TestPaperEntity> qery160L = new ArrayList<>();
        for (int j = 0, smallerySize = smalleryL.size(); j < smallerySize; j++) {
            TestPaperEntity smallery2 = smalleryL.get(j);
            if (smallery2 != null) {
                if (smallery2.category == 173) {
                    qery173L.add(smallery2);
                } else if (smallery2.category == 174) {
                    // addViewFlag keeps convertFor173 from overwriting bigQuestion on these
                    // entries; entries flagged 174769 are left without it.
                    if (smallery2.categoryFlag != 174769){
                        smallery2.addViewFlag = true;
                    }
                    qery174L.add(smallery2);


                } else if (smallery2.category == 171) {
                    qery171L.add(smallery2);
                } else if (smallery2.category == 161) {
                    qery161L.add(smallery2);

                } else if (smallery2.category == 160) {
                    if (smallery2.categoryFlag == 1607691) {
                        qery161NotL.add(smallery2);
                    } else {
                        // Unflagged 160 entries are rewritten to categoryFlag 1600, which sets
                        // them apart from the 1607691 bucket.
                        smallery2.categoryFlag = 1600;
                        qery160L.add(smallery2);
                    }
                }
            }
        }
        // isPlayer is assigned by index within each call, so the first entry of every non-empty
        // bucket except 161 is marked as playing.
        convertFor173(bigQuestion, bigQuestionDes, qery173L);
        convertFor173(bigQuestion, bigQuestionDes, qery174L);
        convertFor173(bigQuestion, bigQuestionDes, qery171L);
        convertFor173(bigQuestion, bigQuestionDes, qery161L);
        convertFor173(bigQuestion, bigQuestionDes, qery161NotL);
        convertFor173(bigQuestion, bigQuestionDes, qery160L);
    }

    /***
     *特殊处理模拟-负面情绪,客户投诉
     */
    private void convertFor173(TestPaperEntity bigQuestion, TestPaperEntity bigQuestionDes, List<TestPaperEntity> smalleryL) {
        // Only stitleType-21 entries are converted and appended.
        if (smalleryL == null || smalleryL.size() <= 0) return;
        for (int j = 0, smallerySize = smalleryL.size(); j < smallerySize; j++) {
            TestPaperEntity smallery2 = smalleryL.get(j);
            if (smallery2 != null) {
                List<TestPaperEntity> smallLeryQuestionL = new ArrayList<>();
                if (smallery2.stitleType == 21) {   //模拟人生-负面情绪
                    // A category-173 entry lists itself first among its own questions.
                    if (smallery2.category == 173) {
                        smallLeryQuestionL.add(smallery2);
                    }
                    List<TestPaperEntity> smalleryL3 = smallery2.child;
                    //第一个为描述
                    if (smalleryL3 != null && smalleryL3.size() > 0 && smallery2.categoryFlag == 174769) {
                        smallery2 = smalleryL3.get(0);
                        smalleryL3.remove(0);
                    }
                    // Entries reaching this loop need a non-null child list.
                    for (int k = 0, smallerySize2 = smalleryL3.size(); k < smallerySize2; k++) {
                        TestPaperEntity childQuestion = smalleryL3.get(k);

                        // The id of a stitleType-5 child flagged 174769 is copied to the emitted
                        // entry; if there are several, the last one wins.
                        if (null!=childQuestion&&childQuestion.categoryFlag==174769&&childQuestion.stitleType==5){
                            smallery2.id = childQuestion.id;
                        }

                        smallLeryQuestionL.add(childQuestion);
                    }
                    // Entries marked with addViewFlag keep their own bigQuestion, and only
                    // category 173 takes the shared description.
                    if (!smallery2.addViewFlag) {
                        smallery2.bigQuestion = bigQuestion;
                        if (smallery2.category == 173) {
                            smallery2.bigQuestionDes = bigQuestionDes;
                        }
                    }
                    // Non-173 entries use themselves as their description, replacing any value set
                    // above.
                    if (smallery2.category != 173) {
                        smallery2.bigQuestionDes = smallery2;
                    }

                    smallery2.questionFor173 = smallLeryQuestionL;
                    // Category 161 entries keep the isPlayer that convertFor161 already set.
                    if (smallery2.category != 161) {
                        smallery2.isPlayer = j == 0;
                    }

                    mFinalTestPaperL.add(smallery2);
                }
            }
        }
    }

    /**
     * 设置title
     */
    private void createTitle(TestPaperEntity midd) {
        // A null or empty score, or a score of zero or less, leaves the score out. Example: flag
        // "一", text "听力", score "10" gives "一 听力 (计10分)". A non-numeric score makes parseDouble
        // throw NumberFormatException.
        if (midd == null) return;
        String astring;
        if (TextUtils.isEmpty(midd.score) || Double.parseDouble(midd.score) <= 0) {//分数为0或空的时候，不加分数
            astring = midd.flag + " " + midd.astring;
        } else {
            astring = midd.flag + " " + midd.astring + " (计" + midd.score + "分)";
        }
        midd.astring = astring;
    }

    /**
     * 客户投诉
     */
    private void convertFor174(TestPaperEntity bigQuestion, TestPaperEntity bigQuestionDes, List<TestPaperEntity> smalleryL) {
        // The first child is treated as the description group and converted by convertFor173.
        // Later children flagged 161020 are converted the same way. Every other child is split
        // into pages by pageFlag.
        if (smalleryL == null || smalleryL.size() <= 0) return;


        for (int i = 0; i < smalleryL.size(); i++) {
            TestPaperEntity smallQuestion = smalleryL.get(i);
            if (i == 0){
                List<TestPaperEntity> c = new ArrayList<>();
                c.add(smallQuestion);
                convertFor173(bigQuestion,bigQuestionDes,c);
                continue;
            }
            if (smallQuestion.categoryFlag == 161020){
                List<TestPaperEntity> smalleryL2 = new ArrayList<>();
                smalleryL2.add(smallQuestion);
                convertFor173(bigQuestion,bigQuestionDes,smalleryL2);
                continue;
            }

            List<TestPaperEntity> smalleryL2 = smallQuestion.child;
            if (smalleryL2 == null || smalleryL2.size() <= 0) continue;
            int pageFlag = -1;
            TestPaperEntity parentQuestion = null;

            TestPaperEntity t0 = null;
            // Child 0 is the page header and is attached to each parent as bigQuestionDes2 rather
            // than appended.
            for (int j = 0, smallerySize2 = smalleryL2.size(); j < smallerySize2; j++) {
                TestPaperEntity smallery2 = smalleryL2.get(j);
                if (j == 0){
                    t0 = smallery2;
                    continue;
                }

                // pageFlag starts at -1, so the first child after the header starts a parent
                // unless its own pageFlag is -1. Each later change of pageFlag starts a new parent
                // that is appended.
                if (smallery2.pageFlag != pageFlag) { //父题目
                    pageFlag = smallery2.pageFlag;
                    parentQuestion = smallery2;
                    parentQuestion.bigQuestion = bigQuestion;
                    parentQuestion.bigQuestionDes = smallQuestion;
                    parentQuestion.bigQuestionDes2 = t0;
                    // Only the first parent of each small question is marked as playing.
                    parentQuestion.isPlayer = j == 1;
                    parentQuestion.category = 174;
                    Log.w("Torment_9482", "parentQuestion: "+smallery2.id);
                    mFinalTestPaperL.add(smallery2);

                } else {           // 在上一个的基础上 加入子题目
                    // A child sharing the parent's pageFlag becomes the parent's sub-question;
                    // only the last such child is kept, and it is not appended itself.
                    if (null != parentQuestion) {
                        // The parent takes the sub-question's id, and the sub-question gets "90"
                        // appended so the two ids stay distinct. Example: id "123" gives parent
                        // "123" and sub-question "12390".
                        parentQuestion.id = smallery2.id;
                        smallery2.id = smallery2.id + "90";
                        parentQuestion.questionFor174 = smallery2;
                        Log.w("torment_9996", "parentQuestion: "+parentQuestion.id);
                        Log.w("torment_9996", "question: "+smallery2.id);
                    }

                }
            }
        }

    }


    /**
     * 朗读短文
     */
    private void convertOralExpressionQuestionsDatasFor162(TestPaperEntity questionType, List<TestPaperEntity> smalleryL, TestPaperEntity description) {
        // Uses the same grouping as the listen-and-choose case: stitleType-2 children form one
        // prompt list shared by every stitleType-5 question. The questions are tagged category
        // 160, and questionType is not read.
        List<TestPaperEntity> questionsnote = new ArrayList<>();

        for (int j = 0, smallerySize = smalleryL.size(); j < smallerySize; j++) {
            TestPaperEntity child = smalleryL.get(j);
            if (child.stitleType == 2) {//看图说话
                questionsnote.add(child);
            } else if (child.stitleType == 5) {
                child.promptChilds = questionsnote;
                child.description = description;
                child.isPlayer = true;
                child.category = 160;
                mFinalTestPaperL.add(child);
            }
        }
        Log.w("DatasAnalysisController", "convertOralExpressionQuestionsDatasFor162");
    }

}
