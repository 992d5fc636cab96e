/*
 * Callback that receives an int when a transition finishes.
 */
package com.galtarix.adventurerlumberjack.interfaces;

public interface TransitionListener {
	public void transitionDone(int transitionIn);
}
