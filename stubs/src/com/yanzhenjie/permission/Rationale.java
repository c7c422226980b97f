package com.yanzhenjie.permission;

/**
 * REPLACEMENT for AndPermission (com.yanzhenjie:permission, which needs the old support library and
 * cannot link beside AndroidX): after the user has seen why, the request goes on or stops.
 */
public interface Rationale {
    void cancel();

    void resume();
}
