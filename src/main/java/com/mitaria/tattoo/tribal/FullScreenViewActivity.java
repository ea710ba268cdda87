package com.mitaria.tattoo.tribal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class FullScreenViewActivity extends Activity {

	Global mGlobal;
	ImageView iv;
	Bitmap bm1, bm2;
	File file;
	ProgressDialog progress;
	Bitmap mybitmap = null;
	ImageButton btnClose, btnShare, btnSave;
	private InterstitialAd mInterstitial;
	private AdView mAdView;

	private SharedPreferences mSharedPrefs;
	private int mNumExecs = 0;
	private static final int NUM_EXECS_FOR_INT = 2;

	private void initAdmobInterstitial() {
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getString(R.string.adUnitId_intersitial));
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Request the next ad as soon as one closes, so a later show finds one loaded.
				mInterstitial.loadAd(new AdRequest.Builder()
				.addTestDevice("E186C0812174D1161EB1BA50DD0446A6")
				.build());
			}
		});

		mInterstitial.loadAd(new AdRequest.Builder()
		.addTestDevice("E186C0812174D1161EB1BA50DD0446A6")
		.build());
	}

	private void maybeShowInterstitial() {
		// Get the number of times we've executed before:
		mNumExecs = mSharedPrefs.getInt("num_execs_tattoo", 0);

		// Update the value:
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("num_execs_tattoo", ++mNumExecs);
		editor.commit();

		// Shows an ad on every second counted event. For example, a stored 3 becomes 4, and 4 % 2
		// == 0 shows one.
		if (mNumExecs % NUM_EXECS_FOR_INT == 0) {
			// Prevent double-showing by first trying to show an admob
			// interstitial. If it's ready, done. Otherwise try to show
			// an Appbrain interstitial.
			if (mInterstitial != null
					&& mInterstitial.isLoaded()) {
				mInterstitial.show();
			} else {
				InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE)
				.show(FullScreenViewActivity.this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!InterstitialBuilder.create()
				.setAdId(AdId.LEVEL_COMPLETE)
				.setFinishOnExit(FullScreenViewActivity.this)
				.show(FullScreenViewActivity.this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();

		setContentView(R.layout.activity_full_screen_view);
		// Create an ad.
		mAdView = findViewById(R.id.adView);
		// The banner stays hidden until an ad has actually loaded, so no empty slot shows when no
		// ad is served.
		mAdView.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("E186C0812174D1161EB1BA50DD0446A6")
		.build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mAdView.setVisibility(View.VISIBLE);
			}
		});

		mSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(FullScreenViewActivity.this);
		// This counter is shared with maybeShowInterstitial, so opening this screen and each share
		// or save all advance the same count.
		mNumExecs = mSharedPrefs.getInt("num_execs_tattoo", 0);

		// Update the value:
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt("num_execs_tattoo", ++mNumExecs);
		editor.commit();

		// The AdMob interstitial is only created on even counts. On odd counts mInterstitial stays
		// null, and maybeShowInterstitial falls back to AppBrain.
		if (mNumExecs % NUM_EXECS_FOR_INT == 0) {
			initAdmobInterstitial();
		}

		mGlobal = (Global) getApplicationContext();
		bm1 = mGlobal.getBm1();
		bm2 = mGlobal.getBm2();
		iv = findViewById(R.id.imgDisplay);
		btnClose = findViewById(R.id.btnClose);
		btnShare = findViewById(R.id.btnShare);
		btnSave = findViewById(R.id.btnSave);

		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View locView) {
				String pathofBmp = Images.Media.insertImage(
						getContentResolver(), mybitmap, "title", null);
				// insertImage answers null when the image can't be stored, e.g. on a full storage.
				if (pathofBmp == null) {
					Toast.makeText(FullScreenViewActivity.this, "Image not shared...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Uri bmpUri = Uri.parse(pathofBmp);
				final Intent sharingIntent = new Intent(
						Intent.ACTION_SEND);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_STREAM,
						bmpUri);
				startActivityForResult(Intent.createChooser(sharingIntent,
						"Share image using"), 1);
			}
		});
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SaveFile(mybitmap).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});
		btnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View locView) {
				onBackPressed();
			}
		});
		// The share and save buttons read mybitmap, which only holds the composite once this task
		// has finished drawing.
		new DrawComposite().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Runs for any result from the share chooser, including a cancel.
		maybeShowInterstitial();
	}

	class DrawComposite extends AsyncTask<String, String, Bitmap> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progress = ProgressDialog.show(FullScreenViewActivity.this, "",
					"Please wait...");
		}

		/**
		 * Draws the second bitmap centered over the first one in background thread
		 * */
		@Override
		protected Bitmap doInBackground(String... params) {
			Log.i("asynk call ", "from");
			try {
				// The composite takes bm1's size, so bm1 decides the output dimensions.
				mybitmap = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mybitmap);
				Drawable drawable1 = new BitmapDrawable(bm1);
				Drawable drawable2 = new BitmapDrawable(bm2);
				// Centers bm2 on bm1. For example, with bm1 at 1000x800 and bm2 at 400x200, left =
				// 300 and top = 300. If bm2 is larger, the offsets go negative and it is clipped
				// at the edges.
				int left = (mybitmap.getWidth() - bm2.getWidth()) / 2;
				int top = (mybitmap.getHeight() - bm2.getHeight()) / 2;
				drawable1.setBounds(0, 0, bm1.getWidth(), bm1.getHeight());
				drawable2.setBounds(left, top, bm2.getWidth() + left, bm2.getHeight()
						+ top);
				drawable1.draw(canvas);
				drawable2.draw(canvas);
			} catch (Exception e) {
				// On failure no composite is returned, so nothing half drawn is shown, shared or saved.
				mybitmap = null;
				Log.i("asynk call ", "in catch" + e);
			}
			Log.i("asynk call end  ", "from");

			return mybitmap;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Bitmap result) {
			iv.setImageBitmap(result);
			// Share and save are offered only once a composite exists; without one, e.g. when Global
			// lost its bitmaps with the process, only close stays. Save is hidden again after
			// saving, so one save is allowed per composite.
			btnSave.setVisibility(result != null ? View.VISIBLE : View.GONE);
			btnShare.setVisibility(result != null ? View.VISIBLE : View.GONE);
			progress.dismiss();
		}

	}

	public static void addImageToGallery(final String filePath,
			final Context context) {

		ContentValues values = new ContentValues();

		values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.Media.MIME_TYPE, "image/png");
		// DATA points the gallery entry at the PNG file just written, instead of storing a copy.
		values.put(MediaStore.MediaColumns.DATA, filePath);

		context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI,
				values);
	}

	class SaveFile extends AsyncTask<String, String, String> {
		Bitmap bmp;

		public SaveFile(Bitmap bmp) {
			this.bmp = bmp;
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progress = ProgressDialog.show(FullScreenViewActivity.this, "",
					"Please wait...");
		}

		/**
		 * Saving the bitmap as a PNG file in background thread
		 * */
		@Override
		protected String doInBackground(String... params) {
			Log.i("asynk call ", "from");
			Calendar cal = Calendar.getInstance();
			File storageDir = Environment.getExternalStorageDirectory();
			File dir = new File(storageDir.getAbsolutePath() + "/Tattoos/");
			dir.mkdirs();
			// The millisecond timestamp in the name keeps repeated saves from overwriting each
			// other.
			String imageName = "tattoo_" + cal.getTimeInMillis() + ".png";
			file = new File(dir, imageName);
			// The path is returned once the PNG is written, and null when writing fails.
			String saved = null;
			try {

				OutputStream output = new FileOutputStream(file);
				boolean written;
				try {
					// compress answers false when a write fails, e.g. on a full storage.
					written = bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
					output.flush();
				} finally {
					output.close();
				}
				if (written) {
					saved = file.getAbsolutePath();
				}
				addImageToGallery(file.getAbsolutePath(),
						FullScreenViewActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				progress.dismiss();
				Log.i("captureImage call + in catch   ", "" + e);
			}
			Log.i("asynk call end  ", "from");

			return saved;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String result) {

			// When writing failed, save stays offered and the toast says so.
			btnSave.setVisibility(result != null ? View.GONE : View.VISIBLE);
			progress.dismiss();
			Toast.makeText(FullScreenViewActivity.this,
					result != null ? "Image Saved..." : "Image not saved...",
					Toast.LENGTH_SHORT).show();
			maybeShowInterstitial();
		}

	}

}
