/*
 * Parses paper JSON through TestPaperV1Entity.objectFromData and reads back the nested beans:
 * data, paper_detail_data, and paper_page_list, which is a list of pages, each a list of rows. The
 * first test feeds engine_text_arr in both of its shapes and checks that a flat string array goes
 * to getEngineTextStr and an array of arrays goes to getEngineTextArr, with the other getter left
 * null. The second test checks that a null or a bare string in that field leaves both getters null
 * without failing the parse.
 */
package com.ixnevel.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/**
 * The new paper's rows: engine_text_arr comes either flat (the text's keywords) or as one list per keyword type,
 * and each shape lands in its own field for the scoring request.
 */
@RunWith(HttpClient45Runner.class)
public class TestPaperV1EntityTest {

    @Test
    public void keywordListsAreReadFlatOrByType() {
        // The single page holds three rows: index 0 with a flat keyword array, index 1 with one
        // array per keyword type, and index 2 a stitle_type 14 row that carries order_time and
        // wait_time instead.
        TestPaperV1Entity paper = TestPaperV1Entity.objectFromData("{\"status\":1000,\"data\":{"
                + "\"paper_detail_data\":{\"id\":\"30001009\"},"
                + "\"prepare_load_list\":{\"sound_eng_urls\":[\"http://data.examhost.example/a.mp3\"]},"
                + "\"paper_page_list\":[[{\"id\":\"1\",\"stitle_type\":\"3\",\"engine_text_arr\":[\"apple\",\"pear\"]},"
                + "{\"id\":\"2\",\"stitle_type\":\"3\",\"engine_text_arr\":[[\"main\"],[\"key\",\"word\"]]},"
                + "{\"id\":\"3\",\"stitle_type\":\"14\",\"order_time\":[\"wait_time\"],\"wait_time\":\"2\"}]]}}");

        assertEquals(1000, paper.getStatus());
        assertEquals("30001009", paper.getData().getPaper_detail_data().getId());
        PaperPageListBean flat = paper.getData().getPaper_page_list().get(0).get(0);
        PaperPageListBean byType = paper.getData().getPaper_page_list().get(0).get(1);
        PaperPageListBean tip = paper.getData().getPaper_page_list().get(0).get(2);
        assertEquals(Arrays.asList("apple", "pear"), flat.getEngineTextStr());
        // Each shape fills only its own field, so the getter for the other shape stays null.
        assertNull(flat.getEngineTextArr());
        assertEquals(Arrays.asList(Arrays.asList("main"), Arrays.asList("key", "word")), byType.getEngineTextArr());
        assertNull(byType.getEngineTextStr());
        assertEquals(Arrays.asList("wait_time"), tip.getOrder_time());
        assertEquals("2", tip.getWait_time());
    }

    @Test
    public void aRowWhoseKeywordListIsNullOrTextStillParses() {
        TestPaperV1Entity paper = TestPaperV1Entity.objectFromData("{\"status\":1000,\"data\":{"
                + "\"paper_page_list\":[[{\"id\":\"1\",\"stitle_type\":\"3\",\"engine_text_arr\":null},"
                + "{\"id\":\"2\",\"stitle_type\":\"3\",\"engine_text_arr\":\"apple\"}]]}}");

        PaperPageListBean none = paper.getData().getPaper_page_list().get(0).get(0);
        PaperPageListBean text = paper.getData().getPaper_page_list().get(0).get(1);
        // The row's other fields still parse even though engine_text_arr matched neither list
        // shape.
        assertEquals("1", none.getId());
        assertNull(none.getEngineTextStr());
        assertNull(none.getEngineTextArr());
        assertEquals("2", text.getId());
        // A bare string is neither a list of strings nor a list of lists, so both fields stay
        // null.
        assertNull(text.getEngineTextStr());
        assertNull(text.getEngineTextArr());
    }
}
