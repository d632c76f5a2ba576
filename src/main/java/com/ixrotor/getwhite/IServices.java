package com.ixrotor.getwhite;

/**
 * What the game asks of the platform it runs on: the games service (sign-in, leaderboard,
 * achievements, events), the ads and the store's rating page. The launcher hands it to GetWhite.
 */
public interface IServices {
	/** Returns true when the service accepted the unlock. */
	boolean unlockAchievement (String achievementId);

	/** Returns true when the service accepted the score. */
	boolean submitScore (int score);

	boolean isSignedIn ();

	void signIn ();

	void signOut ();

	void showScore ();

	void showAchievement ();

	void submitEvent (String eventId, int increment);

	void showAds (boolean show);

	/** Runs then once the interstitial is closed, or at once when none is shown. */
	void showInterstitial (Runnable then);

	void rateGame ();
}
