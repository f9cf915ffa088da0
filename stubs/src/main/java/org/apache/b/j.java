// Stands in for log4j's Level under its scrambled name: the two levels the app sets, each holding the real org.apache.log4j.Level.
package org.apache.b;

import org.apache.log4j.Level;

public final class j {
    /** ALL */
    public static final j h = new j(Level.ALL);
    /** ERROR */
    public static final j c = new j(Level.ERROR);

    private final Level level;

    private j(Level level) {
        this.level = level;
    }

    public Level toLevel() {
        return level;
    }
}
