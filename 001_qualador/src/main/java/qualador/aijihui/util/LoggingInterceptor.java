/*
 * Delegates every exchange to OkHttp's HttpLoggingInterceptor and sends each line it produces to
 * the log4j logger at debug level.
 */
package qualador.aijihui.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.log4j.Logger;

/**
 * Logs each request and response into the app's log4j log, at the level set by setLevel.
 */
public class LoggingInterceptor implements Interceptor {
    public static Logger log = Logger.getLogger(LoggingInterceptor.class);

    public enum Level {
        /** Request and response lines, headers and bodies. */
        BODY
    }

    private final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            log.debug(message);
        }
    });

    public LoggingInterceptor setLevel(Level level) {
        // Mapped by constant name, so each Level here needs a same-named
        // HttpLoggingInterceptor.Level; until setLevel is called the delegate keeps its default
        // level, NONE, and nothing reaches the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptor.intercept(chain);
    }
}
