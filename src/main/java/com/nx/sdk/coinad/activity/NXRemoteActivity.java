package com.nx.sdk.coinad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrinia.videoeditor.R;

import sdk.ad.internal.core.config.AdConfigHolder;

/**
 * The ad settings page (from the app's settings): shows the ad config as JSON and stores an
 * edited one.
 */
public class NXRemoteActivity extends Activity {
    public EditText configText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        configText = new EditText(this);
        final AdConfigHolder holder = AdConfigHolder.getInstance(this);
        configText.setText(holder.config == null ? "" : holder.config.toString());
        Button save = new Button(this);
        save.setText(R.string.nx_ad_config_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean saved = holder.save(configText.getText().toString().trim());
                Toast.makeText(NXRemoteActivity.this, saved ? R.string.nx_ad_config_saved : R.string.nx_ad_config_invalid, Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(configText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(save);
        setContentView(root);
    }
}
