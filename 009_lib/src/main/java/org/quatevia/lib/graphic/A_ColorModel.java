/*
 * Base for color objects that each wrap a java.awt.Color. call2 answers the conversion methods by
 * wrapping getColor() in the target model's type, and passes any other method name on to the
 * subclass's call3. Each conversion accepts both an upper-case and a mixed-case spelling. Equality
 * compares the wrapped Color values, so objects of different models are equal when their Colors
 * are equal.
 */
package org.quatevia.lib.graphic;

import java.awt.Color;

import org.quatevia.object.I_Object;
import org.quatevia.object.immute.A_Immutable;
import org.quatevia.runtime.CallRuntime;

public abstract class A_ColorModel extends A_Immutable {

	public final I_Object call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "toRGB":
			case "toRgb":
				// Conversions take no arguments, and argsNone is checked before the new object is
				// built.
				cr.argsNone();
				return new JMo_Color(this.getColor());
			case "toRGBA":
			case "toRgba":
				cr.argsNone();
				return new JMo_ColorRGBA(this.getColor());
			case "toHSL":
			case "toHsl":
				cr.argsNone();
				return new JMo_ColorHSL(this.getColor());
			case "toHSV":
			case "toHsv":
				cr.argsNone();
				return new JMo_ColorHSV(this.getColor());
			case "toLAB":
			case "toLab":
				cr.argsNone();
				return new JMo_ColorLAB(this.getColor());
			case "toLCH":
			case "toLch":
				cr.argsNone();
				return new JMo_ColorLCH(this.getColor());
			case "toOKLCH":
			case "toOKLch":
				cr.argsNone();
				return new JMo_ColorOKLCH(this.getColor());
			case "toXYZ":
			case "toXyz":
				cr.argsNone();
				return new JMo_ColorXYZ(this.getColor());
		}

		// Names not handled here go to the concrete model's own methods.
		return this.call3(cr, method);
	}

	protected abstract I_Object call3(final CallRuntime cr, final String method);


	/**
	 * Compare two colors
	 */
	@Override
	public boolean equals(final Object o) {
		if(o instanceof A_ColorModel)
			return (this.getColor().equals(((A_ColorModel)o).getColor()));
		else
			return false;
	}


	/**
	 * Compare two colors
	 */
	@Override
	public boolean equalsLazy(final Object o) {
		// Lazy equality is exactly as strict as equals here.
		return this.equals(o);
	}


	/**
	 * The shared Color from which every conversion and comparison above works.
	 */
	public abstract Color getColor();

}
