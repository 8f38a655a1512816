/*
 * Resource helpers that resolve strings, colors and drawables through the application context held
 * by BuildConfigs. They also apply drawables as view backgrounds, compound TextView icons or
 * tints. On API 17 and up, the int overload of setTvDrawables passes the ids straight to the
 * relative setter. Below that, it converts the ids through getDrawableCompat and delegates to the
 * Drawable overload.
 */
package com.ixnevel.corelib.utils;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.galnerex.mrouter.core.BuildConfigs;

public class XSResourceUtil {

  public static String getString(int id) {
    return BuildConfigs.getInstance().getApplication().getString(id);
  }

  public static int getColor(int id) {
    try {
      return ContextCompat.getColor( BuildConfigs.getInstance().getApplication(), id);
    } catch (Resources.NotFoundException ex) {
      // A missing color id yields 0, which is fully transparent, instead of throwing.
      return 0;
    }

  }

  public static Drawable getDrawableCompat(int id) {
    Drawable drawable = null;
    Application context =  BuildConfigs.getInstance().getApplication();
    try {
      drawable = ContextCompat.getDrawable(context, id);
    } catch (Resources.NotFoundException ex) {
      // Retries the id as a vector drawable through the support library;
      // VectorDrawableCompat.create may return null, and that null is what the caller then gets.
      drawable = VectorDrawableCompat.create(context.getResources(), id, null);
    }
    return drawable;
  }

  public static void setDrawableCompat(View view, Drawable drawable) {
    ViewCompat.setBackground(view, drawable);
  }

  public static void setTvDrawables(TextView tv, Drawable... icons) {

    Drawable start = null;
    Drawable top = null;
    Drawable end = null;
    Drawable bottom = null;
    // The cases have no break, so each count fills its own slot and all earlier ones: three icons
    // set end, top and start and leave bottom null. Zero icons, or more than four, set nothing.
    switch (icons.length) {
      case 4 :
        bottom = icons[3];
      case 3 :
        end = icons[2];
      case 2 :
        top = icons[1];
      case 1 :
        start = icons[0];
      default :
        break;
    }

    // Null slots show no drawable, and intrinsic bounds size each icon to its own dimensions.
    tv.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
  }

  public static void setTvDrawables(TextView tv, int... icons) {
    // The relative (start/end) setter exists from API 17. Here an id of 0 in a slot means no
    // drawable there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      int start = 0;
      int top = 0;
      int end = 0;
      int bottom = 0;
      switch (icons.length) {
        case 1 :
          start = icons[0];
          break;
        case 2 :
          start = icons[0];
          top = icons[1];
          break;
        case 3 :
          start = icons[0];
          top = icons[1];
          end = icons[2];
          break;
        case 4 :
          start = icons[0];
          top = icons[1];
          end = icons[2];
          bottom = icons[3];
          break;
      }
      tv.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    } else {
      // Older releases have no relative setter, so the ids are resolved to drawables and placed by
      // the absolute left/top/right/bottom call, where start becomes left.
      Drawable[] drawables = new Drawable[icons.length];
      for (int i = 0; i < drawables.length; i++) {
        drawables[i] = getDrawableCompat(icons[i]);
      }
      setTvDrawables(tv, drawables);
    }
  }

  public static void setDrawablesTint(Drawable drawable, @ColorRes int color) {
    // The caller's drawable is tinted directly; before API 21 a color filter stands in for the tint.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // color is a resource id resolved through getColor, so a missing id resolves to 0.
      DrawableCompat.setTint(drawable, getColor(color));
    } else {
      drawable.setColorFilter(getColor(color), PorterDuff.Mode.SRC_IN);
    }
  }
}
