/*
 * Animates a float linearly from the start value to the end value over the set duration, on its
 * own thread. Each step computes the value from wall-clock time and posts the listener calls to
 * the main looper. It then polls every 5 ms until that post has run, so at most one update is
 * queued. start cancels any running pass first. cancel only raises the stopped flag, which both
 * the thread and the posted callback check.
 */
package com.alnovel.bangbang.motion.compatibility;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class LegacyValueAnimator implements IValueAnimator {

	private static final int ANIMATION_PERIOD_MS = 5;
	private HashSet<IAnimatorUpdateListener> listeners;
	private float startValue;
	private float endValue;
	private float currentValue;
	private long duration;
	private long startTime;
	private long endTime;
	private Handler handler;
	private AnimatorRunnable animatorRunnable;
	private Thread animatorThread;

	private class AnimatorRunnable implements Runnable {

		private volatile boolean stopped = false;

		private volatile boolean updateProcessed = false;

		@Override
		public void run() {
			do {
				final long currentTime = System.currentTimeMillis();

				final long totalTimeDifference = endTime - startTime;

				float fraction = 1f;
				if (totalTimeDifference > 0) {
					// For example, with start 0, end 100, duration 200 ms and 50 ms elapsed, the
					// fraction 0.25 gives 25. A zero duration keeps the fraction at 1, so the end
					// value is sent in a single update.
					fraction = (currentTime - startTime) / (float) totalTimeDifference;
				}

				boolean endReached = false;

				if (fraction >= 1f) {
					endReached = true;
					currentValue = endValue;
				} else {

					currentValue = startValue + (endValue - startValue) * fraction;

					if (currentValue == endValue) {
						endReached = true;
					}
				}
				notifyListenersOnAnimationUpdate();
				// A cancel during the wait still lets the thread run one more step, whose listener
				// calls are skipped, before it exits here.
				if (stopped || endReached) {
					return;
				} else {
					// wait until the main thread has delivered the last update
					while (!updateProcessed) {
						sleepUntilAnotherUpdate();
					}
				}
			} while (true);
		}

		protected void sleepUntilAnotherUpdate() {
			try {
				Thread.sleep(ANIMATION_PERIOD_MS);
			} catch (InterruptedException e) {
				// An interrupt doesn't end the animation; the wait loop simply polls again.
				e.printStackTrace();
			}
		}

		protected void notifyListenersOnAnimationUpdate() {
			updateProcessed = false;
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!stopped) {
						for (IAnimatorUpdateListener listener : listeners) {
							listener.onAnimationUpdate(LegacyValueAnimator.this);
						}
					}
					// Set even when stopped, otherwise the background thread would keep waiting
					// forever.
					updateProcessed = true;
				}

			});
		}

		public void stop() {
			stopped = true;
		}

	}

	public LegacyValueAnimator() {
		super();
		handler = new Handler(Looper.getMainLooper());
		listeners = new HashSet<IAnimatorUpdateListener>();

		this.currentValue = 0f;
	}

	@Override
	public void addUpdateListener(IAnimatorUpdateListener animatorUpdateListener) {
		listeners.add(animatorUpdateListener);
	}

	@Override
	public void start() {
		cancel();
		startTime = System.currentTimeMillis();
		endTime = startTime + duration;
		animatorRunnable = new AnimatorRunnable();
		animatorThread = new Thread(animatorRunnable);
		animatorThread.start();
	}

	@Override
	public void cancel() {
		if (animatorRunnable != null) {
			animatorRunnable.stop();
			animatorThread = null;
			animatorRunnable = null;
		}
	}

	@Override
	public void setFloatValues(float start, float end) {
		this.startValue = start;
		this.endValue = end;
		currentValue = startValue;
	}

	@Override
	public void setDurationCompat(long duration) {
		if (duration < 0) {
			throw new IllegalArgumentException("Duration cannot be negative.");
		}
		this.duration = duration;
	}

	@Override
	public Object getAnimatedValue() {
		return currentValue;
	}

}
