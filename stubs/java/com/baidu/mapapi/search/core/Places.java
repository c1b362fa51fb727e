// Part of the stand-in for the Baidu search SDK (com.baidu.mapapi.search), not in the real SDK:
// reads the place file that the stand-in searches answer from.
package com.baidu.mapapi.search.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The places of com/baidu/mapapi/search/places.json (name, address, city, location).
 */
public class Places {

    private static final String PLACE_FILE = "/com/baidu/mapapi/search/places.json";

    /** A fresh list of all places, read from the file on each call. */
    public static List<PoiInfo> all() {
        try (InputStream in = Places.class.getResourceAsStream(PLACE_FILE)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<List<PoiInfo>>() {
                    }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + PLACE_FILE, e);
        }
    }
}
