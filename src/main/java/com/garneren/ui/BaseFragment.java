/*
 * Empty common base for the app's support-library fragments, adding no behavior.
 */
package com.garneren.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
