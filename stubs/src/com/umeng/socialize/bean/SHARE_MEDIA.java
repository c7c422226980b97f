package com.umeng.socialize.bean;

/**
 * STAND-IN for Umeng share (com.umeng.socialize, not served; its WeChat sharing needs the WeChat app): the platforms, with the names the share board shows.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    @Override
    public String toString() {
        return showWord;
    }
}
