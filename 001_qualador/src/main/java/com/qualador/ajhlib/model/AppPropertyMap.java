/*
 * Carries a price ID with its list of app name codes, and can reduce those codes to the distinct
 * prefixes before their first dot.
 */
package com.qualador.ajhlib.model;

import com.qualador.ajhlib.util.AppUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPropertyMap {
    private int priceNameId; //价格ID
    private List<String> appNameCodes;

    public int getPriceNameId() {
        return priceNameId;
    }

    public void setPriceNameId(int priceNameId) {
        this.priceNameId = priceNameId;
    }

    public List<String> getAppNameCodes() {
        return appNameCodes;
    }

    public void setAppNameCodes(List<String> appNameCodes) {
        this.appNameCodes = appNameCodes;
    }

    /**
     * Builds a new set on each call, so "ab.cd" and "ab.ef" both yield "ab". An empty list gives
     * an empty set, and a code without a dot is kept whole.
     */
    public Set<String> getShortAppNameCodes() {
        Set<String> shortAppNameCodeSet = new HashSet<>();
        if (!AppUtils.isListEmpty(appNameCodes)) {
            for (String code : appNameCodes) {
                String[] codeArr = code.split("\\.");
                if (codeArr != null && codeArr.length > 0) {
                    shortAppNameCodeSet.add(codeArr[0]);
                }
            }
        }
        return shortAppNameCodeSet;
    }
}
