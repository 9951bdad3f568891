/*
 * Stand-in for the Corona engine's CoronaEnvironment (the engine is a host program, not rebuilt
 * here): the game's activity, and the listener told when its runtime has loaded.
 */
package com.ansca.corona;

public final class CoronaEnvironment {
	static CoronaActivity coronaActivity;
	static CoronaRuntimeListener runtimeListener;

	public static CoronaActivity getCoronaActivity() {
		return coronaActivity;
	}

	/**
	 * Keeps the listener added last: a process has one Application, and it adds one listener.
	 */
	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		// The real CoronaEnvironment keeps every added listener, not only the last one.
		runtimeListener = listener;
	}
}
