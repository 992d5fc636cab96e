/*
 * Drives a camera that eases toward a target point and keeps inside set world bounds, plus a
 * second parallax camera that follows it at 80% of its movement. Call setValues to place both
 * cameras at once, setScreenLimits to set the bounds and setTarget to set the point they ease
 * toward. update is then called once per frame: it eases, snaps to whole units, clamps, moves the
 * parallax camera and applies the changes.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CamHandler {

	/**
	 * pCam is the parallax camera, with its own 800x480 viewport.
	 */
	private OrthographicCamera cam, pCam;
	private float camOffsetX, camOffsetY;
	private float minX, maxX, minY, maxY;
	Vector2 lerp = new Vector2(), lerpZoom = new Vector2(),
			lerpTarget = new Vector2(), lerpZoomTarget = new Vector2();
	Vector2 pCamTarget = new Vector2();
	private float prevCamX, prevCamY, camDeltaX, camDeltaY;

	public CamHandler(OrthographicCamera cam) {
		this.cam = cam;
		pCam = new OrthographicCamera();
		pCam.setToOrtho(false, 800, 480);
		// This is the fraction of a screen that is left over beyond whole 800-wide units. For
		// example, a width of 1280 gives 1280 % 800 = 480, and 480 / 800f = 0.6.
		camOffsetX = Gdx.graphics.getWidth() % 800 / 800f;
		camOffsetY = Gdx.graphics.getHeight() % 480 / 480f;
	}

	/**
	 * Moves both cameras at once with no easing, and makes the current point the target. Setting
	 * prevCam to the new spot makes the next updateParallax see a delta of zero, so the parallax
	 * camera does not jump.
	 */
	public void setValues(float x, float y, float zoom) {
		cam.position.x = x;
		cam.position.y = y;
		prevCamX = x;
		prevCamY = y;
		camDeltaX = camDeltaY = 0;
		pCam.position.set(cam.position.x, cam.position.y, 0);
		pCamTarget.set(pCam.position.x, pCam.position.y);
		lerpTarget.x = lerp.x = cam.position.x;
		lerpTarget.y = lerp.y = cam.position.y;
		lerpZoom.x = lerpZoomTarget.x = cam.zoom = zoom;
	}

	/**
	 * These are world edges. limits() keeps the visible area, not the camera centre, inside them.
	 */
	public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}

	public void setTarget(float x, float y, float zoom) {
		lerpTarget.x = x;
		lerpTarget.y = y;
		lerpZoomTarget.x = zoom;

	}

	public OrthographicCamera getCam() {
		return cam;
	}

	public OrthographicCamera getParallaxCam() {
		return pCam;
	}

	void updateParallax() {
		// This is the delta after limits() has run, so getMove and moveRight report the movement
		// actually made, with the clamp applied.
		camDeltaX = cam.position.x - prevCamX;
		camDeltaY = cam.position.y - prevCamY;
		prevCamX = cam.position.x;
		prevCamY = cam.position.y;
		// For example, a 10 unit camera step moves the parallax target by 8.
		pCamTarget.x += camDeltaX * 0.8f;
		pCamTarget.y += camDeltaY * 0.8f;
		pCam.position.x = (int) pCamTarget.x - camOffsetX;
		pCam.position.y = (int) pCamTarget.y - camOffsetY;
		pCam.update();
	}

	public float getMove() {
		return camDeltaX;
	}

	public boolean moveRight() {
		return camDeltaX > 0;
	}

	public void update() {

		// Each call covers 6.5% of the remaining gap. From 0 toward 100, the first call reaches
		// 6.5 and the second about 12.6. The step is per call, not per second, so the easing speed
		// follows the frame rate.
		lerp.lerp(lerpTarget, 0.065f);
		lerpZoom.lerp(lerpZoomTarget, 0.065f);
		// The eased value stays fractional. Only the camera position is cut to whole units and
		// shifted by the offset.
		cam.position.x = (int) lerp.x - camOffsetX;
		cam.position.y = (int) lerp.y - camOffsetY;

		// The clamp must run before updateParallax, so that the parallax delta comes from the
		// clamped position.
		limits();
		updateParallax();
		cam.update();

	}

	void limits() {

		// This is half of the visible span at the current zoom. A viewport width of 800 at zoom 1
		// gives 400, so with minX 0 and maxX 2000 the centre x is held between 401 - offset and
		// 1600 - offset.
		float effectiveViewportWidth = cam.viewportWidth / 2f * cam.zoom;
		float effectiveViewportHeight = cam.viewportHeight / 2f * cam.zoom;
		cam.position.x = MathUtils.clamp(cam.position.x, minX
				+ effectiveViewportWidth - camOffsetX + 1, maxX
				- effectiveViewportWidth - camOffsetX);

		cam.position.y = MathUtils.clamp(cam.position.y, minY
				+ effectiveViewportHeight - camOffsetY + 1, maxY
				- effectiveViewportHeight - camOffsetY);
	}

}
