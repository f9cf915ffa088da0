// Stands in for log4j's Appender under its scrambled name: wraps a real org.apache.log4j.Appender.
package org.apache.b;

import org.apache.log4j.Appender;

public class a_2 {
    final Appender appender;

    a_2(Appender appender) {
        this.appender = appender;
    }
}
