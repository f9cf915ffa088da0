// Stand-in for the Piwik analytics SDK's Piwik entry point (scrambled name): no analytics server here, so it hands out trackers that send nothing.
package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** getInstance */
    public static c_2 a(Context context) {
        return INSTANCE;
    }

    /** newTracker */
    public g_2 a(String trackerUrl, int siteId) throws MalformedURLException {
        return new g_2();
    }
}
