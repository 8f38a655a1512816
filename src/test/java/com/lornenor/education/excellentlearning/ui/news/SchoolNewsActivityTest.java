/*
 * Signs in as the teacher before each test and checks the school news screens: the categories load
 * as tabs, the first category's list fills, a row opens an article, and a keyword search lists
 * only the matching title. All content comes from the server asynchronously, so each check polls
 * the window's view tree for a text for up to 20 seconds.
 */
package com.lornenor.education.excellentlearning.ui.news;

import static com.lornenor.education.excellentlearning.ui.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.search.NewsSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The school news of the signed-in user's school: the categories, a list, an article, a search. */
@RunWith(HttpClient45Runner.class)
public class SchoolNewsActivityTest {

    @Before
    public void signInTheTeacher() {
        assertTrue(signIn(TEACHER, TEACHER_PWD));
    }

    @Test
    public void newsListOpensAnArticle() {
        SchoolNewsActivity screen = start(SchoolNewsActivity.class);
        assertTrue("the categories are tabs", waitFor(
                () -> withText(screen.getWindow().getDecorView(), "通知公告") != null, 20000));
        assertTrue("the first category's news", waitFor(
                () -> withText(screen.getWindow().getDecorView(), "示范小学举办春季运动会") != null, 20000));
        ListView list = screen.findViewById(R.id.news_list);
        int row = 1; // row 0 is the list's pull header
        // The click uses the list position, and that position counts the header, so 1 is the first
        // article.
        list.performItemClick(list.getChildAt(row), row, row);
        // Runs the click's posted work so the article activity has been started before startNext
        // reads it.
        idle();
        NewsInfoActivity article = (NewsInfoActivity) startNext(screen);
        assertNotNull(article);
        assertTrue("the article's category is its title", waitFor(
                () -> withText(article.getWindow().getDecorView(), "校园动态") != null, 20000));
    }

    @Test
    public void searchFindsANewsByItsTitle() {
        NewsSearchActivity screen = start(NewsSearchActivity.class);
        type(screen, R.id.news_search_et, "放假");
        click(screen, R.id.news_search_tv);
        assertTrue(waitFor(() -> withText(screen.getWindow().getDecorView(), "关于清明节放假的通知") != null, 20000));
        // Once the match has appeared, the other seeded article must be absent, which shows the
        // search filtered the list rather than listing everything.
        assertEquals(null, withText(screen.getWindow().getDecorView(), "示范小学举办春季运动会"));
    }
}
