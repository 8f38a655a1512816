/*
 * Declares three view contracts that are given lists of ResourcesBean: an article view that can
 * report whether its web view can go back, a video view with pause, resume, release and
 * configuration hooks, and an info view that also takes a title or a single item.
 */
package com.lornenor.appres.ui.view;

import android.content.res.Configuration;

import com.lornenor.appres.entity.ResourcesBean;

import java.util.List;

public interface IView {
    interface IArticleResource {
        void setData(List<ResourcesBean> resources);

        void showEmptyView(int EmptyImageFlag);

        boolean isWebViewCanBack();
    }

    interface IVideoResource {
        void setData(List<ResourcesBean> list);

        void refreshLayout(int controlIconFlag);

        void onConfigurationChanged(Configuration newConfig);

        void pause();

        void resume();

        void release();
    }

    interface IProFormaInfo {
        void setData(List<ResourcesBean> resourcesBeen,String title);

        void setNoSwitchData(ResourcesBean resourcesBean);

        void showEmptyView(int EmptyImageFlag);

        void refreshAdapter();
    }
}
