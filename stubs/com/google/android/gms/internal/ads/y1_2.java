package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.stream.ListenableResult;

/** Stand-in for a piece of the ads SDK's internals (not served): a settable future: listeners added by k.g run once it is set. No ad is loaded or shown. */
public class y1_2 implements ListenableResult {
    public class Listeners {
        public void g(Runnable listener, Executor executor) {
            synchronized (y1_2.this) {
                if (!done) {
                    pending.add(() -> executor.execute(listener));
                    return;
                }
            }
            executor.execute(listener);
        }
    }

    public final Listeners k = new Listeners();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean done;
    private Object value;

    public void set(Object value) {
        List<Runnable> run;
        synchronized (this) {
            this.value = value;
            done = true;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) r.run();
    }

    public synchronized Object get() throws InterruptedException {
        while (!done) wait(10);
        return value;
    }
}
