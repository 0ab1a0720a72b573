/*
 * Hosts one RouletteItemView per RouletteItem and draws them around a wheel. A MotionAnimator
 * position and the transforms from a RouletteDrawingAccessory drive the drawing. onFinishInflate
 * creates the item list and the animator. setDrawingAccessory must be called before the first size
 * change or draw outside edit mode, because both dereference it. loadItems fills the children.
 * adjustStrain, startSpin and stopWheelAtIndex move the animator. Each animator update wraps the
 * position into the range 0 to item count, reports a new centered index or the end of a spin to
 * the listener, and redraws. dispatchDraw then draws each child through its own matrix.
 */
package com.alnovel.bangbang.roulette.profilewheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.motion.BangBangMotions;
import com.alnovel.bangbang.motion.MotionAnimator;
import com.alnovel.bangbang.motion.MotionAnimatorListener;
import com.alnovel.bangbang.roulette.RouletteDrawingAccessory;
import com.alnovel.bangbang.roulette.RouletteKnobCompletionType;
import com.alnovel.bangbang.roulette.item.RouletteItem;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.imageprovider.domain.ImageID;

import java.util.ArrayList;
import java.util.List;

public class RouletteProfileWheelView extends FrameLayout {

	/**
	 * adjustStrain pulls the wheel back by progress^0.75 × 0.3 positions. For example, progress 1
	 * gives 0.3 and progress 0.5 gives about 0.18.
	 */
	private static final float STRAIN_FACTOR = 0.75f;
	private static final float MAX_WHEEL_STRAIN = 0.3f;

	/**
	 * Starts as the no-op listener, so events can fire before setListener is called.
	 */
	private RouletteProfileWheelListener listener = RouletteProfileWheelListener.NULL_LISTENER;
	private ArrayList<RouletteItemView> itemViews;
	private MotionAnimator wheelAnimator;
	private RouletteDrawingAccessory drawingAccessory;
	/**
	 * Null until the first update, so that update always reports its index.
	 */
	private Integer centeredItemIndex;

	public RouletteProfileWheelView(Context context) {
		super(context);
	}

	public RouletteProfileWheelView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public RouletteProfileWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initialize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		if(isInEditMode() == false) {
			drawingAccessory.recomputeWithViewSize(w, h);
			adjustItemViewsLayoutDimensions(w, h);
		}
		
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Overriding dispatchDraw replaces FrameLayout's own child drawing. Children appear only
		// through doItemDrawing, and only once the accessory is ready.
		if(isInEditMode()) { return; }
		if(drawingAccessory.isReady() == false) { return; } 
		
		long drawingTime = getDrawingTime();
		int viewWidth = this.getWidth();
		int viewHeight = this.getHeight();
		
		doItemDrawing(canvas,drawingTime,viewWidth,viewHeight);	
	}

	public void setDrawingAccessory(RouletteDrawingAccessory drawingAccessory) {
		this.drawingAccessory = drawingAccessory;
	}
	
	public void setListener(RouletteProfileWheelListener listener) {
		this.listener = listener;
	}

	public void reset() {
		wheelAnimator.reset(0);
	}

	public void loadItems(List<RouletteItem> rouletteItems) {
		// The views are rebuilt only when the count changes, which includes the first load because
		// the list starts empty. With the same count the views are reused, and each keeps its
		// photo if its item is equal to the old one.
		if(itemViews.size() != rouletteItems.size()) {
			itemViews = createItemViews(rouletteItems);
			this.removeAllViews();
			addAllViews(itemViews);
			adjustItemViewsLayoutDimensions(this.getWidth(),this.getHeight());
		}else{
			reloadItemViews(itemViews,rouletteItems);
		}
	}

	public void loadProfilePhotoImage(ImageID imageID, BitmapDrawable bitmapImage) {
		// Each item view compares the URL itself, so every item whose profile has that photo URL
		// is updated.
		for(RouletteItemView itemView : itemViews) {
			itemView.tryLoadProfilePhoto(imageID,bitmapImage);
		}
		
		postInvalidate();
	}

	public void discardProfilePhotoImage(ImageID imageID) {
		for(RouletteItemView itemView : itemViews) {
			itemView.tryDiscardProfilePhoto(imageID);
		}
		
		postInvalidate();
	}

	public void adjustStrain(float wheelStrainProgress) {
		// Example: at position 3.2 the start becomes 4, and full strain gives 3.7. At exactly 3
		// the start stays 3, giving 2.7.
		float startPosition = (float)Math.ceil(wheelAnimator.getPosition());
		float targetPosition = startPosition - ((float)Math.pow(wheelStrainProgress, STRAIN_FACTOR) * MAX_WHEEL_STRAIN);
		wheelAnimator.reset(targetPosition);
	}
	
	public void startSpin(RouletteKnobCompletionType knobCompletionType) {
		wheelAnimator.start(
				(knobCompletionType == RouletteKnobCompletionType.FULL) ? 
				BangBangMotions.fullWheelSpinMotion() :
				BangBangMotions.semiWheelSpinMotion());
	}
	
	public void stopWheelAtIndex(int targetIndex) {
		float wheelPosition = wheelAnimator.getPosition();
		// The wheel only moves forward. Example: with 5 items at position 3.4, target 1 becomes 6,
		// and the wrap later maps that back to 1. A target equal to the current whole position,
		// such as 3 at 3.0, becomes 8: one extra full turn.
		float targetPosition = (targetIndex > wheelPosition) ? 
				(float)targetIndex : 
				(itemViews.size() + targetIndex);

		wheelAnimator.start(BangBangMotions.wheelStopMotion(targetPosition));
	}
	
	private void initialize() {
		itemViews = new ArrayList<RouletteItemView>();
		wheelAnimator = new MotionAnimator(0);
		wheelAnimator.setListener(new MotionAnimatorListener() {
			
			@Override
			public void onMotionUpdate(MotionAnimator motionAnimator) {
				RouletteProfileWheelView.this.handleWheelMotionUpdate(motionAnimator.getPosition());				
			}

			@Override
			public void onMotionEvent(String motionEvent) {
				RouletteProfileWheelView.this.handleWheelMotionEvent(motionEvent);
			}
		});
	}
	
	private void handleWheelMotionUpdate(float wheelPosition) {
		// Wrapping first keeps the index read below within range.
		tryApplyWheelPositionOffset(wheelPosition);
		
		// Truncation picks the item: position 2.9 centers item 2.
		int currentCenteredItemIndex = (int)wheelAnimator.getPosition();
		if(centeredItemIndex == null || centeredItemIndex != currentCenteredItemIndex) {
			centeredItemIndex = currentCenteredItemIndex;
			listener.onCenteredItemChange(centeredItemIndex);
		}
		
		postInvalidate();
	}
	
	private void handleWheelMotionEvent(String motionEvent) {
		if(motionEvent.equals(BangBangMotions.EVENT_WHEEL_SPIN_END)) {
			listener.onWheelSpinEnd();
		}
	}
	

	private void tryApplyWheelPositionOffset(float wheelPosition) {
		int itemCount = itemViews.size();	
		// Only one item count is added or removed per update. With 5 items, -0.3 becomes 4.7 and
		// 5.2 becomes 0.2.
		if(wheelPosition < 0) {
			wheelAnimator.applyPositionOffset(itemCount);
		}else if(wheelPosition >= itemCount) {
			wheelAnimator.applyPositionOffset(-itemCount);
		}
	}
	
	private void doItemDrawing(Canvas canvas, long drawingTime, int viewWidth, int viewHeight) {		
		int itemCount = itemViews.size();
		
		for(int itemIndex=0;itemIndex<itemCount;++itemIndex) {
			RouletteItemView itemView = itemViews.get(itemIndex);
			Matrix transformMatrix = drawingAccessory.getTransformMatrixForItem(
					wheelAnimator.getPosition(), 
					itemIndex, 
					itemCount);
			
			// A null matrix skips that item for this frame.
			if(transformMatrix != null) {
				canvas.save();
				canvas.concat(transformMatrix);
				drawChild(canvas,itemView,drawingTime);
				canvas.restore();
			}
		}		
	}

	@SuppressLint("InflateParams")
	private ArrayList<RouletteItemView> createItemViews(List<RouletteItem> rouletteItems) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		ArrayList<RouletteItemView> resultList = new ArrayList<RouletteItemView>();
		
		for(RouletteItem item : rouletteItems) {
			// Inflated without a parent, because the views are added later by addAllViews. The
			// root of the layout must be a RouletteItemView for this cast.
			RouletteItemView itemView = (RouletteItemView)inflater.inflate(R.layout.roulette_item, null);
			itemView.loadRouletteItem(item);
			resultList.add(itemView);
		}
		
		return resultList;
	}
	
	/**
	 * Called only when the counts match, so the indices line up.
	 */
	private void reloadItemViews(ArrayList<RouletteItemView> itemViews, List<RouletteItem> items) {
		for(int i=0;i<items.size();++i) {
			RouletteItemView itemView = itemViews.get(i);
			itemView.loadRouletteItem(items.get(i));
		}
	}
	
	private void adjustItemViewsLayoutDimensions(int viewWidth, int viewHeight) {
		// Every child gets the same square size from the accessory.
		int viewSize = drawingAccessory.getItemViewSize();
		
		for(RouletteItemView itemView : itemViews) {
			DimensionsUtility.changeLayoutDimensions(itemView, viewSize, viewSize);
		}
	}
	
	private void addAllViews(List<? extends View> views) {
		for(View curView : views) {
			this.addView(curView);
		}
	}
}
