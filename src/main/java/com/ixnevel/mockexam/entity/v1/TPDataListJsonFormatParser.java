/*
 * Turns one page-list JSON object into a PaperPageListBean: the object's text is handed to
 * PaperPageListBean.objectFromData, then the engine_text_arr key is read separately. When its
 * first element is itself an array, the whole value becomes a list of string lists through
 * setEngineTextArr; otherwise it becomes a flat string list through setEngineTextStr. Both paths
 * use jsonArray2List to copy array items into Java strings.
 */
package com.ixnevel.mockexam.entity.v1;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义试卷解析数据类
 */
public class TPDataListJsonFormatParser implements JsonDeserializer<PaperPageListBean> {
    public static final String TAG = "TPDataListJsonFormatParser";

    @Override
    public PaperPageListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        PaperPageListBean paperPageListBean;
        JsonObject paperPageListObject = json.getAsJsonObject();
        paperPageListBean = PaperPageListBean.objectFromData(paperPageListObject.toString());

        String engineTextKey = "engine_text_arr";
        // With the key absent, or holding an empty array, neither setter is called.
        if (paperPageListObject.has(engineTextKey)) {

            JsonElement jsonElement = paperPageListObject.get(engineTextKey);
            // Left null if engine_text_arr is present but not an array, such as a string or JSON
            // null.
            JsonArray engineTextArrJsonArray = jsonElement.isJsonArray() ? jsonElement.getAsJsonArray() : null;

            if (engineTextArrJsonArray != null && engineTextArrJsonArray.size() > 0) {
                // Only the first element decides the shape: [["a","b"],["c"]] gives [[a,b],[c]],
                // while ["a","b"] gives [a,b].
                if (engineTextArrJsonArray.get(0).isJsonArray()) {
                    ArrayList<ArrayList<String>> arrayLists = new ArrayList<>();

                    JsonArray jsonElementAsJsonArray = engineTextArrJsonArray.getAsJsonArray();
                    int jsonElementAsJsonArraySize = jsonElementAsJsonArray.size();
                    for (int i = 0; i < jsonElementAsJsonArraySize; i++) {
                        JsonElement jsonElementItem = jsonElementAsJsonArray.get(i);
                        ArrayList<String> engineTextIndexArrList = new ArrayList<>();
                        // A later element that is not an array fails to parse inside
                        // jsonArray2List, so an empty inner list is added at that index and the
                        // indexes stay aligned.
                        jsonArray2List(jsonElementItem.toString(), engineTextIndexArrList);
                        arrayLists.add(engineTextIndexArrList);
                    }
                    paperPageListBean.setEngineTextArr(arrayLists);
                } else {
                    String engineTextArrStr = jsonElement.toString();
                    ArrayList<String> engineTextArr = new ArrayList<>();
                    jsonArray2List(engineTextArrStr, engineTextArr);
                    paperPageListBean.setEngineTextStr(engineTextArr);
                }
            }
        }

        return paperPageListBean;
    }

    /**
     * Parses the text with org.json and appends each item's getString value; on a JSONException
     * the stack trace is printed and the list keeps whatever was added before the failure.
     */
    private void jsonArray2List(String engineTextArrStr, ArrayList<String> engineTextArr) {
        try {
            JSONArray jsonArray = new JSONArray(engineTextArrStr);
            for (int j = 0; j < jsonArray.length(); j++) {
                engineTextArr.add(jsonArray.getString(j));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
