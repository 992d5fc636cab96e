/*
 * Full-screen overlay that shows the image from Downloader over a dark backdrop, hiding the menu
 * while active. show pops the image in by tweening a value from 0 to 1. update and draw do nothing
 * until setRedirectReady(true) and show have both been called. Tapping the image opens the URL and
 * records the package in prefs, while tapping the close circle tweens the image out and
 * reactivates the menu.
 */
package com.galtarix.adventurerlumberjack.redirects;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.utils.BaseClass;
import com.galtarix.adventurerlumberjack.utils.Tweenable;

public class RedirectManager extends BaseClass {
	Rectangle customAdRect = new Rectangle();
	Circle customAdClose = new Circle();
	Tweenable tween;
	public boolean active;
	public Downloader downloader;
	private boolean redirectReady;
	private boolean hasShownRedirect;
	public static final boolean PORTRAIT = false;

	public RedirectManager(Main main) {
		super(main);
		downloader = new Downloader(main, this);

		customAdRect.set(91, 62, 599, 356);
		customAdClose.set(674, 402, 40f);
		tween = new Tweenable();
	}

	public void update() {
		if (!redirectReady || !active)
			return;

		if (Gdx.input.justTouched()) {
			// Taps are ignored until the opening tween reaches exactly 1, so taps during the
			// animation do nothing.
			if (tween.getX() != 1)
				return;
			// The close circle overlaps the rectangle's top-right corner, so it is excluded here
			// so that a close tap does not also open the link.
			if (customAdRect.contains(main.x, main.y)
					&& !customAdClose.contains(main.x, main.y)) {
				// Storing the package key makes isReady return false from then on.
				prefs.putBoolean(downloader.packageName, true);
				active = false;
				main.menu.active = true;
				communicator.openURL();
			} else if (customAdClose.contains(main.x, main.y)) {
				Tween.to(tween, 0, 0.4f).target(0).delay(0)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								active = false;
								main.menu.active = true;

							}
						}).ease(Back.IN).start(main.tweenManager);
			}
		}
	}

	public void show() {
		active = true;
		main.menu.active = false;
		hasShownRedirect = true;
		tween.setX(0);
		Tween.to(tween, 0, 0.4f).target(1).delay(0).ease(Back.OUT)
				.start(main.tweenManager);
	}

	public void draw() {
		if (!active || !redirectReady)
			return;
		batch.begin();
		// The backdrop fades in with the tween but never exceeds 0.7 alpha.
		batch.setColor(1, 1, 1, Math.min(tween.getX(), 0.7f));
		batch.draw(assets.blackR, 0, 0, 800, 480);
		
			batch.setColor(1,1,1, Math.min(tween.getX(), 1f));
			// The image is drawn at 1.6 times its region size, centred on x 400 and scaled about
			// its centre by the tween value. Its y rises from -172 to 28 as the tween goes from 0
			// to 1.
			batch.draw(downloader.customAdR, 400-1.6f*downloader.customAdR.getRegionWidth()/2, 200*tween.getX()-172, 1.6f*downloader.customAdR.getRegionWidth()/2,
					1.6f*downloader.customAdR.getRegionHeight()/2,1.6f*downloader.customAdR.getRegionWidth(),
					1.6f*downloader.customAdR.getRegionHeight(),
					tween.getX(),
					tween.getX(), 0);
		batch.end();
	}

	public void setRedirectReady(boolean b) {
		redirectReady = b;
	}

	public boolean isReady() {
		// This is only true once per session, before show, and only if the package was never
		// opened.
		return redirectReady && !hasShownRedirect
				&& !prefs.contains(downloader.packageName);
	}
}
