/*
 * Callback that receives a finished request object so the caller can read its results.
 */
package com.qualador.ajhlib.callback;

import com.qualador.ajhlib.request.BaseRequest;

public interface  ConfigCallback {
    void onResult(BaseRequest request);
}
