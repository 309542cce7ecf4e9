package com.example.multi;

public final class R$layout {
	public static final int activity_main = 2131492893;
	public static final int updiglog = 2131493084;

	/**
	 * Layout identifiers only; no instance can be created outside this class.
	 */
	private R$layout() {}
}
