/*
 * Defines string constants for event broadcasts: ACTION_TYPE, plus six area actions for album,
 * class, CONVARCATION, moment, sound and common, each wrapped in double dashes.
 */
package com.lornenor.education.base.utils.broadcast;

public class EventAction {

    public static final String ACTION_TYPE = "action.type";

    public static final String ALBUM_ACTION = "--action.album.action--";

    /**
     * 更班级消息中心的广播
     */
    public static final String CLASS_ACTION = "--action.class.action--";

    public static final String CONVARCATION_ACTION = "--action.convarcation.action--";

    public static final String MOMENT_ACTION = "--action.moment.action--";

    public static final String SOUND_ACTION = "--action.sound_action--";

    public static final String COMMON_ACTION = "--action.common.action--";

}
