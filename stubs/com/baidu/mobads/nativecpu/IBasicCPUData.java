// Stand-in for the Baidu ad SDK.
package com.baidu.mobads.nativecpu;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getTitle();

    String getDesc();

    String getBrandName();

    List<String> getImageUrls();

    void handleClick(View view);

    void onImpression(View view);
}
