// Stands in for log4j's Logger under its scrambled name: wraps the real org.apache.log4j.Logger of the same class.
package org.apache.b;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class l {
    /** Named to log4j as the logging class, so that the caller's own class and line show in the log. */
    private static final String FQCN = l.class.getName();

    private final Logger logger;

    private l(Logger logger) {
        this.logger = logger;
    }

    /** getLogger */
    public static l a(Class<?> clazz) {
        return new l(Logger.getLogger(clazz));
    }

    /** debug */
    public void a(Object message) {
        logger.log(FQCN, Level.DEBUG, message, null);
    }

    /** debug, also under its real name (BaseActivity2's logger is called with it) */
    public void debug(Object message) {
        logger.log(FQCN, Level.DEBUG, message, null);
    }

    /** getAllAppenders */
    public Enumeration<a_2> b() {
        List<a_2> appenders = new ArrayList<>();
        Enumeration<?> all = logger.getAllAppenders();
        while (all.hasMoreElements()) {
            Appender appender = (Appender) all.nextElement();
            appenders.add(appender instanceof FileAppender ? new g_2((FileAppender) appender) : new a_2(appender));
        }
        return Collections.enumeration(appenders);
    }
}
