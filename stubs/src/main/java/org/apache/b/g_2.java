// Stands in for log4j's FileAppender under its scrambled name: wraps a real org.apache.log4j.FileAppender.
package org.apache.b;

import org.apache.log4j.FileAppender;

public class g_2 extends a_2 {
    g_2(FileAppender appender) {
        super(appender);
    }

    /** setImmediateFlush */
    public void a(boolean immediateFlush) {
        ((FileAppender) appender).setImmediateFlush(immediateFlush);
    }
}
