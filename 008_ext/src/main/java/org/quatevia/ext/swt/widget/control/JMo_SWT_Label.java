/*
 * Script-level label on the SWT control base, taking up to three constructor arguments: content
 * (text or image), alignment and wrap. The arguments are buffered at construction and read by the
 * inits adapter during init. There, alignment and wrap become style bits and the content becomes a
 * pending setter. The methods adapter handles text and image access at the end of method dispatch.
 */
package org.quatevia.ext.swt.widget.control;

import de.mn77.base.data.constant.position.POSITION;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.quatevia.error.RuntimeError;
import org.quatevia.ext.swt.graphic.SWT_Image;
import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.control.A_JG_LabelI;
import org.quatevia.lib.gui.control.A_JG_LabelM;
import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Str;
import org.quatevia.object.immute.Nil;
import org.quatevia.runtime.CallRuntime;

public class JMo_SWT_Label extends A_SWT_Control<Label> {

	/**
	 * Buffer positions are 0, 1 and 2; a buffer is null when the matching argument was not given.
	 */
	private final ArgCallBuffer arg0, arg1, arg2;
	private final A_JG_LabelM methods = new A_JG_LabelM() {

		@Override
		protected I_Object getImage() {
			final Image img = JMo_SWT_Label.this.swt().getImage();
			// Nil stands for a label without an image.
			return img == null ? Nil.NIL : new SWT_Image(img).toJayMoImage();
		}


		@Override
		protected String getText() {
			return JMo_SWT_Label.this.swt().getText();
		}


		@Override
		protected void setImage(final JMo_Image image) {
			if(image == null)
				JMo_SWT_Label.this.pending(() -> JMo_SWT_Label.this.swt().setImage(null));
			else
				JMo_SWT_Label.this.pending(() -> JMo_SWT_Label.this.swt().setImage(new SWT_Image(image).getImage()));
		}


		@Override
		protected void setText(final String text) {
			JMo_SWT_Label.this.pending(() -> JMo_SWT_Label.this.swt().setText(text));
		}
	};

	private final A_JG_LabelI inits = new A_JG_LabelI() {
		@Override protected void arg0image(final JMo_Image s) {
			JMo_SWT_Label.this.pending(() -> JMo_SWT_Label.this.swt().setImage(SWT_Image.newDirect(s.internalGet()).getImage()));
		}


		@Override protected void arg0str(final JMo_Str s) {
			JMo_SWT_Label.this.pending(() -> JMo_SWT_Label.this.swt().setText(s.rawString()));
		}


		// Maps left, center and right to SWT.LEFT, SWT.CENTER and SWT.RIGHT; any other position
		// raises a RuntimeError. Must run before creation, since it adds style bits.
		@Override protected void arg1pos(final CallRuntime cr, final POSITION pos) {
			if(pos == POSITION.LEFT)
				JMo_SWT_Label.this.pendingStyle(SWT.LEFT);
			else if(pos == POSITION.CENTER)
				JMo_SWT_Label.this.pendingStyle(SWT.CENTER);
			else if(pos == POSITION.RIGHT)
				JMo_SWT_Label.this.pendingStyle(SWT.RIGHT);
			else
				throw new RuntimeError(cr, "Invalid position", "Allowed are left, center right, but got: " + pos);
		}


		@Override protected void arg2wrap(final boolean wrap) {
			// false adds no flag, so the label keeps its style without SWT.WRAP.
			if(wrap) JMo_SWT_Label.this.pendingStyle(SWT.WRAP);
		}
	};


	/**
	 * No default style is set here, unlike the button, so the label's style comes only from the
	 * alignment, wrap and border flags.
	 */
	public JMo_SWT_Label() {
		this.arg0 = null;
		this.arg1 = null;
		this.arg2 = null;
	}

	public JMo_SWT_Label(final Call arg) {
		this.arg0 = new ArgCallBuffer(0, arg);
		this.arg1 = null;
		this.arg2 = null;
	}

	public JMo_SWT_Label(final Call arg, final Call align) {
		this.arg0 = new ArgCallBuffer(0, arg);
		this.arg1 = new ArgCallBuffer(1, align);
		this.arg2 = null;
	}

	public JMo_SWT_Label(final Call arg, final Call align, final Call wrap) {
		this.arg0 = new ArgCallBuffer(0, arg);
		this.arg1 = new ArgCallBuffer(1, align);
		this.arg2 = new ArgCallBuffer(2, wrap);
	}

	@Override
	public void jmoInit3(final CallRuntime cr) {
		// Unused argument positions are passed as null buffers.
		JMo_SWT_Label.this.inits.init(cr, this, this.arg0, this.arg1, this.arg2);
	}

	@Override
	protected I_Object jmoMethod3(final CallRuntime cr, final String method) {
		return this.methods.call(cr, method, this);
	}

	@Override
	protected Label swtCreate(final Composite parent, final int style) {
		return new Label(parent, style);
	}

	/**
	 * Nothing to set up after creation; the content arrives through pending procedures.
	 */
	@Override
	protected void swtInit3(final CallRuntime cr) {
	}
}
