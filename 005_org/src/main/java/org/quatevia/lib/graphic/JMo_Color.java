/*
 * Provides named colour constants and shared behaviour for colour objects. getConstant builds a
 * new JMo_ColorRGB from a fixed AWT colour. call2 handles the conversions to HSL, HSV and RGB
 * through getColor() and hands every other method name to the call3 hook. Because subclasses
 * override getColor(), converting and comparing both work on the plain RGB value, whatever the
 * colour model.
 */
package org.quatevia.lib.graphic;

import java.awt.Color;

import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;

public class JMo_Color extends A_Immutable {
	
	@Override
	public void init(CallRuntime cr) {}
	
	/**
	 * Unknown names fall through the switch and give null. Each lookup creates a new object, so
	 * two lookups of the same name are equal but not identical.
	 */
	@Override
	public final A_Immutable getConstant(final CallRuntime cr, final String name) {
		switch (name) {

			case "BLACK":
				return new JMo_ColorRGB(Color.BLACK);
			case "BLUE":
				return new JMo_ColorRGB(Color.BLUE);
			case "CYAN":
				return new JMo_ColorRGB(Color.CYAN);
			case "DARK_GRAY":
				return new JMo_ColorRGB(Color.DARK_GRAY);
			case "GRAY":
				return new JMo_ColorRGB(Color.GRAY);
			case "GREEN":
				return new JMo_ColorRGB(Color.GREEN);
			case "LIGHT_GRAY":
				return new JMo_ColorRGB(Color.LIGHT_GRAY);
			case "MAGENTA":
				return new JMo_ColorRGB(Color.MAGENTA);
			case "ORANGE":
				return new JMo_ColorRGB(Color.ORANGE);
			case "PINK":
				return new JMo_ColorRGB(Color.PINK);
			case "RED":
				return new JMo_ColorRGB(Color.RED);
			case "WHITE":
				return new JMo_ColorRGB(Color.WHITE);
			case "YELLOW":
				return new JMo_ColorRGB(Color.YELLOW);
		}
		return null;
	}
	
	/**
	 * Each conversion accepts two spellings and goes through getColor(), so HSL to HSV passes via
	 * RGB. A null from call3 means the method was not handled and is returned as null.
	 */
	@Override
	public final ObjectCallResult call2(final CallRuntime cr, final String method) {

		switch (method) {
			case "toHsl":
			case "toHSL":
				cr.argsNone();
				return A_Object.stdResult(new JMo_ColorHSL(this.getColor()));
			case "toHsv":
			case "toHSV":
				cr.argsNone();
				return A_Object.stdResult(new JMo_ColorHSV(this.getColor()));
			case "toRgb":
			case "toRGB":
				cr.argsNone();
				return A_Object.stdResult(new JMo_ColorRGB(this.getColor()));
			default:
				final I_Object result = this.call3(cr, method);
				return result == null ? null : A_Object.stdResult(result);
		}
	}
	
	/**
	 * Default hook that handles nothing; subclasses return their own getters here.
	 */
	protected I_Object call3(final CallRuntime cr, final String method) { return null; }
	
	public Color getColor() { return Color.black; }
	
	/**
	 * Compares the AWT colours, so an HSL and an RGB object that produce the same RGB value are
	 * equal.
	 */
	@Override
	public boolean equals(final Object other) {
		if(other instanceof JMo_Color) return this.getColor().equals(((JMo_Color)other).getColor());
		return false;
	}
	
	@Override
	public boolean equalsLazy(final Object other) { return this.equals(other); }
}
