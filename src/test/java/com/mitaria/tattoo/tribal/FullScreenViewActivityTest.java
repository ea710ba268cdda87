/*
 * Exercises the full-screen screen under Robolectric: it composes the second handed-over bitmap
 * centred on the first, then saves, shares or closes it. Each test seeds the application with
 * bitmaps, opens the activity, clicks a button, and checks the resulting views, files, intents,
 * toasts and log lines. Ads are checked through an event counter kept in default shared
 * preferences and through the messages the ad classes log.
 */
package com.mitaria.tattoo.tribal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import java.io.File;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives bitmaps real pixel storage, so getPixel, sameAs and PNG or JPEG encoding
 * behave as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenViewActivityTest {

	/**
	 * The application object, which carries the bitmaps between screens and whose default
	 * preferences hold the ad counter.
	 */
	private Global global;

	@Before
	public void handOverBitmaps() {
		// Runs AsyncTask background work inline on the calling thread, so composing and saving
		// finish before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// As the screen before this one does: a 200x100 red bm1 and a 40x20 blue bm2.
		global = (Global) RuntimeEnvironment.getApplication();
		global.setBm1(filled(200, 100, Color.RED));
		global.setBm2(filled(40, 20, Color.BLUE));
	}

	@Test
	public void composesBm2CentredOverBm1AndRevealsSave() {
		FullScreenViewActivity activity = open();

		Bitmap shown = shownBitmap(activity);
		assertEquals(200, shown.getWidth());
		assertEquals(100, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(0, 0));
		// bm2 covers x 80..119 and y 40..59.
		assertEquals(Color.BLUE, shown.getPixel(80, 40));
		assertEquals(Color.BLUE, shown.getPixel(119, 59));
		// The pixels just outside the blue block on the left and right pin both edges, so a
		// centring offset wrong by one fails.
		assertEquals(Color.RED, shown.getPixel(79, 40));
		assertEquals(Color.RED, shown.getPixel(120, 59));
		// The progress dialog must be dismissed once composition is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
	}

	@Test
	public void savesTheCompositeAsPngInTattoos() {
		FullScreenViewActivity activity = open();

		click(activity, R.id.btnSave);

		File[] saved = new File(Environment.getExternalStorageDirectory(), "Tattoos").listFiles();
		assertEquals(1, saved.length);
		// The file name is the failure message, so a wrongly named file shows up in the report.
		assertTrue(saved[0].getName(), saved[0].getName().matches("tattoo_\\d+\\.png"));
		// PNG is lossless, so the decoded file must match the shown bitmap pixel for pixel.
		assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(shownBitmap(activity)));
		assertEquals(View.GONE, activity.findViewById(R.id.btnSave).getVisibility());
		assertEquals("Image Saved...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSaveSaysSoAndKeepsSaveOffered() throws Exception {
		// A plain file where the Tattoos folder belongs makes writing the PNG fail.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Tattoos").createNewFile());
		FullScreenViewActivity activity = open();

		click(activity, R.id.btnSave);

		assertEquals("Image not saved...", ShadowToast.getTextOfLatestToast());
		// Save stays visible after a failure, so the user can try again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
	}

	@Test
	public void sharesTheCompositeThroughAChooser() throws Exception {
		FullScreenViewActivity activity = open();

		click(activity, R.id.btnShare);

		// Sharing goes through startActivityForResult with request code 1, and that result later
		// drives the ad logic.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The media store keeps a JPEG, so the colours are compared roughly.
		Bitmap shared = BitmapFactory.decodeStream(
				activity.getContentResolver().openInputStream(stream));
		assertEquals(200, shared.getWidth());
		assertEquals(100, shared.getHeight());
		// Pixel (5,5) lies in the red area and (100,50) inside the blue block; a threshold of 200
		// tolerates JPEG loss.
		assertTrue(Color.red(shared.getPixel(5, 5)) > 200);
		assertTrue(Color.blue(shared.getPixel(100, 50)) > 200);

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// Opening counted as event 1, and returning from the chooser counts as event 2.
		assertEquals(2, execs());
	}

	@Test
	public void closeFinishesAfterAskingForTheExitInterstitial() {
		FullScreenViewActivity activity = open();

		click(activity, R.id.btnClose);

		assertTrue(activity.isFinishing());
		// The logged message ends in ", finish on exit" only when an activity was passed to
		// setFinishOnExit.
		assertTrue(logged("InterstitialBuilder", "show LEVEL_COMPLETE, finish on exit"));
	}

	@Test
	public void oddOpeningShowsBannerAndFallsBackToAppBrain() {
		FullScreenViewActivity activity = open();
		// The counter defaults to 0, so opening makes it 1, an odd event: the banner shows and no
		// AdMob interstitial is loaded.
		assertEquals(1, execs());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertFalse(logged("InterstitialAd", "loadAd"));

		click(activity, R.id.btnSave);

		assertEquals(2, execs());
		assertTrue(logged("InterstitialBuilder", "show LEVEL_COMPLETE"));
	}

	@Test
	public void evenOpeningShowsAdmobInterstitialOnEvenEvents() {
		// Seeding 1 makes opening event 2, so the AdMob path is taken.
		PreferenceManager.getDefaultSharedPreferences(global).edit()
				.putInt("num_execs_tattoo", 1).commit();
		FullScreenViewActivity activity = open();
		assertEquals(2, execs());

		click(activity, R.id.btnSave);
		assertEquals(3, execs());
		assertFalse(logged("InterstitialAd", "show"));

		// Calling onActivityResult directly stands in for coming back from the share chooser; it
		// becomes event 4, which is even.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(4, execs());
		assertTrue(logged("InterstitialAd", "show"));
		assertFalse(logged("InterstitialBuilder", "show"));
		// Closing the shown ad requests the next one.
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").stream()
				.filter(item -> item.msg.startsWith("loadAd")).count());
	}

	@Test
	public void openingWithoutBitmapsShowsNoCompositeAndDoesNotCrash() {
		global.setBm1(null);
		global.setBm2(null);

		FullScreenViewActivity activity = open();

		// shownBitmap casts the drawable, so the image view must still hold a BitmapDrawable, only
		// with no bitmap.
		assertNull(shownBitmap(activity));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.btnShare).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnSave).getVisibility());
	}

	private static Bitmap filled(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * setup drives the activity through create, start and resume; idling then runs posted work
	 * such as ad load callbacks.
	 */
	private static FullScreenViewActivity open() {
		FullScreenViewActivity activity =
				Robolectric.buildActivity(FullScreenViewActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Idling after the click lets any work posted by the click handler finish before the
	 * assertions run.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shownBitmap(Activity activity) {
		ImageView image = activity.findViewById(R.id.imgDisplay);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private int execs() {
		return PreferenceManager.getDefaultSharedPreferences(global).getInt("num_execs_tattoo", 0);
	}

	/**
	 * Matches by prefix, so "show" also matches messages that carry an ad unit or a suffix.
	 */
	private static boolean logged(String tag, String start) {
		List<LogItem> items = ShadowLog.getLogsForTag(tag);
		return items.stream().anyMatch(item -> item.msg.startsWith(start));
	}
}
