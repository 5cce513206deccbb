/*
 * Turns a JMo_Font into an AWT Font by OR-ing the bold and italic flags into the style mask; with
 * neither flag set, the style is plain (0).
 */
package org.quatevia.lib.swing.tools;

import java.awt.Font;

import org.quatevia.lib.font.JMo_Font;

public class Util_Swing_Font {

	private Util_Swing_Font() {}


	public static Font toSwingFont(final JMo_Font f) {
		int style = 0;
		if(f.isBold())
			style |= Font.BOLD;
		if(f.isItalic())
			style |= Font.ITALIC;
		return new Font(f.getName(), style, f.getSize());
	}


}
