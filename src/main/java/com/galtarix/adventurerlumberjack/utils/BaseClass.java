/*
 * Holds shared references to the game's Main object and its sprite batch, assets, communicator and
 * preferences, so that subclasses can reach them directly.
 */
package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.interfaces.Communicator;

public class BaseClass {

	protected Main main;
	protected SpriteBatch batch;
	protected Assets assets;
	protected Communicator communicator;
	protected Preferences prefs;

	/**
	 * Copies each reference once, so a later change to one of these fields on Main is not seen
	 * here.
	 */
	protected BaseClass(Main main) {
		this.main = main;
		this.batch = main.batch;
		this.assets = main.assets;
		this.communicator = main.communicator;
		this.prefs = main.prefs;

	}
}
