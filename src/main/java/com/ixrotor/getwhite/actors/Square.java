/*
 * A 70-pixel board cell actor that turns its integer colour code into an image. Most codes pick a
 * fixed region of PlayField's shared texture, while a few play a non-looping PlayField animation
 * timed from the last colour change. Each draw writes its chosen region into the static
 * PlayField.regionSquare before drawing it, so that field holds whichever square drew last.
 */
package com.ixrotor.getwhite.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Square extends Actor {

	private int squareColor;
	private float frameTime;

	public static final int SIZE = 70;

	public Square (int squareX, int squareY, int squareColor) {
		this.squareColor = squareColor;
		setCoordinates(squareX, squareY);
	}

	/**
	 * Advances this square's own clock by the frame delta before sampling; with looping off, the
	 * animation holds its last frame once frameTime passes its length.
	 */
	public TextureRegion getCurrentFrame(Animation<TextureRegion> anim) {
		frameTime += Gdx.graphics.getDeltaTime();

		return anim.getKeyFrame(frameTime, false);
	}

	/**
	 * Grid to pixels with rows flipped: row 0 lands at y = 5 * 70 = 350 and row 5 at y = 0, so row
	 * numbers grow downward on screen.
	 */
	private void setCoordinates (int x, int y) {
		setX(x * SIZE);
		setY((5 - y) * SIZE);
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// A code not listed below keeps the region at the texture's corner (0, 0).
		int regionX = 0;
		int regionY = 0;

		switch (squareColor) {
			case 1:
				regionX = 481;
				regionY = 0;
				break;
			case 2:
				regionX = 691;
				regionY = 0;
				break;
			case 3:
				regionX = 481;
				regionY = 70;
				break;
			case 10:
				regionX = 551;
				regionY = 0;
				break;
			case 20:
				regionX = 761;
				regionY = 0;
				break;
			case 30:
				regionX = 551;
				regionY = 70;
				break;
			case 100:
				regionX = 621;
				regionY = 0;
				break;
			case 200:
				regionX = 831;
				regionY = 0;
				break;
			case 300:
				regionX = 621;
				regionY = 70;
				break;
			case 1000:
				regionX = 481;
				regionY = 140;
				break;
			case 2000:
				regionX = 551;
				regionY = 140;
				break;
			case 3000:
				regionX = 621;
				regionY = 140;
				break;
			case 1000000:
				regionX = 901;
				regionY = 70;
				break;
			case 10000000:
				regionX = 901;
				regionY = 140;
				break;
			case 100000000:
				regionX = 831;
				regionY = 140;
				break;
		}

		// These codes animate instead of using the fixed region, and the animation check runs
		// after the switch, so it decides the region for 100000000.
		if (squareColor == 100000) {
			PlayField.regionSquare = getCurrentFrame(PlayField.animationWhiteSquare);
		}
		else if (squareColor == 100000000) {
			PlayField.regionSquare = getCurrentFrame(PlayField.animationBlackSquare);
		}
		else if (squareColor == 40000) {
			PlayField.regionSquare = getCurrentFrame(PlayField.animationRBSquare);
		}
		else if (squareColor == 30000) {
			PlayField.regionSquare = getCurrentFrame(PlayField.animationRGSquare);
		}
		else if (squareColor == 50000) {
			PlayField.regionSquare = getCurrentFrame(PlayField.animationGBSquare);
		}
		else {
			PlayField.regionSquare = new TextureRegion(PlayField.textureSquare, regionX, regionY, SIZE, SIZE);
		}

		// Always drawn at SIZE by SIZE, whatever the actor's own width and height.
		batch.draw(PlayField.regionSquare, getX(), getY(), getOriginX(), getOriginY(), SIZE, SIZE, getScaleX(), getScaleY(),
				getRotation());
		super.draw(batch, parentAlpha);
	}

	public void setSquareColor (int color) {
		// Restarting the clock makes an animated colour play from its first frame after each
		// change.
		frameTime = 0.0f;
		this.squareColor = color;
	}

	public int getSquareColor () {
		return squareColor;
	}
}
