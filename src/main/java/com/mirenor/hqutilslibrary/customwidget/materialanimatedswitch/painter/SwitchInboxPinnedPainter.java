/*
 * Fixes Painter's state type to MaterialAnimatedSwitchState for painters used by the animated
 * switch.
 */
package com.mirenor.hqutilslibrary.customwidget.materialanimatedswitch.painter;

import com.mirenor.hqutilslibrary.customwidget.materialanimatedswitch.MaterialAnimatedSwitchState;

public interface SwitchInboxPinnedPainter extends Painter<MaterialAnimatedSwitchState> {
}
