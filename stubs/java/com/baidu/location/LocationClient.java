// Stand-in for the Baidu location SDK (com.baidu.location): a plain stand-in, no GPS or network.
// The position is a setting: com/baidu/location/location.json (latitude, longitude, city, district).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Once started, reports the position from location.json to its listeners on the main looper:
 * one fix right away, then one every scan span (when it is 1000 ms or more) until stopped.
 */
public class LocationClient {

    private static final String SETTING_FILE = "/com/baidu/location/location.json";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = readLocation();
            if (!option.needAddress) {
                location.clearAddress();
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is not used here; the real Baidu client needs it to run its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readLocation() {
        try (InputStream in = getClass().getResourceAsStream(SETTING_FILE)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), BDLocation.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTING_FILE, e);
        }
    }
}
