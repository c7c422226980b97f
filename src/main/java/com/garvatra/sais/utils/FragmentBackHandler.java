package com.garvatra.sais.utils;

/**
 * A fragment that wants the back key first. It returns true when it has handled it.
 */
public interface FragmentBackHandler {
    boolean onBackPressed();
}
