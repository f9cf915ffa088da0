/*
 * Sorts ProductProperty objects ascending by getOrder, comparing rather than subtracting so
 * extreme values cannot overflow; other types throw ClassCastException.
 */
package com.qualador.ajhlib.model;

import java.util.Comparator;

public class ProductPropertyComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        int code1 = ((ProductProperty) obj1).getOrder();
        int code2 = ((ProductProperty) obj2).getOrder();

        return (code1 > code2) ? 1 : ((code1 < code2) ? -1 : 0);
    }
}
