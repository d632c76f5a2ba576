/*
 * A label that, while visible, grows its font scale from 0 to 1 at three units per second, waits
 * 1.25 seconds at full size, then fades at 2.5 alpha per second while rising 400 units per second,
 * and removes itself once its alpha reaches zero.
 */
package com.ixrotor.getwhite.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class AchiLabel extends Label {
	float alpha = 0.0f;
	float zoom = 0.0f;
	float timeout = 0.0f;

	public AchiLabel (CharSequence text, LabelStyle style) {
		super(text, style);

		this.setOrigin(getWidth() / 2, getHeight() / 2);
	}

	@Override
	public boolean remove() {

		return super.remove();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (getColor().a > 0) {
			// scale to 1
			if (zoom < 1.0f) {
				zoom += Gdx.graphics.getDeltaTime() * 3.0f;
				if (zoom > 1.0f) {
					zoom = 1.0f;
				}
				setFontScale(zoom);
			}

			// fade out
			setColor(1.f, 1.f, 1.f, 1.0f - alpha);
			if (zoom == 1.0f) {
				timeout += Gdx.graphics.getDeltaTime();
				if (timeout > 1.25f) {
					alpha += Gdx.graphics.getDeltaTime() * 2.5f;
					this.setY(this.getY() + Gdx.graphics.getDeltaTime() * 400);
				}
			}
		} else {
			this.remove();
		}

		super.draw(batch, parentAlpha);
	}
}
