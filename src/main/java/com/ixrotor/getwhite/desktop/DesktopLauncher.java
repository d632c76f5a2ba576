package com.ixrotor.getwhite.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixrotor.getwhite.GetWhite;

/**
 * Starts the game in a 480x800 desktop window, with the stand-in services from stubs/.
 */
public class DesktopLauncher {
	public static void main (String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Get White!");
		config.setWindowedMode(GetWhite.screen_width, GetWhite.screen_height);
		new Lwjgl3Application(new GetWhite(new StandInServices()), config);
	}
}
