package app.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** A thread pool: core threads, at most max, idle extra threads end after keepAlive seconds. */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor(int core, int max, long keepAliveSeconds) {
        super(core, max, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
