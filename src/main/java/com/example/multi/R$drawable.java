package com.example.multi;

public final class R$drawable {
	public static final int ic_launcher = 2131230857;

	/**
	 * Private constructor: this class only holds constants and cannot be instantiated.
	 */
	private R$drawable() {}
}
