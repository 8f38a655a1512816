/*
 * Maps a paper's version string onto the old or new paper format, and converts new-format page
 * items into view entities from the delegates package. All version helpers go through
 * getCurrentPagerVersion, so the threshold lives in one place. Those helpers choose the summary
 * request flag, the data source for paper content and the detail page path. ssTypeFormat builds
 * one entity per page item from its type code, using formatFlag to prepare the number prefix shown
 * before titles.
 */
package com.ixnevel.mockexam.core.pager;

import android.text.TextUtils;

import com.ixnevel.h5.utils.H5PathUtils;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceEntity;
import com.ixnevel.mockexam.entity.v0.choice.ChoiceItemEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeDryTipsEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeEmptyEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeOriginalEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionEditEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionParagraphEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeQuestionSelectEntity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates.SSTypeTitleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PagerVersionHelper {

    /**
     * Collapses any version into one of two values: above 30001000 yields 30001000, anything else
     * yields 0. For example, "30001001" gives 30001000, while "30001000" itself gives 0.
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
     * out-of-int-range text, and that exception propagates to every caller.
     */
    public static int getCurrentPagerVersion(String pager_version) {
        if (Integer.parseInt(pager_version) > 30001000) {
            return 30001000;
        } else {
            return 0;
        }
    }

    /**
     * Writes is_new into the caller's map, replacing any value already there: "1" for the new
     * format and "0" otherwise.
     */
    public static void summaryInfoParam(Map<String, String> param, String pager_version) {
        int currentPagerVersion = getCurrentPagerVersion(pager_version);
        if (currentPagerVersion != 30001000) {
            param.put("is_new", "0");
        } else {
            param.put("is_new", "1");
        }
    }


    /**
     * Returns a fresh V0 or V1 data source on every call. Callers then use getPagerViewInfo
     * without checking the version again.
     */
    public static IExamDataApi getPagerInfoCompat(String pager_version) {
        int currentPagerVersion = getCurrentPagerVersion(pager_version);
        if (currentPagerVersion != 30001000) {
            return ExamDataApiV0Impl.instance();
        } else {
            return ExamDataApiV1Impl.instance();
        }
    }


    /**
     * Picks the H5 detail path builder that matches the paper's format and passes text_id through
     * unchanged.
     */
    public static String getPagerDetailInfoCompat(String pager_version, String text_id) {
        int currentPagerVersion = getCurrentPagerVersion(pager_version);
        if (currentPagerVersion != 30001000) {
            return H5PathUtils.h5ExamDetails(text_id);
        } else {
            return H5PathUtils.h5NewExamDetails(text_id);
        }
    }


    /**
     * Returns one entity for the given type code. When display is anything other than "0" (null
     * included) and the item has no selected options, the built entity is stored in the tag of an
     * SSTypeEmptyEntity and that wrapper is returned instead, so callers must look inside tag.
     * Unlisted codes end in a bare SSTypeEmptyEntity with no tag.
     */
    public static Object ssTypeFormat(String type, TestPaperV1Entity.DataBean.PaperPageListBean paperEntity) {
        String display = paperEntity.getDisplay();
        List<TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean> selected = paperEntity.getSelected();
        SSTypeEmptyEntity tagEmptyEntity = null;
        if (!TextUtils.equals(display, "0") && (selected == null || selected.isEmpty())) {
            tagEmptyEntity = SSTypeEmptyEntity.instance();
        }

        switch (type) {
            // Types 7 and 9 show qname with the picture, and no number prefix is added.
            case "7":
            case "9":
                //显示图片和题干   原题
                SSTypeOriginalEntity originalEntity = SSTypeOriginalEntity.instance(paperEntity.getQname(), paperEntity.getPic());
                if (tagEmptyEntity != null) {
                    tagEmptyEntity.tag = originalEntity;
                    return tagEmptyEntity;
                }
                return originalEntity;
            case "3":
                //段落题      题干生成选择
                List<TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean> selected1 = paperEntity.getSelected();
                // flagText is derived from flag_manually. "-1" gives none, "0" takes flag_auto, a
                // positive integer is used as is, and anything else (including null) leaves it
                // empty. For example, "3" gives "3" and "-2" gives "".
                String flag_manually = paperEntity.getFlag_manually();
                String flagText = "";
                if (!TextUtils.equals(flag_manually, "-1")) {
                    if (TextUtils.equals(flag_manually, "0")) {
                        flagText = paperEntity.getFlag_auto();
                    } else {
                        // parseInt only validates the value here. A non-numeric or null
                        // flag_manually is caught, so the item still renders without a number.
                        try {
                            if (Integer.parseInt(flag_manually) > 0) {
                                flagText = flag_manually;
                            }
                        } catch (NumberFormatException ignored) {

                        }
                    }
                }
                // Items with options become a choice question whose title carries the number. When
                // display is "1" the title is the number alone; otherwise qname follows it. For
                // example, flagText "3" and qname "Pick one" give "3. Pick one". In this path the
                // ". " is added even when flagText is empty.
                if (selected1 != null && !selected1.isEmpty()) {
                    ChoiceEntity tagSelected = new ChoiceEntity();
                    tagSelected.id = paperEntity.getId();
                    String display_3 = paperEntity.getDisplay();
                    if (TextUtils.equals(display_3, "1")) {
                        tagSelected.title = (flagText) + ". ";
                    } else {
                        tagSelected.title = (flagText) + ". " + paperEntity.getQname();
                    }
                    tagSelected.display = display_3;
                    ArrayList<ChoiceItemEntity> choiceArrayList = new ArrayList<>();
                    // Each option keeps its picture and title, in the order getSelected returns
                    // them.
                    for (TestPaperV1Entity.DataBean.PaperPageListBean.SelectedBean selectedBean : selected1) {
                        String flag_3 = selectedBean.getFlag();
                        formatFlag(flag_3);
                        ChoiceItemEntity choiceItemEntity = new ChoiceItemEntity();
                        choiceItemEntity.pic = (selectedBean.getPic());
                        choiceItemEntity.name = (selectedBean.getTitle());
                        choiceArrayList.add(choiceItemEntity);
                    }
                    tagSelected.choiceItems = (choiceArrayList);
                    SSTypeQuestionSelectEntity ssTypeQuestionSelectEntity = SSTypeQuestionSelectEntity.instance(tagSelected);
                    if (tagEmptyEntity != null) {
                        tagEmptyEntity.tag = ssTypeQuestionSelectEntity;
                        return tagEmptyEntity;
                    }
                    return ssTypeQuestionSelectEntity;
                }

                String text = paperEntity.getQname();
                // Unlike the choice title, this prefix is dropped entirely when flagText is empty.
                String flagFormat = TextUtils.isEmpty(flagText) ? "" : (flagText + ". ");
                if (!TextUtils.isEmpty(text)) {
                    // A qname starting with "#" becomes an editable question, and the "#" stays in
                    // the text after the prefix, e.g. "2. #blank".
                    if (text.startsWith("#")) {
                        SSTypeQuestionEditEntity ssTypeQuestionEditEntity = SSTypeQuestionEditEntity.instance(flagFormat + text, paperEntity.getId());
                        if (tagEmptyEntity != null) {
                            tagEmptyEntity.tag = ssTypeQuestionEditEntity;
                            return tagEmptyEntity;
                        }
                        return ssTypeQuestionEditEntity;
                    } else {
                        if (paperEntity.getIs_audio() == 1) {
                            SSTypeQuestionParagraphEntity ssTypeQuestionParagraphEntity = SSTypeQuestionParagraphEntity.instance(flagFormat + text, paperEntity.getId(), paperEntity.getPic());
                            if (tagEmptyEntity != null) {
                                tagEmptyEntity.tag = ssTypeQuestionParagraphEntity;
                                return tagEmptyEntity;
                            }
                            return ssTypeQuestionParagraphEntity;
                        } else {
                            SSTypeQuestionParagraphEntity ssTypeQuestionParagraphEntity = SSTypeQuestionParagraphEntity.instance(flagFormat + text, paperEntity.getId(), paperEntity.getPic());
                            if (tagEmptyEntity != null) {
                                tagEmptyEntity.tag = ssTypeQuestionParagraphEntity;
                                return tagEmptyEntity;
                            }
                            return ssTypeQuestionParagraphEntity;
                        }
                    }
                }
                // An empty qname with no options produces no entity here. It falls through to the
                // bare empty entity below, and any tag wrapper prepared above is discarded.
                break;
            case "14":
                //小标题 tips
                SSTypeTitleEntity ssTypeTitleEntity = SSTypeTitleEntity.instance(formatFlag(paperEntity.getFlag()), paperEntity.getTitle(), paperEntity.getPic());
                if (tagEmptyEntity != null) {
                    tagEmptyEntity.tag = ssTypeTitleEntity;
                    return tagEmptyEntity;
                }
                return ssTypeTitleEntity;
            // Numbered original question: the formatted flag is joined directly to the title, so
            // flag "2" and title "Read" give "2  Read".
            case "2":
                //标号加标题   原题
                SSTypeOriginalEntity ssTypeOriginalEntity = SSTypeOriginalEntity.instance(formatFlag(paperEntity.getFlag()) + paperEntity.getTitle(), paperEntity.getPic());
                if (tagEmptyEntity != null) {
                    tagEmptyEntity.tag = ssTypeOriginalEntity;
                    return tagEmptyEntity;
                }
                return ssTypeOriginalEntity;
            // All of these codes render as a tip entity, built from the same flag, title and
            // picture arguments that type "14" uses for its title entity.
            case "1":
            case "4":
            case "5":
            case "6":
            case "8":
            case "10":
            case "11":
            case "12":
            case "13":
            case "15":
            case "16":
            case "17":
                //提示说明
                SSTypeDryTipsEntity ssTypeDryTipsEntity = SSTypeDryTipsEntity.instance(formatFlag(paperEntity.getFlag()), paperEntity.getTitle(), paperEntity.getPic());
                if (tagEmptyEntity != null) {
                    tagEmptyEntity.tag = ssTypeDryTipsEntity;
                    return tagEmptyEntity;
                }
                return ssTypeDryTipsEntity;
            default:
                break;
        }

        return SSTypeEmptyEntity.instance();
    }

    /**
     * Returns the flag followed by two spaces, or just the two spaces when the flag is null, empty
     * or "0". For example, "4" gives "4  " and "0" gives "  ".
     */
    private static String formatFlag(String flag) {
        String flagStr = TextUtils.isEmpty(flag) ? "" : ((TextUtils.equals(flag, "0")) ? "" : flag);
        flagStr += "  ";
        return flagStr;
    }

}
