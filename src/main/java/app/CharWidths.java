package app;

import calrarel.CalraRel;

public final class CharWidths {
	public static CharWidths instance=null;
	public static int[] widths, offsets_x, offsets_y;

	/**
	 * Total width of a string as the sum of its per-character widths.
	 */
	public static int measure(String par1) {
		int size=0;
		
		for(int i=0;i<par1.length();++i)
			size+=charSize(par1.charAt(i));
		
		return size;
	}

	// No width table is present, so every glyph index measures zero.
	private static int charSize(char c) {
		// ASCII printables and Cyrillic letters are mapped onto adjacent table indexes; line
		// breaks have no width.
		int code = c;
		if (c == '\r' || code == '\n')
			return 0;
		if (code > 31 && code < 127)
			code -= 32;
		if (code > 1039 && code < 1104)
			code -= 937;
		if (code == 1025)
			code -= 928;
		if (code == 1105)
			code -= 1004;
		// The range test can never pass, so this always returns 0.
		return code >= 0 && code < 0 ? ((int[]) null)[code] : 0;
	}

    static {
        CalraRel.classLoaded("b.a");
        instance = null;
        int[] data = new int[]{0, 11141120, 53760, 11162914, 170, 11141290, 43690, 11184810, 4473924, 16729156, 4521796, 16777028, 4474111, 16729343, 4521983, 16777215};
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b.a");
        instance = null;
        int[] data = new int[]{0, 11141120, 53760, 11162914, 170, 11141290, 43690, 11184810, 4473924, 16729156, 4521796, 16777028, 4474111, 16729343, 4521983, 16777215};
    }

    public static void staticSuperCleaningRoutine() {
        instance = null;
    }
}
