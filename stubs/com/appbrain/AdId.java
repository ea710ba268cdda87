// Stand-in for the AppBrain SDK's AdId, which no reachable registry serves: the ad placements
// that the app names.
package com.appbrain;

public enum AdId {
	LEVEL_COMPLETE
}
