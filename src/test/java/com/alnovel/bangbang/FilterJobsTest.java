/*
 * Drives the filter screen with real touch events and checks three things: the values it shows,
 * the same values after the screen is destroyed and reopened, and who the next roulette draw
 * returns. Each test registers and places its parties, then signs in, and only then opens filters,
 * because openFilters clicks a button on the roulette field. The premium tests go through
 * buyPremium, which pauses the filter screen around the boost screen and resumes it afterwards, so
 * their checks see the filter screen as it is after that resume.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.text;
import static com.alnovel.bangbang.HomeBase.pullKnob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.billing.IabHelper;
import com.alnovel.bangbang.boostprofile.BoostProfileActivity;
import com.alnovel.bangbang.filter.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job: the pick filters set on FilterActivity, stored on leaving and sent with the next draw; premium ones behind the purchase. */
@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {

	/**
	 * Recorded as bought only in the paying test; the unpaid test makes the same buy press without
	 * it.
	 */
	private static final String PREMIUM_SKU = "com.bangbangapp.subs.montly";

	private Party me;
	/**
	 * Set in each test before openFilters, which clicks its filter button; pullKnob draws from it
	 * later.
	 */
	private Activity roulette;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = new Party("Adam", "Nowak").register("MALE", bornYearsAgo(25));
	}

	@Test
	public void filtersSetOnTheScreenAreStoredOnLeavingAndSentWithTheNextDraw() {
		// Adam stands at 52.0, 21.0; 0.01 degree of latitude north is about 1.1 km, and 0.5 degree
		// is about 56 km.
		AppDriver.locate(52.0, 21.0);
		// Only Ewa fits every filter set below: Ola is 30, past the 20 to 25 range, Jan is male,
		// and Iga, about 56 km away, is past 10 km.
		new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(22)).locate(52.01, 21.0);
		new Party("Ola", "Lis").register("FEMALE", bornYearsAgo(30)).locate(52.01, 21.0);
		new Party("Jan", "Lis").register("MALE", bornYearsAgo(22)).locate(52.01, 21.0);
		new Party("Iga", "Lis").register("FEMALE", bornYearsAgo(22)).locate(52.5, 21.0);
		roulette = AppDriver.startSignedIn(me);
		ActivityController<FilterActivity> filters = openFilters();
		FilterActivity screen = filters.get();

		screen.findViewById(R.id.filter_genderFilter_femaleRadio).performClick();
		// The min thumb moves from tick 0 to tick 4 of 25, which is 4 of 24 gaps or a sixth of the
		// track, and then reads 20.
		dragTick(screen, R.id.filter_ageRangeSlider, 25, 0, 4);
		dragTick(screen, R.id.filter_ageRangeSlider, 25, 24, 6); // the thumbs stay five years apart
		dragDistance(screen, 4);
		assertEquals("20", text(screen, R.id.filter_ageFilterMinTextView));
		assertEquals("25", text(screen, R.id.filter_ageFilterMaxTextView));
		assertEquals("10 km", text(screen, R.id.filter_distanceTextView));
		// Back press plus teardown, so the checks below can read only what outlived the destroyed
		// screen.
		leave(filters);

		// A new FilterActivity built from a new intent, so matching values here mean they were
		// kept outside the first screen.
		FilterActivity again = openFilters().get();
		assertTrue(((RadioButton) again.findViewById(R.id.filter_genderFilter_femaleRadio)).isChecked());
		assertEquals("20", text(again, R.id.filter_ageFilterMinTextView));
		assertEquals("25", text(again, R.id.filter_ageFilterMaxTextView));
		assertEquals("10 km", text(again, R.id.filter_distanceTextView));

		// Ewa is the only one who fits, so the handshake after the pull must name her.
		pullKnob(roulette);
		assertEquals("Ewa Lis", text(AppDriver.next(15000), R.id.handshake_nameTextView));
	}

	@Test
	public void ratingFiltersStayBehindThePurchaseForAUserWhoDidNotPay() {
		roulette = AppDriver.startSignedIn(me);
		ActivityController<FilterActivity> filters = openFilters();

		// No purchase was recorded, so this is the buy path of a user who did not pay.
		Activity boost = buyPremium(filters);

		// Child 0 stays shown, the blende still covers the rating bars, and the minimum still
		// reads 1, the bar's lowest value, so the drag in buyPremium set nothing.
		assertEquals(0, ((ViewSwitcher) boost.findViewById(R.id.boostprofile_viewSwitcher)).getDisplayedChild());
		assertEquals(View.VISIBLE, filters.get().findViewById(R.id.filter_premiumFiltersBlendeView).getVisibility());
		assertEquals("1", text(filters.get(), R.id.filter_attractivenessFilterMinTextView));
	}

	@Test
	public void aPremiumUserSetsRatingFiltersThatAreSentWithTheNextDraw() {
		Party rater = new Party("Rita", "Kos");
		// Rita rates each woman after a chat with her; 80 and 30 are 8.0 and 3.0 in tenths.
		rate(rater, new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(22)), 80, 80);
		rate(rater, new Party("Ola", "Lis").register("FEMALE", bornYearsAgo(22)), 80, 30);
		rate(rater, new Party("Iga", "Lis").register("FEMALE", bornYearsAgo(22)), 30, 80);
		roulette = AppDriver.startSignedIn(me);
		ActivityController<FilterActivity> filters = openFilters();
		// Recorded after the screen opens but before buyPremium, so the buy press inside it
		// happens with the purchase already in place.
		IabHelper.recordPurchaseForTest(PREMIUM_SKU);

		Activity boost = buyPremium(filters);
		// Child 1 and a gone blende show the purchase took; only after this are the rating bars
		// dragged.
		assertEquals(1, ((ViewSwitcher) boost.findViewById(R.id.boostprofile_viewSwitcher)).getDisplayedChild());
		FilterActivity screen = filters.get();
		assertEquals(View.GONE, screen.findViewById(R.id.filter_premiumFiltersBlendeView).getVisibility());
		dragTick(screen, R.id.filter_attractivenessRangeSlider, 10, 0, 5);
		dragTick(screen, R.id.filter_likenessRangeSlider, 10, 0, 5);
		// Tick 5 of 10 reads 6. A minimum of 6 lets Ewa (8.0, 8.0) through but keeps out Ola,
		// whose likeness is 3.0, and Iga, whose attractiveness is 3.0.
		assertEquals("6", text(screen, R.id.filter_attractivenessFilterMinTextView));
		assertEquals("6", text(screen, R.id.filter_likenessFilterMinTextView));
		leave(filters);

		pullKnob(roulette);
		assertEquals("Ewa Lis", text(AppDriver.next(15000), R.id.handshake_nameTextView));
	}

	/** Presses the roulette's filter button and launches the filter screen it starts. */
	private ActivityController<FilterActivity> openFilters() {
		// Robolectric records the started intent instead of launching it. getNextStartedActivity
		// takes it off that queue, and setup runs create, start and resume on a new screen built
		// from it.
		roulette.findViewById(R.id.roulette_filterImageButton).performClick();
		return Robolectric.buildActivity(FilterActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** The back button, then the screen goes away as Android takes it away. */
	private static void leave(ActivityController<FilterActivity> filters) {
		// The finishing check shows that back called finish; Robolectric does not then tear the
		// screen down, so pause, stop and destroy are driven by hand.
		filters.get().findViewById(R.id.filter_backButton).performClick();
		assertTrue(filters.get().isFinishing());
		filters.pause().stop().destroy();
	}

	/** Touches the premium filters, says yes to buying, presses buy on the screen that opens, and comes back. */
	private static Activity buyPremium(ActivityController<FilterActivity> filters) {
		FilterActivity screen = filters.get();
		View ratings = screen.findViewById(R.id.filter_attractivenessRangeSlider);
		// A touch that starts and ends at the middle of the rating bar; it brings up the purchase
		// question rather than setting a value.
		drag(screen, ratings, ratings.getWidth() / 2f, ratings.getWidth() / 2f);
		AppDriver.idleUntil(() -> AppDriver.dialog(screen, "decisionDialog") != null);
		AppDriver.press(screen, "decisionDialog", R.id.dialog_confirmButton);
		Activity boost = AppDriver.next(1000);
		assertEquals(BoostProfileActivity.class, boost.getClass());
		// The filter screen stays paused while the boost screen is in front and resumes only after
		// the boost screen finishes, in the order Android uses.
		filters.pause();
		boost.findViewById(R.id.boostprofile_buyButton).performClick();
		// Runs the work queued on the main looper, so whatever the buy press posted is done before
		// back is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		boost.findViewById(R.id.boostprofile_backButton).performClick();
		assertTrue(boost.isFinishing());
		filters.resume();
		return boost;
	}

	/** Drags a thumb of a range bar from one tick to another (the bar's ticks spread evenly between its thumb-wide ends). */
	private static void dragTick(Activity screen, int barId, int ticks, int from, int to) {
		View bar = screen.findViewById(barId);
		// Ten density-independent pixels mark the inset at each end where the thumb centres stop;
		// at a density of 2 that is 20 pixels.
		float radius = 10 * bar.getResources().getDisplayMetrics().density;
		float start = bar.getPaddingLeft() + radius, end = bar.getWidth() - bar.getPaddingRight() - radius;
		// For 25 ticks and a target of tick 6, the point is start plus a quarter of the track,
		// since 6 of 24 gaps is a quarter.
		drag(screen, bar, start + (end - start) * from / (ticks - 1), start + (end - start) * to / (ticks - 1));
	}

	/** Drags the distance bar's thumb to that step (4 = 10 km). */
	private static void dragDistance(Activity screen, int progress) {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.filter_distanceSeekBar);
		float available = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// The finger starts where the current progress puts the thumb, so the down event lands on
		// it. For progress 4 on a bar with max 8, the end point is the middle of the track.
		drag(screen, bar, bar.getPaddingLeft() + available * bar.getProgress() / bar.getMax(),
				bar.getPaddingLeft() + available * progress / bar.getMax());
	}

	/** A finger put down at x in the view (scrolled into sight), moved to toX and lifted, through the window. */
	private static void drag(Activity screen, View view, float x, float toX) {
		// Scrolls the screen until the whole view is in sight, so the window coordinates below
		// land on the view and not on something else.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// x and toX are relative to the view, so the view's window position is added to them, and
		// y stays at its vertical middle.
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
		// Five moves, 16 ms apart, split the way evenly: from 100 to 200 they land at 120, 140,
		// 160, 180 and 200, before the up at 100 ms.
		for (int i = 1; i <= 5; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, at[0] + x + (toX - x) * i / 5, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
	}

	/** The rater chats with the party (invite, confirm) and rates her after it (ratings in tenths). */
	private static void rate(Party rater, Party party, int attractiveness, int likeness) {
		// The chat id that rater.chat returns goes into the path along with the rated party's id,
		// and the status is read from the rater after the call.
		rater.call("POST", "chat/" + rater.chat(party) + "/" + party.account.id + "/evaluate",
				"{\"attractivenessRating\":" + attractiveness + ",\"likenessRating\":" + likeness + "}");
		assertEquals(200, rater.status);
	}

}
