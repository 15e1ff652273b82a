package config;

import javax.microedition.lcdui.Image;

import app.CharWidths;
import app.PropertyFile;
import app.popup.StringUtil;
import calrarel.CalraRel;

/**
 * Loads the bitmap font: the glyph widths and x/y offsets from a metrics file (key=value, each
 * value a comma list: widths, offsets_x, offsets_y) into CharWidths' tables, and the glyph sheet.
 */
public final class FontLoader {
	public static FontLoader instance;

	private final String metricsPath;
	/** The glyph sheet, or null when it could not be loaded. */
	public Image glyphs;

	static {
		CalraRel.classLoaded("c.b");
	}

	public FontLoader(String metricsPath) {
		this.metricsPath = metricsPath;
	}

	public final void load(String imagePath) {
		PropertyFile metrics = new PropertyFile(metricsPath);
		// The three tables are replaced before the image is tried, so a failed image still leaves
		// the new metrics in place.
		CharWidths.widths = numbers(metrics.get("widths"));
		CharWidths.offsets_x = numbers(metrics.get("offsets_x"));
		CharWidths.offsets_y = numbers(metrics.get("offsets_y"));
		try {
			glyphs = CalraRel.createImage(imagePath, "c.b");
		} catch (Exception e) {
			glyphs = null;
		}
	}

	private static int[] numbers(String list) {
		String[] items = StringUtil.split(list, ",");
		int[] values = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			try {
				values[i] = Integer.parseInt(items[i].trim());
			} catch (NumberFormatException e) {
				// A bad item becomes 0 so that later positions keep their index: "4, x,6" gives
				// {4, 0, 6}.
				values[i] = 0;
			}
		}
		return values;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("c.b");
	}

	public static void staticSuperCleaningRoutine() {
		// Only the instance reference is cleared. The CharWidths tables it filled stay as they
		// are.
		instance = null;
	}
}
