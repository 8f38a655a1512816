package com.ixnevel.dubbing;

import static com.ixnevel.XsTesting.item;
import static com.ixnevel.XsTesting.next;
import static com.ixnevel.XsTesting.texts;
import static com.ixnevel.XsTesting.waitFor;
import static com.ixnevel.XsTesting.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.XsTesting;
import com.ixnevel.corelib.core.network.error.XSNetWorkException;
import com.ixnevel.corelib.core.network.interceptor.ErrorHandingInterceptor;
import com.ixnevel.dubbing.ui.DubbingActivity;
import com.ixnevel.dubbing.ui.DubbingHistoryActivity;
import com.ixnevel.dubbing.ui.DubbingInfoActivity;
import com.ixnevel.dubbing.ui.DubbingListActivity;
import com.ixnevel.dubbing.ui.DubbingPreviewListActivity;
import com.ixnevel.mod_dub.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Dubbing: the video list, a video's page, dubbing its sentences (recorded), composing and saving the dubbing
 * (uploaded to the object storage, then saved), and the dubbing history, against the platform's stand-in.
 * Nothing in the app opens the dubbing screens (no intent or route of the app names them): the pupil signs in and
 * opens 英语练习 from the find tab (the app hands the platform's token to the modules), then the module's own list
 * screen is started by its intent.
 */
@RunWith(HttpClient45Runner.class)
public class DubbingTest {

    @Test
    public void dubAVideoSaveItAndSeeTheHistory() throws Exception {
        SSoundStudentActivity practice = XsTesting.openModule(XsTesting.signInPupil(), "英语练习");
        practice.startActivity(new Intent(practice, DubbingActivity.class));
        DubbingActivity list = next(practice, DubbingActivity.class);
        View listView = list.getWindow().getDecorView();
        waitFor(() -> texts(listView).contains("Peppa Pig: Muddy Puddles"));
        item(viewWithText(listView, "Peppa Pig: Muddy Puddles")).performClick();

        DubbingInfoActivity info = next(list, DubbingInfoActivity.class);
        View infoView = info.getWindow().getDecorView();
        waitFor(() -> texts(infoView).contains("Peppa and George love jumping in muddy puddles."));
        info.findViewById(R.id.go_dubbing).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);

        DubbingListActivity dubbing = next(info, DubbingListActivity.class);
        RecyclerView sentences = dubbing.findViewById(R.id.recycler_view);
        waitFor(() -> texts(sentences).contains("Let's go outside and play."));
        for (int i = 0; i < 2; i++) {
            final int position = i;
            waitFor(() -> sentences.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.btn_record_play).isEnabled());
            sentences.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_record_play).performClick();
            // the recording lasts as long as the sentence (2.5 s), then the scoring engine's result shows
            waitFor(() -> texts(sentences.findViewHolderForAdapterPosition(position).itemView).contains("0分"), 30_000);
        }
        // the compose button below the sentences
        sentences.scrollToPosition(sentences.getAdapter().getItemCount() - 1);
        waitFor(() -> sentences.findViewById(R.id.go_dubbing) != null);
        View compose = sentences.findViewById(R.id.go_dubbing);
        waitFor(compose::isEnabled);
        compose.performClick();
        waitFor(() -> shadowOf(dubbing).peekNextStartedActivity() != null);

        DubbingPreviewListActivity preview = next(dubbing, DubbingPreviewListActivity.class);
        preview.findViewById(R.id.send_audio).performClick();
        waitFor(preview::isFinishing, 60_000);

        ((com.example.ui.widget.toolbar.SToolBar) list.findViewById(R.id.id_dubbing_all_tool_bar)).getRightView().performClick();
        DubbingHistoryActivity history = next(list, DubbingHistoryActivity.class);
        View historyView = history.getWindow().getDecorView();
        waitFor(() -> texts(historyView).contains("Peppa Pig: Muddy Puddles"));
        assertTrue(texts(historyView).stream().anyMatch(t -> t.startsWith("提交时间：")));
    }

    /** The modules' requests (RequestUtil) go through ErrorHandingInterceptor: an error reply gives its connection back. */
    @Test
    public void anErrorReplyLeavesNoConnectionHeld() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ErrorHandingInterceptor()).build();
        try {
            client.newCall(new Request.Builder().url(BuildConfigs.getInstance().getNativeUrl() + "no/such/page").build())
                    .execute();
            fail("a 404 reply was taken as an answer");
        } catch (XSNetWorkException e) {
            assertEquals(404, e.mResponse.code());
        }
        assertEquals(client.connectionPool().connectionCount(), client.connectionPool().idleConnectionCount());
    }
}
