/*
 * Exposes a Lua function named requestCoinPackPurchase that reads a SKU string argument and
 * forwards it to the shared AmazonObserver as a purchase request.
 */
package com.elmevex.warsonline.amazon;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class RequestCoinPackPurchase implements NamedJavaFunction {

	/**
	 * Gets the name of the Lua function as it would appear in the Lua script
	 * 
	 * @return Returns the name of the custom Lua function
	 */
	@Override
	public String getName() {
		return "requestCoinPackPurchase";
	}

	/**
	 * This method is called when the Lua function is called
	 * 
	 * @param L
	 *            Reference to the Lua state. Needed to retrieve the Lua
	 *            function's parameters and to return values back to Lua.
	 * @return Returns the number of values to be returned by the Lua function.
	 */
	@Override
	public int invoke(LuaState L) {

		// An argument error from checkString, or a null observer before initialise, is caught and
		// printed, so the Lua call still returns normally.
		try {
			// get the parameters from the lua function call
			String lItemSKU = L.checkString(1);
			Log.e("LUA", "obtained from lua " + lItemSKU);
			AmazonObserver ao = AmazonObserver.getInstance();
			ao.sendPurchaseRequest(lItemSKU);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Returns nothing to Lua; coins are credited later through globalAddCoinsToHeroProfile.
		return 0;
	}

}
