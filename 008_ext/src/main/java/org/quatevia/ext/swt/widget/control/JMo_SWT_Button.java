/*
 * Script-level push button built on the SWT control base. The constructors set the PUSH style and
 * can buffer one argument, text or image, which the inits adapter applies at init. The methods
 * adapter handles the text and image getters and setters as the last stage of method dispatch, and
 * atSelect ties the select event to SWT.Selection.
 */
package org.quatevia.ext.swt.widget.control;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.quatevia.ext.swt.graphic.SWT_Image;
import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.control.A_JG_ButtonI;
import org.quatevia.lib.gui.control.A_JG_ButtonM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;

/**
 * Erlaubte Keys ({Java-Key}{JayMo-Key}{JayMo-Call})
 * @jm.doc Events
 * 		@select		select,{==mouse- oder default-selection==}
 * Init
<ul>
<li>new() → Button
<li>new(text|image)
</ul>
 */
public class JMo_SWT_Button extends A_SWT_Control<Button> {

	/**
	 * Null when the button is built without an argument.
	 */
	private final ArgCallBuffer arg0;
	private final A_JG_ButtonM methods = new A_JG_ButtonM() {

		@Override protected I_Object getImage() {
			final Image img = JMo_SWT_Button.this.swt().getImage();
			// Returns Nil when the button has no image, otherwise the SWT image converted to a
			// script image.
			return img == null ? Nil.NIL : new SWT_Image(img).toJayMoImage();
		}


		@Override protected String getText() {
			return JMo_SWT_Button.this.swt().getText();
		}


		@Override protected void setImage(final JMo_Image image) {
			// A null image clears the button's image.
			if(image == null)
				JMo_SWT_Button.this.pending(() -> JMo_SWT_Button.this.swt().setImage(null));
			else
				JMo_SWT_Button.this.pending(() -> JMo_SWT_Button.this.swt().setImage(new SWT_Image(image).getImage()));
		}


		@Override protected void setText(final String text) {
			JMo_SWT_Button.this.pending(() -> JMo_SWT_Button.this.swt().setText(text));
		}
	};

	private final A_JG_ButtonI inits = new A_JG_ButtonI() {
		@Override protected void arg0image(final JMo_Image s) {
			JMo_SWT_Button.this.pending(() -> JMo_SWT_Button.this.swt().setImage(SWT_Image.newDirect(s.internalGet()).getImage()));
		}


		@Override protected void arg0str(final JMo_Str s) {
			JMo_SWT_Button.this.pending(() -> JMo_SWT_Button.this.swt().setText(s.rawString()));
		}


		@Override protected void atSelect(final CallRuntime cr, final String ev) {
			// Unlike the control events, the name passed to eventRun is the registered event name
			// itself.
			JMo_SWT_Button.this.registerEvent(ev, () -> JMo_SWT_Button.this.swt().addListener(SWT.Selection, event -> JMo_SWT_Button.this.eventRun(cr, ev, JMo_SWT_Button.this)));
		}
	};


	public JMo_SWT_Button() {
		this.arg0 = null;
		// Buttons always get SWT.PUSH; other style bits such as BORDER are OR-ed onto it before
		// creation.
		this.pendingStyle(SWT.PUSH);
	}

	public JMo_SWT_Button(final Call arg) {
		this.arg0 = new ArgCallBuffer(0, arg);
		this.pendingStyle(SWT.PUSH);
	}

	@Override
	protected void jmoInit3(final CallRuntime cr) {
		// arg0 is passed as null here when no argument was given.
		JMo_SWT_Button.this.inits.init(cr, this, this.arg0);
	}

	@Override
	public I_Object jmoMethod3(final CallRuntime cr, final String method) {
		return this.methods.call(cr, method, this);
	}

	@Override
	protected Button swtCreate(final Composite parent, final int style) {
		return new Button(parent, style);
	}

	/**
	 * Nothing extra to set up; all settings arrive through pending procedures.
	 */
	@Override
	protected void swtInit3(final CallRuntime cr) {
	}
}
