/*
 * Holds one named test result and derives a localized display name and a sort rank from its JSON
 * key. setJsonKey stores the key and then calls setShowNameByKey, which matches the key against
 * fixed names, reads the matching string through the context from BaseApplication.getContext, and
 * sets mShowName and mOrder together. The result value is stored as given. Equality and hashing
 * follow the JSON key alone, so two instances with the same non-null key count as one in sets and
 * maps.
 */
package com.qualador.ajhlib.model;

import android.content.Context;
import android.text.TextUtils;

import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.ResourceIds.StringRes;

import java.io.Serializable;

public class AppProperty implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * serialized instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -4625603078415731460L;
    /**
     * Stays 0 until a recognized key is set, and unrecognized keys leave whatever rank was already
     * there.
     */
    private int mOrder = 0;

    private String mJsonKey;
    private int mTestResult;
    private String mShowName;

    public String getJsonKey() {
        return mJsonKey;
    }

    public void setJsonKey(String jsonKey) {
        mJsonKey = jsonKey;
        // Name and rank are derived again on every key change, but with a null or empty key the
        // old name and rank are kept even though mJsonKey changes.
        setShowNameByKey(jsonKey);
    }

    public int getTestResult() {
        return mTestResult;
    }

    public void setTestResult(int testResult) {
        mTestResult = testResult;
    }

    public String getShowName() {
        return mShowName;
    }

    /**
     * Public, so it can be called with a key other than mJsonKey. Ranks run in blocks of ten:
     * "Screen" gives 12 and "GPS" gives 52, so sorting by getOrder keeps related tests together.
     */
    public void setShowNameByKey(String key) {
        Context mContext = BaseApplication.getContext();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // known keys map to a localized name and a display order; others are shown as-is
        if (key.equals("TesterName")) {
            mShowName = mContext.getResources().getString(StringRes.tester_name);
            mOrder = 1;
        } else if (key.equals("OrderNo")) {
            mShowName = mContext.getResources().getString(StringRes.order_no);
            mOrder = 2;
        } else if (key.equals("TouchScreen")) {
            mShowName = mContext.getResources().getString(StringRes.touch_screen);
            mOrder = 10;
        } else if (key.equals("MultiTouch")) {
            mShowName = mContext.getResources().getString(StringRes.multi_touch);
            mOrder = 11;
        } else if (key.equals("Screen")) {
            mShowName = mContext.getResources().getString(StringRes.screen);
            mOrder = 12;
        } else if (key.equals("Key")) {
            mShowName = mContext.getResources().getString(StringRes.key);
            mOrder = 13;
        } else if (key.equals("MainCamera")) {
            mShowName = mContext.getResources().getString(StringRes.back_camera);
            mOrder = 20;
        } else if (key.equals("FrontCamera")) {
            mShowName = mContext.getResources().getString(StringRes.front_camera);
            mOrder = 21;
        } else if (key.equals("MicAndSpeaker")) {
            mShowName = mContext.getResources().getString(StringRes.mic_and_speaker);
            mOrder = 30;
        } else if (key.equals("EarphoneMicAndSpeaker")) {
            mShowName = mContext.getResources().getString(StringRes.earphone_mic_and_speaker);
            mOrder = 31;
        } else if (key.equals("EarphoneKey")) {
            mShowName = mContext.getResources().getString(StringRes.earphone_key);
            mOrder = 32;
        } else if (key.equals("Vibrator")) {
            mShowName = mContext.getResources().getString(StringRes.vibrator);
            mOrder = 33;
        } else if (key.equals("GSensor")) {
            mShowName = mContext.getResources().getString(StringRes.g_sensor);
            mOrder = 40;
        } else if (key.equals("PSensor")) {
            mShowName = mContext.getResources().getString(StringRes.p_sensor);
            mOrder = 41;
        } else if (key.equals("Compass")) {
            mShowName = mContext.getResources().getString(StringRes.compass);
            mOrder = 42;
        } else if (key.equals("WIFI")) {
            mShowName = mContext.getResources().getString(StringRes.wlan);
            mOrder = 50;
        } else if (key.equals("Bluetooth")) {
            mShowName = mContext.getResources().getString(StringRes.bluetooth);
            mOrder = 51;
        } else if (key.equals("GPS")) {
            mShowName = mContext.getResources().getString(StringRes.gps);
            mOrder = 52;
        } else if (key.equals("Telephony")) {
            mShowName = mContext.getResources().getString(StringRes.call);
            mOrder = 53;
        } else if (key.equals("Storage")) {
            mShowName = mContext.getResources().getString(StringRes.sdcard);
            mOrder = 60;
        } else if (key.equals("USBCharge")) {
            mShowName = mContext.getResources().getString(StringRes.usb);
            mOrder = 61;
        } else if (key.equals("DeviceInfo")) {
            mShowName = mContext.getResources().getString(StringRes.device_info);
            mOrder = 70;
        } else {
            // An unknown key such as "Foo" is shown verbatim and keeps the previous mOrder, which
            // is 0 on a fresh object.
            mShowName = key;
        }
    }

    public int getOrder() {
        return mOrder;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false here.
        if (!(o instanceof AppProperty)) {
            return false;
        } else {
            AppProperty property = (AppProperty) o;
            // Matching non-null keys mean equal; a null own key or a different key falls back to
            // Object identity.
            return property != null && mJsonKey != null && mJsonKey.equals(property.getJsonKey())
                    ? true : super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: equal keys give equal hashes, and a null key uses the identity hash that
        // the identity fallback in equals needs.
        return mJsonKey != null ? mJsonKey.hashCode() : super.hashCode();
    }
}
