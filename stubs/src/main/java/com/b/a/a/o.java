// Stands in for the priority job queue's Params under its scrambled name: a job's priority, network need, run group and single-instance id.
package com.b.a.a;

public class o {
    final int priority;
    boolean requiresNetwork;
    String groupId;
    String singleId;

    public o(int priority) {
        this.priority = priority;
    }

    /** requireNetwork */
    public o a() {
        this.requiresNetwork = true;
        return this;
    }

    /** groupBy: jobs of one group run one after another */
    public o a(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /** singleInstanceBy: a job is dropped while another with the same id waits to run */
    public o b(String singleId) {
        this.singleId = singleId;
        return this;
    }
}
