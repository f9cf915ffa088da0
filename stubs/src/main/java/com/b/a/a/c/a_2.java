// Stands in for the priority job queue's Configuration under its scrambled name: the job manager's settings, made by the nested builder a_3.
package com.b.a.a.c;

import android.content.Context;

public class a_2 {
    private final Context context;
    private final com.b.a.a.f.a_2 logger;
    private final int minConsumerCount;
    private final int maxConsumerCount;
    private final int loadFactor;
    private final int consumerKeepAliveSeconds;

    private a_2(a_3 builder) {
        this.context = builder.context;
        this.logger = builder.logger;
        this.minConsumerCount = builder.minConsumerCount;
        this.maxConsumerCount = Math.max(builder.maxConsumerCount, builder.minConsumerCount);
        this.loadFactor = builder.loadFactor;
        this.consumerKeepAliveSeconds = builder.consumerKeepAliveSeconds;
    }

    public Context getContext() {
        return context;
    }

    public com.b.a.a.f.a_2 getLogger() {
        return logger;
    }

    public int getMinConsumerCount() {
        return minConsumerCount;
    }

    public int getMaxConsumerCount() {
        return maxConsumerCount;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public int getConsumerKeepAliveSeconds() {
        return consumerKeepAliveSeconds;
    }

    /** Configuration.Builder */
    public static final class a_3 {
        private final Context context;
        private com.b.a.a.f.a_2 logger;
        private int minConsumerCount = 0;
        private int maxConsumerCount = 5;
        private int loadFactor = 3;
        private int consumerKeepAliveSeconds = 15;

        public a_3(Context context) {
            this.context = context;
        }

        /** customLogger */
        public a_3 a(com.b.a.a.f.a_2 logger) {
            this.logger = logger;
            return this;
        }

        /** minConsumerCount */
        public a_3 c(int count) {
            this.minConsumerCount = count;
            return this;
        }

        /** maxConsumerCount */
        public a_3 b(int count) {
            this.maxConsumerCount = count;
            return this;
        }

        /** loadFactor: jobs waiting per consumer before another consumer starts */
        public a_3 d(int jobsPerConsumer) {
            this.loadFactor = jobsPerConsumer;
            return this;
        }

        /** consumerKeepAlive, in seconds */
        public a_3 a(int seconds) {
            this.consumerKeepAliveSeconds = seconds;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
