/*
 * Shows a web page under a title bar: onCreateView inflates fragment_web, sets the bar title from
 * the arguments, then loads the "url" argument into a WebView with JavaScript turned on.
 */
package com.dradavan.show.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.convenitent.framework.utils.ViewUtils;
import com.dradavan.show.R;
import com.dradavan.show.fragment.base.SupportTitleFragment;

/**
 * 网页界面：标题取参数 "key_title"（可为空），加载参数 "url"。
 */
public class WebFragment extends SupportTitleFragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        // getArguments() must already be set when the view is built, since both reads here
        // dereference it; a missing title becomes an empty string before it reaches setText.
        String title = getArguments().getString("key_title");
        initTitleView(view, title == null ? "" : title);
        mWebView = ViewUtils.$(view, R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("url"));
        return view;
    }
}
