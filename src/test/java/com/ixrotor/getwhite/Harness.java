package com.ixrotor.getwhite;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.ixrotor.getwhite.actors.PlayField;
import com.ixrotor.getwhite.desktop.StandInServices;
import com.ixrotor.getwhite.screens.GameScreen;

/**
 * Test helper: one start of GetWhite with the stand-in services, joined as the desktop launcher
 * joins them, on the headless backend, played frame by frame at a fixed delta on the test's
 * thread. GamePrefs lives under target/ and is kept from one start to the next.
 */
public class Harness {
	public static final float DELTA = 0.05f;
	static final File PREFS = new File("target", "test-prefs").getAbsoluteFile();

	/** A full board on which no pair can merge. */
	public static final String[] FULL = {"1 2 1 2 1 2", "2 1 2 1 2 1", "1 2 1 2 1 2", "2 1 2 1 2 1", "1 2 1 2 1 2", "2 1 2 1 2 1"};

	public final StandInServices services = new StandInServices();
	public final GetWhite game = new GetWhite(services);
	public final TestApp app;

	/** The headless application, as Android when asked, with GamePrefs in PREFS and the log kept. */
	public static class TestApp extends HeadlessApplication {
		final ApplicationType type;
		final ObjectMap<String, Preferences> prefs = new ObjectMap<String, Preferences>();
		public final StringBuilder log = new StringBuilder();

		TestApp (ApplicationType type) {
			super(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration() {
				{
					updatesPerSecond = -1; // the test renders
				}
			});
			this.type = type;
		}

		@Override
		public ApplicationType getType () {
			return type;
		}

		@Override
		public Preferences getPreferences (String name) {
			if (!prefs.containsKey(name)) prefs.put(name, new HeadlessPreferences(Gdx.files.absolute(new File(PREFS, name).getPath())));
			return prefs.get(name);
		}

		@Override
		public void log (String tag, String message) {
			log.append(message).append('\n');
		}

		public boolean exited () {
			return !running;
		}
	}

	/** A first start, with nothing saved. */
	public static Harness fresh (ApplicationType type) {
		new File(PREFS, "GamePrefs").delete();
		return new Harness(type);
	}

	/** A first start, straight into a new game; the rate prompt is out of the way when rated. */
	public static Harness newGame (ApplicationType type, boolean rated) {
		Harness h = fresh(type);
		GetWhite.rated = rated;
		h.tap("btnNew");
		return h;
	}

	/** A start that reads what the last one saved; a new process knows no banner yet. */
	public Harness (ApplicationType type) {
		MathUtils.random.setSeed(7);
		GameScreen.reachedClearColorNow = GameScreen.reachedBlendedColorNow = GameScreen.reachedTransparentNow = false;
		GameScreen.reachedWhiteColorNow = GameScreen.reachedBlackColorNow = false;
		app = new TestApp(type);
		Gdx.gl = Gdx.gl20 = gl();
		Gdx.graphics = new MockGraphics() {
			public int getWidth () {
				return GetWhite.screen_width;
			}

			public int getHeight () {
				return GetWhite.screen_height;
			}

			public float getDeltaTime () {
				return DELTA;
			}
		};
		Gdx.input = new MockInput() {
			InputProcessor processor;

			public void setInputProcessor (InputProcessor processor) {
				this.processor = processor;
			}

			public InputProcessor getInputProcessor () {
				return processor;
			}
		};
		game.create();
	}

	/** A GL that draws nothing but compiles and links every shader. */
	static GL20 gl () {
		return (GL20)Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
				int name = (Integer)args[1];
				((IntBuffer)args[2]).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
			}
			Class<?> type = method.getReturnType();
			if (type == int.class) return method.getName().equals("glGetError") ? 0 : 1;
			if (type == boolean.class) return false;
			return type == String.class ? "" : null;
		});
	}

	public Preferences prefs () {
		return app.getPreferences("GamePrefs");
	}

	public void frames (float seconds) {
		for (float t = 0; t < seconds; t += DELTA) {
			app.executeRunnables();
			game.render();
		}
	}

	public Stage stage () {
		return (Stage)Gdx.input.getInputProcessor();
	}

	/** A touch down and up at the actor's centre. */
	public void tap (Actor actor) {
		Vector2 at = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		stage().touchDown((int)at.x, (int)at.y, 0, Buttons.LEFT);
		stage().touchUp((int)at.x, (int)at.y, 0, Buttons.LEFT);
	}

	/** Taps the current screen's button of that field name. */
	public void tap (String button) {
		tap((Actor)field(game.getScreen(), button));
	}

	public Dialog dialog () {
		for (Actor actor : stage().getActors())
			if (actor instanceof Dialog) return (Dialog)actor;
		return null;
	}

	public String dialogText () {
		return dialog() == null ? null : ((Label)dialog().getContentTable().getChildren().first()).getText().toString();
	}

	/** Presses the open dialog's button that reads text. */
	public void answer (String text) {
		for (Actor button : dialog().getButtonTable().getChildren())
			if (((TextButton)button).getText().toString().trim().equals(text)) {
				tap(button);
				frames(0.5f);
				return;
			}
		throw new AssertionError("no dialog button " + text);
	}

	/** A drag on the board by dx, dy (y up), then the frames of the move. */
	public void swipe (int dx, int dy) {
		drag(dx, dy);
		frames(1);
	}

	/** A drag on the board by dx, dy (y up), with no frame after it. */
	public void drag (int dx, int dy) {
		Vector2 at = stage().stageToScreenCoordinates(new Vector2(GetWhite.screen_width / 2, GetWhite.screen_height / 2));
		stage().touchDown((int)at.x, (int)at.y, 0, Buttons.LEFT);
		stage().touchDragged((int)at.x + dx, (int)at.y - dy, 0);
		stage().touchUp((int)at.x + dx, (int)at.y - dy, 0, Buttons.LEFT);
	}

	public PlayField field () {
		return (PlayField)field(game.getScreen(), "playField");
	}

	/** Lays out the board as a restart does, from rows top down: colours, or "." for empty. */
	public PlayField board (String... rows) {
		PlayField field = field();
		field.clearChildren();
		field.fillSquares();
		for (int y = 0; y < rows.length; y++) {
			String[] cells = rows[y].trim().split(" +");
			for (int x = 0; x < 6; x++)
				if (!cells[x].equals(".")) field.setSquares(x, y, Integer.parseInt(cells[x]));
		}
		return field;
	}

	/** Row y of the board, as board() takes it. */
	public String row (int y) {
		StringBuilder row = new StringBuilder();
		for (int x = 0; x < 6; x++) {
			int color = field().getSquares(x, y);
			row.append(x > 0 ? " " : "").append(color < 0 ? "." : String.valueOf(color));
		}
		return row.toString();
	}

	/** The text of the current screen's label of that field name. */
	public String label (String name) {
		return ((Label)field(game.getScreen(), name)).getText().toString();
	}

	public int color (int x, int y) {
		return field().getSquares(x, y);
	}

	/** The texts of the actors of that class on the stage. */
	public String shown (Class<? extends Label> type) {
		StringBuilder shown = new StringBuilder();
		for (Actor actor : stage().getActors())
			if (type.isInstance(actor)) shown.append(((Label)actor).getText()).append('|');
		return shown.toString();
	}

	public int squares () {
		return field().getChildren().size;
	}

	public static Object field (Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
