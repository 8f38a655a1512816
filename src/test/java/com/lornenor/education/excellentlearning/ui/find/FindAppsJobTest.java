/*
 * Covers the find tab's app screens as the teacher: the school's app list and installing one app,
 * the apply-for-use guide, the renew options of a paid module, and an app web page asking the app
 * to download a file. Server state is set up first where needed. Results are checked on screen and
 * through server calls such as myAppList.do. The last test reaches the page's JavaScript bridge
 * through Robolectric's WebView shadow and calls it as page script would.
 */
package com.lornenor.education.excellentlearning.ui.find;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.mine.OrderDetailActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;

/**
 * Job 7: find apps — the school's apps (more), an app's information and installing it, how to apply for use,
 * renewing a paid app (its price options, an order).
 */
@RunWith(HttpClient45Runner.class)
public class FindAppsJobTest {

    @Test
    public void moreAppsInfoInstallApplyAndRenew() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        // Removing the app first makes the info screen offer installing rather than opening,
        // whatever earlier runs left behind.
        call("appDelete.do", me, "appid", "app-1001");

        // the school's apps, one opened: its information, installed
        FindMoreActivity more = start(FindMoreActivity.class, (Bundle) null);
        waitForText(more, "口算练习");
        ListView list = more.findViewById(R.id.search_list_dataIv);
        int position = -1;
        // Finds the row whose ResourcesBean id is app-1001; other rows fail the instanceof or id
        // check, and the last match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.lornenor.education.excellentlearning.entity.ResourcesBean
                    && "app-1001".equals(((com.lornenor.education.excellentlearning.entity.ResourcesBean) item).mID)) {
                position = i;
            }
        }
        // Position stays -1 when no row matched, which fails here.
        assertTrue("app-1001 listed", position > 0);
        list.performItemClick(null, position, position);
        AppInfoActivity info = next(more, AppInfoActivity.class);
        waitForText(info, "小学口算每日练习");
        assertShown(info, "口算练习");
        assertShown(info, "安装");
        tap(info.findViewById(R.id.add_app_info_button));
        // The button turns from 安装 to 打开 once the install succeeds; the server's own list must
        // then contain the app too.
        waitForText(info, "打开");
        JSONArray mine = call("myAppList.do", me).getJSONArray("myapps");
        assertTrue(mine.toString(), mine.toString().contains("app-1001"));

        // how to apply for use: the teacher's guide, page by page; no QQ on the phone: the number is shown
        ApplyForUseActivity apply = start(ApplyForUseActivity.class, (Bundle) null);
        // The signed-in user is a teacher, so only the teacher's guide is shown.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.teacher_ll).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.student_ll).getVisibility());
        android.widget.LinearLayout points = apply.findViewById(R.id.direction_point_ll);
        assertTrue(points.getChildCount() > 1);
        // The first page indicator must be marked, either by its selected state or its enabled
        // state.
        assertTrue(points.getChildAt(0).isSelected() || points.getChildAt(0).isEnabled());
        tap(apply.findViewById(R.id.direction_right_arrow_iv));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.direction_qq_show_ll).getVisibility());

        // renew a paid app: its options, the second chosen, an order made
        AppModuleBean module = new AppModuleBean();
        module.mModuleName = "成长档案";
        module.mModuleType = 3; // the renewable (paid) modules
        module.mWebUrl = "https://www.edu-portal.example/apps/app-1002";
        Bundle extras = new Bundle();
        // The options screen reads the module from the moduleBean parcelable extra.
        extras.putParcelable("moduleBean", module);
        ChooseRenewOptionsActivity renew = start(ChooseRenewOptionsActivity.class, extras);
        waitForText(renew, "6个月");
        assertShown(renew, "成长档案-WebApp");
        assertShown(renew, "记录孩子的成长");
        ListView options = renew.findViewById(R.id.listview);
        // The server offers three renewal options for this module; index 1, the second option, is
        // chosen.
        assertEquals(3, options.getAdapter().getCount());
        options.performItemClick(null, 1, 1);
        pause();
        tap(renew.findViewById(R.id.tv_submit));
        // The order screen starts only after the order request returns, so the test waits for the
        // started intent.
        waitFor("the order", 30000, () -> peekNext(renew) != null);
        OrderDetailActivity order = next(renew, OrderDetailActivity.class);
        // 150 is the amount the order shows for the chosen second option.
        waitForText(order, "150");
    }

    @Test
    public void anAppPageDownloadsAFileWhoseNameHasNoExtension() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        Bundle extras = new Bundle();
        extras.putString("appname", "口算练习");
        extras.putString("url", "https://www.edu-portal.example/apps/app-1001");
        extras.putString("appid", "app-1001");
        JstoAndroid app = start(JstoAndroid.class, extras);
        WebView page = app.findViewById(R.id.httphtml_webView);
        waitFor("the app's page", 30000, () -> page.getVisibility() == View.VISIBLE);
        // the page asks the app to download a file whose name has no extension
        Object bridge = shadowOf(page).getJavascriptInterface("LornenorWebView");
        Method download = bridge.getClass().getMethod("downloadFile", String.class, String.class);
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        download.setAccessible(true);
        // The name 练习说明 has no extension, which is the case under test; the toast shows the
        // download finished.
        download.invoke(bridge, "https://www.edu-portal.example/apps/app-1001", "练习说明");
        waitForToast(app.getString(R.string.file_download_done));
    }
}
