package com.example.multi;

public final class R$id {
	public static final int ed_path = 2131296406;
	public static final int pb = 2131296843;
	public static final int tv_info = 2131296979;
	public static final int tv_info_size = 2131296980;

	/**
	 * Holds view identifiers only; the private constructor blocks creating instances.
	 */
	private R$id() {}
}
