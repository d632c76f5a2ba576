/*
 * A label that rises 80 units per second while its alpha falls by one per second, removing itself
 * once the alpha set on the previous frame has reached zero.
 */
package com.ixrotor.getwhite.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ScoreLabel extends Label {
	float alpha = 0.0f;

	public ScoreLabel (CharSequence text, LabelStyle style) {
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
			// fade out
			setColor(1.f, 1.f, 1.f, 1.0f - alpha);
			alpha += Gdx.graphics.getDeltaTime();
			this.setY(this.getY() + Gdx.graphics.getDeltaTime() * 80);
		} else {
			this.remove();
		}

		super.draw(batch, parentAlpha);
	}
}
