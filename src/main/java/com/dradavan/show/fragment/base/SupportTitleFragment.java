package com.dradavan.show.fragment.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;

/**
 * Non-list twin of SupportListTitleFragment: binds the tv_title / tool_bar title bar of the
 * subclass layout and makes the toolbar the support action bar whose up arrow finishes the
 * activity.
 */
public abstract class SupportTitleFragment extends SupportFragment {
    /**
     * Both stay null until a subclass calls an initTitleView overload.
     */
    protected TextView mTitleView;
    protected Toolbar mToolbar;

    /**
     * Requires the host to be an AppCompatActivity and the layout to contain tv_title and
     * tool_bar.
     */
    public void initTitleView(View view) {
        mTitleView = ViewUtils.$(view, R.id.tv_title);
        mToolbar = ViewUtils.$(view, R.id.tool_bar);
        // Only the TextView shows the title.
        mToolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Same as initTitleView(View) and also sets the title text.
     */
    public void initTitleView(View view, String title) {
        initTitleView(view);
        mTitleView.setText(title);
    }
}
