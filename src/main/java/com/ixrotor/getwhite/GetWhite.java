/*
 * Loads saved progress and settings from the "GamePrefs" preferences into static fields, counts
 * this launch, makes the fonts and opens the main menu. Every value lives in a static, so all
 * screens read and change the same copy without holding a reference to the game. create must
 * finish before the first screen reads these fields. The services object from the constructor is
 * kept the same way. Each key's default describes a first start: counters at zero, nothing reached
 * or submitted, and sound on.
 */
package com.ixrotor.getwhite;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.ixrotor.getwhite.screens.MainMenuScreen;

/**
 * The game: what the screens share (sizes, fonts, the services, saved progress and settings) and
 * the start at the main menu. GameScreen.savePrefs writes what create reads back.
 */
public class GetWhite extends Game {
	/**
	 * The portrait size in pixels. The desktop launcher opens its window at this size, and the
	 * tests report it as the screen size.
	 */
	public static final int screen_width = 480;
	public static final int screen_height = 800;

	/**
	 * Sent to submitEvent when a new game starts. The tests expect one new game to add 1 under
	 * this id while signed in.
	 */
	public static final String event_games_played = "YOUR_EVENT_ID_GAMES_PLAYED";

	/**
	 * Static and set by the constructor, so each new GetWhite replaces the services that every
	 * screen calls.
	 */
	public static IServices iServices;

	public static BitmapFont font, fontScore, fontPopup, fontAchi;

	/**
	 * topScore and multiplier are not read in create. The tests show that submittedScore only
	 * grows once the service accepts a score, and that the rate prompt shows when timesLaunched
	 * has reached rateTime.
	 */
	public static int topScore, submittedScore, gamesPlayed, timesLaunched, rateTime, multiplier;

	/**
	 * finished is true when there is no unfinished board to resume; the menu's Resume button is
	 * disabled then.
	 */
	public static boolean sound, finished, rated;

	/**
	 * Lasting flags for the colour tiers, saved with the progress. GameScreen keeps separate
	 * per-process flags that decide whether a tier's banner shows again.
	 */
	public static boolean reachedClearColor, reachedBlendedColor, reachedTransparent,
			reachedWhiteColor, reachedBlackColor;

	/**
	 * Each flag turns true only when the service accepts the unlock. While it is false, the unlock
	 * is tried again at the next chance, for example at a later game over once signed in.
	 */
	public static boolean achievement_01_points_reached_submitted, achievement_02_points_reached_submitted,
			achievement_03_points_reached_submitted, achievement_04_points_reached_submitted,
			achievement_05_points_reached_submitted, achievement_06_points_reached_submitted,
			achievement_07_points_reached_submitted, achievement_08_points_reached_submitted,
			achievement_09_points_reached_submitted, achievement_10_points_reached_submitted,
			achievement_color_master_submitted, achievement_illuminator_submitted,
			achievement_lord_of_darkness_submitted, achievement_5stars_player_submitted,
			achievement_7stars_player_submitted, achievement_10stars_player_submitted,
			achievement_15stars_player_submitted, achievement_25stars_player_submitted,
			achievement_40stars_player_submitted, achievement_65stars_player_submitted,
			achievement_100stars_player_submitted;

	/**
	 * Only keeps the services; nothing is loaded until create runs.
	 */
	public GetWhite (IServices services) {
		iServices = services;
	}

	@Override
	public void create () {
		// The board, scoreTotal and topScore are read by GameScreen.getPrefs. Before the first
		// game there is nothing to resume, so finished starts true.
		Preferences prefs = Gdx.app.getPreferences("GamePrefs");
		// Zero before any submission, so any positive best score counts as better than what was
		// sent.
		submittedScore = prefs.getInteger("submittedScore", 0);
		sound = prefs.getBoolean("sound", true);
		finished = prefs.getBoolean("finished", true);

		reachedClearColor = prefs.getBoolean("reachedClearColor", false);
		reachedBlendedColor = prefs.getBoolean("reachedBlendedColor", false);
		reachedTransparent = prefs.getBoolean("reachedTransparent", false);
		reachedWhiteColor = prefs.getBoolean("reachedWhiteColor", false);
		reachedBlackColor = prefs.getBoolean("reachedBlackColor", false);

		achievement_01_points_reached_submitted = prefs.getBoolean("achievement_01_points_reached_submitted", false);
		achievement_02_points_reached_submitted = prefs.getBoolean("achievement_02_points_reached_submitted", false);
		achievement_03_points_reached_submitted = prefs.getBoolean("achievement_03_points_reached_submitted", false);
		achievement_04_points_reached_submitted = prefs.getBoolean("achievement_04_points_reached_submitted", false);
		achievement_05_points_reached_submitted = prefs.getBoolean("achievement_05_points_reached_submitted", false);
		achievement_06_points_reached_submitted = prefs.getBoolean("achievement_06_points_reached_submitted", false);
		achievement_07_points_reached_submitted = prefs.getBoolean("achievement_07_points_reached_submitted", false);
		achievement_08_points_reached_submitted = prefs.getBoolean("achievement_08_points_reached_submitted", false);
		achievement_09_points_reached_submitted = prefs.getBoolean("achievement_09_points_reached_submitted", false);
		achievement_10_points_reached_submitted = prefs.getBoolean("achievement_10_points_reached_submitted", false);
		achievement_color_master_submitted = prefs.getBoolean("achievement_color_master_submitted", false);
		achievement_illuminator_submitted = prefs.getBoolean("achievement_illuminator_submitted", false);
		achievement_lord_of_darkness_submitted = prefs.getBoolean("achievement_lord_of_darkness_submitted", false);
		achievement_5stars_player_submitted = prefs.getBoolean("achievement_5stars_player_submitted", false);
		achievement_7stars_player_submitted = prefs.getBoolean("achievement_7stars_player_submitted", false);
		achievement_10stars_player_submitted = prefs.getBoolean("achievement_10stars_player_submitted", false);
		achievement_15stars_player_submitted = prefs.getBoolean("achievement_15stars_player_submitted", false);
		achievement_25stars_player_submitted = prefs.getBoolean("achievement_25stars_player_submitted", false);
		achievement_40stars_player_submitted = prefs.getBoolean("achievement_40stars_player_submitted", false);
		achievement_65stars_player_submitted = prefs.getBoolean("achievement_65stars_player_submitted", false);
		achievement_100stars_player_submitted = prefs.getBoolean("achievement_100stars_player_submitted", false);

		// One more than the stored count: a stored 4 gives 5. The new count lives only in memory
		// until the progress is saved, as on pause.
		timesLaunched = prefs.getInteger("timesLaunched", 0) + 1;
		gamesPlayed = prefs.getInteger("gamesPlayed", 0);
		// With rated false and rateTime 0, even the first launch (timesLaunched 1) has reached
		// rateTime, so the rate prompt can show on leaving the first game.
		rated = prefs.getBoolean("rated", false);
		rateTime = prefs.getInteger("rateTime", 0);

		// No font files ship with the game: all four use libGDX's bundled font.
		font = new BitmapFont();
		fontScore = new BitmapFont();
		fontPopup = new BitmapFont();
		fontAchi = new BitmapFont();

		// Comes last because the menu reads the loaded statics, for example finished to enable or
		// disable Resume.
		setScreen(new MainMenuScreen(this));
	}
}
