// Stand-in for the youth banner library (com.youth.banner 1.x, not served): a tap on a slide.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
