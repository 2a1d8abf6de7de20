/*
 * Runs work on six threads that take queued tasks by priority rather than by arrival order. Tasks
 * given to submit are wrapped by newTaskFor in a future that stores the PriorityTask priority, or
 * 0 otherwise. The queue's comparator orders these wrappers so bigger values come out first.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.image;

import android.support.annotation.NonNull;

import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {
    public interface PriorityTask {

        // Task priority: higher priority should have bigger value.
        public int getPriority();
    }

    public PriorityThreadPool() {
        // The 11 is only the queue's starting capacity; the queue grows without bound, so the pool
        // never starts more than six threads.
        super(6, 6, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityComparator()));
        // Lets even the six core threads exit after 60 idle seconds, so an idle pool holds no
        // threads.
        allowCoreThreadTimeOut(true);
    }

    public PriorityThreadPool(ThreadFactory threadFactory) {
        super(6, 6, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(11, new PriorityComparator()), threadFactory);
        allowCoreThreadTimeOut(true);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {

        // The priority is read once here, so changing it later does not move a task that is
        // already queued.
        if (callable instanceof PriorityTask) {
            return new PriorityFutureTask<T>(
                    ((PriorityTask) callable).getPriority(), callable);
        }
        return new PriorityFutureTask<T>(0, callable);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        if (runnable instanceof PriorityTask) {
            return new PriorityFutureTask<T>(
                    ((PriorityTask) runnable).getPriority(), runnable, value);
        }
        return new PriorityFutureTask<T>(0, runnable, value);
    }

    private static class PriorityComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareTasks((Runnable) lhs, (Runnable) rhs);
        }

        public int compareTasks(Runnable lhs, Runnable rhs) {
            // Compares the wrappers made by newTaskFor, ordering them by their stored priority.
            return ((PriorityFutureTask) lhs).comparePriority((PriorityFutureTask) rhs);
        }
    }

    private final static class PriorityFutureTask<T> extends FutureTask<T>
            implements Comparable {
        private final int priority;

        @Override
        public int compareTo(@NonNull Object o) {
            return comparePriority((PriorityFutureTask) o);
        }

        public PriorityFutureTask(int priority, Callable<T> callable) {
            super(callable);
            this.priority = priority;
        }

        public PriorityFutureTask(int priority, Runnable runnable, T result) {
            super(runnable, result);
            this.priority = priority;
        }

        public int comparePriority(@NonNull PriorityFutureTask<T> other) {
            // Bigger priority first.
            final long diff = other.priority - priority;
            return 0L == diff ? 0 : (0L > diff ? -1 : 1);
        }
    }
}
