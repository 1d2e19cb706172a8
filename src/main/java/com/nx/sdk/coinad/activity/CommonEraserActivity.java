package com.nx.sdk.coinad.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened from the keep-alive alarm's clock entry: a blank page that closes at once.
 */
public class CommonEraserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
