/*
 * Handles the single "add" method of a tabbed pane by gathering a title, content object, optional
 * image and optional tooltip, then handing them to the subclass addTab. Every other method name
 * returns null.
 */
package org.quatevia.lib.gui.control;

import javax.swing.Icon;

import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.gui.I_JG_Methods;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public abstract class A_JG_TabbedPaneM implements I_JG_Methods {

	protected abstract void addTab(CallRuntime cr, String title, Icon icon, I_Object component, String tip);


	@Override
	public final I_Object call(final CallRuntime cr, final String method, final I_Object obj) {

		switch (method) {

			case "add": {
				// Takes two to four arguments, and the content object is passed on without a type
				// check.
				final I_Object args[] = cr.argsFlex( obj, 2, 4 );
				final String title = Lib_Convert.getStringValue( cr, args[0] );
				final I_Object content = args[1];
				Icon icon = null;

				if( args.length >= 3 ) {
					final I_Object argImage = cr.argTypeExt( args[2], JMo_Image.class, Nil.class );
					// Passing Nil as the third argument leaves icon null, so a tooltip can be
					// given without an image.
					if( argImage != Nil.NIL )
						icon = ((JMo_Image)argImage).internalGet().getIcon();
				}

				String tooltip = null;
				// The tooltip must be an atomic value and is converted to its string form.
				if( args.length >= 4 )
					tooltip = Lib_Convert.getStringValue( cr,(I_Object)cr.argType( args[3], I_Atomic.class ) );

				this.addTab( cr, title, icon, content, tooltip );
				return obj;
			}

			default:
				return null;
		}
	}
}
