package com.umeng.socialize.media;

import android.content.Context;

/**
 * STAND-IN for Umeng share (com.umeng.socialize, not served; its WeChat sharing needs the WeChat app): an image to share, from a URL or a resource.
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
