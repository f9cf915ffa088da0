// Stands in for the priority job queue's RetryConstraint under its scrambled name: whether a failed job runs again (a null answer means it does).
package com.b.a.a;

/**
 * Unlike the library's RetryConstraint, this stub has no CANCEL constant and carries no retry
 * delay or new priority.
 */
public class q {
    static final q RETRY = new q(true);

    final boolean retry;

    q(boolean retry) {
        this.retry = retry;
    }
}
