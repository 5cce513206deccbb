/*
 * Lets a script size a Swing component and pin its edges inside a container that uses
 * SpringLayout. callMethod2 sends each method name to a handler. The edge methods "left", "right",
 * "top" and "bottom" go through anchor, and "pos" goes through iPos. Both end in iAnchorSet, which
 * picks the target edge, adds any container border and registers the constraint. The size methods
 * change only the preferred size. Each handler returns this, so calls can be chained.
 */
package org.quatevia.lib.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.SpringLayout;

import org.quatevia.lib.swing.A_Swing_Object;
import org.quatevia.lib.swing.I_Swing_Object;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class Swing_FlexItem extends A_Swing_Object {

	private final Container container;
	private final SpringLayout layout;
	private final Component component;
	/**
	 * Border insets in the order top, right, bottom, left (indices 0 to 3). They are added only
	 * when an edge is pinned to the container itself, and null means no border.
	 */
	private final int[] borders_trbl;

	public Swing_FlexItem(final Container container, final SpringLayout layout, final Component component, final int[] borders_trbl) {
		this.container = container;
		this.layout = layout;
		this.component = component;
		this.borders_trbl = borders_trbl;
	}

	@Override
	public I_Object callMethod2(final CallRuntime cr, final String method) {
		// Any name not listed yields null instead of a result.
		return switch( method ) {
			case "bottom" -> this.anchor(cr, ANCHOR.B);
			case "height" -> this.height(cr);
			case "left" -> this.anchor(cr, ANCHOR.L);
			case "pos" -> this.pos(cr);
			case "right" -> this.anchor(cr, ANCHOR.R);
			case "size" -> this.size(cr);
			case "top" -> this.anchor(cr, ANCHOR.T);
			case "width" -> this.width(cr);
			default -> null;
		};
	}

	@Override public Component getSwing() { return null; }
	@Override public void init(final CallRuntime cr) {}
	@Override public boolean validateEvent(final CallRuntime cr, final String event) { return false; }

	@Override
	protected ObjectCallResult callEvent(final CallRuntime cr, final String event) {
		return null;
	}


	private Swing_FlexItem anchor(final CallRuntime cr, final ANCHOR a) {
		// Takes zero to two arguments. With none, the edge is pinned to the matching container
		// edge with a pad of 0, plus any border.
		final I_Object[] args = cr.argsFlex(this, 0, 2);
		final int parlen = args.length;

		Component target = this.container;
		int pad = 0;
		// With two arguments, the first names the target component and the second gives the
		// integer pad.
		if(parlen == 2) {
			final I_Swing_Object swo = cr.argType(args[0], I_Swing_Object.class);
			target = swo.getSwing();
			pad = Lib_Convert.getIntValue(cr, (I_Object)cr.argType(args[1], I_Integer.class));
		}
		// With one argument, a component changes only the target (pad stays 0), while an integer
		// changes only the pad and keeps the container as target.
		if(parlen == 1) {
			final I_Object arg = cr.argTypeExt(args[0], I_Swing_Object.class, I_Integer.class);
			if(arg instanceof I_Swing_Object) {
				target = ((I_Swing_Object)arg).getSwing();
			}
			else
				pad = Lib_Convert.getIntValue(cr, arg);
		}

		this.iAnchorSet(a, target, pad);
		return this;
	}

	private Swing_FlexItem height(final CallRuntime cr) {
		final I_Object arg = cr.args(this, Int.class)[0];
		final int h = Lib_Convert.getIntValue(cr, arg);
		// Keeps the current preferred width and replaces only the height.
		final Dimension d = this.component.getPreferredSize();
		d.height = h;
		this.component.setPreferredSize(d);
		return this;
	}

	/**
	 * A container target uses the same side, so the item sits inside that edge. Another component
	 * uses the opposite side, so the item sits next to it. For example, "left" with a button as
	 * target puts the item's WEST at the button's EAST plus pad.
	 */
	private void iAnchorSet(final ANCHOR a, final Component target, int pad) {
		String targetside = null;
		switch(a) {
			case L:
				targetside = target == this.container ? SpringLayout.WEST : SpringLayout.EAST;
				break;
			case R:
				targetside = target == this.container ? SpringLayout.EAST : SpringLayout.WEST;
				break;
			case T:
				targetside = target == this.container ? SpringLayout.NORTH : SpringLayout.SOUTH;
				break;
			case B:
				targetside = target == this.container ? SpringLayout.SOUTH : SpringLayout.NORTH;
				break;
		}

		// Borders apply only to container targets. For example, "top" with pad 5 and borders {10,
		// 0, 0, 0} gives a pad of 15.
		if(this.borders_trbl != null) {
			if(target == this.container) {
				// When Target && Container
				if(a == ANCHOR.T)
					pad += this.borders_trbl[0];
				if(a == ANCHOR.R)
					pad += this.borders_trbl[1];
				if(a == ANCHOR.B)
					pad += this.borders_trbl[2];
				if(a == ANCHOR.L)
					pad += this.borders_trbl[3];
			}
		}

		switch(a) {
			case L:
				this.layout.putConstraint(SpringLayout.WEST, this.component, pad, targetside, target);
				break;
			case R:
				// Right and bottom pads are negated so that a positive pad moves the edge inward.
				// With pad 15, the item's EAST edge sits 15 pixels left of the target side.
				this.layout.putConstraint(SpringLayout.EAST, this.component, -pad, targetside, target);
				break;
			case T:
				this.layout.putConstraint(SpringLayout.NORTH, this.component, pad, targetside, target);
				break;
			case B:
				this.layout.putConstraint(SpringLayout.SOUTH, this.component, -pad, targetside, target);
				break;
		}
	}

	/**
	 * Nil leaves that side unconstrained. A component pins to it with pad 0, and an integer pins
	 * to the container with that pad.
	 */
	private void iPos(final CallRuntime cr, final ANCHOR a, final I_Object o) {
		Component target = this.container;
		int pad = 0;
		if(o != Nil.NIL) {
			if(o instanceof I_Swing_Object) {
				target = ((I_Swing_Object)o).getSwing();
			}
			else
				pad = Lib_Convert.getIntValue(cr, o);
			this.iAnchorSet(a, target, pad);
		}
	}

	private Swing_FlexItem pos(final CallRuntime cr) {
		final Class<?>[] so_in = {I_Swing_Object.class, I_Integer.class, Nil.class};
		// Exactly four arguments, each a component, an integer or nil, in the order top, right,
		// bottom, left, the same order as borders_trbl.
		final I_Object[] args = cr.argsExt(this, so_in, so_in, so_in, so_in);

		this.iPos(cr, ANCHOR.T, args[0]);
		this.iPos(cr, ANCHOR.R, args[1]);
		this.iPos(cr, ANCHOR.B, args[2]);
		this.iPos(cr, ANCHOR.L, args[3]);

		return this;
	}

	private Swing_FlexItem size(final CallRuntime cr) {
		final I_Object[] o = cr.args(this, Int.class, Int.class);
		final int w = Lib_Convert.getIntValue(cr, o[0]);
		final int h = Lib_Convert.getIntValue(cr, o[1]);
		// Replaces both dimensions at once, unlike width and height, which keep the other value.
		this.component.setPreferredSize(new Dimension(w, h));
		return this;
	}

	private Swing_FlexItem width(final CallRuntime cr) {
		final I_Object arg = cr.args(this, Int.class)[0];
		final int w = Lib_Convert.getIntValue(cr, arg);
		final Dimension d = this.component.getPreferredSize();
		d.width = w;
		this.component.setPreferredSize(d);
		return this;
	}


	private enum ANCHOR {
		L, R, T, B
	}
}
