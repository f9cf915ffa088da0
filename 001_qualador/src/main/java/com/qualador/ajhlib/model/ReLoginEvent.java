/*
 * Carries one code string as a plain event object, with no other state or behavior.
 */
package com.qualador.ajhlib.model;

/**
 * 重新登录事件，携带code
 */
public class ReLoginEvent {
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
