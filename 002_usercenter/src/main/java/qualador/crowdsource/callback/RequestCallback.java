/*
 * Receives the finished request itself, whose getters then give its results.
 */
package qualador.crowdsource.callback;

import qualador.crowdsource.network.ApiResponse;

/**
 * 接口请求回调：请求结束（成功或失败）后收到请求本身
 */
public interface RequestCallback {
    void onResponse(ApiResponse response);
}
