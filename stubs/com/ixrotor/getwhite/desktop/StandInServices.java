/*
 * STAND-IN: not the real games service, ads or store. The games service (sign-in, leaderboard,
 * achievements, events), the ads and the store's rating page can't be had on the desktop, so this
 * plain stand-in keeps what it is sent in memory and logs what it would show.
 */
package com.ixrotor.getwhite.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.ixrotor.getwhite.IServices;

public class StandInServices implements IServices {
	private static final String TAG = "StandInServices";

	private boolean signedIn;
	public final ObjectSet<String> achievements = new ObjectSet<String>();
	public final ObjectIntMap<String> events = new ObjectIntMap<String>();
	public int bestScore;

	@Override
	public boolean unlockAchievement (String achievementId) {
		if (!signedIn) return false;
		achievements.add(achievementId);
		return true;
	}

	@Override
	public boolean submitScore (int score) {
		if (!signedIn) return false;
		bestScore = Math.max(bestScore, score);
		return true;
	}

	@Override
	public boolean isSignedIn () {
		return signedIn;
	}

	@Override
	public void signIn () {
		signedIn = true;
		Gdx.app.log(TAG, "signed in");
	}

	@Override
	public void signOut () {
		signedIn = false;
		Gdx.app.log(TAG, "signed out");
	}

	@Override
	public void showScore () {
		Gdx.app.log(TAG, "leaderboard: best score " + bestScore);
	}

	@Override
	public void showAchievement () {
		Gdx.app.log(TAG, "achievements: " + achievements);
	}

	@Override
	public void submitEvent (String eventId, int increment) {
		if (signedIn) events.getAndIncrement(eventId, 0, increment);
	}

	@Override
	public void showAds (boolean show) {
		Gdx.app.log(TAG, "banner ad " + (show ? "shown" : "hidden"));
	}

	@Override
	public void showInterstitial (Runnable then) {
		// No interstitial: go on at once, on the render thread.
		Gdx.app.postRunnable(then);
	}

	@Override
	public void rateGame () {
		Gdx.app.log(TAG, "rating page opened");
	}
}
