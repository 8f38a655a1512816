package com.mirenor.hqutilslibrary.customwidget.materialanimatedswitch;

/**
 * 开关的状态（Painter 以此类型接收状态；目前没有使用具体的状态值）
 */
public enum MaterialAnimatedSwitchState {
}
