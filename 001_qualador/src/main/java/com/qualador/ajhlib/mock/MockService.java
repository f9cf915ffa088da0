/*
 * Supplies canned JSON replies from app assets, but only when AppUtils.isDebuggable() is true. The
 * single instance reads mock/MockConf.json into a static list once, on the first getInstance call;
 * a missing or empty file leaves the list null, so no mocks apply. getMockData returns the text of
 * the first active matching entry's file under mock/, or null.
 */
package com.qualador.ajhlib.mock;

import android.text.TextUtils;
import android.util.Log;

import com.qualador.ajhlib.util.AppUtils;
import com.qualador.ajhlib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MockService {

    private static List<MockConfigEntry> mockConfigs = null;
    private static MockService instance = null;

    static public MockService getInstance() {
        if (instance == null) {
            instance = new MockService();
        }
        return instance;
    }

    private MockService() {
        loadConfig();
    }

    private void loadConfig() {
        String content = AppUtils.readAssetText("mock/MockConf.json");
        if (!TextUtils.isEmpty(content)) {
            mockConfigs = JsonUtil.getGson().fromJson(content, new TypeToken<List<MockConfigEntry>>() {
            }.getType());
        }
    }

    public String getMockData(String request) {
        String content = null;
        if (AppUtils.isDebuggable()) {
            // The key is the text after the last dot, e.g. "class
            // com.qualador.ajhlib.request.AppPropertyRequest" gives "AppPropertyRequest".
            String key = request.split("\\.")[request.split("\\.").length - 1];
            String fileName = null;
            if (!AppUtils.isListEmpty(mockConfigs)) {
                for (MockConfigEntry entry : mockConfigs) {
                    if (entry.getKey().equals(key)) {
                        // An inactive match does not end the loop, so a later active entry with
                        // the same key can still be used.
                        if (entry.getActive()) {
                            fileName = entry.getFile();
                            break;
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(fileName)) {
                content = AppUtils.readAssetText("mock/" + fileName);
                Log.w("MockService", "Get From Mock");
            }
        }
        return content;
    }
}
