// Stands in for the priority job queue's Job under its scrambled name: the work a job manager (k_2) runs in the background.
package com.b.a.a;

public abstract class i_2 {
    final o params;

    protected i_2(o params) {
        this.params = params;
    }

    /** onAdded */
    public abstract void a();

    /** onRun */
    public abstract void b() throws Throwable;

    /** onCancel */
    protected abstract void a(int cancelReason);

    /** shouldReRunOnThrowable */
    protected abstract q a(Throwable throwable, int runCount, int maxRunCount);
}
