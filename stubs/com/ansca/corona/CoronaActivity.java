/*
 * Stand-in for the Corona engine's activity (the engine is a host program, not rebuilt here): an
 * empty game screen that creates the runtime, tells the listener that it has loaded, then runs the
 * game's main.lua from the assets in that runtime's Lua state.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

public class CoronaActivity extends Activity {
	private CoronaRuntime runtime;

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		CoronaEnvironment.coronaActivity = this;

		runtime = new CoronaRuntime();
		if (CoronaEnvironment.runtimeListener != null) {
			CoronaEnvironment.runtimeListener.onLoaded(runtime);
		}

		try (InputStream main = getAssets().open("main.lua")) {
			runtime.getLuaState().load(main, "main.lua");
			runtime.getLuaState().call(0, 0);
		} catch (IOException e) {
			throw new IllegalStateException("main.lua is missing from the assets", e);
		}
	}
}
