/*
 * Rewrites an OkHttp request so that its URL carries the signature from AppUtils.appendSignature
 * and, when a token is set, a token parameter.
 */
package qualador.aijihui.util;

import android.text.TextUtils;

import com.qualador.ajhlib.util.AppUtils;

import okhttp3.Request;

import org.apache.log4j.Logger;

public class SignInterceptor {
    public static Logger log = Logger.getLogger(SignInterceptor.class);

    /**
     * 给请求地址增加签名验证
     * @param request request
     * @return 给地址加了签名后的request
     */
    static Request signRequest(Request request) {
        Request.Builder modifyRequest = request.newBuilder();

        String signUrl = AppUtils.appendSignature(request.url().toString());
        // 日志中不输出token
        String loggedUrl = signUrl;
        // The logged copy of the URL is taken before the token is appended. The separator depends
        // on whether the signed URL already has a query string: a URL ending in ?sign=x gets
        // &token=T, and one with no query gets ?token=T.
        if (!TextUtils.isEmpty(AppConstants.getToken())) {
            if (signUrl.contains("?")) {
                signUrl = signUrl + "&token=" + AppConstants.getToken();
            } else {
                signUrl = signUrl + "?token=" + AppConstants.getToken();
            }
        }
        log.debug("signUrl -> " + loggedUrl);
        modifyRequest.url(signUrl);
        return modifyRequest.build();
    }
}
