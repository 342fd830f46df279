/*
 * Stand-in for h.a.a.a_2, an obfuscated outside library class that can't be had here: a small
 * AsyncTask-like task. f(params) runs on the executor, then m(result) on the main thread, or k()
 * there instead when the task was cancelled.
 */
package h.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class a_2<Params, Progress, Result> {
	private static final ThreadPoolExecutor EXECUTOR = (ThreadPoolExecutor) Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "a_2");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private volatile Thread worker;

	public static ThreadPoolExecutor getThreadPoolExecutor() {
		return EXECUTOR;
	}

	protected abstract Result f(Params... params);

	protected void m(Result result) {
	}

	protected void k() {
	}

	@SafeVarargs
	public final a_2<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
		executor.execute(() -> {
			worker = Thread.currentThread();
			final Result result = f(params);
			worker = null;
			mainHandler.post(() -> {
				if (cancelled) {
					k();
				} else {
					m(result);
				}
			});
		});
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		Thread running = worker;

		if (mayInterruptIfRunning && running != null) {
			running.interrupt();
		}
		return true;
	}
}
