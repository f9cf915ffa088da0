/*
 * Orders CategoryBrand objects by getOrder, highest first.
 */
package com.qualador.ajhlib.model;

import java.util.Comparator;

public class CategoryBrandComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        CategoryBrand u1 = (CategoryBrand) o1;
        CategoryBrand u2 = (CategoryBrand) o2;
        // Orders 5 and 3 give -1, so 5 sorts first; arguments that are not CategoryBrand throw
        // ClassCastException.
        return (u1.getOrder() < u2.getOrder()) ? 1 : ((u1.getOrder() > u2.getOrder()) ? -1 : 0);
    }
}
