// Stands in for commons-lang's EqualsBuilder under its scrambled name: hands on to commons-lang3's EqualsBuilder.
package org.apache.a.a.a;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class a_2 {
    private final EqualsBuilder builder = new EqualsBuilder();

    /** append */
    public a_2 a(Object lhs, Object rhs) {
        builder.append(lhs, rhs);
        return this;
    }

    /** isEquals */
    public boolean a() {
        return builder.isEquals();
    }
}
