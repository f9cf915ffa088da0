/*
 * Holds a price query result, the top quote as an int and the inquiry key as a string, set and
 * read through plain accessors. It has no Gson annotations, so its fields map by their own names
 * when Gson is not limited to @Expose fields.
 */
package com.qualador.ajhlib.model;

import java.io.Serializable;

public class ProductQueryPriceResultInfo implements Serializable {

    private int topquotevalue;
    private String inquirykey;

    public String getInquirykey() {
        return inquirykey;
    }

    public void setInquirykey(String inquirykey) {
        this.inquirykey = inquirykey;
    }

    public void setTopquotevalue(int topquotevalue) {
        this.topquotevalue = topquotevalue;
    }

    public int getTopquotevalue() {
        return this.topquotevalue;

    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("topquotevalue = " + this.topquotevalue)
                .append("inquirykey = " + this.inquirykey);


        return strBuilder.toString();
    }

}
