/*
 * Adds the features shared by SWT controls: colors, font, focus, visibility, tooltip, and key,
 * mouse, move and resize events. Method calls go first to the methods adapter and fall through to
 * jmoMethod3 when it returns null. Init first lets the inits adapter register events, then calls
 * jmoInit3. Most setters are wrapped in pending, so they work both before and after the widget is
 * created. The getters call swt() directly and so need a created widget.
 */
package org.quatevia.ext.swt.widget.control;

import java.awt.MouseInfo;
import java.awt.Point;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.quatevia.ext.swt.utils.SWT_ColorManager;
import org.quatevia.ext.swt.utils.SWT_FontManager;
import org.quatevia.ext.swt.widget.A_SWT_Widget;
import org.quatevia.lib.font.JMo_Font;
import org.quatevia.lib.graphic.A_ColorModel;
import org.quatevia.lib.graphic.Util_Color;
import org.quatevia.lib.gui.control.A_JG_A_ControlI;
import org.quatevia.lib.gui.control.A_JG_A_ControlM;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public abstract class A_SWT_Control<TA extends Control> extends A_SWT_Widget<TA> {

	private final A_JG_A_ControlM methods = new A_JG_A_ControlM() {
		@Override protected void border() {
			// Style flags can only be added before creation, so border after creation raises an
			// exception from pendingStyle.
			A_SWT_Control.this.pendingStyle(SWT.BORDER);
		}


		@Override protected void focus() {
			A_SWT_Control.this.pending(() -> A_SWT_Control.this.swt().setFocus());
		}


		@Override protected int[] getBackground() {
			final Color backColor = A_SWT_Control.this.swt().getBackground();
			// Returns the channels as {red, green, blue}, e.g. {255, 255, 255} for white.
			final int[] backRGB = {backColor.getRed(), backColor.getGreen(), backColor.getBlue()};
			backColor.dispose();
			return backRGB;
		}


		@Override protected int[] getForeground() {
			final Color foreColor = A_SWT_Control.this.swt().getForeground();
			final int[] foreRGB = {foreColor.getRed(), foreColor.getGreen(), foreColor.getBlue()};
			foreColor.dispose();
			return foreRGB;
		}


		@Override protected boolean hasFocus() {
			return A_SWT_Control.this.swt().isFocusControl();
		}


		@Override protected boolean isEnabled() {
			return A_SWT_Control.this.swt().getEnabled();
		}


		@Override protected boolean isMouseOver() {
			// The pointer position comes from AWT in screen coordinates, and toControl maps it
			// into the control's own coordinates.
			final Point p = MouseInfo.getPointerInfo().getLocation();
			final org.eclipse.swt.graphics.Point size = A_SWT_Control.this.swt().getSize();
			// Tests against a rectangle at the origin with the control's size: for a 100x20
			// control, a pointer mapped to (50,10) is over it and one at (-1,10) is not.
			return new Rectangle(0, 0, size.x, size.y).contains(A_SWT_Control.this.swt().toControl(p.x, p.y));
		}


		@Override protected boolean isVisible() {
			return A_SWT_Control.this.swt().getVisible();
		}


		@Override protected void setBackgroundColor(final CallRuntime cr, final A_ColorModel color) {
			// Converts the color model to an RGB array and reuses the RGB setter, so both paths
			// share the deferred color lookup.
			final int[] rgb = Util_Color.colorToRGB(color);
			this.setBackgroundRGB(cr, rgb);
		}


		@Override protected void setBackgroundNone(final CallRuntime cr) {
			// Passing null sets the control back to its default background.
			A_SWT_Control.this.pending(() -> A_SWT_Control.this.swt().setBackground(null));
		}


		@Override protected void setBackgroundRGB(final CallRuntime cr, final int[] rgb) {
			A_SWT_Control.this.pending(() -> {
				// The color comes from the shared cache with no device, and it is looked up only
				// when the deferred procedure runs.
				final Color c = SWT_ColorManager.getColor(rgb);
				A_SWT_Control.this.swt().setBackground(c);
			});
		}


		@Override protected void setEnabled(final boolean b) {
			A_SWT_Control.this.pending(() -> A_SWT_Control.this.swt().setEnabled(b));
		}


		@Override protected void setFont(final CallRuntime cr, final JMo_Font fontObj) {
			A_SWT_Control.this.pending(() -> {
				// The font is resolved against the widget's own display, which is why the lookup
				// sits inside the deferred procedure.
				final Font font1 = SWT_FontManager.getFont(A_SWT_Control.this.swt().getDisplay(), fontObj);
				A_SWT_Control.this.swt().setFont(font1);
			});
		}


		@Override protected void setForegroundColor(final CallRuntime cr, final A_ColorModel color) {
			final int[] rgb = Util_Color.colorToRGB(color);
			this.setForegroundRGB(cr, rgb);
		}


		@Override protected void setForegroundNone(final CallRuntime cr) {
			A_SWT_Control.this.pending(() -> A_SWT_Control.this.swt().setForeground(null));
		}


		@Override protected void setForegroundRGB(final CallRuntime cr, final int[] rgb) {
			A_SWT_Control.this.pending(() -> {
				final Color c = SWT_ColorManager.getColor(rgb);
				A_SWT_Control.this.swt().setForeground(c);
			});
		}


		@Override protected void setToolTip(final CallRuntime cr, final String toolTip) {
			A_SWT_Control.this.pending(() -> A_SWT_Control.this.swt().setToolTipText(toolTip));
		}


		@Override protected void setVisible(final boolean b) {
			A_SWT_Control.this.pending(() -> A_SWT_Control.this.swt().setVisible(b));
		}
	};

	/**
	 * Each handler registers a procedure under the script event name. The SWT listener is only
	 * added when that procedure runs, and the listener forwards the SWT event to eventRun with a
	 * fixed name.
	 */
	private final A_JG_A_ControlI inits = new A_JG_A_ControlI() {
		@Override protected void atKey(final CallRuntime cr, final String ev) {
			// Both @key and @keyUp listen for SWT.KeyUp; they differ only in the name given to
			// eventRun.
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.KeyUp, event -> A_SWT_Control.this.eventRun(cr, "@key", A_SWT_Control.this)));
		}


		@Override protected void atKeyUp(final CallRuntime cr, final String ev) {
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.KeyUp, event -> A_SWT_Control.this.eventRun(cr, "@keyUp", A_SWT_Control.this)));
		}


		@Override protected void atMouseClick(final CallRuntime cr, final String ev) {
			// @mouseClick and @mouseUp both listen for SWT.MouseUp.
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.MouseUp, event -> A_SWT_Control.this.eventRun(cr, "@mouseClick", A_SWT_Control.this)));
		}


		@Override protected void atMouseDoubleClick(final CallRuntime cr, final String ev) {
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.MouseDoubleClick, event -> A_SWT_Control.this.eventRun(cr, "@mouseDoubleClick", A_SWT_Control.this)));
		}


		@Override protected void atMouseUp(final CallRuntime cr, final String ev) {
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.MouseUp, event -> A_SWT_Control.this.eventRun(cr, "@mouseUp", A_SWT_Control.this)));
		}


		@Override protected void atMove(final CallRuntime cr, final String ev) {
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.Move, event -> A_SWT_Control.this.eventRun(cr, "@move", A_SWT_Control.this)));
		}


		@Override protected void atResize(final CallRuntime cr, final String ev) {
			A_SWT_Control.this.registerEvent(ev, () -> A_SWT_Control.this.swt().addListener(SWT.Resize, event -> A_SWT_Control.this.eventRun(cr, "@resize", A_SWT_Control.this)));
		}
	};


	@Override protected final void jmoInit2(final CallRuntime cr) {
		// Event registration for the control layer runs before the subclass's own init.
		A_SWT_Control.this.inits.init(cr, this);
		A_SWT_Control.this.jmoInit3(cr);
	}

	abstract protected void jmoInit3(CallRuntime cr);

	@Override protected final I_Object jmoMethod2(final CallRuntime cr, final String method) {
		final I_Object result = this.methods.call(cr, method, this);
		// A null result means the control layer doesn't handle the name, so the subclass gets it
		// next.
		return result != null ? result : this.jmoMethod3(cr, method);
	}

	abstract protected I_Object jmoMethod3(CallRuntime cr, String method);

	@Override
	protected final TA swtCreate(final Widget parent, final int style) {
		// The parent must be a Composite, otherwise the cast throws ClassCastException.
		return this.swtCreate((Composite)parent, style);
	}

	abstract protected TA swtCreate(Composite parent, int style);

	@Override
	protected final void swtInit2(final CallRuntime cr) {
		this.swtInit3(cr);
	}

	abstract protected void swtInit3(CallRuntime cr);
}
