/*
 * Small working replacement of the Banner library (com.youth.banner, not served by any registry): the
 * page click callback; position starts at 1.
 */
package com.youth.banner.listener;

/** Called with the 1-based position of the tapped page. */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
