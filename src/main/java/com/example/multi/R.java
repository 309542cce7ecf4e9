package com.example.multi;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2131230857;

		/**
		 * Private constructor: this class only holds constants and cannot be instantiated.
		 */
		private drawable() {}
	}

	public static final class id {
		public static final int ed_path = 2131296406;
		public static final int pb = 2131296843;
		public static final int tv_info = 2131296979;
		public static final int tv_info_size = 2131296980;

		/**
		 * Holds view identifiers only; the private constructor blocks creating instances.
		 */
		private id() {}
	}

	public static final class layout {
		public static final int activity_main = 2131492893;
		public static final int updiglog = 2131493084;

		/**
		 * Layout identifiers only; no instance can be created outside this class.
		 */
		private layout() {}
	}
}
