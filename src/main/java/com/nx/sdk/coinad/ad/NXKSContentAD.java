/*
 * Builds a KsScene for a content ad, taking its numeric id from the "kscontent" entry of the
 * shared AdConfigHolder config; getFragment returns null.
 */
package com.nx.sdk.coinad.ad;

import sdk.ad.internal.core.config.AdConfigHolder;
import app.ad.log.AdLog;
import app.util.StringHelper;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsScene;

import org.json.JSONObject;

public class NXKSContentAD {
    public Context mContext;

    public NXKSContentAD(Context context) {
        mContext = context;

        AdConfigHolder configHolder;
        configHolder = AdConfigHolder.getInstance(mContext);
        JSONObject config = configHolder.config;
        long channelId = 1234567890L;
        // Without a config the built-in default id is used. A configured value that is not a whole
        // number makes Long.parseLong throw NumberFormatException out of the constructor. The log
        // shows -1 for a missing key while parsing uses the default.
        if (config != null) {
            String key = config.optString("kscontent", "1234567890");
            AdLog.logInfo("a.b.a.a.k.d", StringHelper.toBuilder("KSCONTENT Channel APPID: ").append(configHolder.config.optString("kscontent", "-1")).toString());
            channelId = Long.parseLong(key);
        }

        channelId  = Long.valueOf(channelId);
        KsScene.Builder build = new KsScene.Builder(channelId);
        build.build();


    }

    public Fragment getFragment() {
        return null;
    }
}
