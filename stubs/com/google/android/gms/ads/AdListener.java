// Stand-in for the AdMob SDK's AdListener, which no reachable registry serves: the callbacks
// that the app overrides, empty here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
