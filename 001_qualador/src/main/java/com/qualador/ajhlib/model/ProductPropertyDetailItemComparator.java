/*
 * Sorts ProductPropertyDetailItem objects ascending by getOrder. Equal orders return 0 and keep
 * their relative order under a stable sort such as Collections.sort, and other types throw
 * ClassCastException.
 */
package com.qualador.ajhlib.model;

import java.util.Comparator;

public class ProductPropertyDetailItemComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        int code1 = ((ProductPropertyDetailItem) obj1).getOrder();
        int code2 = ((ProductPropertyDetailItem) obj2).getOrder();

        return (code1 > code2) ? 1 : ((code1 < code2) ? -1 : 0);
    }
}
