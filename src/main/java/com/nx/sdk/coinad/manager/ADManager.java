package com.nx.sdk.coinad.manager;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ad.log.AdLog;

/**
 * Ad ids, app ids and the channel order of each place, all read through IDLoader. Channels are
 * 0 tt, 1 qq, 2 du, 3 ks, 4 yz; an ad type is channel * 10 plus its kind. IDLoader.getOrder()
 * holds a JSON array of order tables {"place": [channel, ...]}; setSelector picks the table in
 * use. A channel is enabled when it has an app id. Without the native library nothing is
 * configured: every place is off, every id list is empty and each channel walk ends at -1.
 */
public class ADManager {
    public static final String TAG = "ADManager";
    public static final int CHANNEL_COUNT = 5;

    private static ADManager sInstance;

    public Context mContext;
    public JSONArray mOrders = new JSONArray();
    public JSONObject mOrder;
    public int mSelector;
    public String[] mAppIds = new String[CHANNEL_COUNT];
    public Map<Integer, List<String>> mAdIds = new HashMap<>();

    public ADManager(Context context) {
        mContext = context.getApplicationContext();
        String orders = read(new Reader() {
            @Override
            public String read() {
                return IDLoader.getOrder();
            }
        });
        if (!TextUtils.isEmpty(orders)) {
            try {
                mOrders = new JSONArray(orders);
            } catch (JSONException e) {
                AdLog.warn(TAG, "channel order unreadable");
            }
        }
        for (int ch = 0; ch < CHANNEL_COUNT; ch++) {
            final int media = ch;
            mAppIds[ch] = read(new Reader() {
                @Override
                public String read() {
                    return IDLoader.getAPPID(media);
                }
            });
        }
        setSelector(0);
    }

    public static synchronized ADManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ADManager(context);
        }
        return sInstance;
    }

    public void setSelector(int selector) {
        mSelector = selector;
        mOrder = mOrders.optJSONObject(selector);
    }

    public String getAPPID(int channel) {
        if (channel < 0 || channel >= CHANNEL_COUNT || mAppIds[channel] == null) {
            return "";
        }
        return mAppIds[channel];
    }

    /**
     * The ids of one ad type (channel * 10 + kind), in their configured order.
     */
    public synchronized List<String> getAdID(int channel, final int type) {
        List<String> ids = mAdIds.get(type);
        if (ids == null) {
            ids = new ArrayList<>();
            String value = read(new Reader() {
                @Override
                public String read() {
                    return IDLoader.getID(type);
                }
            });
            for (String id : value.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            mAdIds.put(type, ids);
        }
        return new ArrayList<>(ids);
    }

    /**
     * -1 marks the end of a place's order, so a walk that reaches it stops there.
     */
    public boolean isChannelEnabled(int channel) {
        return channel < 0 || !TextUtils.isEmpty(getAPPID(channel));
    }

    public boolean isPlaceEnabled(String place) {
        return !getOrder(place).isEmpty();
    }

    public int getFirstADChannel(String place) {
        List<Integer> order = getOrder(place);
        return order.isEmpty() ? -1 : order.get(0);
    }

    /**
     * The channel after the given one in the place's order, or -1 when none follows.
     */
    public int getNextADChannel(int channel, String place) {
        List<Integer> order = getOrder(place);
        int index = order.indexOf(channel);
        if (index < 0 || index + 1 >= order.size()) {
            return -1;
        }
        return order.get(index + 1);
    }

    public List<Integer> getOrder(String place) {
        List<Integer> order = new ArrayList<>();
        JSONArray channels = mOrder == null ? null : mOrder.optJSONArray(place);
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                int channel = channels.optInt(i, -1);
                // a channel counts once, so each walk moves forward to the end
                if (channel >= 0 && !order.contains(channel)) {
                    order.add(channel);
                }
            }
        }
        return order;
    }

    private interface Reader {
        String read();
    }

    /**
     * Reads one value from IDLoader; without its native library there is none.
     */
    private static String read(Reader reader) {
        try {
            String value = reader.read();
            return value == null ? "" : value;
        } catch (LinkageError e) {
            AdLog.warn(TAG, "no ad configuration: " + e);
            return "";
        }
    }
}
