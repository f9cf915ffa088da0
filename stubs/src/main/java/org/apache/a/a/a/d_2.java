// Stands in for commons-lang's ToStringBuilder under its scrambled name: hands on to commons-lang3's ToStringBuilder.
package org.apache.a.a.a;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class d_2 {
    /** reflectionToString */
    public static String c(Object object) {
        return ToStringBuilder.reflectionToString(object);
    }
}
