/*
 * Stand-in for the Corona engine's CoronaRuntimeTask (the engine is a host program, not rebuilt
 * here): a task that runs against the game's runtime.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
