// Stand-in for the host program (teach-pendant host): a described piece of work run by the task monitor.
package com.ur.util.concurrent;

public abstract class ParallelTask implements Runnable {

    private final String description;

    public ParallelTask(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public abstract void run();
}
