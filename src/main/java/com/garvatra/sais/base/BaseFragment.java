package com.garvatra.sais.base;

import androidx.fragment.app.Fragment;

/**
 * What the app's pages share.
 */
public class BaseFragment extends Fragment {
}
