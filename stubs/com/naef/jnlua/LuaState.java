/*
 * Small working replacement for JNLua's LuaState (JNLua is native and not served by the registry):
 * a value stack as JNLua keeps it, over LuaJ, which runs the Lua. Lua errors come out as runtime
 * exceptions (LuaError).
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	private ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	public void pushInteger(int n) {
		stack.add(LuaValue.valueOf(n));
	}

	/**
	 * Pushes the compiled chunk.
	 */
	public void load(InputStream inputStream, String chunkname) {
		stack.add(globals.load(inputStream, chunkname, "bt", globals));
	}

	/**
	 * Pops the function and its arguments, and pushes nresults results.
	 */
	public void call(int nargs, int nresults) {
		List<LuaValue> frame = stack.subList(stack.size() - nargs - 1, stack.size());
		LuaValue function = frame.get(0);
		Varargs args = LuaValue.varargsOf(frame.subList(1, frame.size()).toArray(new LuaValue[nargs]));
		frame.clear();
		Varargs results = function.invoke(args);
		// A negative nresults pushes nothing in this stub, whereas JNLua's MULTRET pushes every
		// result.
		for (int i = 1; i <= nresults; i++) {
			stack.add(results.arg(i));
		}
	}

	/**
	 * Raises a Lua error when the argument is missing or is no string (a number converts).
	 */
	public String checkString(int index) {
		// Only positive indexes work in this stub; JNLua also accepts negative ones, counted from
		// the top.
		return (index <= stack.size() ? stack.get(index - 1) : LuaValue.NONE).checkjstring();
	}

	/**
	 * Sets a global Lua function of the function's name; each call runs it on a stack of its own.
	 */
	public void register(final NamedJavaFunction function) {
		globals.set(function.getName(), new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				ArrayList<LuaValue> caller = stack;
				stack = new ArrayList<LuaValue>();
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				try {
					int n = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[n]));
				} finally {
					stack = caller;
				}
			}
		});
	}
}
