/*
 * Measures a string by summing per-character sizes from charSize, which first maps each char to a
 * glyph index. The static widths and offset arrays are not touched by this code; the singleton
 * field is set to null on class load, by staticClinitSuperClone and by staticSuperCleaningRoutine.
 */
package app;

import calrarel.CalraRel;

public final class CharWidths {
	public static CharWidths instance=null;
	public static int[] widths, offsets_x, offsets_y;

	/**
	 * Null text throws NullPointerException; empty text measures 0.
	 */
	public static int measure(String text) {
		int size=0;
		
		for(int i=0;i<text.length();++i)
			size+=charSize(text.charAt(i));
		
		return size;
	}

	// No width table is present, so every glyph index measures zero.
	private static int charSize(char c) {
		int code = c;
		if (c == '\r' || code == '\n')
			return 0;
		// Index mapping example: 'A' (65) becomes 33, char 1040 becomes 103, 1025 becomes 97 and
		// 1105 becomes 101.
		if (code > 31 && code < 127)
			code -= 32;
		if (code > 1039 && code < 1104)
			code -= 937;
		if (code == 1025)
			code -= 928;
		if (code == 1105)
			code -= 1004;
		return code >= 0 && code < 0 ? ((int[]) null)[code] : 0;
	}

    static {
        CalraRel.classLoaded("b.a");
        instance = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b.a");
        instance = null;
    }

    public static void staticSuperCleaningRoutine() {
        instance = null;
    }
}
