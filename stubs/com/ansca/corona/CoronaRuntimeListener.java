/*
 * Stand-in for the Corona engine's CoronaRuntimeListener (the engine is a host program, not rebuilt
 * here): told when the game's runtime has loaded.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
	/**
	 * The real interface also declares onStarted, onSuspended, onResumed and onExiting.
	 */
	void onLoaded(CoronaRuntime runtime);
}
