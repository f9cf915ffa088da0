/*
 * Stateless static helpers apart from one counter. Toast helpers funnel into showToast(Context,
 * String), which moves to the main thread when needed, and validation uses precompiled regexes.
 * The id helpers convert between comma text, Integer lists and JSONArray, and the property helpers
 * change the selection, threshold and percent fields of ProductProperty objects in place. Many
 * public methods are aliases that only call one of these.
 */
package com.qualador.ajhlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualador.ajhlib.BaseApplication;
import com.qualador.ajhlib.device.StatusKeys;
import com.qualador.ajhlib.model.AppPropertyMap;
import com.qualador.ajhlib.model.Manufactor;
import com.qualador.ajhlib.model.ProductProperty;
import com.qualador.ajhlib.model.ProductPropertyDetailItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers shared by the app: toasts, input checks, id lists, product property selection,
 * QR codes and images. The app reaches them through its subclass ToastUtil.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Preference written at start from the build channel's settings; it switches the golden-egg promotion on.
     */
    private static final String KEY_EGG_BREAK = "IS_SUPPORT_EGG_BREAK";

    // Chinese mobile numbers: 11 digits starting with 13 to 19.
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Accepts a local part of letters, digits and ._%+- and a dotted domain whose last label has
     * at least two letters.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * A process-wide counter: incrementAndGet gives distinct values across threads, starting at 1,
     * and wraps to negative after Integer.MAX_VALUE calls.
     */
    private static final AtomicInteger serial = new AtomicInteger(0);

    // ------------ messages -----------------
    /** Callable from any thread: the Rx chains toast the server's message on their worker thread. */
    public static void showToast(final Context context, final String message) {
        // Off the main thread, the call re-posts itself to the main looper and returns at once, so
        // the toast appears later and in posting order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, message);
                }
            });
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int code, String message) {
        showErrorToast(context, code, message);
    }

    /**
     * Client-side codes (100001 to 100008) show their fixed text; any other code shows the
     * server's message, or the unknown-error text with the code when the message is empty.
     */
    public static void showErrorToast(Context context, int code, String message) {
        // Example: code 500 with an empty message shows the text for 100001 followed by "(500)";
        // with the message "busy", the toast shows "busy".
        String text = ErrorMessages.getMessage(code);
        if (TextUtils.isEmpty(text)) {
            text = !TextUtils.isEmpty(message) ? message : ErrorMessages.getMessage(100001) + "(" + code + ")";
        }
        showToast(context, text);
    }

    public static void showError(Context context, int code, String message) {
        showErrorToast(context, code, message);
    }

    public static void showRequestError(Context context, int code, String message) {
        showErrorToast(context, code, message);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastResource(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResource(Context context, int resId) {
        showToast(context, resId);
    }

    // ------------ validation -----------------
    public static boolean isMobileNumber(String text) {
        // matches needs the whole string, so an 11-digit number such as "13912345678" passes while
        // "+8613912345678" or a number with spaces fails.
        return text != null && MOBILE_PATTERN.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return isMobileNumber(text);
    }

    public static boolean isMobileNo(String text) {
        return isMobileNumber(text);
    }

    public static boolean isValidPhone(String text) {
        return isMobileNumber(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL_PATTERN.matcher(text.trim()).matches();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return isListEmpty(list);
    }

    /**
     * Compares as multisets, so order does not matter; null counts as an empty list.
     */
    public static boolean isSameElements(List<Integer> first, List<Integer> second) {
        // Removes each element of first from a copy of second; remove(Object) drops one occurrence
        // at a time. So [1,1,2] against [1,2,2] fails at the second 1.
        List<Integer> rest = new ArrayList<Integer>();
        if (second != null) {
            rest.addAll(second);
        }
        if (first != null) {
            for (Integer value : first) {
                if (!rest.remove(value)) {
                    return false;
                }
            }
        }
        // Anything left over means second had extra elements; for example, [1] against [1,2] is
        // false.
        return rest.isEmpty();
    }

    // ------------ flags and state -----------------
    public static boolean isEggBreakEnabled() {
        // BaseConfig is read with false as the default, so a missing preference leaves the feature
        // off.
        return BaseConfig.getBoolean2(KEY_EGG_BREAK, false);
    }

    public static boolean isEggAvailable() {
        return isEggBreakEnabled();
    }

    public static boolean isActionAllowed() {
        return isEggBreakEnabled();
    }

    public static boolean isDebuggable() {
        // Reflects the debuggable flag of the installed build, not any setting made at run time.
        return (BaseApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no ConnectivityManager and having no active network both count as offline. The
        // check says nothing about whether the server can be reached.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Looks up the report entry whose key maps to the given StatusKeys flag. The entry is either
     * a number or an object with a "Status" number. -1 means the item was not tested.
     */
    public static int resolveStatus(int testItemId, JSONObject resultJson) {
        if (resultJson != null) {
            // Walks the keys in the object's own order and stops at the first key mapped to the
            // flag. Example: {"WIFI":{"Status":0}} with WLAN gives 0, {"WIFI":2} gives 2, and an
            // object entry without Status gives -1.
            Iterator<String> keys = resultJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (StatusKeys.getStatusFlag(key) == testItemId) {
                    JSONObject entry = resultJson.optJSONObject(key);
                    return entry != null ? entry.optInt("Status", -1) : resultJson.optInt(key, -1);
                }
            }
        }
        return -1;
    }

    // 0 is a passed test, as DeviceInfo.AccountStatus 0 is a normal account
    public static boolean isStatusOk(int status) {
        return status == 0;
    }

    /**
     * Negative values, such as the -1 from resolveStatus, count as neither passed nor failed.
     */
    public static boolean isFailedStatus(int status) {
        return status > 0;
    }

    // ------------ app info -----------------
    /**
     * The last part of the package name, e.g. "aijihui"; used for folder and upload names.
     */
    public static String getAppSimpleName() {
        String packageName = getAppPackageName();
        // lastIndexOf returns -1 when the name has no dot, so the whole package name comes back.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static String getAppPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    public static String getAppVersion(Context context) {
        return BaseConfig.getAppVersionName(context);
    }

    public static String getVersionName(Context context) {
        return BaseConfig.getAppVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // The versionCode of the installed package, or 0 when the package manager cannot find
            // this app's own name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }
    }

    /**
     * External storage when mounted, else the app's own files folder.
     */
    public static String getStoragePath() {
        // Only the plain mounted state counts; a read-only mount falls back to the internal
        // folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return BaseApplication.getContext().getFilesDir().getPath();
    }

    public static int nextSerial() {
        return serial.incrementAndGet();
    }

    public static int generateId() {
        return nextSerial();
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public static String readAssetText(String path) {
        InputStream in = null;
        try {
            in = BaseApplication.getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1, then decodes all bytes at once. This
            // keeps intact a multi-byte UTF-8 character that is split across chunks.
            while ((length = in.read(buff)) != -1) {
                out.write(buff, 0, length);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path. A failing close is ignored, because by then the
            // text is already built or null is already chosen.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    // ------------ strings, ids and JSON -----------------
    /**
     * "1, 2,x,3" gives [1, 2, 3]; null or empty text gives an empty list that callers may change.
     */
    public static List<Integer> splitToIntList(String ids) {
        List<Integer> list = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(ids)) {
            // Each piece is trimmed before parsing, so spaces around commas are allowed. Empty
            // pieces, as in "1,,2", fail to parse and are skipped.
            for (String id : ids.split(",")) {
                try {
                    // Values outside the int range also throw NumberFormatException and are
                    // dropped.
                    list.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    // not a number: skip it
                }
            }
        }
        return list;
    }

    public static JSONArray splitToJsonArray(String ids) {
        // Non-numeric pieces are already dropped by splitToIntList, so the array holds only
        // numbers.
        return toJsonArray(splitToIntList(ids));
    }

    public static JSONArray toJsonArray(List<Integer> ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (Integer id : ids) {
                array.put(id);
            }
        }
        return array;
    }

    /**
     * [1, 2, 3] gives "1,2,3"; null or empty gives "".
     */
    public static String joinIntegers(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                // A comma goes before every element except the first, and a null element is
                // written as "null".
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(id);
            }
        }
        return builder.toString();
    }

    /**
     * The manufacturer's id is its extension property value id; "" when there is none.
     */
    public static String joinIntegers(Manufactor manufactor) {
        // Concatenating with "" turns the id into its decimal text; for example, 12 gives "12".
        return manufactor != null && manufactor.getId() != null ? "" + manufactor.getId() : "";
    }

    /**
     * The selected value ids of all the properties, in list order.
     */
    public static String joinSelectedIds(List<ProductProperty> properties) {
        List<Integer> ids = new ArrayList<Integer>();
        if (properties != null) {
            for (ProductProperty property : properties) {
                // Properties with nothing selected are skipped, and values keep their order inside
                // each property; for example, [3,5] followed by [8] gives "3,5,8".
                if (property.getSelectedPropertyValues() != null) {
                    ids.addAll(property.getSelectedPropertyValues());
                }
            }
        }
        return joinIntegers(ids);
    }

    /**
     * A new list of the values not in excluded: [1,2,3,4] less [2,4] is [1,3].
     */
    public static List<Integer> excludeValues(List<Integer> values, List<Integer> excluded) {
        List<Integer> rest = new ArrayList<Integer>();
        if (values != null) {
            for (Integer value : values) {
                // contains uses equals, so Integer values match by value; a null excluded list
                // excludes nothing.
                if (excluded == null || !excluded.contains(value)) {
                    rest.add(value);
                }
            }
        }
        return rest;
    }

    /**
     * The key of a message is the longest run of letters and digits in it, the order number for
     * order messages. It never holds "_", so it can go into "_"-separated tags.
     */
    public static String toKey(String message) {
        String key = "";
        if (message != null) {
            // Only a strictly longer run replaces the key, so ties keep the earlier run:
            // "AB12-CD34" gives "AB12". Text without letters or digits gives "".
            Matcher matcher = Pattern.compile("[A-Za-z0-9]+").matcher(message);
            while (matcher.find()) {
                if (matcher.group().length() > key.length()) {
                    key = matcher.group();
                }
            }
        }
        return key;
    }

    /**
     * Server texts carry line breaks as the two characters "\n".
     */
    public static String formatText(String text) {
        // null gives "", so the result can go straight into a TextView.
        return text == null ? "" : text.replace("\\n", "\n");
    }

    public static String formatDate(long millis, String pattern) {
        // Builds a new SimpleDateFormat for each call, because instances keep mutable state and
        // must not be shared across threads. An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, the form the server keeps as venderPwd.
     */
    public static String encryptPassword(String password) {
        try {
            // %02x applied to b & 0xff turns every byte, negative ones included, into exactly two
            // digits and keeps the leading zero. A null password fails inside the try and comes
            // out as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Legacy servers get the local time.
     */
    public static String appendLegacySignature(String url) {
        return appendSignedParams(url, 0);
    }

    /**
     * Adds timestamp=<local time + offset in ms>; the offset is the server time minus local time.
     */
    public static String appendSignedParams(String url, long timeOffset) {
        // A url that already has a query gets "&", any other gets "?". Example: "a?x=1" with
        // offset 500 at local time 1000 gives "a?x=1&timestamp=1500".
        return url + (url.contains("?") ? "&" : "?") + "timestamp=" + (System.currentTimeMillis() + timeOffset);
    }

    public static String appendSignature(String url) {
        return appendSignedParams(url, 0);
    }

    /**
     * Gathers the app test keys of every AppPropertyMap whose priceNameId matches a property in
     * the list, or of every map when the list is null. The LinkedHashSet drops duplicate keys and
     * keeps them in first-seen order.
     */
    public static Set<String> collectJsonKeys(List<AppPropertyMap> appPropertyMaps, List<ProductProperty> properties) {
        Set<String> keys = new LinkedHashSet<String>();
        if (appPropertyMaps != null) {
            for (AppPropertyMap map : appPropertyMaps) {
                if (properties == null || findProperty(map.getPriceNameId(), properties) != null) {
                    keys.addAll(map.getShortAppNameCodes());
                }
            }
        }
        return keys;
    }

    // ------------ product properties -----------------
    /**
     * Picks the properties the app does not detect (no AppPropertyMap names them) whose most
     * frequent value reaches the property's threshold, and selects that value in them. The
     * picked properties are returned; the list itself is not changed.
     */
    public static List<ProductProperty> extractThresholdProperties(List<ProductProperty> properties, List<AppPropertyMap> appPropertyMaps) {
        // picked shares the property objects with the input list, so their new selections can be
        // seen through both lists.
        List<ProductProperty> picked = new ArrayList<ProductProperty>();
        if (properties != null) {
            for (ProductProperty property : properties) {
                // A null threshold means updateSelection found none for this property id, so such
                // a property is never selected automatically.
                if (isMappedByApp(property.getId(), appPropertyMaps) || property.getThreshold() == null) {
                    continue;
                }
                ProductPropertyDetailItem best = null;
                List<ProductPropertyDetailItem> items = property.getPricePropertyValues();
                if (items != null) {
                    for (ProductPropertyDetailItem item : items) {
                        // Null and NaN percents are ignored. Only a strictly greater percent
                        // replaces best, so ties keep the first item.
                        if (item.getPercent() != null && !item.getPercent().isNaN()
                                && (best == null || item.getPercent() > best.getPercent())) {
                            best = item;
                        }
                    }
                }
                // Example: threshold 0.6 with percents 0.3 and 0.7 selects the 0.7 value, while
                // 0.5 and 0.5 pick nothing. A pick replaces any earlier selection of that
                // property.
                if (best != null && best.getPercent() >= property.getThreshold()) {
                    List<Integer> selected = new ArrayList<Integer>();
                    selected.add(best.getId());
                    property.setSelectedPropertyValues(selected);
                    picked.add(property);
                }
            }
        }
        return picked;
    }

    /**
     * Each threshold value replaces the other values of its property in selectedIds.
     */
    public static void refreshSelection(String thresholdIds, List<Integer> selectedIds, List<ProductProperty> properties) {
        // Example: for a property with values 1, 2 and 3, selectedIds [2, 9] and thresholdIds "3"
        // leave [9, 3]. selectedIds is changed in place, so it must be a modifiable list.
        for (Integer id : splitToIntList(thresholdIds)) {
            ProductProperty property = findPropertyOfValue(id, properties);
            if (property != null && property.getPricePropertyValues() != null) {
                for (ProductPropertyDetailItem item : property.getPricePropertyValues()) {
                    // Integer.valueOf makes this call remove(Object), which drops the value itself
                    // rather than the element at that index.
                    selectedIds.remove(Integer.valueOf(item.getId()));
                }
            }
            // An id that belongs to no property is still appended, and only once.
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        }
    }

    /**
     * Adds to resultIds each id that is a value of one of the properties and is not there yet.
     * Without a property list the ids are added unchecked.
     */
    public static void updateSelection(List<Integer> ids, List<Integer> resultIds, List<ProductProperty> properties) {
        if (ids != null) {
            for (Integer id : ids) {
                // The contains check keeps resultIds free of duplicates even when ids repeats a
                // value.
                if ((properties == null || findPropertyOfValue(id, properties) != null) && !resultIds.contains(id)) {
                    resultIds.add(id);
                }
            }
        }
    }

    /**
     * Sets each property's threshold from the server's map (keyed by property id) and each value's
     * percent from the other map (keyed by value id, 0 when absent).
     */
    public static void updateSelection(List<ProductProperty> properties, LinkedHashMap<String, Double> ppnThreshold, LinkedHashMap<String, Double> ppvPercentage) {
        if (properties != null) {
            for (ProductProperty property : properties) {
                // Both maps are keyed by the id as decimal text, so the int id is turned into a
                // String for the lookup. A missing threshold leaves the old one in place.
                Double threshold = ppnThreshold != null ? ppnThreshold.get("" + property.getId()) : null;
                if (threshold != null) {
                    property.setThreshold(threshold);
                }
                if (property.getPricePropertyValues() != null) {
                    for (ProductPropertyDetailItem item : property.getPricePropertyValues()) {
                        Double percent = ppvPercentage != null ? ppvPercentage.get("" + item.getId()) : null;
                        // Unlike the threshold, a missing percent overwrites any earlier value
                        // with 0.0, which is below every positive threshold in
                        // extractThresholdProperties.
                        item.setPercent(percent != null ? percent : 0.0);
                    }
                }
            }
        }
    }

    public static void logPropertyList(List<ProductProperty> properties) {
        if (properties != null) {
            for (ProductProperty property : properties) {
                Log.d(TAG, "property: " + property);
            }
        }
    }

    public static void logInquiryIds(String ids, List<ProductProperty> properties) {
        // Reuses splitToIntList, so non-numeric pieces are skipped rather than logged.
        logInquiryItems(splitToIntList(ids), properties);
    }

    public static void logInquiryItems(List<Integer> ids, List<ProductProperty> properties) {
        if (ids != null) {
            for (Integer id : ids) {
                ProductProperty property = findPropertyOfValue(id, properties);
                ProductPropertyDetailItem item = property != null ? findValue(id, property) : null;
                // Ids not found in any property are logged with "?" placeholders instead of being
                // skipped.
                Log.d(TAG, id + ": " + (property != null ? property.getName() : "?") + " = " + (item != null ? item.getValue() : "?"));
            }
        }
    }

    /**
     * Shows the names of the selected values, separated by "、".
     */
    public static void showSelectedValues(TextView textView, ProductProperty property) {
        StringBuilder builder = new StringBuilder();
        if (property.getSelectedPropertyValues() != null) {
            for (Integer id : property.getSelectedPropertyValues()) {
                // Selected ids that are not values of this property are left out, and no separator
                // is written for them.
                ProductPropertyDetailItem item = findValue(id, property);
                if (item != null) {
                    if (builder.length() > 0) {
                        builder.append("、");
                    }
                    builder.append(item.getValue());
                }
            }
        }
        // A property with no selection shows empty text instead of keeping the old text.
        textView.setText(builder.toString());
    }

    /**
     * True when any map names this property id; a null map list means no property is mapped by the
     * app.
     */
    private static boolean isMappedByApp(int propertyId, List<AppPropertyMap> appPropertyMaps) {
        if (appPropertyMaps != null) {
            for (AppPropertyMap map : appPropertyMaps) {
                if (map.getPriceNameId() == propertyId) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ProductProperty findProperty(int propertyId, List<ProductProperty> properties) {
        // properties must not be null here; collectJsonKeys calls this only when its list is set.
        for (ProductProperty property : properties) {
            if (property.getId() == propertyId) {
                return property;
            }
        }
        return null;
    }

    /**
     * The first property that holds the value id wins; null inputs give null.
     */
    private static ProductProperty findPropertyOfValue(Integer valueId, List<ProductProperty> properties) {
        if (properties != null && valueId != null) {
            for (ProductProperty property : properties) {
                if (findValue(valueId, property) != null) {
                    return property;
                }
            }
        }
        return null;
    }

    private static ProductPropertyDetailItem findValue(Integer valueId, ProductProperty property) {
        List<ProductPropertyDetailItem> items = property.getPricePropertyValues();
        if (items != null && valueId != null) {
            for (ProductPropertyDetailItem item : items) {
                if (item.getId() == valueId) {
                    return item;
                }
            }
        }
        return null;
    }

    // ------------ views and images -----------------
    /**
     * The flag locks the field: true makes it read-only, false lets the user type in it.
     */
    public static void setEditEnabled(EditText editText, boolean readOnly) {
        // Passing false undoes an earlier true, restoring focus by touch and the visible cursor.
        editText.setFocusable(!readOnly);
        editText.setFocusableInTouchMode(!readOnly);
        editText.setCursorVisible(!readOnly);
    }

    public static void setupEditText(EditText editText) {
        moveCursorToEnd(editText);
    }

    public static void moveCursorToEnd(EditText editText) {
        // getText().length() is the index after the last character, so the cursor lands at the end
        // and nothing is selected.
        editText.setSelection(editText.getText().length());
    }

    public static void setTextOrEmpty(TextView textView, String text) {
        textView.setText(text != null ? text : "");
    }

    /**
     * A black-on-white QR code of size x size pixels; null when the text cannot be encoded.
     */
    public static Bitmap createQrCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text be encoded, and margin 1 keeps a quiet zone of one module
        // instead of the encoder's wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Rows are laid out one after another, so pixel (x, y) goes to index y * size
                    // + x; a 200 px code needs a buffer of 40,000 ints.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // IllegalArgumentException covers empty text and negative sizes, which are rejected
            // while encoding or while creating the bitmap.
            Log.e(TAG, "createQrCode: " + e);
            return null;
        }
    }

    /**
     * The clockwise rotation the photo's EXIF data asks for: 0, 90, 180 or 270.
     */
    public static int getRotateAngle(String path) {
        try {
            // A missing orientation tag reads as normal. Flipped and transposed orientations also
            // map to 0, as does a file that cannot be read.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            Log.e(TAG, "getRotateAngle: " + e);
        }
        return 0;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // Returns the same bitmap for angle 0. Otherwise it returns a new filtered copy, whose
        // width and height swap for 90 and 270.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shows a local file (plain path) or any URI Universal Image Loader reads.
     */
    public static void displayImage(String path, ImageView imageView) {
        String uri = path != null && !path.contains("://") ? "file://" + path : path;
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public static void loadImage(String path, ImageView imageView) {
        displayImage(path, imageView);
    }
}
