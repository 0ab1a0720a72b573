package com.alnovel.bangbang.roulette.profilewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.roulette.item.RouletteItem;
import com.alnovel.imageprovider.domain.ImageID;

public class RouletteItemView extends RelativeLayout {

	// View state
	private RouletteItem rouletteItem;

	// Appearance
	private RectF drawingRect;
	/**
	 * The paints are static, so every item view shares them. Each setUp call sets the same two
	 * colors again.
	 */
	private static Paint attractivenessPaint, likenessPaint;
	private ImageView photoImageView;

	static {
		attractivenessPaint = new Paint();
		attractivenessPaint.setAntiAlias(true);
		likenessPaint = new Paint();
		likenessPaint.setAntiAlias(true);
	}

	public RouletteItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RouletteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouletteItemView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setUp();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);		
		// drawingRect stays null until the first size change, and onDraw draws nothing before
		// then.
		drawingRect = new RectF(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawingRect != null) {
			// Convert the 0-100 ratings into a corresponding amount of degrees (up to 180)
			float degreesForAttractivenessRating = getAttractivenessRating() * 1.8f;
			// For example, a rating of 50 sweeps 90 degrees and a rating of 100 sweeps 180
			// degrees, half the circle.
			float degreesForLikenessRating = getLikenessRating() * 1.8f;

			// Draw the likeness and attractiveness bars
			canvas.drawArc(drawingRect, 90, degreesForAttractivenessRating, true, attractivenessPaint);
			// Angles run clockwise from 3 o'clock. Attractiveness starts at the bottom and fills
			// the left half; likeness starts at the top and fills the right half. Both at 100 make
			// a full ring.
			canvas.drawArc(drawingRect, 270, degreesForLikenessRating, true, likenessPaint);
		}
	}

	/**
	 * The item must be non-null because equals is called on it. photoImageView exists only after
	 * onFinishInflate, so the view must come from the layout.
	 */
	public void loadRouletteItem(RouletteItem rouletteItem) {
		RouletteItem previousRouletteItem = this.rouletteItem;
		this.rouletteItem = rouletteItem;

		// Only reset the profile photo when the item differs from the previous one;
		// otherwise the already loaded photo is kept and just the ratings are redrawn.
		if (rouletteItem.equals(previousRouletteItem) == false) {
			photoImageView.setImageResource(R.drawable.roulette_logo);
			postInvalidate();
		}
	}

	/**
	 * Shows the given photo if it belongs to the profile of the current item.
	 * 
	 * @param imageID
	 * @param bitmapImage
	 * @return true if the photo was applied
	 */
	public boolean tryLoadProfilePhoto(ImageID imageID, BitmapDrawable bitmapImage) {
		boolean successful = false;

		// A photo is applied only to a real item whose profile photo URL matches. Placeholders and
		// empty views ignore every photo. imageID must be non-null.
		if (rouletteItem != null && !rouletteItem.isPlaceholder() && imageID.getUrl().equals(rouletteItem.getProfile().getPhotoURL())) {
			photoImageView.setImageDrawable(bitmapImage);
			successful = true;
		}

		return successful;
	}

	public boolean tryDiscardProfilePhoto(ImageID imageID) {
		boolean successful = false;

		if (rouletteItem != null && !rouletteItem.isPlaceholder() && imageID.getUrl().equals(rouletteItem.getProfile().getPhotoURL())) {
			photoImageView.setImageResource(R.color.general_transparent);
			successful = true;
		}

		return successful;
	}

	private void setUp() {
		// Set the colors of the paints used for drawing the bars.
		RouletteItemView.attractivenessPaint.setColor(this.getResources().getColor(R.color.profile_attractivenessBar_roulette));
		RouletteItemView.likenessPaint.setColor(getResources().getColor(R.color.profile_likenessBar_roulette));

		// Setting to false allows for onDraw, which we use to render two bars around the photo.
		this.setWillNotDraw(false);

		// Grab the photoImageView from the layout
		this.photoImageView = (ImageView) this.findViewById(R.id.roulette_item_photoImageView);
	}

	/**
	 * A null or placeholder item draws no attractiveness bar.
	 */
	private float getAttractivenessRating() {
		return ((rouletteItem == null || rouletteItem.isPlaceholder()) ? 0 : rouletteItem.getProfile().getAttractivenessRating());
	}

	/**
	 * A null or placeholder item draws no likeness bar.
	 */
	private int getLikenessRating() {
		return ((rouletteItem == null || rouletteItem.isPlaceholder()) ? 0 : rouletteItem.getProfile().getLikenessRating());
	}
}
