// Stand-in for the Piwik analytics SDK's Tracker (scrambled name): sends nothing.
package org.piwik.sdk;

public class g_2 {
    /** dispatch */
    public void c() {
    }
}
