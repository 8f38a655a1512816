/*
 * Drives a PopupAdapter inside a RecyclerView through an empty refresh, a failed one, a first page
 * and two load-more pages. After each step it checks the text the user would see and how often the
 * next page was requested. The helper texts lays the list out at a fixed 720x1280 size and walks
 * only visible views, so rows that are not laid out do not count. entities builds page data from
 * titles.
 */
package com.example.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.entity.PopupEntity;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A paged list driven by refresh states (1 auto, 2 pull, 3 load more): empty and failed refreshes show their views,
 * reaching the bottom asks for the next page, which is appended; an empty next page ends the list.
 */
@RunWith(HttpClient45Runner.class)
public class BaseAdapterTest {

    @Test
    public void refreshStatesDrivePagedList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new ViewGroup.LayoutParams(720, 1280));
        PopupAdapter adapter = new PopupAdapter(activity, null, 1);
        // A one-element array lets the lambda count calls, which shows whether showing the footer
        // asked for a page.
        int[] pagesAsked = {0};
        adapter.setOnLoadMoreListener(() -> pagesAsked[0]++);
        // Turns on the load-more footer whose texts are checked below.
        adapter.openLoadMore(true);
        list.setAdapter(adapter);

        adapter.refreshUIAccordingToTheCorrectState(1, new ArrayList<>(), list);
        assertEquals("[暂无数据]", texts(list).toString());

        adapter.refreshUIAccordingToTheErrorState(2);
        assertEquals("[网络不稳定，点击重试]", texts(list).toString());

        // Two rows leave the list short, so the footer is laid out at once, and that asks for the
        // next page: the count goes from 0 to 1.
        adapter.refreshUIAccordingToTheCorrectState(2, entities("一年级", "二年级"), list);
        assertEquals("[一年级, 二年级, 正在加载...]", texts(list).toString());
        assertEquals(1, pagesAsked[0]);

        // State 3 appends instead of replacing. 三年级 joins the two earlier rows, and the footer
        // shown again asks for a page, making the count 2.
        adapter.refreshUIAccordingToTheCorrectState(3, entities("三年级"), list);
        assertEquals("[一年级, 二年级, 三年级, 正在加载...]", texts(list).toString());
        assertEquals(2, pagesAsked[0]);

        // An empty next page keeps the rows and switches the footer to 没有更多了 without asking again,
        // so the count stays at 2.
        adapter.refreshUIAccordingToTheCorrectState(3, Collections.emptyList(), list);
        assertEquals("[一年级, 二年级, 三年级, 没有更多了]", texts(list).toString());
        assertEquals(2, pagesAsked[0]);
    }

    private static List<PopupEntity> entities(String... titles) {
        List<PopupEntity> list = new ArrayList<>();
        for (String title : titles) {
            PopupEntity entity = new PopupEntity();
            entity.title = title;
            list.add(entity);
        }
        return list;
    }

    /** the texts the user sees, row by row (the visible TextViews of each row) */
    private static List<String> texts(RecyclerView list) {
        // Runs posted adapter work first. Measure and layout then make the RecyclerView create its
        // visible rows at the same 720x1280 size as the content view.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Runs anything the layout posted before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
