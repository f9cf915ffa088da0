/*
 * Builds the networking stack for calls to the app's server. It makes an OkHttp client with
 * 30-second timeouts, a request-signing step, body-level logging and a TLS setup whose trust store
 * holds the gateway.cer certificate from the app assets. It also makes a Gson instance that keeps
 * Java field names as JSON keys, and a Retrofit instance that ties the two together. The factory
 * keeps no state, so a caller first obtains the Gson and the client and then passes both to
 * createRetrofit; each call builds fresh objects.
 */
package qualador.aijihui.util;

import qualador.aijihui.activity.GlobalApplication;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualador.ajhlib.util.BaseConfig;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {
    /**
     * 创建Retrofit对象
     */
    public Retrofit createRetrofit(Gson gson, OkHttpClient client) {
        // The base URL comes from the SERVER_URL_RETROFIT setting and falls back to the built-in
        // address. The Gson converter turns JSON bodies into model objects, and the RxJava adapter
        // lets service methods return observables.
        return new Retrofit.Builder()
                .baseUrl(BaseConfig.getString2("SERVER_URL_RETROFIT", "https://api.shop.example/api/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * 创建json解析工具（Gson）
     */
    public Gson createGson() {
        // IDENTITY naming means a JSON key must match the Java field name exactly, including its
        // case.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    /**
     * 创建okhttp client
     */
    public OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Interceptors run in the order they were added, so the logging
                        // interceptor added below receives the signed request that SignInterceptor
                        // returns here.
                        Request signRequest = SignInterceptor.signRequest(chain.request());
                        return chain.proceed(signRequest);
                    }
                })
                .addInterceptor(new LoggingInterceptor().setLevel(LoggingInterceptor.Level.BODY))
                .sslSocketFactory(createSslSocketFactory(), createTrustManager()) //设置信任请求证书
                .build();
    }

    /**
     * 使用系统默认的证书校验
     */
    private X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates.
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
        // Reached when no X509 manager is returned, and also when the lookup above failed, because
        // those exceptions are only printed.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * 设置证书
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            // These steps load the asset certificate into an empty in-memory key store under the
            // alias "0", build trust managers over that store, and build a TLS context from them.
            // If any step throws, the exception is printed and null is returned.
            InputStream assetFile = GlobalApplication.getContext().getAssets().open("gateway.cer");
            CertificateFactory cf =CertificateFactory.getInstance("X.509");
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null);
            ks.setCertificateEntry(Integer.toString(0), cf.generateCertificate(assetFile));

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            sslContext.init(null, trustManagers, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }
}
