/*
 * Exposes a single-line SWT Text field. It adds a modify event, an echo-character method, and
 * editable, text and alignment methods through its handler, on top of the scroll-bar methods that
 * the base class tries first.
 */
package org.quatevia.ext.swt.widget.control.scroll;

import de.mn77.base.data.constant.position.POSITION_H;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.quatevia.lib.gui.control.scroll.A_JG_TextFieldM;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.JMo_Char;
import org.quatevia.runtime.CallRuntime;

public class JMo_SWT_TextField extends A_SWT_Scrollable<Text> {

	private final A_JG_TextFieldM methods = new A_JG_TextFieldM() {
		@Override protected void setEditable( final boolean b ) { JMo_SWT_TextField.this.pending( () -> JMo_SWT_TextField.this.swt().setEditable( b ) ); }
		@Override protected String getText() { return JMo_SWT_TextField.this.swt().getText(); }
		@Override protected void setText( final String s ) { JMo_SWT_TextField.this.pending( () -> JMo_SWT_TextField.this.swt().setText( s ) ); }

		@Override
		protected void setAlign( final POSITION_H align ) {
			// LEFT and RIGHT map directly; any other value, null included, falls back to CENTER.
			JMo_SWT_TextField.this.pendingStyle(
				align == POSITION_H.LEFT ? SWT.LEFT :
				align == POSITION_H.RIGHT ? SWT.RIGHT :
				SWT.CENTER
			);

		}
	};

	public JMo_SWT_TextField() {
		// Every instance carries the SINGLE style, making the field one line high.
		this.pendingStyle( SWT.SINGLE );
	}

	@Override
	protected void jmoInit4( final CallRuntime cr ) {
		this.registerEvent( "@modify", () -> this.swt().addListener( SWT.Modify, e -> this.eventRun( cr, "@modify", this ) ) );
	}

	@Override
	protected I_Object jmoMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "setEchoChar":
				final JMo_Char arg = (JMo_Char)cr.arg( this, JMo_Char.class );
				// The character is read now, during the call, and only the widget update is
				// deferred. The object itself is returned so calls can be chained.
				final char c = arg.rawChar( cr );
				this.pending( () -> this.swt().setEchoChar( c ) );
				return this;
		}
		return this.methods.call( cr, method, this );
	}

	@Override
	protected Text swtCreate( final Composite basis, final int style ) {
		return new Text( basis, style );
	}

	@Override
	protected void swtInit4( final CallRuntime cr ) {}

}
