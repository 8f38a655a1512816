/*
 * Contract for an object that draws part of a switch on a Canvas, reacting to size, colour and an
 * enum state.
 */
package com.mirenor.hqutilslibrary.customwidget.materialanimatedswitch.painter;

import android.graphics.Canvas;

public interface Painter<T extends Enum> {
  void draw(Canvas canvas);

  void onSizeChanged(int w, int h);

  int getColor();

  void setColor(int color);

  void setState(T state);
}
