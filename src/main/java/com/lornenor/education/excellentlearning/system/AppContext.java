package com.lornenor.education.excellentlearning.system;

import android.content.Context;

/**
 * 应用的 Context（App 启动时由 YouXue 保存）
 */
public final class AppContext {
    /**
     * Read once at class load. If YouXue.context is still null then, this stays null.
     */
    public static final Context context = YouXue.context;

    private AppContext() {
    }
}
