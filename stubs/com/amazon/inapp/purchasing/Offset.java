/*
 * Stand-in for the Amazon Appstore in-app purchasing SDK (a billing service, not rebuilt here):
 * where a page of purchase updates starts.
 */
package com.amazon.inapp.purchasing;

public class Offset {
	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String offset;

	public Offset(String offset) {
		this.offset = offset;
	}

	@Override
	public String toString() {
		return offset;
	}
}
