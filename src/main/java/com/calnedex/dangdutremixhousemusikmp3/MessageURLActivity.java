/*
 * Loads the URL passed as the Constants.EXTRA_KEY string extra into a WebView.
 */
package com.calnedex.dangdutremixhousemusikmp3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import unnamed.Constants;

public class MessageURLActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_url);

        WebView wv = (WebView) findViewById(R.id.webView);

        Intent intent = getIntent();
        String url = intent.getStringExtra(Constants.EXTRA_KEY);

        // Without the extra the WebView is left blank and nothing is loaded.
        if (url != null) {
            wv.loadUrl(url);
        }


    }
}
