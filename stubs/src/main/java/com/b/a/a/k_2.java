// Stands in for the priority job queue's JobManager under its scrambled name: runs added jobs on background consumers, higher priority first, retrying failed runs.
package com.b.a.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class k_2 {
    /** A job that keeps failing is given up after this many runs. */
    private static final int RETRY_LIMIT = 20;
    // cancel reasons handed to the job's onCancel
    private static final int SINGLE_INSTANCE_ID_QUEUED = 1;
    private static final int REACHED_RETRY_LIMIT = 2;
    private static final int CANCELLED_VIA_SHOULD_RE_RUN = 5;
    private static final int SINGLE_INSTANCE_WHILE_RUNNING = 6;
    /** How long a job that needs the network waits before it looks again. */
    private static final long NETWORK_RECHECK_MS = 10000;

    private final Context context;
    private final com.b.a.a.f.a_2 logger;
    private final int loadFactor;
    /**
     * Jobs live only in memory here, so none survive a process restart, unlike the library, which
     * can persist jobs to SQLite.
     */
    private final JobQueue queue = new JobQueue();
    private final ThreadPoolExecutor consumers;
    /** Adds jobs (onAdded) and holds back jobs waiting for the network. */
    private final ScheduledExecutorService manager;
    private final Set<String> waitingSingleIds = new HashSet<>();
    private final Map<String, Object> groupLocks = new HashMap<>();
    private final AtomicLong addOrder = new AtomicLong();

    public k_2(com.b.a.a.c.a_2 configuration) {
        context = configuration.getContext();
        logger = configuration.getLogger();
        loadFactor = Math.max(1, configuration.getLoadFactor());
        consumers = new ThreadPoolExecutor(configuration.getMinConsumerCount(),
                Math.max(1, configuration.getMaxConsumerCount()),
                configuration.getConsumerKeepAliveSeconds(), TimeUnit.SECONDS, queue,
                new NamedThreadFactory("job-consumer"), new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable run, ThreadPoolExecutor executor) {
                        // no consumer could be added after all: the job waits its turn
                        queue.enqueue(run);
                    }
                });
        manager = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("job-manager"));
    }

    /** addJobInBackground */
    public void a(final i_2 job) {
        manager.execute(new Runnable() {
            @Override
            public void run() {
                job.a();
                debug("added job %s", job);
                String singleId = job.params.singleId;
                if (singleId != null && !markWaiting(singleId)) {
                    debug("job %s dropped, one with single id %s is already waiting", job, singleId);
                    job.a(SINGLE_INSTANCE_ID_QUEUED);
                    return;
                }
                consumers.execute(new JobRun(job, addOrder.incrementAndGet()));
            }
        });
    }

    private void run(final JobRun run) {
        i_2 job = run.job;
        o params = job.params;
        if (params.requiresNetwork && !hasNetwork()) {
            debug("job %s waits for the network", job);
            // This stub re-queues the job after a fixed NETWORK_RECHECK_MS wait, however often the
            // network is still missing. The library instead holds such jobs until it sees a
            // connectivity change.
            manager.schedule(new Runnable() {
                @Override
                public void run() {
                    consumers.execute(run);
                }
            }, NETWORK_RECHECK_MS, TimeUnit.MILLISECONDS);
            return;
        }
        if (params.singleId != null) {
            synchronized (waitingSingleIds) {
                waitingSingleIds.remove(params.singleId);
            }
        }

        run.runCount++;
        Throwable failure = null;
        synchronized (params.groupId == null ? run : groupLock(params.groupId)) {
            try {
                job.b();
            } catch (Throwable t) {
                failure = t;
            }
        }
        if (failure == null) {
            debug("job %s done", job);
            return;
        }
        error(failure, "error while running job %s", job);

        // Every job here gets the same fixed limit of 20 runs. The library instead asks each job
        // for its own limit through an overridable method, which defaults to 20.
        if (run.runCount >= RETRY_LIMIT) {
            job.a(REACHED_RETRY_LIMIT);
            return;
        }
        q constraint = null;
        try {
            constraint = job.a(failure, run.runCount, RETRY_LIMIT);
        } catch (Throwable t) {
            error(t, "shouldReRunOnThrowable of job %s failed", job);
        }
        if (constraint == null) {
            constraint = q.RETRY;
        }
        if (!constraint.retry) {
            job.a(CANCELLED_VIA_SHOULD_RE_RUN);
        } else if (params.singleId != null && !markWaiting(params.singleId)) {
            // a newer job with the same single id took its place while it ran
            job.a(SINGLE_INSTANCE_WHILE_RUNNING);
        } else {
            consumers.execute(run);
        }
    }

    /** False when a job with this single id is already waiting. */
    private boolean markWaiting(String singleId) {
        synchronized (waitingSingleIds) {
            return waitingSingleIds.add(singleId);
        }
    }

    private Object groupLock(String groupId) {
        synchronized (groupLocks) {
            Object lock = groupLocks.get(groupId);
            if (lock == null) {
                lock = new Object();
                groupLocks.put(groupId, lock);
            }
            return lock;
        }
    }

    private boolean hasNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private void debug(String text, Object... args) {
        if (logger != null && logger.a()) {
            logger.a(text, args);
        }
    }

    private void error(Throwable t, String text, Object... args) {
        if (logger != null) {
            logger.a(t, text, args);
        }
    }

    /** One job on its way through the consumers; it keeps its place in line across retries. */
    private final class JobRun implements Runnable {
        final i_2 job;
        final long order;
        int runCount;

        JobRun(i_2 job, long order) {
            this.job = job;
            this.order = order;
        }

        @Override
        public void run() {
            k_2.this.run(this);
        }
    }

    /**
     * Waiting jobs, higher priority first, then in the order added. It refuses a job while every
     * consumer already has loadFactor jobs waiting, so that the pool starts another consumer.
     */
    private final class JobQueue extends PriorityBlockingQueue<Runnable> {
        JobQueue() {
            super(11, new Comparator<Runnable>() {
                @Override
                public int compare(Runnable left, Runnable right) {
                    JobRun a = (JobRun) left;
                    JobRun b = (JobRun) right;
                    if (a.job.params.priority != b.job.params.priority) {
                        return a.job.params.priority > b.job.params.priority ? -1 : 1;
                    }
                    return Long.compare(a.order, b.order);
                }
            });
        }

        @Override
        public boolean offer(Runnable run) {
            int poolSize = consumers.getPoolSize();
            if (poolSize > 0 && poolSize < consumers.getMaximumPoolSize() && size() >= loadFactor * poolSize) {
                return false;
            }
            return super.offer(run);
        }

        void enqueue(Runnable run) {
            super.offer(run);
        }
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
