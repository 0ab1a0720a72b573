/*
 * Draws two stroked arcs around its children to show a profile's attractiveness and likeness
 * ratings, and shows the profile photo in a child image view. After inflation, setUp colours the
 * shared paints and looks up the image view; onSizeChanged fits the arc rectangle inside the view;
 * onDraw sweeps each arc in proportion to its rating. loadProfile and loadPhoto replace the data
 * and request a redraw. Subclasses choose the stroke width.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.profile.Profile;

public abstract class BaseRatingsProfileView extends RelativeLayout {

    private static final float RATING_OFFSET_DEGREES = 10.0f;

    protected Profile profile;

    /**
     * Static, so all instances share these paints; each instance's setUp resets their colour and
     * stroke width, and the most recent call decides the width used by every view.
     */
    private static Paint attractivenessPaint;

    private static Paint likenessPaint;

    /**
     * Null until the first size change.
     */
    private RectF drawingRect;

    /**
     * Looked up in setUp, so it is null until inflation finishes, and stays null in edit mode.
     */
    private ImageView photoImageView;

    public BaseRatingsProfileView(Context context) {
        super(context);
    }

    public BaseRatingsProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRatingsProfileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static {
        attractivenessPaint = new Paint();
        attractivenessPaint.setStyle(Paint.Style.STROKE);
        attractivenessPaint.setStrokeCap(Paint.Cap.ROUND);
        attractivenessPaint.setAntiAlias(true);

        likenessPaint = new Paint();
        likenessPaint.setStyle(Paint.Style.STROKE);
        likenessPaint.setStrokeCap(Paint.Cap.ROUND);
        likenessPaint.setAntiAlias(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setUp();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Insets by half the stroke plus one pixel so the stroke, centred on the arc path, stays
        // inside the view: a width of 10 gives a margin of 6.
        final int drawingMargin = (getRatingsStrokeWidth() / 2) + 1;

        drawingRect = new RectF(drawingMargin, drawingMargin, getWidth() - drawingMargin, getHeight() - drawingMargin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first size change sets the rectangle.
        if (drawingRect != null) {
            // Each rating unit sweeps just under 1.6 degrees, so 100 gives almost 160. Angles run
            // clockwise from three o'clock: the attractiveness arc starts just past the bottom and
            // climbs the left side, the likeness arc starts just past the top and descends the
            // right side, and each stops short of the other.
            final float attractivenessDegrees = getAttractivenessValue() * 1.5999999f;
            final float likenessDegrees = getLikenessValue() * 1.5999999f;

            canvas.drawArc(drawingRect, 100.0f, attractivenessDegrees, false, attractivenessPaint);
            canvas.drawArc(drawingRect, 280.0f, likenessDegrees, false, likenessPaint);
        }
    }

    public void loadProfile(final Profile profile, final Drawable profilePhoto) {
        this.profile = profile;

        // Needs setUp to have run first, since the image view is found there.
        photoImageView.setImageDrawable(profilePhoto);

        // postInvalidate queues a redraw so the arcs reflect the new ratings, and can be called
        // off the UI thread.
        postInvalidate();
    }

    public void loadPhoto(final Drawable profilePhoto) {
        photoImageView.setImageDrawable(null);
        photoImageView.setImageDrawable(profilePhoto);

        postInvalidate();
    }

    private void setUp() {
        // In the layout editor nothing is set up, so paints keep their defaults and no image view
        // is found.
        if (!isInEditMode()) {
            attractivenessPaint.setColor(getResources().getColor(R.color.bbRed));
            attractivenessPaint.setStrokeWidth(getRatingsStrokeWidth());

            likenessPaint.setColor(getResources().getColor(R.color.bbDark));
            likenessPaint.setStrokeWidth(getRatingsStrokeWidth());

            // A layout skips onDraw by default; this enables the arcs.
            setWillNotDraw(false);

            photoImageView = (ImageView) findViewById(R.id.ratingsProfile_photoImageView);
        }
    }

    protected abstract int getRatingsStrokeWidth();

    /**
     * With no profile loaded the sweep is zero, so no arc is visible.
     */
    protected float getAttractivenessValue() {
        return profile != null ? profile.getAttractivenessRating() : 0.0f;
    }

    protected float getLikenessValue() {
        return profile != null ? profile.getLikenessRating() : 0.0f;
    }

}
