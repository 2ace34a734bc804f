/* Small working replacement of the com.convenitent.framework library: base fragment. */
package com.convenitent.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.convenitent.framework.dialog.DialogFactory;

/**
 * Base of every screen fragment: gives mDialogFactory (from onCreate on) and calls
 * loadWhenInvisible() when a created page stops being visible (ViewPager tab switched away).
 */
public class SupportFragment extends Fragment {
    protected DialogFactory mDialogFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogFactory = new DialogFactory(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && getView() != null) {
            loadWhenInvisible();
        }
    }

    /** Hook for a page leaving the screen; subclasses stop their videos here. */
    protected void loadWhenInvisible() {
    }
}
