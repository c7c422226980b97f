package com.umeng.socialize.media;

/**
 * STAND-IN for Umeng share (com.umeng.socialize, not served; its WeChat sharing needs the WeChat app): a web page to share.
 */
public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
