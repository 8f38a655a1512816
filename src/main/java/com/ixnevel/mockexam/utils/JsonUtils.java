/*
 * Turns a test-paper JSON response into a TestPaperEntity tree. analysisTestPager accepts only a
 * status of 1000 and hands the data object to analysisChild, which copies scalar fields with opt
 * reads, so missing keys become empty strings, 0 or, for doubles, NaN. analysisChild then fills
 * the answer and skey_point lists or strings, the prepare-load URL lists and the pager record. It
 * recurses through analysisChilds for every element of the child array, so nested questions go
 * through the same parsing path.
 */
package com.ixnevel.mockexam.utils;

import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PagerEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PrepareLoadListEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * 解析试卷
     */
    public static TestPaperEntity analysisTestPager(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int status = object.optInt("status");
            // Any other status, including a missing one that optInt reads as 0, falls through to
            // the null return.
            if (status == 1000) {
                JSONObject data = object.optJSONObject("data");
                // A missing or non-object data value gives null here, and analysisChild passes
                // that null back as the result.
                return analysisChild(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON (stack trace printed above) and a status other than 1000 both end here
        // with the same null.
        return null;
    }

    /**
     * Builds one entity from one JSON object and is the recursion point for child questions; a
     * null object yields null, so a child array element that is not an object becomes a null entry
     * in the parent's child list.
     */
    public static TestPaperEntity analysisChild(JSONObject data) {
        if (data == null) return null;
        TestPaperEntity testPaperEntity = new TestPaperEntity();
        testPaperEntity.id = data.optString("id");
        testPaperEntity.created = data.optString("created");
        testPaperEntity.supid = data.optInt("supid");
        testPaperEntity.level = data.optInt("level");
        testPaperEntity.pid = data.optString("pid");
        testPaperEntity.pagerId = data.optString("pager_id");
        testPaperEntity.category = data.optInt("category");
        testPaperEntity.moduleId = data.optInt("module_id");
        testPaperEntity.areaType = data.optInt("area_type");
        testPaperEntity.isPager = data.optInt("is_pager");
        testPaperEntity.pageFlag = data.optInt("page_flag");
        testPaperEntity.flag = data.optString("flag");
        testPaperEntity.astring = data.optString("astring");
        testPaperEntity.sense = data.optString("sense");
        testPaperEntity.soundEngPieces = data.optString("sound_eng_pieces");
        testPaperEntity.soundEng = data.optString("sound_eng");
        testPaperEntity.pic = data.optString("pic");

        analysisAnswer(testPaperEntity, data);
        testPaperEntity.score = data.optString("score");
        testPaperEntity.explained = data.optString("explained");
        testPaperEntity.stitleType = data.optInt("stitle_type");

        analysisKeyPoint(testPaperEntity, data);
        // optDouble yields NaN rather than 0 when a time key is absent or not numeric, so
        // arithmetic on waitTime, answerTime or playtime then gives NaN.
        testPaperEntity.waitTime = data.optDouble("wait_time");
        testPaperEntity.answerTime = data.optDouble("answer_time");
        testPaperEntity.speriodTime = data.optString("speriod_time");
        testPaperEntity.playnumber = data.optInt("playnumber");
        testPaperEntity.playtime = data.optDouble("playtime");
        testPaperEntity.display = data.optInt("display");
        testPaperEntity.engUrl = data.optString("eng_url");
        testPaperEntity.soundEngUrl = data.optString("sound_eng_url");
        testPaperEntity.engPiecesUrl = data.optString("eng_pieces_url");
        testPaperEntity.engineText = data.optString("engine_text");
        testPaperEntity.picUrl = data.optString("pic_url");
        testPaperEntity.answerStr = data.optString("answerStr");
        testPaperEntity.display = data.optInt("display");
        testPaperEntity.categoryFlag = data.optInt("category_flag");
        // Runs after all scalar fields are set; each child element is parsed by analysisChild
        // under the same rules, to whatever depth the JSON nests.
        analysisChilds(testPaperEntity, data);
        analysisPrepareLoadList(testPaperEntity, data);
        analysisPager(testPaperEntity, data);
        return testPaperEntity;
    }

    /**
     * 参考答案解析（skey_point 为数组或字符串）。
     */
    private static void analysisKeyPoint(TestPaperEntity testPaperEntity, JSONObject data) {
        try {
            // The list is attached only when skey_point is an array; in the string case skeyPoints
            // stays unset and only skeyPoint is filled.
            List<AnswersEntity> skeyPoints = new ArrayList<>();
            JSONArray jsonArray = data.optJSONArray("skey_point");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for a non-object element, so the next call
                    // throws; the catch below then retries skey_point as a string and the partly
                    // built list is dropped.
                    JSONObject object = jsonArray.optJSONObject(i);
                    AnswersEntity answer = new AnswersEntity();
                    String textS = object.optString("text");
                    String answerS = object.optString("answer");
                    answer.text = textS;
                    answer.answer = answerS;
                    skeyPoints.add(answer);
                }
                testPaperEntity.skeyPoints = skeyPoints;
            } else {
                // getString throws when skey_point is absent; the catch then repeats the same
                // read, which throws again and is swallowed, so neither field is set.
                String key_point = data.getString("skey_point");
                testPaperEntity.skeyPoint = key_point;
            }
        } catch (Exception e) {
            try {
                String key_point = data.getString("skey_point");
                testPaperEntity.skeyPoint = key_point;
            } catch (JSONException e1) {

            }
        }

    }

    /**
     * 答案解析
     */
    private static void analysisAnswer(TestPaperEntity testPaperEntity, JSONObject data) {
        try {
            // Unlike analysisKeyPoint, answero is assigned on every path that does not throw, so
            // it is an empty list when answer is a plain string or missing.
            List<AnswersEntity> answero = new ArrayList<>();
            JSONArray jsonArray = data.optJSONArray("answer");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    AnswersEntity answer = new AnswersEntity();
                    String textS = object.optString("text");
                    String answerS = object.optString("answer");
                    answer.text = textS;
                    answer.answer = answerS;
                    answero.add(answer);
                }
            } else if (data.has("answer")) {
                testPaperEntity.answer = data.getString("answer");
            }
            testPaperEntity.answero = answero;
        } catch (Exception e) {
            try {
                String answer = data.getString("answer");
                testPaperEntity.answer = answer;
            } catch (JSONException e1) {
            }
        }

    }

    private static void analysisChilds(TestPaperEntity testPaperEntity, JSONObject data) {
        // child is always replaced with a list, empty when the key is absent or not an array.
        List<TestPaperEntity> childs = new ArrayList<>();
        JSONArray jsonArray = data.optJSONArray("child");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                childs.add(analysisChild(jsonArray.optJSONObject(i)));
            }
        }
        testPaperEntity.child = childs;
    }

    private static void analysisPrepareLoadList(TestPaperEntity testPaperEntity, JSONObject data) {
        // When prepare_load_list is absent or not an object, prepareLoadList is left as it was
        // rather than set to an empty entity.
        JSONObject object = data.optJSONObject("prepare_load_list");
        if (object != null) {
            PrepareLoadListEntity prepareLoadListEntity = new PrepareLoadListEntity();
            JSONArray jsonArray = object.optJSONArray("sound_eng_urls");
            List<String> soundEngUrls = new ArrayList<>();
            // Both URL lists are non-null whenever the entity is created, even if their arrays are
            // missing; elements are read with optString in array order.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String s = jsonArray.optString(i);
                    soundEngUrls.add(s);
                }
            }
            prepareLoadListEntity.soundEngUrls = soundEngUrls;
            JSONArray picUrlsArray = object.optJSONArray("pic_urls");
            List<String> picUrls = new ArrayList<>();
            if (picUrlsArray != null) {
                for (int i = 0; i < picUrlsArray.length(); i++) {
                    String s = picUrlsArray.optString(i);
                    picUrls.add(s);
                }
            }
            prepareLoadListEntity.picUrls = picUrls;
            testPaperEntity.prepareLoadList = prepareLoadListEntity;
        }

    }

    private static void analysisPager(TestPaperEntity testPaperEntity, JSONObject data) {
        // As with prepare_load_list, pager is assigned only when the key holds a JSON object, and
        // each of its keys falls back to an empty string or 0.
        JSONObject object = data.optJSONObject("pager");
        if (object != null) {
            PagerEntity pagerEntity = new PagerEntity();
            pagerEntity.id = object.optString("id");
            pagerEntity.createId = object.optString("create_id");
            pagerEntity.created = object.optString("created");
            pagerEntity.updateId = object.optString("update_id");
            pagerEntity.updated = object.optString("updated");
            pagerEntity.state = object.optInt("state");
            pagerEntity.category = object.optInt("category");
            pagerEntity.atype = object.optInt("atype");
            pagerEntity.stype = object.optInt("stype");
            pagerEntity.aname = object.optString("aname");
            pagerEntity.areaCode = object.optString("area_code");
            pagerEntity.partyear = object.optInt("partyear");
            pagerEntity.subject = object.optInt("subject");
            pagerEntity.period = object.optInt("period");
            pagerEntity.semester = object.optInt("semester");
            pagerEntity.memo = object.optString("memo");
            pagerEntity.download = object.optString("download");
            pagerEntity.etype = object.optInt("etype");
            pagerEntity.schoolId = object.optInt("school_id");
            pagerEntity.auditing = object.optInt("auditing");
            pagerEntity.isDel = object.optInt("is_del");
            pagerEntity.totalScore = object.optInt("total_score");
            pagerEntity.totalTime = object.optInt("total_time");
            pagerEntity.appId = object.optString("app_id");
            pagerEntity.sort = object.optInt("sort");
            testPaperEntity.pager = pagerEntity;
        }
    }
}
