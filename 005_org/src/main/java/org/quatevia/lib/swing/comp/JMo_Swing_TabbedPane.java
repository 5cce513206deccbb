/*
 * Exposes a Swing JTabbedPane to scripts, whose one method, add, appends a tab. add takes two to
 * four arguments: a title, a Swing script object as content, an optional image or nil for the
 * icon, and an optional tooltip. The pane accepts no events.
 */
package org.quatevia.lib.swing.comp;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.swing.A_Swing_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Swing_TabbedPane extends A_Swing_JComponent {

	private JTabbedPane	pane;

	@Override
	public JTabbedPane getSwing() {
		return this.pane;
	}


	@Override
	public void init( final CallRuntime cr ) {
		this.pane = new JTabbedPane();
	}


	@Override
	public boolean validateEvent( final CallRuntime cr, final String event ) {
		switch( event ) {
			default:
				return false;
		}
	}


	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
				this.iAdd( cr );
				return this;
		}
		return null;
	}

	private void iAdd( final CallRuntime cr ) {
		// argsFlex requires between two and four arguments, so args[0] and args[1] always exist.
		final I_Object[] args = cr.argsFlex( this, 2, 4 );

		// Title
		final String title = Lib_Convert.getStringValue( cr, args[0] );

		// Content
		final A_Swing_Object content = cr.argType( args[1], A_Swing_Object.class );

		// Icon (optional)
		Icon icon = null;
		if( args.length >= 3 ) {
			// Nil is allowed explicitly, so a script can skip the icon while still passing a
			// tooltip as fourth argument.
			final I_Object argImage = cr.argTypeExt( args[2], JMo_Image.class, Nil.class );
			if( argImage == Nil.NIL )
				icon = null;
			else
				icon = ( (JMo_Image)argImage ).internalGet().getIcon();
		}

		// Tooltip (optional)
		String tooltip = null;
		if( args.length >= 4 ) {
			final I_Object argTooltip = cr.argType( args[3], A_Atomic.class );
			tooltip = Lib_Convert.getStringValue( cr, argTooltip );
		}

		// A null icon or tooltip means none to Swing, so leaving out the optional arguments adds a
		// plain tab.
		this.pane.addTab( title, icon, content.getSwing(), tooltip );
	}


}
