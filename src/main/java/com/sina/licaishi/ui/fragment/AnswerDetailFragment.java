/*
 * Shows an answer page in a WebView: initData reads a "url" path from the fragment arguments,
 * appends it to a fixed host and loads it with JavaScript enabled. A progress bar stays up until
 * the page reports full progress.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sina.licaishi.R;

public class AnswerDetailFragment extends BaseFragment implements View.OnClickListener {
    private String url;
    private WebView webView;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.answer_detail_fragment;
    }

    @Override
    public void initData() {
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        url = getUrl();
        webView = (WebView) contentView.findViewById(R.id.wb_answer);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Shown before loading starts so that it is already up when the first progress callback
        // arrives.
        showProgressBar();
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl("http://licaishi.example" + url);
    }

    private String getUrl() {
        String url = "";
        Bundle b = this.getArguments();
        if (b != null) {
            // Without arguments the path stays empty, so the bare host is loaded.
            url = b.getString("url");
        }
        return url;
    }

    public class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            // Only progress 100 hides the bar; values in between are ignored.
            if (newProgress == 100) {
                dismissProgressBar();
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onClick(View v) {
    }
}
