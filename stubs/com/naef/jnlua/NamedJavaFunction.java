/*
 * Stand-in for JNLua's NamedJavaFunction (JNLua is native and not served by the registry): a Java
 * function that Lua calls by its name.
 */
package com.naef.jnlua;

public interface NamedJavaFunction {
	String getName();

	/**
	 * Sees the call's arguments from index 1 and returns how many results it pushed.
	 */
	int invoke(LuaState L);
}
