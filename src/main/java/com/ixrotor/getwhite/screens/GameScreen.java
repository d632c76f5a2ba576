/*
 * Runs one play session: it draws the background, hosts the board actor, shows the score and best
 * score, and handles the back, sound and restart controls. The constructor builds every resource
 * and actor, restores a saved board when asked, and makes the stage the input processor. Each
 * frame, render draws the background and moves the shown scores toward the board's score, then
 * steps and draws the stage. showScore, showAchi and showFinish add pop-up labels and dialogs to
 * that stage. savePrefs and getPrefs move the board, scores and the flags kept in GetWhite's
 * static fields to and from the "GamePrefs" preferences, and every path back to the menu saves
 * first.
 */
package com.ixrotor.getwhite.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.ixrotor.getwhite.GetWhite;
import com.ixrotor.getwhite.actors.AchiLabel;
import com.ixrotor.getwhite.actors.PlayField;
import com.ixrotor.getwhite.actors.ScoreLabel;
import com.ixrotor.getwhite.actors.Square;

public class GameScreen implements Screen {
	/**
	 * Fractions of the free vertical space, used as showAchi's ky: 0.75 places the multi-match
	 * message above the 0.55 used for colour milestones.
	 */
	private static final float KY_MULTI = 0.75f;
	private static final float KY_REACH = 0.55f;
	final GetWhite game;

	private OrthographicCamera camera;
	private Texture texture;
	private TextureRegion bgRegion;
	private SpriteBatch batch;

	/**
	 * When true, the constructor's getPrefs call loads the saved board and its total; otherwise
	 * only the best score is read.
	 */
	public boolean resume;

	private Label.LabelStyle scoreLabelStyle, achiLabelStyle;
	private Button btnBack, btnSound, btnRefresh;
	private Sound tapSound;
	private Skin skin;
	private PlayField playField;

	private Label lblScore, lblScoreBest;

	/**
	 * Score shown in lblScore; render raises it frame by frame until it equals
	 * playField.getScore().
	 */
	private int score;

	/**
	 * Holds the board, labels, buttons and dialogs, and is the input processor from the end of the
	 * constructor on.
	 */
	Stage stage;

	/**
	 * Store for savePrefs and getPrefs; the board is kept as 36 integer keys plus the totals and
	 * flags.
	 */
	Preferences prefs;

	/**
	 * Achievement IDs passed to iServices.unlockAchievement; the point thresholds in getTopScore
	 * and the games-played counts in showFinish pick which one is sent.
	 */
	private static final String achievement_illuminator = "YOUR_ACHIEVEMENT_ID_ILLUMINATOR",
			achievement_lord_of_darkness = "YOUR_ACHIEVEMENT_ID_LORD_OF_DARKNESS",
			achievement_color_master = "YOUR_ACHIEVEMENT_ID_COLOR_MASTER",
			achievement_01_points_reached = "YOUR_ACHIEVEMENT_ID_01_POINTS_REACHED",
			achievement_02_points_reached = "YOUR_ACHIEVEMENT_ID_02_POINTS_REACHED",
			achievement_03_points_reached = "YOUR_ACHIEVEMENT_ID_03_POINTS_REACHED",
			achievement_04_points_reached = "YOUR_ACHIEVEMENT_ID_04_POINTS_REACHED",
			achievement_05_points_reached = "YOUR_ACHIEVEMENT_ID_05_POINTS_REACHED",
			achievement_06_points_reached = "YOUR_ACHIEVEMENT_ID_06_POINTS_REACHED",
			achievement_07_points_reached = "YOUR_ACHIEVEMENT_ID_07_POINTS_REACHED",
			achievement_08_points_reached = "YOUR_ACHIEVEMENT_ID_08_POINTS_REACHED",
			achievement_09_points_reached = "YOUR_ACHIEVEMENT_ID_09_POINTS_REACHED",
			achievement_10_points_reached = "YOUR_ACHIEVEMENT_ID_10_POINTS_REACHED",
			achievement_5stars_player = "YOUR_ACHIEVEMENT_ID_5STARS_PLAYER",
			achievement_7stars_player = "YOUR_ACHIEVEMENT_ID_7STARS_PLAYER",
			achievement_10stars_player = "YOUR_ACHIEVEMENT_ID_10STARS_PLAYER",
			achievement_15stars_player = "YOUR_ACHIEVEMENT_ID_15STARS_PLAYER",
			achievement_25stars_player = "YOUR_ACHIEVEMENT_ID_25STARS_PLAYER",
			achievement_40stars_player = "YOUR_ACHIEVEMENT_ID_40STARS_PLAYER",
			achievement_65stars_player = "YOUR_ACHIEVEMENT_ID_65STARS_PLAYER",
			achievement_100stars_player = "YOUR_ACHIEVEMENT_ID_100STARS_PLAYER";

	/**
	 * Static, so shared by every GameScreen in the process; checkReached sets each one to make its
	 * milestone message appear once, and this class never clears them.
	 */
	public static boolean reachedClearColorNow = false,
			reachedBlendedColorNow = false, reachedTransparentNow = false,
			reachedWhiteColorNow = false, reachedBlackColorNow = false;

	/**
	 * Order matters: playField must exist before getPrefs fills it, and the buttons and labels
	 * must be sized before the positions that use their width and height are computed.
	 */
	public GameScreen(final GetWhite game, boolean resume) {
		this.game = game;
		this.resume = resume;

		prefs = Gdx.app.getPreferences("GamePrefs");

		camera = new OrthographicCamera();
		camera.setToOrtho(false, GetWhite.screen_width, GetWhite.screen_height);

		texture = new Texture(Gdx.files.internal("images/game_atlas.png"));
		// The top-left 480 by 800 region of the atlas is the background; render stretches it over
		// the whole screen.
		bgRegion = new TextureRegion(texture, 0, 0, 480, 800);
		batch = new SpriteBatch();

		scoreLabelStyle = new Label.LabelStyle(GetWhite.fontPopup, new Color(
				1.0f, 1.0f, 1.0f, 1.0f));
		achiLabelStyle = new Label.LabelStyle(GetWhite.fontAchi, new Color(1f,
				1f, 1f, 1f));

		ButtonStyle btnBackStyle = new ButtonStyle();
		ButtonStyle btnRefreshStyle = new ButtonStyle();
		ButtonStyle btnSoundStyle = new ButtonStyle();

		// Up and down use the same region, so pressing gives no visual change; the sound button's
		// checked region is what the player sees while muted.
		btnBackStyle.up = new TextureRegionDrawable(new TextureRegion(texture,
				0, 800, 30, 30));
		btnBackStyle.down = new TextureRegionDrawable(new TextureRegion(texture,
				0, 800, 30, 30));
		btnRefreshStyle.up = new TextureRegionDrawable(new TextureRegion(texture,
				30, 800, 30, 30));
		btnRefreshStyle.down = new TextureRegionDrawable(new TextureRegion(texture,
				30, 800, 30, 30));
		btnSoundStyle.up = new TextureRegionDrawable(new TextureRegion(texture,
				120, 800, 30, 30));
		btnSoundStyle.down = new TextureRegionDrawable(new TextureRegion(texture,
				120, 800, 30, 30));
		btnSoundStyle.checked = new TextureRegionDrawable(new TextureRegion(
				texture, 150, 800, 30, 30));

		btnBack = new Button(btnBackStyle);
		btnSound = new Button(btnSoundStyle);
		btnRefresh = new Button(btnRefreshStyle);

		// A separate ButtonListener instance is added to each button and one to the stage; touchUp
		// tells them apart by the listener actor.
		btnBack.addListener(new ButtonListener());
		btnSound.addListener(new ButtonListener());
		btnRefresh.addListener(new ButtonListener());

		// (screen_width - PlayField.SIZE) / 2 is the board's left margin, so this aligns the back
		// button with the board's left edge. The sound button mirrors it on the right.
		btnBack.setPosition((GetWhite.screen_width - PlayField.SIZE) / 2,
				GetWhite.screen_height - 20 - btnBack.getHeight());
		btnSound.setPosition(
				GetWhite.screen_width - btnSound.getWidth()
						- (GetWhite.screen_width - PlayField.SIZE) / 2,
				GetWhite.screen_height - 20 - btnSound.getHeight());

		tapSound = Gdx.audio.newSound(Gdx.files.internal("sounds/tap.mp3"));
		// One dialog skin serves every dialog of this screen and goes with it in dispose().
		skin = new Skin(Gdx.files.internal("data/getwhitedialog.json"));

		playField = new PlayField(game, resume);

		// Loads the board or best score into playField and GetWhite.topScore before any label
		// shows them.
		getPrefs();
		// A fresh screen always starts as unfinished; savePrefs stores this flag.
		GetWhite.finished = false;

		// lbl
		Label.LabelStyle styleScoreTitle = new Label.LabelStyle(GetWhite.font,
				new Color(1.0f, 1.0f, 1.0f, 0.3f));
		Label.LabelStyle styleScoreData = new Label.LabelStyle(GetWhite.fontScore,
				new Color(1.0f, 1.0f, 1.0f, 0.8f));

		Label lblScoreTitle = new Label("score", styleScoreTitle), lblBestScoreTitle = new Label(
				"best score", styleScoreTitle);
		lblScore = new Label("0", styleScoreData);
		lblScoreBest = new Label("0", styleScoreData);
		Label lblTitle = new Label("Get White!", styleScoreData);

		lblScoreTitle.setAlignment(Align.right | Align.bottom);
		lblBestScoreTitle.setAlignment(Align.right | Align.bottom);
		lblScore.setAlignment(Align.right | Align.bottom);
		lblScoreBest.setAlignment(Align.right | Align.bottom);

		// screen_height / 2 + 210 is the board's top edge when the board is 420 px high; the
		// numbers sit 6 px above it and the captions 40 px above it.
		lblScoreBest.setPosition(
				GetWhite.screen_width - lblScoreBest.getWidth()
						- (GetWhite.screen_width - playField.getWidth()) / 2f,
				GetWhite.screen_height / 2 + 210 + 6);
		lblBestScoreTitle.setPosition(
				GetWhite.screen_width - lblBestScoreTitle.getWidth()
						- (GetWhite.screen_width - playField.getWidth()) / 2f,
				GetWhite.screen_height / 2 + 210 + 40);
		// The current score is right-aligned to the screen centre, and the best score to the
		// board's right edge.
		lblScore.setPosition(GetWhite.screen_width / 2 - lblScore.getWidth(),
				GetWhite.screen_height / 2 + 210 + 6);
		lblScoreTitle.setPosition(GetWhite.screen_width / 2
				- lblScoreTitle.getWidth(), GetWhite.screen_height / 2 + 210 + 40);
		// Starts the title two back-button widths right of the board's left edge, leaving one
		// button width of gap, and centres it vertically on that button.
		lblTitle.setPosition((GetWhite.screen_width - PlayField.SIZE) / 2
				+ btnBack.getWidth() * 2f, GetWhite.screen_height - 20
				- btnBack.getHeight() / 2f - lblTitle.getHeight() / 2f);
		// Sets the refresh button's top level with the top of the "score" caption, on the board's
		// left edge.
		btnRefresh.setPosition((GetWhite.screen_width - PlayField.SIZE) / 2,
				GetWhite.screen_height / 2 + 210 + 40
						+ lblScoreTitle.getHeight() - btnRefresh.getHeight());

		stage = new Stage();

		// Makes the stage use the same camera as the background batch, so actors and background
		// share one coordinate space.
		stage.getViewport().setCamera(camera);

		stage.addActor(playField);
		// This stage-level listener is the one that plays the tap sound and gets Back key events.
		stage.addListener(new ButtonListener());

		stage.addActor(lblBestScoreTitle);
		stage.addActor(lblScoreTitle);

		stage.addActor(lblScore);
		stage.addActor(lblScoreBest);

		stage.addActor(lblTitle);
		stage.addActor(btnBack);
		stage.addActor(btnSound);
		stage.addActor(btnRefresh);

		// A muted setting at start shows the button as checked, matching the rule used in touchUp
		// that checked means muted.
		if (!GetWhite.sound) {
			btnSound.setChecked(true);
		}

		Gdx.input.setInputProcessor(stage);
		// Keeps the Android Back key from leaving the app so that keyUp can save and leave the
		// screen instead.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Plays the tap only while sound is on in GetWhite.sound.
	 */
	private void playSound() {
		if (GetWhite.sound) {
			tapSound.play();
		}
	}

	@Override
	public void show() {
		// Ads stay shown while the game runs; each exit path turns them off before switching to
		// the menu.
		GetWhite.iServices.showAds(true);
	}

	@Override
	public void render(float delta) {
		// rendering code goes here
		Gdx.gl.glClearColor(1, 0, 0, 1);
		// The full-screen background drawn next covers this clear colour.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		// Projection must be set from the updated camera before begin, or the background would be
		// drawn with a stale matrix.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		batch.draw(bgRegion, 0f, 0f, GetWhite.screen_width,
				GetWhite.screen_height);

		// Step is the remaining gap times 2 * delta, so each frame covers a share of the gap and
		// it closes within about half a second. Example at delta = 1/60: 0.5 / delta = 30, so a
		// gap of 300 gives a step of 10. Any step under 1 becomes 1, so small gaps still finish.
		int increment = (int) ((playField.getScore() - score) / (0.5f / delta));

		if (increment < 1) {
			increment = 1;
		}

		// Math.min stops the count from passing the real score when the step overshoots.
		score = Math.min(score + increment, playField.getScore());

		// getTopScore also raises the stored best to the board's score and may unlock point
		// achievements, so this line runs those checks every frame; this step has no minimum of 1.
		increment = (int) ((getTopScore() - GetWhite.topScore) / (0.5f / delta));

		GetWhite.topScore = Math.min(GetWhite.topScore + increment,
				getTopScore());

		lblScore.setText("" + score);
		lblScoreBest.setText("" + GetWhite.topScore);

		// The batch is ended before the stage draws, since the stage uses its own batch.
		batch.end();

		// Stage actors, such as the fading pop-up labels and dialogs, advance with the frame time
		// here.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	/**
	 * x and y are the board cell of the scoring square and score is the points it earned; the
	 * label appears over that cell and the points then go to checkReached.
	 */
	public void showScore(int x, int y, int score) {
		ScoreLabel scoreLabel = new ScoreLabel("" + score, scoreLabelStyle);
		scoreLabel.setAlignment(Align.center);
		// "* Square.SIZE + 35" moves to the centre of column x; the first part is the board's left
		// margin less half the label width, so the label is centred there.
		scoreLabel.setX((GetWhite.screen_width - PlayField.SIZE - scoreLabel.getWidth())
				/ 2f + x * Square.SIZE + 35f);
		// The board is 6 cells of 70 px (420 px), centred on screen; "* Square.SIZE + 35" gives a
		// cell centre. (5 - y) flips the row so y = 0 is the top row, for example y = 0 gives
		// bottom + 385.
		scoreLabel.setY((GetWhite.screen_height - PlayField.SIZE) / 2 + (5 - y) * Square.SIZE + 35);
		stage.addActor(scoreLabel);
		checkReached(score);
	}

	/**
	 * Adds a centred message that ignores touches, so it never blocks taps on the board beneath
	 * it. ky is the share of free height below it: if screen_height were 800 and the label 40 px
	 * high, 0.55 would put its bottom at 418.
	 */
	public void showAchi(String achi, float ky) {
		AchiLabel achiLabel = new AchiLabel(achi, achiLabelStyle);
		achiLabel.setTouchable(Touchable.disabled);
		achiLabel.setAlignment(Align.center);
		achiLabel.setX((GetWhite.screen_width - achiLabel.getWidth()) / 2f);
		achiLabel.setY((GetWhite.screen_height - achiLabel.getHeight()) * ky);
		stage.addActor(achiLabel);
	}

	/**
	 * Runs the games-played checks, then offers a new game. Each block tries only while its flag
	 * is false, and the flag is set only when unlockAchievement returns true, so a failed unlock
	 * is tried again at the next finish.
	 */
	public void showFinish(final int score) {
		if (!GetWhite.achievement_5stars_player_submitted
				&& GetWhite.gamesPlayed >= 5
				&& GetWhite.iServices.unlockAchievement(achievement_5stars_player)) {
			GetWhite.achievement_5stars_player_submitted = true;
		}
		if (!GetWhite.achievement_7stars_player_submitted
				&& GetWhite.gamesPlayed >= 7
				&& GetWhite.iServices.unlockAchievement(achievement_7stars_player)) {
			GetWhite.achievement_7stars_player_submitted = true;
		}
		if (!GetWhite.achievement_10stars_player_submitted
				&& GetWhite.gamesPlayed >= 10
				&& GetWhite.iServices.unlockAchievement(achievement_10stars_player)) {
			GetWhite.achievement_10stars_player_submitted = true;
		}
		if (!GetWhite.achievement_15stars_player_submitted
				&& GetWhite.gamesPlayed >= 15
				&& GetWhite.iServices.unlockAchievement(achievement_15stars_player)) {
			GetWhite.achievement_15stars_player_submitted = true;
		}
		if (!GetWhite.achievement_25stars_player_submitted
				&& GetWhite.gamesPlayed >= 25
				&& GetWhite.iServices.unlockAchievement(achievement_25stars_player)) {
			GetWhite.achievement_25stars_player_submitted = true;
		}
		if (!GetWhite.achievement_40stars_player_submitted
				&& GetWhite.gamesPlayed >= 40
				&& GetWhite.iServices.unlockAchievement(achievement_40stars_player)) {
			GetWhite.achievement_40stars_player_submitted = true;
		}
		if (!GetWhite.achievement_65stars_player_submitted
				&& GetWhite.gamesPlayed >= 65
				&& GetWhite.iServices.unlockAchievement(achievement_65stars_player)) {
			GetWhite.achievement_65stars_player_submitted = true;
		}
		if (!GetWhite.achievement_100stars_player_submitted
				&& GetWhite.gamesPlayed >= 100
				&& GetWhite.iServices.unlockAchievement(achievement_100stars_player)) {
			GetWhite.achievement_100stars_player_submitted = true;
		}

		// result gets the value passed to button(), "yes" or "no".
		Dialog dialog = new Dialog("", skin, "dialog") {
			@Override
			public void result(Object obj) {
				if (obj.toString().equals("yes")) {
					// Only this restart path counts a played game and sends the event; the refresh
					// dialog in touchUp resets the board without either.
					GetWhite.gamesPlayed++;
					GetWhite.iServices.submitEvent(GetWhite.event_games_played, 1);
					// Empties the board, refills it, zeroes the total and places two starting
					// squares, then saves so a relaunch resumes the new game.
					playField.clearChildren();
					playField.fillSquares();
					playField.scoreTotal = 0;
					playField.addSquare();
					playField.addSquare();
					GetWhite.finished = false;
					savePrefs();
				} else {
					// Marked finished and saved before leaving, so the stored state records the
					// ended game.
					GetWhite.finished = true;
					savePrefs();
					// The rate prompt is skipped once rated, or while rateTime is above
					// timesLaunched; the "Later" button sets rateTime to timesLaunched + 2.
					if (GetWhite.rated || GetWhite.rateTime > GetWhite.timesLaunched) {
						GetWhite.iServices.showInterstitial(new Runnable() {

							@Override
							public void run() {
								GetWhite.iServices.showAds(false);
								// Switches to the menu first, then frees the board and this screen
								// inside the callback run after the interstitial.
								game.setScreen(new MainMenuScreen(game));
								playField.dispose();
								GameScreen.this.dispose();
							}
						});
					} else {
						showRate();
					}
				}
			}
		};
		dialog.text("Your final score: " + score + "\nTry again?");
		dialog.button("Yes", "yes");
		dialog.button("No", "no");
		// Fades the dialog from alpha 0 to 1 over 0.3 s. show packs the dialog, so its final size
		// is known only after it, and the centring below must come after show.
		dialog.show(
				stage,
				Actions.sequence(Actions.alpha(0),
						Actions.after(Actions.alpha(1, 0.3f))));
		dialog.setPosition((GetWhite.screen_width - dialog.getWidth()) / 2f,
				(GetWhite.screen_height - dialog.getHeight()) / 2f);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		// Saves the board and every flag whenever the app is paused, so a later resume finds the
		// current state.
		savePrefs();
	}

	@Override
	public void resume() {
		// nothing to do
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// Frees the screen's own texture, batch, sound, skin and stage, and also calls dispose on
		// the game object.
		texture.dispose();
		batch.dispose();
		tapSound.dispose();
		skin.dispose();
		stage.dispose();
		game.dispose();
	}

	/**
	 * Raises GetWhite.topScore to the board's score when that is higher, then tries each of the
	 * ten point thresholds from 1000 to 20000. The threshold checks run only in a call that raised
	 * the best, and each flag is set only when unlockAchievement returns true.
	 */
	private int getTopScore() {
		// unlocks achievements and sets top score
		if (GetWhite.topScore < playField.getScore()) {
			GetWhite.topScore = playField.getScore();
			if (!GetWhite.achievement_01_points_reached_submitted
					&& GetWhite.topScore >= 1000
					&& GetWhite.iServices.unlockAchievement(achievement_01_points_reached)) {
				GetWhite.achievement_01_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_02_points_reached_submitted
					&& GetWhite.topScore >= 1500
					&& GetWhite.iServices.unlockAchievement(achievement_02_points_reached)) {
				GetWhite.achievement_02_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_03_points_reached_submitted
					&& GetWhite.topScore >= 2000
					&& GetWhite.iServices.unlockAchievement(achievement_03_points_reached)) {
				GetWhite.achievement_03_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_04_points_reached_submitted
					&& GetWhite.topScore >= 2750
					&& GetWhite.iServices.unlockAchievement(achievement_04_points_reached)) {
				GetWhite.achievement_04_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_05_points_reached_submitted
					&& GetWhite.topScore >= 4000
					&& GetWhite.iServices.unlockAchievement(achievement_05_points_reached)) {
				GetWhite.achievement_05_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_06_points_reached_submitted
					&& GetWhite.topScore >= 5500
					&& GetWhite.iServices.unlockAchievement(achievement_06_points_reached)) {
				GetWhite.achievement_06_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_07_points_reached_submitted
					&& GetWhite.topScore >= 7500
					&& GetWhite.iServices.unlockAchievement(achievement_07_points_reached)) {
				GetWhite.achievement_07_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_08_points_reached_submitted
					&& GetWhite.topScore >= 10000
					&& GetWhite.iServices.unlockAchievement(achievement_08_points_reached)) {
				GetWhite.achievement_08_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_09_points_reached_submitted
					&& GetWhite.topScore >= 14000
					&& GetWhite.iServices.unlockAchievement(achievement_09_points_reached)) {
				GetWhite.achievement_09_points_reached_submitted = true;
			}
			if (!GetWhite.achievement_10_points_reached_submitted
					&& GetWhite.topScore >= 20000
					&& GetWhite.iServices.unlockAchievement(achievement_10_points_reached)) {
				GetWhite.achievement_10_points_reached_submitted = true;
			}
		}

		return GetWhite.topScore;
	}

	/**
	 * points is a single square's score from showScore. A multiplier above 2 shows its message
	 * with N * 500 bonus points and resets it to 0; each milestone fires only on an exact match of
	 * 30, 80, 150, 1000 or 1750.
	 */
	private void checkReached(final int points) {
		if (GetWhite.multiplier > 2) {
			showAchi(GetWhite.multiplier + " at a time!\n+ "
					+ (GetWhite.multiplier * 500) + " points!", KY_MULTI);
			GetWhite.multiplier = 0;
		}
		switch (points) {
		case 30:
			// The GetWhite flags are saved by savePrefs; the static ...Now flags only keep a
			// message from showing twice in this run.
			if (!GetWhite.reachedClearColor) {
				GetWhite.reachedClearColor = true;
			}
			if (!reachedClearColorNow) {
				reachedClearColorNow = true;
				showAchi("Clear color reached!\nMix colors", KY_REACH);
			}
			break;
		case 80:
			if (!GetWhite.reachedBlendedColor) {
				GetWhite.reachedBlendedColor = true;
				// Only three milestones send achievements: 80, 1000 and 1750.
				GetWhite.iServices.unlockAchievement(achievement_color_master);
			}
			if (!reachedBlendedColorNow) {
				reachedBlendedColorNow = true;
				showAchi("Colors mixed!\nGet transparent", KY_REACH);
			}
			break;
		case 150:
			if (!GetWhite.reachedTransparent) {
				GetWhite.reachedTransparent = true;
			}
			if (!reachedTransparentNow) {
				showAchi("Transparent reached!\nGet white", KY_REACH);
				reachedTransparentNow = true;
			}
			break;
		case 1000:
			if (!GetWhite.reachedWhiteColor) {
				GetWhite.reachedWhiteColor = true;
				GetWhite.iServices.unlockAchievement(achievement_illuminator);
			}
			if (!reachedWhiteColorNow) {
				showAchi("White reached!\nGet black", KY_REACH);
				reachedWhiteColorNow = true;
			}
			break;
		case 1750:
			if (!GetWhite.reachedBlackColor) {
				GetWhite.reachedBlackColor = true;
				GetWhite.iServices.unlockAchievement(achievement_lord_of_darkness);
			}
			if (!reachedBlackColorNow) {
				reachedBlackColorNow = true;
				showAchi("Congratulations!\nBlack reached\nYou're the best!",
						KY_REACH);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Writes the 6 by 6 board as one key per cell, such as "square x2y5" for column 2 and row 5,
	 * then the totals and every flag; flush commits them to storage.
	 */
	public void savePrefs() {
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 6; y++)
				prefs.putInteger("square x" + x + "y" + y,
						playField.getSquares(x, y));
		prefs.putInteger("scoreTotal", playField.scoreTotal);
		prefs.putInteger("topScore", GetWhite.topScore);
		prefs.putInteger("submittedScore", GetWhite.submittedScore);
		prefs.putBoolean("sound", GetWhite.sound);

		prefs.putBoolean("finished", GetWhite.finished);

		prefs.putBoolean("reachedClearColor", GetWhite.reachedClearColor);
		prefs.putBoolean("reachedBlendedColor", GetWhite.reachedBlendedColor);
		prefs.putBoolean("reachedTransparent", GetWhite.reachedTransparent);
		prefs.putBoolean("reachedWhiteColor", GetWhite.reachedWhiteColor);
		prefs.putBoolean("reachedBlackColor", GetWhite.reachedBlackColor);

		prefs.putBoolean("achievement_01_points_reached_submitted",
				GetWhite.achievement_01_points_reached_submitted);
		prefs.putBoolean("achievement_02_points_reached_submitted",
				GetWhite.achievement_02_points_reached_submitted);
		prefs.putBoolean("achievement_03_points_reached_submitted",
				GetWhite.achievement_03_points_reached_submitted);
		prefs.putBoolean("achievement_04_points_reached_submitted",
				GetWhite.achievement_04_points_reached_submitted);
		prefs.putBoolean("achievement_05_points_reached_submitted",
				GetWhite.achievement_05_points_reached_submitted);
		prefs.putBoolean("achievement_06_points_reached_submitted",
				GetWhite.achievement_06_points_reached_submitted);
		prefs.putBoolean("achievement_07_points_reached_submitted",
				GetWhite.achievement_07_points_reached_submitted);
		prefs.putBoolean("achievement_08_points_reached_submitted",
				GetWhite.achievement_08_points_reached_submitted);
		prefs.putBoolean("achievement_09_points_reached_submitted",
				GetWhite.achievement_09_points_reached_submitted);
		prefs.putBoolean("achievement_10_points_reached_submitted",
				GetWhite.achievement_10_points_reached_submitted);
		prefs.putBoolean("achievement_color_master_submitted",
				GetWhite.achievement_color_master_submitted);

		prefs.putBoolean("achievement_illuminator_submitted",
				GetWhite.achievement_illuminator_submitted);
		prefs.putBoolean("achievement_lord_of_darkness_submitted",
				GetWhite.achievement_lord_of_darkness_submitted);

		prefs.putBoolean("achievement_5stars_player_submitted",
				GetWhite.achievement_5stars_player_submitted);
		prefs.putBoolean("achievement_7stars_player_submitted",
				GetWhite.achievement_7stars_player_submitted);
		prefs.putBoolean("achievement_10stars_player_submitted",
				GetWhite.achievement_10stars_player_submitted);
		prefs.putBoolean("achievement_15stars_player_submitted",
				GetWhite.achievement_15stars_player_submitted);
		prefs.putBoolean("achievement_25stars_player_submitted",
				GetWhite.achievement_25stars_player_submitted);
		prefs.putBoolean("achievement_40stars_player_submitted",
				GetWhite.achievement_40stars_player_submitted);
		prefs.putBoolean("achievement_65stars_player_submitted",
				GetWhite.achievement_65stars_player_submitted);
		prefs.putBoolean("achievement_100stars_player_submitted",
				GetWhite.achievement_100stars_player_submitted);

		prefs.putInteger("timesLaunched", GetWhite.timesLaunched);
		prefs.putInteger("gamesPlayed", GetWhite.gamesPlayed);

		prefs.putBoolean("rated", GetWhite.rated);
		prefs.putInteger("rateTime", GetWhite.rateTime);

		// Without flush the put values might not reach storage if the app is killed.
		prefs.flush();
	}

	/**
	 * Shown in place of the interstitial until the player rates or declines. "Yes" opens the
	 * rating and marks rated, "Later" sets rateTime to timesLaunched + 2, and "No" also marks
	 * rated; every choice then goes to the menu and frees this screen.
	 */
	private void showRate() {
		GetWhite.iServices.showAds(false);
		Dialog dialog = new Dialog("", skin, "dialog") {
			@Override
			public void result(Object obj) {
				if (obj.toString().equals("yes")) {
					GetWhite.iServices.rateGame();
					GetWhite.rated = true;
					game.setScreen(new MainMenuScreen(game));
					playField.dispose();
					GameScreen.this.dispose();
				} else if (obj.toString().equals("later")) {
					GetWhite.rateTime = GetWhite.timesLaunched + 2;
					game.setScreen(new MainMenuScreen(game));
					playField.dispose();
					GameScreen.this.dispose();
				} else {
					GetWhite.rated = true;
					game.setScreen(new MainMenuScreen(game));
					playField.dispose();
					GameScreen.this.dispose();
				}
			}
		};
		dialog.text("If you like this game,\nplease give us five stars");
		dialog.button("Yes", "yes");
		dialog.button("Later", "later");
		dialog.button("No", "no");
		dialog.show(
				stage,
				Actions.sequence(Actions.alpha(0),
						Actions.after(Actions.alpha(1, 0.3f))));
		dialog.setPosition((GetWhite.screen_width - dialog.getWidth()) / 2f,
				(GetWhite.screen_height - dialog.getHeight()) / 2f);
	}

	/**
	 * Reads the board back with -1 for any missing cell key and 0 for a missing total. The best
	 * score is read in both cases, so a new game still shows the stored best.
	 */
	private void getPrefs() {
		if (resume) {
			for (int x = 0; x < 6; x++)
				for (int y = 0; y < 6; y++)
					playField.setSquares(x, y,
							prefs.getInteger("square x" + x + "y" + y, -1));
			playField.scoreTotal = prefs.getInteger("scoreTotal", 0);
		}
		GetWhite.topScore = prefs.getInteger("topScore", 0);
	}

	/**
	 * One class serves the stage and all three buttons; touchDown plays the sound, and touchUp and
	 * keyUp pick an action from the listener actor or key.
	 */
	class ButtonListener extends InputListener {

		/**
		 * Returning true is what makes scene2d deliver the matching touchUp to this listener.
		 * Every press on the stage, not just the buttons, plays the tap sound once: a press on a
		 * button bubbles up to the stage-level instance too, so only that instance plays it.
		 */
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
				int pointer, int button) {
			// Limits the tap sound to the stage-level instance, so one press sounds once.
			if (event.getListenerActor() == stage.getRoot())
				playSound();
			return true;
		}

		@Override
		public void touchUp(InputEvent event, float x, float y, int pointer,
				int button) {
			// Saves, then leaves by the same interstitial-or-rate choice as the "No" in
			// showFinish.
			if (event.getListenerActor() == btnBack) {
				savePrefs();
				if (GetWhite.rated || GetWhite.rateTime > GetWhite.timesLaunched) {
					GetWhite.iServices.showInterstitial(new Runnable() {

						@Override
						public void run() {
							GetWhite.iServices.showAds(false);
							game.setScreen(new MainMenuScreen(game));
							playField.dispose();
							GameScreen.this.dispose();
						}
					});
				} else {
					showRate();
				}
			} else if (event.getListenerActor() == btnSound) {
				// Button's own click listener, added in its constructor, toggles the checked state
				// on touch up before this runs, so isChecked already holds the new state; checked
				// means muted.
				GetWhite.sound = !btnSound.isChecked();
			} else if (event.getListenerActor() == btnRefresh) {
				// Asks before restarting; "yes" resets the board like showFinish's restart, but
				// does not count a game or save, and "no" just closes the dialog.
				Dialog dialog = new Dialog("", skin, "dialog") {
					@Override
					public void result(Object obj) {
						if (obj.toString().equals("yes")) {
							GetWhite.finished = false;
							playField.clearChildren();
							playField.fillSquares();
							playField.scoreTotal = 0;
							playField.addSquare();
							playField.addSquare();
						}
					}
				};
				dialog.text("Current progress will be lost.\nStart a new game?");
				dialog.button("Yes", "yes");
				dialog.button("No", "no");
				dialog.show(
						stage,
						Actions.sequence(Actions.alpha(0),
								Actions.after(Actions.alpha(1, 0.3f))));
				dialog.setPosition(
						(GetWhite.screen_width - dialog.getWidth()) / 2f,
						(GetWhite.screen_height - dialog.getHeight()) / 2f);
			}
		}

		@Override
		public boolean keyUp(InputEvent event, int keycode) {
			// Same exit path as the back button: save, then interstitial or rate prompt.
			if (keycode == Keys.BACK) {
				savePrefs();
				if (GetWhite.rated || GetWhite.rateTime > GetWhite.timesLaunched) {
					GetWhite.iServices.showInterstitial(new Runnable() {

						@Override
						public void run() {
							GetWhite.iServices.showAds(false);
							game.setScreen(new MainMenuScreen(game));
							playField.dispose();
							GameScreen.this.dispose();
						}
					});
				} else {
					showRate();
				}
			}
			// Returning false leaves the key event unhandled for other listeners.
			return false;
		}

	}
}
