package com.ixnevel.dubbing;

import static com.ixnevel.XsTesting.next;
import static com.ixnevel.XsTesting.texts;
import static com.ixnevel.XsTesting.waitFor;
import static com.ixnevel.XsTesting.withText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevel.XsTesting;
import com.ixnevel.dubbing.ui.DubbingActivity;
import com.ixnevel.dubbing.ui.DubbingHistoryActivity;
import com.ixnevel.dubbing.ui.DubbingInfoActivity;
import com.ixnevel.dubbing.ui.DubbingListActivity;
import com.ixnevel.dubbing.ui.DubbingPreviewListActivity;
import com.ixnevel.mod_dub.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Dubbing: the video list, a video's page, dubbing its sentences (recorded), composing and saving the dubbing
 * (uploaded to the object storage, then saved), and the dubbing history, against the platform's stand-in.
 * Nothing in the app opens the dubbing screens: the module's own list screen is started by its intent.
 */
@RunWith(HttpClient45Runner.class)
public class DubbingTest {

    @Before
    public void setUp() throws Exception {
        XsTesting.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void dubAVideoSaveItAndSeeTheHistory() throws Exception {
        DubbingActivity list = Robolectric.buildActivity(DubbingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DubbingActivity.class)).setup().get();
        View listView = list.getWindow().getDecorView();
        waitFor(() -> texts(listView).contains("Peppa Pig: Muddy Puddles"));
        row(withText(listView, "Peppa Pig: Muddy Puddles")).performClick();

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
}
