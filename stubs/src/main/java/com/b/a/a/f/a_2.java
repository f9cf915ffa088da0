// Stands in for the priority job queue's CustomLogger under its scrambled name: where the job manager writes its log.
package com.b.a.a.f;

public interface a_2 {
    /** isDebugEnabled */
    boolean a();

    /** d */
    void a(String text, Object... args);

    /** e */
    void a(Throwable t, String text, Object... args);

    /** e */
    void b(String text, Object... args);
}
