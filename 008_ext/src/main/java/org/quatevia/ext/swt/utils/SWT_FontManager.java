/*
 * Caches SWT fonts in a static map keyed by device and FontData text, and creates a Font only when
 * no live one is cached. The JMo_Font overload turns name, size and the bold and italic flags into
 * FontData, then takes the same path as the FontData overload through iFont.
 */
package org.quatevia.ext.swt.utils;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.quatevia.lib.font.JMo_Font;

public class SWT_FontManager {

	private static HashMap<String, Font> fonts = new HashMap<>();


	public static Font getFont(final Device device, final JMo_Font font) {
		final String name = font.getName();
		final int size = font.getSize();
		// Style bits are OR-ed together, so a bold italic font gets SWT.BOLD | SWT.ITALIC and a
		// plain one stays 0.
		int style = 0;
		if(font.isBold()) style |= SWT.BOLD;
		if(font.isItalic()) style |= SWT.ITALIC;
		final FontData data = new FontData(name, size, style);
		return SWT_FontManager.getFont(device, data);
	}

	public static Font getFont(final Device device, FontData data) {
		return SWT_FontManager.iFont(device, data);
	}


	private static Font iCreateFont(final String schluessel, final Device device, final FontData data) {
		final Font font = new Font(device, data);
		SWT_FontManager.fonts.put(schluessel, font);
		return font;
	}

	private static Font iFont(final Device device, final FontData data) {
		final String key = SWT_FontManager.iKey(device, data);

		if(SWT_FontManager.fonts.keySet().contains(key)) {
			Font font = SWT_FontManager.fonts.get(key);

			// A disposed font is replaced under the same key rather than handed out.
			if(font.isDisposed()) {
				SWT_FontManager.fonts.remove(key);
				font = SWT_FontManager.iCreateFont(key, device, data);
			}

			return font;
		}
		else
			return SWT_FontManager.iCreateFont(key, device, data);
	}

	private static String iKey(final Device d, final FontData data) {
		return SWT_FontManager.iNull(d) + ',' + SWT_FontManager.iNull(data);
	}

	/**
	 * Writes the word "null" for a missing device or font data, so a key is still built.
	 */
	private static String iNull(final Object o) {
		return o == null ? "null" : o.toString();
	}
}
