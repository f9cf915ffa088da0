/*
 * Base class for this module's requests. It puts a relay into BaseRequest's listener slot, so a
 * finished BaseRequest lands in onFinished. Subclasses may override onFinished to chain further
 * sends. The base onFinished is the step that passes the request to the RequestCallback. Both the
 * relay and the callback are held through weak references.
 */
package qualador.crowdsource.network;

import qualador.crowdsource.callback.RequestCallback;

import com.qualador.ajhlib.callback.ConfigCallback;
import com.qualador.ajhlib.request.BaseRequest;

import java.lang.ref.WeakReference;

/**
 * 接口请求基类：由BaseRequest发送，结束后把请求交给RequestCallback
 */
public abstract class ApiResponse extends BaseRequest {
    /**
     * Held weakly, like BaseRequest's listener, so a pending request does not keep the activity
     * alive.
     */
    private WeakReference<RequestCallback> callback;

    /**
     * BaseRequest keeps its listener only weakly, so the relay is held here.
     */
    private final ConfigCallback relay = new ConfigCallback() {
        @Override
        public void onResult(BaseRequest request) {
            onFinished();
        }
    };

    protected ApiResponse(RequestCallback callback) {
        // null is passed up and the listener is set right after, so BaseRequest's listener is
        // always this relay and never the caller's object.
        super(null);
        this.callback = new WeakReference<RequestCallback>(callback);
        this.listener = new WeakReference<ConfigCallback>(relay);
    }

    public void executeRequest() {
        execute();
    }

    /**
     * Called once the reply or the error has been handled; hands the request to the callback.
     */
    protected void onFinished() {
        // If the callback has already been garbage-collected, the result is dropped without error.
        RequestCallback requestCallback = callback.get();
        if (requestCallback != null) {
            requestCallback.onResponse(this);
        }
    }

    public Integer getResultCode() {
        return getCode();
    }

    /**
     * The server's message for a failed call ("reason" or "resultMessage").
     */
    public String getResultMessage() {
        return getErrorMessage();
    }
}
