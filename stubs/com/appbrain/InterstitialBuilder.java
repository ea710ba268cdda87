// Stand-in for the AppBrain SDK's InterstitialBuilder, which no reachable registry serves: no ad
// is served here, so show displays none and answers false.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class InterstitialBuilder {

	private AdId adId;
	private Activity finishOnExit;

	public static InterstitialBuilder create() {
		return new InterstitialBuilder();
	}

	public InterstitialBuilder setAdId(AdId adId) {
		this.adId = adId;
		return this;
	}

	public InterstitialBuilder setFinishOnExit(Activity activity) {
		this.finishOnExit = activity;
		return this;
	}

	public boolean show(Context context) {
		Log.i("InterstitialBuilder", "show " + adId
				+ (finishOnExit != null ? ", finish on exit" : ""));
		return false;
	}
}
