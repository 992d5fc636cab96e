package com.galtarix.adventurerlumberjack.utils;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galtarix.adventurerlumberjack.Main;
import com.galtarix.adventurerlumberjack.interfaces.Communicator;

public class BaseClass {

	protected Main m;
	protected SpriteBatch b;
	protected Assets a;
	protected Communicator com;
	protected Preferences prefs;

	protected BaseClass(Main m) {
		this.m = m;
		this.b = m.batch;
		this.a = m.assets;
		this.com = m.communicator;
		this.prefs = m.prefs;

	}
}
