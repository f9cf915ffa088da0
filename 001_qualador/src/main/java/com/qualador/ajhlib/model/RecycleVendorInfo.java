/*
 * Serializable holder for one recycler's quote: an id, the recycler name, a quoter field, four
 * integer price fields and an expiry string. The primitive fields default to 0 when never set, so
 * an unset price cannot be told apart from a zero price. Only the two String fields can be null.
 */
package com.qualador.ajhlib.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * changing the fields breaks reading instances serialized earlier.
 */
public class RecycleVendorInfo implements Serializable {
    private int amendprice;
    private String expireddt;
    private long id;
    private int quoter;
    private int quoterprice;
    private String recyclername;
    private int standardprice;
    private int userprice;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecyclername() {
        return this.recyclername;
    }

    public void setRecyclername(String recyclername) {
        this.recyclername = recyclername;
    }

    public int getQuoter() {
        return this.quoter;
    }

    public void setQuoter(int quoter) {
        this.quoter = quoter;
    }

    public int getAmendprice() {
        return this.amendprice;
    }

    public void setAmendprice(int amendprice) {
        this.amendprice = amendprice;
    }

    public int getQuoterprice() {
        return this.quoterprice;
    }

    public void setQuoterprice(int quoterprice) {
        this.quoterprice = quoterprice;
    }

    public int getStandardprice() {
        return this.standardprice;
    }

    public void setStandardprice(int standardprice) {
        this.standardprice = standardprice;
    }

    public int getUserprice() {
        return this.userprice;
    }

    public void setUserprice(int userprice) {
        this.userprice = userprice;
    }

    public String getExpireddt() {
        return this.expireddt;
    }

    public void setExpireddt(String expireddt) {
        this.expireddt = expireddt;
    }

    /**
     * The summary leaves out quoter and prints the other seven fields in a fixed order; a null
     * name or expiry date appears as "null".
     */
    public String toString() {
        return "amendprice = " + this.amendprice + ", expireddt = " + this.expireddt + ", quoterprice = " + this.quoterprice + ", standardprice = " + this.standardprice + ", userprice = " + this.userprice + ", id = " + this.id + ", recyclername = " + this.recyclername;
    }
}
