/*
 * Keeps the recently used files, oldest first and at most MAX_ITEMS long, mirrors them into a
 * properties file in the user cache directory, and shows them as a popup menu with the newest on
 * top. init loads the stored list and keeps the actions handler. It must run before show, whose
 * items forward a LOAD command to that handler. add only changes memory while prop is null.
 */
package org.quatevia.edit.lib;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.SysDir;
import de.mn77.lib.config.PropertiesFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.quatevia.edit.action.EVENTS;
import org.quatevia.edit.action.JayMo_Actions;

public class RecentFiles {

	private static final int			MAX_ITEMS	= 20;
	private PropertiesFile				prop		= null;
	private JayMo_Actions				actions		= null;
	private ArrayList<File>				files		= new ArrayList<>();


	public void add( final File f ) {

		// Re-adding a file moves it to the end, the newest position, instead of listing it twice.
		if( this.files.contains( f ) )
			this.files.remove( f );

		this.files.add( f );
		// With 20 entries already held, adding another removes index 0, the oldest.
		while( this.files.size() > RecentFiles.MAX_ITEMS )
			this.files.remove( 0 );

		if( this.prop == null )
			return;

		try {
			final int amount = this.files.size();
			this.prop.setInteger( "files", amount );

			// file1 holds the oldest path and fileN the newest; keys left over from a longer
			// earlier list are not cleared, but reading stops at the stored count.
			for( int i = this.files.size(); i > 0; i-- )
				this.prop.setString( "file" + i, this.files.get( i - 1 ).getAbsolutePath() );

			this.prop.write();
		}
		catch( final Err_FileSys e ) {
			Err.show( e );
		}
	}

	public void init( final JayMo_Actions actions ) {
		this.actions = actions;

		try {
			final I_Directory dir = SysDir.userCache_MN77( "JayMo" );
			this.prop = new PropertiesFile( "", dir.fileMay( "recent", "list" ).getFile() );
			this.prop.read( false );

			// Stored as: files=<amount>, file1=<path>, file2=<path>, ...
			final int amount = this.prop.getIntegerOrDefault( "files", 0 );
			this.files = new ArrayList<>( amount );

			// Missing keys and files that no longer exist are skipped, so the list can be shorter
			// than the stored count.
			for( int i = 1; i <= amount; i++ ) {
				final String filename = this.prop.getStringOrDefault( "file" + i, null );
				if( filename != null ) {
					final File f = new File( filename );
					if( f.exists() )
						this.files.add( f );
				}
			}
		}
		catch( final Err_FileSys e ) {
			Err.show( e );
		}
	}

	public void show( final JComponent comp ) {
		final JPopupMenu menu = new JPopupMenu();

		// Runs backwards so the newest file becomes the first menu item.
		for( int i = this.files.size() - 1; i >= 0; i-- ) {
			final File f = this.files.get( i ); // 5:4:3:2:1
			String name = f.getName();
			// Drops the extension from the label, e.g. "demo.jmo" becomes "demo".
			if( name.endsWith( ".jmo" ) )
				name = name.substring( 0, name.length() - 4 );
			final JMenuItem item = new JMenuItem( name );

			item.addActionListener( e -> {
				// The command is the event name, a space and the absolute path, which the actions
				// handler receives as an ordinary action event.
				final ActionEvent goE = new ActionEvent( e.getSource(), e.getID(), EVENTS.LOAD.name() + " " + f.getAbsolutePath() );
				this.actions.actionPerformed( goE );
			} );

			menu.add( item );
		}

		menu.show( comp, 0, comp.getHeight() );
	}
}
