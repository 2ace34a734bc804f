package com.dradavan.show.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.convenitent.framework.fragment.SupportListFragment;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

/**
 * Base of the topic and salon detail pages: a list page with its own title bar (iv_back, tv_title,
 * iv_title_share, iv_title_more) and a publish button (tv_publish) under the list
 * (layout_list_view). Subclasses look these views up in onViewCreated and wire them.
 */
public abstract class SupportDetailFragment extends SupportListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_detail, container, false);
        FrameLayout listLayout = ViewUtils.$(view, R.id.layout_list_view);
        // The list view of the base class is returned unattached, so it is added here.
        listLayout.addView(super.onCreateView(inflater, listLayout, savedInstanceState));
        return view;
    }
}
