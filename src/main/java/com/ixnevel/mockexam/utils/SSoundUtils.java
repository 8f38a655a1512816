/*
 * Builds the JSON parameter objects for ssound scoring requests, one per question type, each named
 * by a coreType string. There are two paths. galneRexRequestParams1 reads a v1 page bean:
 * buildNewBasicConfig first writes the basic fields, then a switch on engine_param adds the core
 * fields, using formatLmKeyAndUnKey and formatParamsWithType to sort the page text into keyword
 * lists. The ssoundEn* methods read a v0 TestPaperEntity and fill the core fields, then pass the
 * same object to buildBasicConfig or buildBasicConfig2 to add paper, student, task and app ids.
 * Keyword lists are sent as arrays of {"text": ...} objects built by buildJsonArray, and JSON
 * errors are only logged or printed, so a partly filled object can still be returned.
 */
package com.ixnevel.mockexam.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：ssound 加分项工具类
 */
public class SSoundUtils {

    /**
     * JSON keys written into the request. UN_KEY, KEY and LM hold the three keyword tiers, each
     * sent as an array from buildJsonArray.
     */
    private static String UN_KEY = "unkey";

    private static String KEY = "key";

    private static String LM = "lm";

    private static String PRON_SCALE = "pronScale";

    private static String RANK = "rank";

    private static String PRECISION = "precision";

    private static String CORE_TYPE = "coreType";

    private static String SYMBOL = "symbol";

    private static String REF_TEXT = "refText";

    /**
     * Key for the question text; only ssoundEnPqanScore writes it.
     */
    private static String QUEST_ANS = "quest_ans";

    /**
     * Key for the object mapping each key point to its engine text; the en.longword.score paths
     * write it.
     */
    private static String PHONES = "phones";



    /**
     * Writes the basic fields into basic in place, before the switch in galneRexRequestParams1
     * adds core fields to the same object. Student and app ids come from the shared
     * UserInfoConfigs and BuildConfigs singletons. A JSONException stops at the failing put, so
     * fields put before it stay set, and the exception is only logged.
     */
    private static void buildNewBasicConfig(JSONObject basic, String paperId, String problemId, String atype, String taskId) {
        try {
            basic.put("paper_id", paperId);
            basic.put("ginger_mode", "Asynchrony");
            basic.put("atype", atype);
            basic.put("problem_id", problemId);
            basic.put("student_id", UserInfoConfigs.getInstance().getStudentId());
            basic.put("task_id", taskId);
            basic.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            Log.w("SSoundUtils", "ssound -- basic[JSONException]: " + e);
        }
        Log.w("SSoundUtils", "ssound -- basic: " + basic.toString());
    }

    /**
     * Returns one request object for a v1 page: basic fields from buildNewBasicConfig, then core
     * fields chosen by engine_param. en.longalpha.score, or an engine_param matching no case,
     * leaves only the basic fields. A null engine_param throws NullPointerException, because a
     * Java string switch calls hashCode on its value.
     */
    public static JSONObject galneRexRequestParams1(String taskId,String paperId, TestPaperV1Entity.DataBean.PaperPageListBean pageMonitorBean) {
        JSONObject jsonObject = new JSONObject();
        String problemId = pageMonitorBean.getId();
        String category   = pageMonitorBean.getCategory();
        buildNewBasicConfig(jsonObject, paperId, problemId, category, taskId);
        String engineParams   = pageMonitorBean.getEngine_param();
        engineParamsSwitch:
        switch (engineParams) {
            case "en.pred.score":
                try {
                    jsonObject.put(CORE_TYPE, "en.pred.score");
                    final String engine_text = pageMonitorBean.getEngine_text();
                    // Removes carriage returns, tabs and newlines without putting anything in
                    // their place. For example, "Hi\r\nthere" becomes "Hithere", not "Hi there".
                    String engineStr  =  engine_text.replace("\r","").replace("\t","").replace("\n","");
                    jsonObject.put(REF_TEXT, engineStr).put(PRECISION,0.5).put(SYMBOL,1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.pche.score":
                try {
                    jsonObject.put(CORE_TYPE, "en.pche.score");
                    jsonObject.put(RANK, 100).put(PRECISION, 0.5);
                    List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
                    List<AnswersEntity> key = new ArrayList<>();  //次要关键词，得分高
                    List<AnswersEntity> unkey = new ArrayList<>();  //次要关键词，低于key的得分
                    // pronScale is added only when the page category equals the string "171"
                    // exactly.
                    if (TextUtils.equals(pageMonitorBean.getCategory(), String.valueOf(171))) {
                        jsonObject.put(PRON_SCALE, 1);
                    }
                    // Fills lm, key and unkey from the page text. Of all the cases, only this one
                    // sends all three arrays.
                    formatLmKeyAndUnKey(pageMonitorBean, lm, key, unkey);
                    jsonObject.put(LM, buildJsonArray(lm)).put(KEY, buildJsonArray(key)).put(UN_KEY, buildJsonArray(unkey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.retell.score":
                try {
                    jsonObject.put(CORE_TYPE, "en.retell.score");
                    jsonObject.put(RANK, 100).put(PRECISION, 0.5);

                    List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
                    List<AnswersEntity> key = new ArrayList<>();  //次要关键词，得分高
                    List<AnswersEntity> unkey = new ArrayList<>();  //次要关键词，低于key的得分
                    // key and unkey are filled here, but retell sends only lm.
                    formatLmKeyAndUnKey(pageMonitorBean, lm, key, unkey);
                    jsonObject.put(SYMBOL, 1);
                    jsonObject.put(LM, buildJsonArray(lm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.pqan.score":
                try {
                    List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
                    List<AnswersEntity> key = new ArrayList<>();  //次要关键词，得分高
                    List<AnswersEntity> unkey = new ArrayList<>();  //次要关键词，低于key的得分
                    //geterate lm and key and unkey
                    formatLmKeyAndUnKey(pageMonitorBean, lm, key, unkey);
                    // Key points, when present, are added to key with type -2. They come after any
                    // key entries that formatLmKeyAndUnKey made from engineTextArr index 1, and
                    // their answer numbering starts again at "0".
                    List<String> skey_point_arr = pageMonitorBean.getSkey_point_arr();
                    if(skey_point_arr!=null && !skey_point_arr.isEmpty()){
                        formatParamsWithType(-2,lm,key,unkey,skey_point_arr);
                    }
                    jsonObject.put(CORE_TYPE, "en.pqan.score").put(RANK, 100).put(PRECISION, 0.5).put(SYMBOL, 1)
                            .put(LM, buildJsonArray(lm)).put(KEY, buildJsonArray(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Leaves the switch with only the basic fields set: no coreType and no keyword arrays.
            case "en.longalpha.score":
                //无得分项

                break engineParamsSwitch;
            case "en.pict.score":
                try {
                    List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
                    List<AnswersEntity> key = new ArrayList<>();  //次要关键词，得分高
                    List<AnswersEntity> unkey = new ArrayList<>();  //次要关键词，低于key的得分
                    formatLmKeyAndUnKey(pageMonitorBean, lm, key, unkey);
                    // grade is sent as the string "1", not as a number.
                    jsonObject.put("grade", "1");
                    jsonObject.put(CORE_TYPE, "en.pict.score").put(RANK, 100).put(PRECISION, 0.5)
                            .put(LM, buildJsonArray(lm));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.longword.score":
                try{
                    JSONObject phones = new JSONObject();
                    StringBuilder endSb = new StringBuilder();
                    // Pairs key point i with engine text i in phones, and joins the key points
                    // with commas to form refText. For example, points [a, b] and texts [x, y]
                    // give phones {a:x, b:y} and refText "a,b". If either list is null or empty,
                    // or their sizes differ, phones stays empty and refText has no text.
                    List<String> skey_point_arr = pageMonitorBean.getSkey_point_arr();
                    List<String> engineTextStr = pageMonitorBean.getEngineTextStr();
                    if(engineTextStr != null && !engineTextStr.isEmpty()){
                        if(skey_point_arr != null && !skey_point_arr.isEmpty()){
                            int textSize = engineTextStr.size();
                            int keyPointSize = skey_point_arr.size();
                            if(textSize == keyPointSize){
                                for (int i = 0; i < textSize; i++) {
                                    String keyPoint = skey_point_arr.get(i);
                                    String value = engineTextStr.get(i);
                                    // A key point that repeats overwrites its earlier pair in
                                    // phones, but it still appears twice in refText.
                                    phones.put(keyPoint,value);
                                    endSb.append(keyPoint);
                                    // The comma is skipped after the last point, so refText has no
                                    // trailing separator.
                                    if (i!=textSize-1){
                                        endSb.append(",");
                                    }
                                }
                            }
                        }
                    }
                    jsonObject.put(CORE_TYPE, "en.longword.score").put(RANK, 100).put(PRECISION, 1).put(REF_TEXT, endSb)
                            .put(PHONES,phones);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            default:
        }
        return jsonObject;
    }

    /**
     * engineTextStr is single-tier text and goes entirely into lm as type -1. Only when it is null
     * or empty is engineTextArr read, and then each inner list's index picks the tier: 0 to lm, 1
     * to key, 2 to unkey. Lists at index 3 and beyond produce no entries.
     */
    private static void formatLmKeyAndUnKey(TestPaperV1Entity.DataBean.PaperPageListBean pageMonitorBean, List<AnswersEntity> lm, List<AnswersEntity> key, List<AnswersEntity> unkey) {
        List<String> engineTextStr = pageMonitorBean.getEngineTextStr();
        if(engineTextStr!=null && !engineTextStr.isEmpty()){
            formatParamsWithType(-1,lm,key,unkey,engineTextStr);
        }else {
            List<List<String>> engineTextArr = pageMonitorBean.getEngineTextArr();
            if(engineTextArr !=null && !engineTextArr.isEmpty()){
                int engineTextArrSize = engineTextArr.size();
                for (int type = 0; type < engineTextArrSize; type++) {
                    List<String> engineTextList = engineTextArr.get(type);
                    formatParamsWithType(type,lm,key,unkey,engineTextList);
                }
            }
        }
    }

    /**
     * Adds one AnswersEntity per string to the list chosen by type. Its answer is the string's
     * position within this list ("0", "1", ...) and its text is the string. Types 0 and -1 go to
     * lm, 1 and -2 to key, 2 and -3 to unkey. Any other type builds entries but stores none.
     * engineTextStr must not be null.
     */
    private static void formatParamsWithType(int type,List<AnswersEntity> lm, List<AnswersEntity> key, List<AnswersEntity> unkey, List<String> engineTextStr) {
        int size = engineTextStr.size();
        for (int j = 0; j < size; j++) {
            AnswersEntity answersEntity = new AnswersEntity();
            answersEntity.answer = String.valueOf(j);
            answersEntity.text = engineTextStr.get(j);
            if(type==0){
                lm.add(answersEntity);
            }else if(type==1){
                key.add(answersEntity);
            }else if(type==2){
                unkey.add(answersEntity);
            }else if(type == -1){
                lm.add(answersEntity);
            }else if(type ==-2){
                key.add(answersEntity);
            }else if(type ==-3){
                unkey.add(answersEntity);
            }
        }
    }

    /**
     * 朗读
     */
    public static JSONObject ssoundEnPredScore(String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        // answerStr must not be null, or replace throws NullPointerException. Line breaks and tabs
        // are removed here as in the en.pred.score case, e.g. "a\tb" becomes "ab".
        String answer = publishEntity.answerStr;
        String astring = answer.replace("\r","").replace("\t","").replace("\n","");

        JSONObject coreJsonObject = new JSONObject();
        try {
            coreJsonObject.put(CORE_TYPE, "en.pred.score");
            coreJsonObject.put(REF_TEXT, astring)
                    .put(RANK, 100)
                    .put(PRECISION, 0.5)
                    .put(SYMBOL, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.w("SSoundUtils", "ssoundEnPredScore: " + coreJsonObject.toString());
        // buildBasicConfig adds the basic fields to this same object and returns it, so core and
        // basic fields arrive together.
        return buildBasicConfig(coreJsonObject, paperId, publishEntity, entity);
    }


    /**
     * 智能问答
     */
    public static JSONObject ssoundEnPqanScore(String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        List<AnswersEntity> entities = publishEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        // A null answer list returns a new empty object with no basic fields. Other failures
        // instead return the partly built object.
        if (null == entities) return new JSONObject();

        List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
        for (int j = 0; j < entities.size(); j++) {
            AnswersEntity answersEntity = entities.get(j);
            lm.add(answersEntity);
        }

        // 问题
        String astring = publishEntity.astring;

        // skeyPoint is split on "/" into key entries. For example, "apple/banana" gives
        // [{"text":"apple"},{"text":"banana"}], and "a/" gives only [{"text":"a"}] because split
        // drops trailing empty pieces. A null skeyPoint throws NullPointerException.
        String skeyPoint = publishEntity.skeyPoint;
        String[] split = skeyPoint.split("/");
        JSONArray keynew = new JSONArray();
        for (String s : split) {
            JSONObject keyEntry = new JSONObject();
            try {
                keyEntry.put("text", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            keynew.put(keyEntry);
        }

        // Unlike the other types, key here comes from skeyPoint rather than from the answer list,
        // and all answers go to lm.
        JSONObject coreJsonObject = new JSONObject();
        try {
            coreJsonObject.put(CORE_TYPE, "en.pqan.score");
            coreJsonObject.put(RANK, 100)
                    .put(PRECISION, 0.5)
                    .put(SYMBOL, 1)
                    .put(QUEST_ANS, astring)
                    .put(LM, buildJsonArray(lm))
                    .put(KEY, keynew);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.w("SSoundUtils", "ssoundEnPqanScore: " + coreJsonObject.toString());
        return buildBasicConfig(coreJsonObject, paperId, publishEntity, entity);
    }


    /**
     * 拓展朗读
     */
    public static JSONObject ssoundEnWordScore(String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        List<AnswersEntity> entities = publishEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (null == entities) return new JSONObject();

        List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
        for (int j = 0; j < entities.size(); j++) {
            AnswersEntity answersEntity = entities.get(j);
            lm.add(answersEntity);
        }


        // engineText is split only on "\r\n", and refText is the same text with each "\r\n"
        // replaced by a comma. For example, "a\r\nb" gives pieces [a, b] and refText "a,b". A bare
        // "\n" is neither split nor replaced.
        String engineText = publishEntity.engineText;
        // 拓展朗读 phones 用这种方式的字符串来传
        String   refText  = "";
        String[] engineTextStrs = null;
        if (!TextUtils.isEmpty(engineText)) {
            engineTextStrs = engineText.split("\r\n");
            refText = engineText.replace("\r\n", ",");
        }

        JSONObject phones = new JSONObject();
        try {
            // phones maps piece j to the text of answer j only when the counts match; otherwise it
            // stays empty. Any exception is swallowed, keeping the pairs already put.
            if (engineTextStrs != null && lm.size() == engineTextStrs.length) {
                for (int j = 0; j < lm.size(); j++) {
                    AnswersEntity answersEntity = lm.get(j);
                    phones.put(engineTextStrs[j], answersEntity.text);
                }
            }
        } catch (Exception e) {
        }

        JSONObject coreJsonObject = new JSONObject();
        try {
            coreJsonObject.put(CORE_TYPE, "en.longword.score");
            coreJsonObject.put(RANK, 100)
                    .put(PRECISION, 1)
                    .put(REF_TEXT, refText)
                    .put(PHONES, phones);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("SSoundUtils", "ssoundEnPqanScore: " + coreJsonObject.toString());
        // buildBasicConfig2 adds the same basic fields as buildBasicConfig except ginger_mode.
        return buildBasicConfig2(coreJsonObject, paperId, publishEntity, entity);
    }

    /**
     * 图片表达
     */
    public static JSONObject ssoundEnPictScore(String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        List<AnswersEntity> entities = publishEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (null == entities) return new JSONObject();

        // Every answer goes to lm regardless of its answer field; pict sends no key or unkey.
        List<AnswersEntity> answers = new ArrayList<>(); //主要关键词
        for (int j = 0; j < entities.size(); j++) {
            AnswersEntity answersEntity = entities.get(j);
            answers.add(answersEntity);
        }

        Log.w("SSoundUtils", "answer: " + answers.toString());
        JSONObject coreJsonObject = new JSONObject();
        try {
            coreJsonObject.put(CORE_TYPE, "en.pict.score")
                    .put(RANK, 100)
                    .put(PRECISION, 0.5)
                    .put(LM, buildJsonArray(answers));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("SSoundUtils", "ssoundEnPictScore: " + coreJsonObject.toString());
        return buildBasicConfig(coreJsonObject, paperId, publishEntity, entity);
    }

    /**
     * 准确性
     */
    public static JSONObject ssoundEnPcheScore(String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        List<AnswersEntity> entities = publishEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (null == entities) return new JSONObject();

        List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
        List<AnswersEntity> key = new ArrayList<>();  //次要关键词，得分高
        List<AnswersEntity> unkey = new ArrayList<>();  //次要关键词，低于key的得分
        // Sorts each answer by its answer field: "0" to lm, "1" to key, "2" to unkey. Any other
        // value, including null, is dropped.
        for (int j = 0; j < entities.size(); j++) {
            AnswersEntity answersEntity = entities.get(j);
            if ("0".equals(answersEntity.answer)) {
                lm.add(answersEntity);
            } else if ("1".equals(answersEntity.answer)) {
                key.add(answersEntity);
            } else if ("2".equals(answersEntity.answer)) {
                unkey.add(answersEntity);
            }
        }

        JSONObject coreJsonObject = new JSONObject();
        try {
            coreJsonObject.put(CORE_TYPE, "en.pche.score");
            coreJsonObject.put(RANK, 100)
                    .put(LM, buildJsonArray(lm))
                    .put(PRECISION, 0.5)
                    .put(KEY, buildJsonArray(key))
                    .put(UN_KEY, buildJsonArray(unkey));
                    // The category is compared as the number 171 here, while
                    // galneRexRequestParams1 compares it with the string "171".
                    if (publishEntity.category == 171) {
                        coreJsonObject.put(PRON_SCALE,1);
                    }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("SSoundUtils", "ssoundEnPcheScore: " + coreJsonObject.toString());
        return buildBasicConfig(coreJsonObject, paperId, publishEntity, entity);
    }

    /**
     * 限定复述
     */
    public static JSONObject ssoundEeRetellScore(String paperId,
                                                 TestPaperEntity publishEntity,
                                                 PublishEntity entity) {
        List<AnswersEntity> entities = publishEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (null == entities) return new JSONObject();

        List<AnswersEntity> lm = new ArrayList<>(); //主要关键词
        // All answers are copied into lm; retell sends no key or unkey.
        for (int j = 0; j < entities.size(); j++) {
            AnswersEntity answersEntity = entities.get(j);
            lm.add(answersEntity);
        }

        JSONObject coreJsonObject = new JSONObject();
        try {
            coreJsonObject.put(CORE_TYPE, "en.retell.score");
            coreJsonObject.put(RANK, 100)
                    .put(PRECISION, 0.5)
                    .put(SYMBOL, 1)
                    .put(LM, buildJsonArray(lm));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.w("SSoundUtils", "ssoundEeRetellScore: " + coreJsonObject.toString());
        return buildBasicConfig(coreJsonObject, paperId, publishEntity, entity);
    }


    /**
     * 向评测参数中补充基础字段（试卷、题目、学生、任务等）
     */
    private static JSONObject buildBasicConfig(JSONObject basic,
                                               String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        // Modifies and returns the object it receives. atype is the numeric category, and
        // problem_id is set to paperId. On JSONException the object comes back holding only the
        // fields put before the failure.
        try {
            basic.put("paper_id", paperId);
            basic.put("ginger_mode", "Asynchrony");
            basic.put("atype", publishEntity.category);
            basic.put("problem_id", paperId);
            basic.put("student_id", UserInfoConfigs.getInstance().getStudentId());
            basic.put("task_id", entity.taskId);
            basic.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            Log.w("SSoundUtils", "ssound -- basic[JSONException]: "
                    + e);
            return basic;
        }
        Log.w("SSoundUtils", "ssound -- basic: " + basic.toString());
        return basic;
    }

    private static JSONObject buildBasicConfig2(JSONObject basic,
                                               String paperId,
                                               TestPaperEntity publishEntity,
                                               PublishEntity entity) {
        // Same steps as buildBasicConfig but without ginger_mode. Only ssoundEnWordScore calls it.
        try {
            basic.put("paper_id", paperId);
            basic.put("atype", publishEntity.category);
            basic.put("problem_id", paperId);
            basic.put("student_id", UserInfoConfigs.getInstance().getStudentId());
            basic.put("task_id", entity.taskId);
            basic.put("oem_id", BuildConfigs.getInstance().getAppId());
        } catch (JSONException e) {
            Log.w("SSoundUtils", "ssound -- basic[JSONException]: "
                    + e);
            return basic;
        }
        Log.w("SSoundUtils", "ssound -- basic: " + basic.toString());
        return basic;
    }

    /**
     * Turns each entity into {"text": entity.text} and drops its answer field; a null list gives
     * an empty array. With org.json, putting a null text stores no key, so that entry is an empty
     * object.
     */
    private static JSONArray buildJsonArray(List<AnswersEntity> list) {
        if (null == list) return new JSONArray();
        JSONArray array = new JSONArray();
        for (int j = 0; j < list.size(); j++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("text", list.get(j).text);
                array.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        Log.w("SSoundUtils", "json array: " + array.toString());
        return array;
    }
}
