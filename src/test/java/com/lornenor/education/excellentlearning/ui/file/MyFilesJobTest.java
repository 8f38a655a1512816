/*
 * Robolectric tests of the my-files screen. Each test writes files into the download and save
 * folders, starts MyFileActivity and reads the pager's pages through the fragment tags that a
 * FragmentPagerAdapter gives its pages. The first test checks which file shows on each of the
 * three pages, opens a picture, and deletes the document in batch mode. The second checks the
 * intent that hands a document to another app, and the third checks batch mode after the activity
 * is rebuilt. page and pageTexts are the one way the tests read a page.
 */
package com.lornenor.education.excellentlearning.ui.file;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Job 8: my files — the files the user has downloaded or saved (all, documents, pictures), one opened, some
 * deleted in the batch mode.
 */
@RunWith(HttpClient45Runner.class)
public class MyFilesJobTest {

    /**
     * Looks up the page fragment by the tag android:switcher:<pager id>:<position>, the form
     * FragmentPagerAdapter uses. Answers null while that fragment has not been created or has no
     * view yet, so callers must allow for a page that is not there.
     */
    private static View page(MyFileActivity screen, int position) {
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_file_vp + ":" + position);
        return f == null ? null : f.getView();
    }

    /**
     * Answers an empty list instead of failing while the page is missing, so a waitFor condition
     * can be checked again and again before the page exists.
     */
    private static List<String> pageTexts(MyFileActivity screen, int position) {
        View v = page(screen, position);
        return v == null ? java.util.Collections.emptyList() : texts(v);
    }

    @Test
    public void listOpenAndDeleteMyFiles() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        // downloaded earlier: a class's document and a picture from a chat
        File doc = new File(ViewTools.getDownload(), "期中复习提纲.pdf");
        // Only a PDF header line is written, and try-with-resources closes the file before the
        // screen lists the folder.
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("%PDF-1.4\n%stand-in\n".getBytes("US-ASCII"));
        }
        File pic = picture("blackboard", 0xFF3949AB);
        File saved = new File(ViewTools.getSavePath(), "黑板报.png");
        // renameTo moves the generated picture into the save folder; a failed move would otherwise
        // only show up later as a missing row.
        assertTrue(pic.renameTo(saved));

        MyFileActivity files = start(MyFileActivity.class, (Bundle) null);
        // The lists fill asynchronously, so the first page is checked until both names appear. The
        // message string is built once, so it holds the page texts as they were when waitFor was
        // called.
        waitFor("all files " + pageTexts(files, 0), 30000, () -> String.join("\n", pageTexts(files, 0)).contains("期中复习提纲.pdf")
                && String.join("\n", pageTexts(files, 0)).contains("黑板报.png"));
        ViewPager pager = files.findViewById(R.id.my_file_vp);
        // the pages switch at once: the pager's sliding moves on only as frames are drawn, and none are drawn here
        pager.setCurrentItem(1, false);
        pause();
        waitFor("the documents", 30000, () -> String.join("\n", pageTexts(files, 1)).contains("期中复习提纲.pdf"));
        // Each filter is checked both ways: the documents page must leave out the .png, and the
        // pictures page below must leave out the .pdf.
        assertFalse(String.join("\n", pageTexts(files, 1)).contains("黑板报.png"));
        pager.setCurrentItem(2, false);
        pause();
        waitFor("the pictures", 30000, () -> String.join("\n", pageTexts(files, 2)).contains("黑板报.png"));
        assertFalse(String.join("\n", pageTexts(files, 2)).contains("期中复习提纲.pdf"));

        // a picture opened in the viewer
        ListView pictures = page(files, 2).findViewById(R.id.file_list_lv);
        tap(row(pictures, 0).findViewById(R.id.linear_file_item_detail));
        // The class of the next started intent must be the zoom viewer before next(...) moves on
        // to it.
        assertEquals(ZoomLookImagesActivity.class.getName(), peekNext(files).getComponent().getClassName());
        next(files, ZoomLookImagesActivity.class);

        // batch mode on the first page: nothing chosen, then the document chosen and deleted
        pager.setCurrentItem(0, false);
        pause();
        // The title bar's right button turns on batch mode, which must make the batch bar visible
        // on the all-files page.
        tap(files.findViewById(R.id.title_bar_right_btn_id));
        View all = page(files, 0);
        assertEquals(View.VISIBLE, all.findViewById(R.id.file_batch_layout).getVisibility());
        tap(all.findViewById(R.id.file_batch_delete_tv));
        // Deleting with nothing chosen must only show the file_choose_first toast.
        assertEquals(files.getString(R.string.file_choose_first), toast());
        ListView list = all.findViewById(R.id.file_list_lv);
        // The test does not fix the order of the two rows, so the document's row is found from the
        // first row's texts: 0 if they hold the document name, otherwise 1.
        int docRow = texts(row(list, 0)).toString().contains("期中复习提纲.pdf") ? 0 : 1;
        tap(row(list, docRow).findViewById(R.id.checkbox_choose_file));
        tap(all.findViewById(R.id.file_batch_delete_tv));
        // The document must leave the list and the disk, while the picture in the save folder
        // stays.
        waitFor("the document deleted", 30000, () -> !String.join("\n", pageTexts(files, 0)).contains("期中复习提纲.pdf"));
        assertFalse(doc.exists());
        assertTrue(saved.exists());
    }

    /** A document opened from my files goes to another app, which can read it through the address it is given. */
    @Test
    public void aDocumentOpensInAnotherApp() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        File doc = new File(ViewTools.getDownload(), "期中复习提纲.pdf");
        // Kept as bytes so that what is read back through the URI can be compared byte for byte.
        byte[] pdf = "%PDF-1.4\n%stand-in\n".getBytes("US-ASCII");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(pdf);
        }
        MyFileActivity files = start(MyFileActivity.class, (Bundle) null);
        ViewPager pager = files.findViewById(R.id.my_file_vp);
        pager.setCurrentItem(1, false);
        pause();
        waitFor("the documents", 30000, () -> String.join("\n", pageTexts(files, 1)).contains("期中复习提纲.pdf"));
        tap(row(page(files, 1).findViewById(R.id.file_list_lv), 0).findViewById(R.id.linear_file_item_detail));
        Intent open = peekNext(files);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(ContentResolver.SCHEME_CONTENT, open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the app's own ContentResolver shows that the URI resolves to the bytes
        // that were written.
        try (InputStream in = files.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }

    /**
     * The activity is built through an ActivityController instead of start, so it can be rebuilt
     * as on a rotation; batch mode must still open on the rebuilt instance's first page.
     */
    @Test
    public void batchModeAfterTheScreenTurns() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, false);
        org.robolectric.android.controller.ActivityController<MyFileActivity> screen =
                org.robolectric.Robolectric.buildActivity(MyFileActivity.class).setup();
        pause();
        screen.recreate();
        pause();
        // After recreate, screen.get() answers the new instance, and all views are taken from it.
        MyFileActivity files = screen.get();
        tap(files.findViewById(R.id.title_bar_right_btn_id));
        assertEquals(View.VISIBLE, page(files, 0).findViewById(R.id.file_batch_layout).getVisibility());
    }
}
