// Stands in for commons-lang's HashCodeBuilder under its scrambled name: hands on to commons-lang3's HashCodeBuilder.
package org.apache.a.a.a;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class b_2 {
    private final HashCodeBuilder builder = new HashCodeBuilder();

    /** append */
    public b_2 a(Object object) {
        builder.append(object);
        return this;
    }

    /** toHashCode */
    public int a() {
        return builder.toHashCode();
    }
}
