// Stand-in for the Piwik analytics SDK's TrackHelper (scrambled name): every kind of hit is the one builder a_2, which records nothing.
package org.piwik.sdk;

public class e_2 {
    private e_2() {
    }

    /** track */
    public static e_2 a() {
        return new e_2();
    }

    /** screen */
    public a_2 a(String path) {
        return new a_2();
    }

    /** event */
    public a_2 a(String category, String action) {
        return new a_2();
    }

    /** exception */
    public a_2 a(Throwable throwable) {
        return new a_2();
    }

    /** download */
    public a_2 b() {
        return new a_2();
    }

    /** A hit being built: title or name, value, then with(tracker). */
    public static class a_2 {
        /** title / name */
        public a_2 a(String text) {
            return this;
        }

        /** value */
        public a_2 a(Float value) {
            return this;
        }

        /** with */
        public void a(g_2 tracker) {
        }
    }
}
