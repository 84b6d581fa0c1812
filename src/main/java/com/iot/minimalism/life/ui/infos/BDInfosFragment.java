package com.iot.minimalism.life.ui.infos;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.R;
import com.iot.minimalism.life.ui.base.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the "channel" map it is given, in order, above a web view that loads the chosen channel.
 */
public class BDInfosFragment extends BaseFragment {

    private LinkedHashMap<String, String> mChannels;
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.view_fragment_bd_infos;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        // The arguments must hold a non-empty LinkedHashMap under "channel"; its order sets the
        // order of the bar and which page loads first.
        mChannels = (LinkedHashMap<String, String>) getArguments().getSerializable("channel");
        mWebView = (WebView) getView().findViewById(R.id.bd_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps followed links inside this view instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        LinearLayout channelBar = (LinearLayout) getView().findViewById(R.id.bd_channels);
        for (final Map.Entry<String, String> channel : mChannels.entrySet()) {
            TextView name = new TextView(getContext());
            name.setText(channel.getKey());
            name.setPadding(24, 16, 24, 16);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is final, so each name loads its own value.
                    loadChannel(channel.getValue());
                }
            });
            channelBar.addView(name);
        }
    }

    @Override
    protected void lazyFetchData() {
        // Runs after initViews, so the map and the view are already set; an empty map makes next()
        // throw.
        loadChannel(mChannels.values().iterator().next());
    }

    /**
     * A value starting with http is the page itself; any other value is a channel id of the same
     * service as the video channels.
     */
    private void loadChannel(String channel) {
        // A value starting with "https" also matches. For a value such as 1022, the address ends
        // in /1022/ followed by BAIDU_APPSID.
        if (channel.startsWith("http")) {
            mWebView.loadUrl(channel);
        } else {
            mWebView.loadUrl("https://cpu.baidu.com/" + channel + "/" + Constants.BAIDU_APPSID);
        }
    }
}
