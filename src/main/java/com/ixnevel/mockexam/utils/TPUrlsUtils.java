/*
 * Collects audio file URLs for questions and hands them to DownLoadeManagerNew in one batch,
 * together with three fixed prompt sounds. downCurrentRecordFile walks one question through
 * recursionUrls, which visits nested question fields and calls recursionUrlsTPE to choose one
 * sound path per node and prefix it with the data host. Because the URLs are gathered in a set, a
 * repeated URL is downloaded once. recursionId and recursionUrls2 map a question id to the index
 * of the top-level question that contains it.
 */
package com.ixnevel.mockexam.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.galnerex.mrouter.core.NativeConfigs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class TPUrlsUtils {


    /**
     * A null or empty list skips collection, but the three prompt sounds are still downloaded. A
     * position at or past the end returns without downloading anything, and a negative position
     * throws from get.
     */
    public static void downCurrentRecordFile(Context context, List<TestPaperEntity> questions, int position, DownLoadeManagerNew.OnDownLoadCallback downLoadCallback) {
        HashSet<String> urls = new HashSet<>();
        if (questions != null && questions.size() > 0) {
            if (position >= questions.size()) {
                return;
            }
            TestPaperEntity testPaperEntity = questions.get(position);
            recursionUrls(urls, testPaperEntity);
        }
        downloadWithUrls(context, downLoadCallback, urls);
    }

    public static void downCurrentRecordFileV1(Context context, List<String> testPaperEntity, DownLoadeManagerNew.OnDownLoadCallback downLoadCallback) {
        // The given URLs are deduplicated through a HashSet. A null list throws
        // NullPointerException from the HashSet constructor.
        HashSet<String> urls = new HashSet<>(testPaperEntity);
        downloadWithUrls(context, downLoadCallback, urls);
    }


    private static void downloadWithUrls(Context context, DownLoadeManagerNew.OnDownLoadCallback downLoadCallback, Set<String> urls) {
        /**
         * 实例化文件下载数据载体
         */
        List<FileDownloadEntity> downloadList = new ArrayList<>();
        // Null or empty URLs are skipped. Every file goes to the mock exam record path, and the
        // HashSet iteration order, not the question order, decides the order of these entries.
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            FileDownloadEntity fileEntity = new FileDownloadEntity();
            fileEntity.setFileDownloadInfo(context, "", url, NativeConfigs.getMockExamRecordPath(context));
            downloadList.add(fileEntity);
        }
        Log.w("Tracer_1024", "urls: " + urls);
        /**
         * 下载录音 开始提示音
         */
        FileDownloadEntity startMp3 = new FileDownloadEntity();
        startMp3.setFileDownloadInfo(context, "", "https://static.examhost.example/student/mp3/startrecord.mp3", NativeConfigs.getMockExamRecordPath(context));
        downloadList.add(startMp3);

        /**
         * 评测 停止音
         */
        FileDownloadEntity stopMp3 = new FileDownloadEntity();
        stopMp3.setFileDownloadInfo(context, "", "https://static.examhost.example/student/mp3/stoprecord.mp3", NativeConfigs.getMockExamRecordPath(context));
        downloadList.add(stopMp3);

        /**
         * 提示音
         */
        FileDownloadEntity dingMp3 = new FileDownloadEntity();
        dingMp3.setFileDownloadInfo(context, "", "https://static.examhost.example/student/mp3/ding.mp3", NativeConfigs.getMockExamRecordPath(context));
        downloadList.add(dingMp3);
        // Each call creates a new manager and gives it the callback, so batches from separate
        // calls are not shared.
        new DownLoadeManagerNew(downLoadCallback).startDownloadTask(downloadList);
    }

    /**
     * Adds the node's own sound, its description and that description's sectionStr, then recurses
     * into every child list and nested node field. bigQuestion and bigQuestionDes contribute only
     * their own sound and are not searched deeper. Null nodes and null or empty lists are skipped.
     */
    private static void recursionUrls(Set<String> urls, TestPaperEntity bigQuestion) {
        if (bigQuestion == null) {
            return;
        }
        recursionUrlsTPE(urls, bigQuestion);

        TestPaperEntity description = bigQuestion.description;//大题套题
        if (description != null) {
            recursionUrlsTPE(urls, description);
            TestPaperEntity sectionStr = description.sectionStr;//听力数据
            if (sectionStr != null) {
                recursionUrlsTPE(urls, sectionStr);
            }
        }

        List<TestPaperEntity> describeChilds = bigQuestion.describeChilds;//套题子小题
        if (describeChilds != null && describeChilds.size() > 0) {
            for (int i = 0; i < describeChilds.size(); i++) {
                recursionUrls(urls, describeChilds.get(i));
            }
        }

        List<TestPaperEntity> child = bigQuestion.child;
        if (child != null && child.size() > 0) {
            for (int i = 0; i < child.size(); i++) {
                recursionUrls(urls, child.get(i));
            }
        }

        List<TestPaperEntity> promptChilds = bigQuestion.promptChilds;
        if (promptChilds != null && promptChilds.size() > 0) {
            for (int i = 0; i < promptChilds.size(); i++) {
                recursionUrls(urls, promptChilds.get(i));
            }
        }

        recursionUrls(urls, bigQuestion.bigQuestionDes2);
        recursionUrls(urls, bigQuestion.dialogueFor171);

        List<TestPaperEntity> questionFor171 = bigQuestion.questionFor171;
        if (questionFor171 != null && questionFor171.size() > 0) {
            for (int i = 0; i < questionFor171.size(); i++) {
                recursionUrls(urls, questionFor171.get(i));
            }
        }
        if (bigQuestion.questionDesFor161 != null && bigQuestion.questionDesFor161.size() > 0) {
            List<TestPaperEntity> questionDesFor161 = bigQuestion.questionDesFor161;
            for (int i = 0; i < questionDesFor161.size(); i++) {
                recursionUrls(urls, questionDesFor161.get(i));
            }
        }

        recursionUrls(urls, bigQuestion.promptFor174);
        recursionUrls(urls, bigQuestion.originalFor174);
        recursionUrls(urls, bigQuestion.questionFor174);
        // 173 类型本身不收集 questionFor173 的音频
        if (bigQuestion.category != 173) {
            List<TestPaperEntity> questionFor173 = bigQuestion.questionFor173;
            if (questionFor173 != null && questionFor173.size() > 0) {
                for (int i = 0; i < questionFor173.size(); i++) {
                    TestPaperEntity childTPE = questionFor173.get(i);
                    try {
                        recursionUrls(urls, childTPE);
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
            }
        }

        recursionUrlsTPE(urls, bigQuestion.bigQuestion);
        recursionUrlsTPE(urls, bigQuestion.bigQuestionDes);
    }

    /**
     * Takes the first non-empty value among soundEng, soundEngPieces and engPiecesUrl, so each
     * node adds at most one URL. That path is appended directly to the fixed http host, so it
     * needs its own leading slash.
     */
    private static void recursionUrlsTPE(Set<String> urls, TestPaperEntity cellTPE) {
        if (cellTPE == null) {
            return;
        }
        String url = null;
        if (!TextUtils.isEmpty(cellTPE.soundEng)) {
            url = cellTPE.soundEng;
        } else if (!TextUtils.isEmpty(cellTPE.soundEngPieces)) {
            url = cellTPE.soundEngPieces;
        } else {
            url = cellTPE.engPiecesUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            String soundEnd = "http://data.examhost.example" + url;
            urls.add(soundEnd);
        }
    }

    /**
     * Returns the index of the top-level question whose id equals id, or whose child tree contains
     * it; only the child lists are searched. An empty id, "0", or an id found nowhere all return
     * 0, the same result as a match at index 0. questions must not be null when id is set.
     */
    public static int recursionId(String id, List<TestPaperEntity> questions) {
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            return 0;
        }
        for (int i = 0; i < questions.size(); i++) {
            TestPaperEntity item = questions.get(i);
            LogUtils.warn(id + "---" + item.id);
            if (id.equals(item.id)) {
                return i;
            }
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            boolean recursionResult = recursionUrls2(id, item.child, atomicBoolean);

            if (recursionResult) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Searches the child lists depth-first and returns true at the first item whose id matches.
     * atomicBoolean is set only when that item has category 160 and categoryFlag 1. An item with a
     * null id does not throw, since equals is called on the argument.
     */
    private static boolean recursionUrls2(String id, List<TestPaperEntity> questions, AtomicBoolean atomicBoolean) {
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                TestPaperEntity item = questions.get(i);
                if (id.equals(item.id)) {
                    if (item.category == 160 && item.categoryFlag == 1) {
                        atomicBoolean.set(true);
                    }
                    return true;
                }
                boolean bResult = recursionUrls2(id, item.child, atomicBoolean);
                if (bResult) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
}
