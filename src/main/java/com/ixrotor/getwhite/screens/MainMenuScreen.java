/*
 * Main menu screen: draws a full-screen background from a menu atlas, then a stage of six image
 * buttons stacked from the bottom up. One ButtonListener instance sits on each button and another
 * on the stage root; the root's instance plays the tap sound and catches Back, while each button's
 * instance acts on release, starting or resuming a GameScreen, toggling sign-in, opening the
 * leaderboard or achievements, or exiting. Starting over an unfinished game first asks through a
 * dialog. Leaving for a GameScreen disposes this screen right after setScreen.
 */
package com.ixrotor.getwhite.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.ixrotor.getwhite.GetWhite;

public class MainMenuScreen implements Screen {
	final GetWhite game;

	private OrthographicCamera camera;
	private Texture texture;
	private TextureRegion bgRegion;
	private SpriteBatch batch;
	private Sound tapSound;
	private Skin skin;
	private ButtonStyle btnSignInStyle;
	private ButtonStyle btnSignOutStyle;
	private Button btnNew;
	private Button btnResume;
	private Button btnQuit;
	private Button btnSign;
	private Button btnLeaderboard;
	private Button btnAchievements;

	Stage mainStage;

	/**
	 * Each instance compares the event's listener actor with the fields to learn which button it
	 * serves; on the stage root's instance none match, so its touchUp does nothing.
	 */
	class ButtonListener extends InputListener {
		@Override
		public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
			// A press on a button bubbles up to the stage root's instance, which alone plays the tap.
			if (GetWhite.sound && event.getListenerActor() == mainStage.getRoot()) {
				tapSound.play();
			}
			// Claiming the touch is what lets touchUp reach this listener for the same pointer.
			return true;
		}

		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			if (event.getListenerActor() == btnNew) {
				// An unfinished game would be overwritten, so a dialog asks first; when the game
				// is finished a new one starts at once.
				if (!GetWhite.finished) {
					Dialog dialog = new Dialog("", skin, "dialog") {
						@Override
						public void result (Object obj) {
							// Only the "yes" result starts over and counts a played game; any
							// other result resumes.
							if (obj.toString().equals("yes")) {
								GetWhite.gamesPlayed += 1;
								GetWhite.iServices.submitEvent(GetWhite.event_games_played, 1);
								game.setScreen(new GameScreen(game, false));
								dispose();
							}
							else {
								game.setScreen(new GameScreen(game, true));
								dispose();
							}
						}
					};

					dialog.text("Current progress will be lost.\nStart a new game or resume?");
					dialog.button(" New ", "yes");
					dialog.button(" Resume ", "no");

					dialog.show(mainStage);
					// Set after show so the dialog's laid-out size is known, centring it on the
					// screen.
					dialog.setPosition((GetWhite.screen_width - dialog.getWidth()) / 2, (GetWhite.screen_height - dialog.getHeight()) / 2);
				}
				else {
					GetWhite.gamesPlayed += 1;
					GetWhite.iServices.submitEvent(GetWhite.event_games_played, 1);

					game.setScreen(new GameScreen(game, false));
					dispose();
				}
			}
			else if (event.getListenerActor() == btnResume) {
				// Disabling a Button does not stop touch events reaching this listener, so the
				// state is checked here.
				if (!btnResume.isDisabled()) {
					game.setScreen(new GameScreen(game, true));
					dispose();
				}
			}
			else if (event.getListenerActor() == btnSign) {
				if (GetWhite.iServices.isSignedIn())
					GetWhite.iServices.signOut();
				else
					GetWhite.iServices.signIn();
			}
			else if (event.getListenerActor() == btnLeaderboard) {
				GetWhite.iServices.showScore();
			}
			else if (event.getListenerActor() == btnAchievements) {
				GetWhite.iServices.showAchievement();
			}
			else if (event.getListenerActor() == btnQuit) {
				Gdx.app.exit();
			}
		}

		@Override
		public boolean keyUp (InputEvent event, int keycode) {
			// Back leaves the app from the menu; returning false leaves the event unhandled.
			if (keycode == Keys.BACK) {
				Gdx.app.exit();
			}

			return false;
		}
	}

	public MainMenuScreen (GetWhite game) {
		this.game = game;

		// create the camera and the SpriteBatch
		camera = new OrthographicCamera();
		// The camera spans screen_width by screen_height, and the stage uses it, so all positions
		// below are in those units.
		camera.setToOrtho(false, GetWhite.screen_width, GetWhite.screen_height);

		// load the images
		texture = new Texture(Gdx.files.internal("images/menu_atlas.png"));
		bgRegion = new TextureRegion(texture, 0, 0, 480, 800);

		batch = new SpriteBatch();

		// load the sounds
		tapSound = Gdx.audio.newSound(Gdx.files.internal("sounds/tap.mp3"));
		// the confirm dialog's skin, released with this screen
		skin = new Skin(Gdx.files.internal("data/getwhitedialog.json"));

		ButtonStyle btnNewStyle = new ButtonStyle();
		ButtonStyle btnResumeStyle = new ButtonStyle();
		ButtonStyle btnQuitStyle = new ButtonStyle();
		btnSignInStyle = new ButtonStyle();
		btnSignOutStyle = new ButtonStyle();
		ButtonStyle btnLeaderboardStyle = new ButtonStyle();
		ButtonStyle btnAchievementsStyle = new ButtonStyle();

		// Each Button takes its size from its up image: 312 by 76 for the large buttons, 239 by 60
		// for the small ones.
		btnNewStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 480, 0, 312, 76));
		btnNewStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 480, 228, 312, 76));

		btnResumeStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 480, 76, 312, 76));
		btnResumeStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 480, 304, 312, 76));
		btnResumeStyle.disabled = new TextureRegionDrawable(new TextureRegion(texture, 480, 709, 312, 76));

		btnQuitStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 480, 152, 312, 76));
		btnQuitStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 480, 380, 312, 76));

		btnSignInStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 481, 459, 239, 60));
		btnSignInStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 721, 459, 239, 60));

		btnSignOutStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 481, 639, 239, 60));
		btnSignOutStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 721, 639, 239, 60));

		btnLeaderboardStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 481, 519, 239, 60));
		btnLeaderboardStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 721, 519, 239, 60));

		btnAchievementsStyle.up = new TextureRegionDrawable(new TextureRegion(texture, 481, 579, 239, 60));
		btnAchievementsStyle.down = new TextureRegionDrawable(new TextureRegion(texture, 721, 579, 239, 60));

		btnNew = new Button(btnNewStyle);
		btnResume = new Button(btnResumeStyle);
		btnQuit = new Button(btnQuitStyle);
		btnSign = new Button(btnSignInStyle);
		btnLeaderboard = new Button(btnLeaderboardStyle);
		btnAchievements = new Button(btnAchievementsStyle);

		btnNew.addListener(new ButtonListener());
		btnResume.addListener(new ButtonListener());
		btnQuit.addListener(new ButtonListener());
		btnSign.addListener(new ButtonListener());
		btnLeaderboard.addListener(new ButtonListener());
		btnAchievements.addListener(new ButtonListener());

		// set position on screen
		btnAchievements.setPosition((GetWhite.screen_width - btnAchievements.getWidth()) / 2, btnAchievements.getHeight() * 0.65f);
		btnLeaderboard.setPosition((GetWhite.screen_width - btnLeaderboard.getWidth()) / 2, btnAchievements.getY() + btnAchievements.getHeight() * 1.1f);
		btnSign.setPosition((GetWhite.screen_width - btnSign.getWidth()) / 2, btnLeaderboard.getY() + btnLeaderboard.getHeight() * 1.1f);
		// Quit sits two sign-button heights above Sign, or lower than mid-screen by its own height
		// if that is higher. With a screen height of 800: Achievements 39, Leaderboard 105, Sign
		// 171, candidate 291 against 400 - 76 = 324, so Quit is at 324.
		btnQuit.setPosition((GetWhite.screen_width - btnQuit.getWidth()) / 2, Math.max(btnSign.getY() + btnSign.getHeight() * 2, GetWhite.screen_height / 2 - btnQuit.getHeight()));
		btnResume.setPosition((GetWhite.screen_width - btnNew.getWidth()) / 2, btnQuit.getY() + btnQuit.getHeight() * 1.1f);
		btnNew.setPosition((GetWhite.screen_width - btnResume.getWidth()) / 2, btnResume.getY() + btnResume.getHeight() * 1.1f);

		// Nothing can be resumed once the game is finished.
		btnResume.setDisabled(GetWhite.finished);

		mainStage = new Stage();
		mainStage.getViewport().setCamera(camera);
		mainStage.addActor(btnAchievements);
		mainStage.addActor(btnLeaderboard);
		mainStage.addActor(btnSign);
		mainStage.addActor(btnNew);
		mainStage.addActor(btnResume);
		mainStage.addActor(btnQuit);
		// The root-level instance hears bubbled touches and key events, giving one tap sound per
		// press and the Back handling.
		mainStage.addListener(new ButtonListener());
		Gdx.input.setInputProcessor(mainStage);
		// Without catching Back the system would handle the key and keyUp would not see it.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void show () {
		// Sign-in state can change while away from the menu, so the sign button's image is
		// refreshed each time the screen is shown.
		if (Gdx.app.getType() == ApplicationType.Android) {
			if (GetWhite.iServices.isSignedIn())
				btnSign.setStyle(btnSignOutStyle);
			else
				btnSign.setStyle(btnSignInStyle);
		}
	}

	@Override
	public void render (float delta) {
		Gdx.gl.glClearColor(1, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		// The 480 by 800 background region is stretched to the full screen size.
		batch.draw(bgRegion, 0, 0, GetWhite.screen_width, GetWhite.screen_height);

		batch.end();

		// Stage actors and buttons draw after the background so they sit on top of it.
		mainStage.act(Gdx.graphics.getDeltaTime());
		mainStage.draw();
	}

	@Override
	public void resize (int width, int height) {
	}

	@Override
	public void pause () {
	}

	@Override
	public void resume () {
	}

	@Override
	public void hide () {
	}

	/**
	 * Called by the listener right after setScreen switches to a GameScreen, releasing this
	 * screen's texture, batch, sound, skin and stage.
	 */
	@Override
	public void dispose () {
		texture.dispose();
		batch.dispose();
		tapSound.dispose();
		skin.dispose();
		mainStage.dispose();
		game.dispose();
	}
}
