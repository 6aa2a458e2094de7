/*
 * Stand-in for the Facebook SDK's Profile (see FacebookSdk): the logged-in user's profile, current
 * until logout. Trackers hear of each change.
 */
package com.facebook;

import java.util.ArrayList;

public class Profile {
	private static Profile currentProfile;
	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile = currentProfile;
		currentProfile = profile;
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.trackers)) {
			tracker.onCurrentProfileChanged(oldProfile, profile);
		}
	}
}
