/*
 * Groups the click action strings for resource views into nested interfaces, one for the video
 * view and one for the basic-info view.
 */
package com.lornenor.appres.ui.view;

public interface IViewAction {

    /**
     * 视频应用相关的 action
     */
    interface IVideoResAction {
        String ACTION_VIDEO_CLICK_RECOMMEND_VIDEO = "action.video.click.recommend.video";
        String ACTION_VIDEO_CLICK_REFRESH = "action.video.click.refresh";
    }

    /**
     * 基本信息
     */
    interface IProFormaInfoAction {
        String ACTION_PROFORMA_CLICK_REFRESH = "action.profornma.click.refresh";
    }
}
