/*
 * Models the JSON answer for one test paper: a status and message, the paper's id, the English
 * audio URLs to fetch beforehand, and the question rows grouped by page. objectFromData builds a
 * Gson instance that routes every PaperPageListBean through a custom adapter, so rows come out of
 * that adapter rather than Gson's field-by-field binding. The rest of the tree is bound by field
 * name, which is why the fields keep the JSON's snake_case names. The two transient lists on a row
 * carry the parsed engine text and can be set from outside only through their setters.
 */
package com.ixnevel.mockexam.entity.v1;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版试卷（/exam/newpaper/view）：试卷信息、要预先下载的音频，以及按页分组的题目行
 */
public class TestPaperV1Entity {
    /**
     * Raw status code of the answer; this class does not interpret it.
     */
    private int status;
    private String msg;
    private DataBean data;

    /**
     * 题目行用 TPDataListJsonFormatParser 解析（engine_text_arr 可能是一维或二维数组）
     */
    public static TestPaperV1Entity objectFromData(String str) {
        // The adapter is registered for the row class only, so it takes over wherever a
        // PaperPageListBean appears in the tree, here the inner elements of paper_page_list.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DataBean.PaperPageListBean.class, new TPDataListJsonFormatParser())
                .create();
        // Gson returns null for a null or empty string, so callers must check the result before
        // reading status or data.
        return gson.fromJson(str, TestPaperV1Entity.class);
    }

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private PaperDetailDataBean paper_detail_data;
        private PrepareLoadListBean prepare_load_list;
        /**
         * The outer list is pages and each inner list is the rows of one page, so a row is located
         * by two indexes.
         */
        private List<List<PaperPageListBean>> paper_page_list;

        public PaperDetailDataBean getPaper_detail_data() {
            return paper_detail_data;
        }

        public PrepareLoadListBean getPrepare_load_list() {
            return prepare_load_list;
        }

        public List<List<PaperPageListBean>> getPaper_page_list() {
            return paper_page_list;
        }

        public static class PaperDetailDataBean {
            private String id;

            public String getId() {
                return id;
            }
        }

        public static class PrepareLoadListBean {
            private List<String> sound_eng_urls;

            public List<String> getSound_eng_urls() {
                return sound_eng_urls;
            }
        }

        /**
         * 一行题目：stitle_type 决定显示方式；order_time 给出 wait_time、play_time、answer_time 的先后
         */
        public static class PaperPageListBean {
            private String id;
            private String stitle_type;
            private String display;
            private String flag;
            private String flag_manually;
            private String flag_auto;
            private String title;
            private String qname;
            private String pic;
            /**
             * is_audio is the only numeric flag of the row; flag, flag_manually, flag_auto and
             * display stay strings.
             */
            private int is_audio;
            private String category;
            private List<String> order_time;
            /**
             * wait_time, playtime, playnumber and answer_time are held as strings, so any
             * arithmetic on them needs parsing first.
             */
            private String wait_time;
            private String playtime;
            private String playnumber;
            private String audio_url;
            private String answer_time;
            private String engine_param;
            private String engine_text;
            private List<String> skey_point_arr;
            private List<SelectedBean> selected;
            /**
             * Gson's reflective binding skips transient fields, so these two never come straight
             * from the JSON; they are filled through setEngineTextStr and setEngineTextArr.
             */
            private transient ArrayList<String> engineTextStr;
            private transient List<List<String>> engineTextArr;

            public static PaperPageListBean objectFromData(String str) {
                // This single-row parse uses a plain Gson with no adapter registered, so the
                // transient engine text lists stay null on the result.
                return new Gson().fromJson(str, PaperPageListBean.class);
            }

            public String getId() {
                return id;
            }

            public String getStitle_type() {
                return stitle_type;
            }

            public String getDisplay() {
                return display;
            }

            public String getFlag() {
                return flag;
            }

            public String getFlag_manually() {
                return flag_manually;
            }

            public String getFlag_auto() {
                return flag_auto;
            }

            public String getTitle() {
                return title;
            }

            public String getQname() {
                return qname;
            }

            public String getPic() {
                return pic;
            }

            public int getIs_audio() {
                return is_audio;
            }

            public String getCategory() {
                return category;
            }

            public List<String> getOrder_time() {
                return order_time;
            }

            public String getWait_time() {
                return wait_time;
            }

            public String getPlaytime() {
                return playtime;
            }

            public String getPlaynumber() {
                return playnumber;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getAnswer_time() {
                return answer_time;
            }

            public String getEngine_param() {
                return engine_param;
            }

            public String getEngine_text() {
                return engine_text;
            }

            public List<String> getSkey_point_arr() {
                return skey_point_arr;
            }

            public List<SelectedBean> getSelected() {
                return selected;
            }

            public ArrayList<String> getEngineTextStr() {
                return engineTextStr;
            }

            public void setEngineTextStr(ArrayList<String> engineTextStr) {
                this.engineTextStr = engineTextStr;
            }

            public List<List<String>> getEngineTextArr() {
                return engineTextArr;
            }

            public void setEngineTextArr(ArrayList<ArrayList<String>> engineTextArr) {
                // Copies the outer list into a new ArrayList because an
                // ArrayList<ArrayList<String>> is not a List<List<String>> in Java generics; the
                // inner lists are shared, not copied, and a null argument throws
                // NullPointerException.
                this.engineTextArr = new ArrayList<List<String>>(engineTextArr);
            }

            public static class SelectedBean {
                private String flag;
                private String title;
                private String pic;

                public String getFlag() {
                    return flag;
                }

                public String getTitle() {
                    return title;
                }

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
