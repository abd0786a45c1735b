/*
 * Base for fragments that the host activity notifies through onFragResume, which every subclass
 * must implement.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void onFragResume();
}
