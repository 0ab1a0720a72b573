/*
 * Turns raw MotionEvents into pan callbacks that are locked to one axis, plus pinch-scale
 * callbacks. When scale tracking is enabled, each event goes to a ScaleGestureDetector first. Once
 * a pinch begins, any ongoing touch gesture is cancelled and touch handling stops until the pinch
 * ends and a new ACTION_DOWN arrives. A touch starts on ACTION_DOWN. Moves are measured from the
 * down position until one axis passes the lock radius; from then on only that axis's listener gets
 * onTouchTracked deltas. On ACTION_UP both listeners get onTouchEnded with their velocity
 * component.
 */
package com.alnovel.bangbang.touch.classifying;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import com.alnovel.bangbang.touch.TouchTracker;
import com.alnovel.bangbang.touch.TouchTrackerState;
import com.alnovel.bangbang.touch.TouchTrackingListener;
import com.alnovel.bangbang.util.DimensionsUtility;

/**
 * A concrete class used for touch detection and classification
 * of the performed gestures (touch, pan, and touch/pan-including scaling).
 * 
 */
public class ClassifyingTouchTracker implements TouchTracker {
	/**
	 * Computed once when the class loads. A move must exceed this many pixels along an axis,
	 * measured from the down position, before that axis is locked.
	 */
	private static final int TOUCHLOCK_AREA_RADIUS_PX =
			DimensionsUtility.convertDpToPx(8);
	
	/**
	 * Passed to computeCurrentVelocity, so the velocities reported to listeners are in pixels per
	 * second.
	 */
	private static final int VELOCITY_TRACKER_SCALE = 1000;
	/**
	 * A floor in pixels for the pinch span. For example, a pinch that starts 5 px apart counts as
	 * 20 px, so spreading to 100 px reports a scale of 5 rather than 20.
	 */
	private static final int MIN_SCALE_SPAN = 20;
	
	private Context context;
	private TouchTrackingListener xAxisListener, yAxisListener;
	private ScaleTrackingListener scaleListener;
	/**
	 * Touch and scale states are kept apart; getState reports TRACKING if either one is.
	 */
	private TouchTrackerState touchTrackingState, scaleTrackingState;
	private VelocityTracker velocityTracker;
	/**
	 * firstPosition is the anchor for the axis-lock test. lastTouchPosition is the previous
	 * handled event's position and is used for per-event deltas.
	 */
	private PointF firstPosition, lastTouchPosition;
	private float firstScaleSpan, lastScale;
	/**
	 * touchLockPreference biases which axis may lock, while touchAxisLock is the lock chosen for
	 * the current gesture; the lock goes back to NONE on each ACTION_DOWN.
	 */
	private TouchAxisLock touchLockPreference, touchAxisLock;
	private ScaleGestureDetector scaleGestureDetector;
	
	/**
	 * When true, positions are screen coordinates from getRawX and getRawY; otherwise they are
	 * relative to the view.
	 */
	private boolean useRawValues;
	private boolean scaleTrackingEnabled;
	
	
	public ClassifyingTouchTracker(Context context,
			boolean useRawValues) {
		this.context = context;
		this.useRawValues = useRawValues;
		
		reset(false, TouchAxisLock.NONE);
	}
	
	
	/**
	 * Reset this tracker's state.
	 * Do NOT reset the listeners, though - these should be set just once.
	 */
	public void reset(boolean scaleTrackingEnabled,
			TouchAxisLock touchLockPreference) {
		this.touchLockPreference = touchLockPreference;
		this.scaleTrackingEnabled = scaleTrackingEnabled;
		
		// A fresh detector is built on every reset, so no pinch half-recognised by the old
		// detector carries over.
		setUpScaleDetector(context);
		
		velocityTracker = null;
		touchTrackingState = TouchTrackerState.IDLE;
		scaleTrackingState = TouchTrackerState.IDLE;
		touchAxisLock = TouchAxisLock.NONE;
		lastTouchPosition = null;
	}
	
	
	@Override
	public void consumeTouchEvent(MotionEvent event) {
		PointF position;
		if (useRawValues) {
			position = new PointF(event.getRawX(), event.getRawY());
		} else {
			position = new PointF(event.getX(), event.getY());
		}
		
		// The detector is fed before the touch branch so that an onScaleBegin fired by this same
		// event already blocks touch handling for it.
		if (scaleTrackingEnabled) {
			//the scaling gesture should take precedence
			feedScaleDetector(event);
			
			// Listeners get onTouchCancelled. Because the touch state becomes IDLE, touch tracking
			// only resumes on a later ACTION_DOWN that arrives while no pinch is active.
			if (scaleTrackingState == TouchTrackerState.TRACKING &&
				touchTrackingState == TouchTrackerState.TRACKING) {
				//one needs to reset a potentially ongoing touch gesture
				handleTouchCancelAction(position);
				touchTrackingState = TouchTrackerState.IDLE;
			}
		}
		
		if ((touchTrackingState == TouchTrackerState.TRACKING ||
			event.getActionMasked() == MotionEvent.ACTION_DOWN) &&
			scaleTrackingState == TouchTrackerState.IDLE) {
			touchTrackingState = TouchTrackerState.TRACKING;

			feedVelocityTracker(event);
			
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				handleTouchDownAction(position);
				break;
				
			case MotionEvent.ACTION_MOVE:
				handleTouchMoveAction(position);
				break;
				
			case MotionEvent.ACTION_UP:
				// The state is set to IDLE before the callbacks run, so a listener that calls
				// getState sees the gesture as over.
				touchTrackingState = TouchTrackerState.IDLE;
				handleTouchUpAction(position);
				break;
				
			case MotionEvent.ACTION_CANCEL:
				touchTrackingState = TouchTrackerState.IDLE;
				handleTouchCancelAction(position);
				break;
			}
			
			// Updated after the handlers so that notifyListenersOnTouchTracked measures deltas
			// against the previous event, not the current one.
			lastTouchPosition = position;
		}
	}
	
	
	@Override
	public TouchTrackerState getState() {
		return (touchTrackingState == TouchTrackerState.IDLE &&
			scaleTrackingState == TouchTrackerState.IDLE) ?
				TouchTrackerState.IDLE :
				TouchTrackerState.TRACKING;
	}
	
	
	public TouchTrackerState getTouchTrackingState() {
		return touchTrackingState;
	}
	
	
	public TouchTrackerState getScaleTrackingState() {
		return scaleTrackingState;
	}
	
	
	public void setXAxisListener(TouchTrackingListener xAxisListener) {
		this.xAxisListener = xAxisListener;
	}
	
	
	public void setYAxisListener(TouchTrackingListener yAxisListener) {
		this.yAxisListener = yAxisListener;
	}
	
	
	public void setScaleListener(ScaleTrackingListener scaleListener) {
		this.scaleListener = scaleListener;
	}
	
	
	/**
	 * Preference changes only matter while no axis is locked yet in the current gesture.
	 */
	public void makeXAxisLockPreferable() {
		touchLockPreference = TouchAxisLock.X_AXIS;
	}
	
	
	public void makeYAxisLockPreferable() {
		touchLockPreference = TouchAxisLock.Y_AXIS;
	}
	
	
	public void clearLockPreference() {
		touchLockPreference = TouchAxisLock.NONE;
	}
	

	private void setUpScaleDetector(Context context) {
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.OnScaleGestureListener() {
			
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				scaleTrackingState = TouchTrackerState.TRACKING;
				
				firstScaleSpan = normalizedCurrentSpan(detector);
				// The first onScaleTracked difference is then measured from an unscaled state of
				// 1.
				lastScale = 1f;
				
				if (scaleListener != null) {
					scaleListener.onScaleStarted();
				}
				
				//continue recognizing the scale gesture
				return true;
			}

			
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (scaleTrackingState == TouchTrackerState.TRACKING) {
					if (scaleListener != null) {
						float currentScale = 
								normalizedCurrentSpan(detector) / firstScaleSpan;
						
						scaleListener.onScaleTracked(currentScale,
								currentScale - lastScale);
						
						lastScale = currentScale;
					}
				}
				
				// Returning false lets the detector keep accumulating movement; the scale here is
				// computed from firstScaleSpan anyway.
				return false;
			}

			
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (scaleTrackingState == TouchTrackerState.TRACKING) {
					scaleTrackingState = TouchTrackerState.IDLE;
					
					if (scaleListener != null) {
						float currentScale = 
								normalizedCurrentSpan(detector) / firstScaleSpan;
						
						// For example, a first span of 200 px, a last tracked scale of 1.4 and a
						// final span of 300 px report a scale of 1.5 and a difference of 0.1.
						scaleListener.onScaleEnded(currentScale,
								currentScale - lastScale);
					}
				}
			}
			
			private float normalizedCurrentSpan(ScaleGestureDetector detector) {
				//the span is kept at a minimum to avoid extreme scale factors
				return (detector.getCurrentSpan() > MIN_SCALE_SPAN) ?
						detector.getCurrentSpan() : MIN_SCALE_SPAN;
			}
		});
	}

	
	private void feedVelocityTracker(MotionEvent event) {
		// Obtained lazily once per touch gesture and recycled by clearVelocityTracker on up or
		// cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(event);
	}
	
	
	private void feedScaleDetector(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
	}
	
	
	private void clearVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	
	private void handleTouchDownAction(PointF position) {
		touchAxisLock = TouchAxisLock.NONE;
			
		firstPosition = clone(position);
		notifyListenersOnTouchStarted(position);
	}
	
	
	private void handleTouchMoveAction(PointF position) {
		tryLockInactiveAxis(position);
		notifyListenersOnTouchTracked(position);
	}
	
	
	/**
	 * One final tracked delta is delivered before onTouchEnded, so the last stretch of movement is
	 * not lost.
	 */
	private void handleTouchUpAction(PointF position) {
		tryLockInactiveAxis(position);
		notifyListenersOnTouchTracked(position);
		notifyListenersOnTouchEnded(position);
		
		clearVelocityTracker();
	}
	
	
	private void handleTouchCancelAction(PointF position) {
		tryLockInactiveAxis(position);
		notifyListenersOnTouchCancelled(position);
		
		clearVelocityTracker();
	}
	
	
	/**
	 * The lock only moves from NONE to an axis, never back, until the next down. For example, with
	 * no preference, a down at (100,100) and a radius of 10 px, a move to (112,105) locks X
	 * because 12 > 5 and 12 > 10. With equal x and y distances and no preference, neither axis
	 * locks. With preference X, Y can never lock.
	 */
	private void tryLockInactiveAxis(PointF position) {
		if (touchAxisLock == TouchAxisLock.NONE) {
			PointF difference = new PointF(position.x - firstPosition.x,
				position.y - firstPosition.y);
			
			float absDifferenceX = Math.abs(difference.x);
			float absDifferenceY = Math.abs(difference.y);
			
			if (touchLockPreference == TouchAxisLock.X_AXIS ||
				touchLockPreference == TouchAxisLock.NONE &&
				absDifferenceX > absDifferenceY) {
				if (absDifferenceX > TOUCHLOCK_AREA_RADIUS_PX) {
					touchAxisLock = TouchAxisLock.X_AXIS;
				}
			} else if (touchLockPreference == TouchAxisLock.Y_AXIS ||
					touchLockPreference == TouchAxisLock.NONE &&
					absDifferenceY > absDifferenceX) {
				if (absDifferenceY > TOUCHLOCK_AREA_RADIUS_PX) {
					touchAxisLock = TouchAxisLock.Y_AXIS;
				}
			}
		}
	}
	
	
	private void notifyListenersOnTouchStarted(PointF position) {
		if (xAxisListener != null) {
			xAxisListener.onTouchStarted(clone(position));
		}
		
		if (yAxisListener != null) {
			yAxisListener.onTouchStarted(clone(position));
		}
	}
	
	
	/**
	 * Until an axis locks, no listener gets onTouchTracked. The delta is taken from the previous
	 * event, which may be the down itself, and only the locked axis's component is non-zero.
	 */
	private void notifyListenersOnTouchTracked(PointF position) {
		PointF difference;
		
		if (touchAxisLock == TouchAxisLock.X_AXIS && xAxisListener != null) {
			difference = new PointF(
				position.x - lastTouchPosition.x, 0);
			xAxisListener.onTouchTracked(clone(position), difference);
		}
		
		if (touchAxisLock == TouchAxisLock.Y_AXIS && yAxisListener != null) {
			difference = new PointF(0,
				position.y - lastTouchPosition.y);
			yAxisListener.onTouchTracked(clone(position), difference);
		}
	}
	
	
	private void notifyListenersOnTouchEnded(PointF position) {
		PointF velocity;
		// Velocity covers all movement fed since the down. Both listeners are notified even if no
		// axis was ever locked.
		velocityTracker.computeCurrentVelocity(VELOCITY_TRACKER_SCALE);
		
		if (xAxisListener != null) {
			velocity = new PointF(velocityTracker.getXVelocity(), 0);
			xAxisListener.onTouchEnded(clone(position), velocity);
		}
		
		if (yAxisListener != null) {
			velocity = new PointF(0, velocityTracker.getYVelocity());
			yAxisListener.onTouchEnded(clone(position), velocity);
		}
	}
	
	
	/**
	 * Both listeners are cancelled regardless of the axis lock.
	 */
	private void notifyListenersOnTouchCancelled(PointF position) {
		if (xAxisListener != null) {
			xAxisListener.onTouchCancelled(clone(position));
		}
		
		if (yAxisListener != null) {
			yAxisListener.onTouchCancelled(clone(position));
		}
	}
	
	
	/**
	 * Listeners get copies so that they cannot mutate the tracker's positions.
	 */
	private static PointF clone(PointF original) {
		return new PointF(original.x, original.y);
	}
}
