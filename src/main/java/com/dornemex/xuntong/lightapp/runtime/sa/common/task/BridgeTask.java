package com.dornemex.xuntong.lightapp.runtime.sa.common.task;

/** A bridge call queued on the dispatcher's executor. */
public class BridgeTask implements Runnable {
    private final int priority;
    private final Runnable runnable;

    public BridgeTask(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Runs the wrapped call on whatever thread the executor uses.
        runnable.run();
    }
}
