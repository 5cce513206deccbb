package de.mn77.lib.config;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keys and values in a java.util.Properties file. The title is written as comment on top of the
 * file. Changes are kept in memory until write or close.
 */
public class PropertiesFile {

	private final String		title;
	private final File			file;
	private final Properties	props	= new Properties();
	private boolean				changed	= false;


	public PropertiesFile( final String title, final File file ) {
		this.title = title;
		this.file = file;
	}


	public void read() throws Err_FileSys {
		this.read( true );
	}

	/**
	 * Replaces all values in memory with those of the file. A missing file gives an empty set,
	 * unless it must exist.
	 */
	public void read( final boolean mustExist ) throws Err_FileSys {
		this.props.clear();
		this.changed = false;
		if( !this.file.exists() ) {
			if( mustExist )
				Err.fsIfMissing( this.file );
			return;
		}
		try( FileInputStream in = new FileInputStream( this.file ) ) {
			this.props.load( in );
		}
		catch( final IOException e ) {
			throw Err.wrap( e, this.file );
		}
	}

	public void write() throws Err_FileSys {
		try( FileOutputStream out = new FileOutputStream( this.file ) ) {
			this.props.store( out, this.title == null || this.title.length() == 0 ? null : this.title );
			this.changed = false;
		}
		catch( final IOException e ) {
			throw Err.wrap( e, this.file );
		}
	}

	/**
	 * Writes unsaved changes.
	 */
	public void close() throws Err_FileSys {
		if( this.changed )
			this.write();
	}

	public void removeKey( final String key ) {
		if( this.props.remove( key ) != null )
			this.changed = true;
	}


	public String getString( final String key ) {
		return this.props.getProperty( key );
	}

	public String getStringOrDefault( final String key, final String def ) {
		return this.props.getProperty( key, def );
	}

	/**
	 * Null if the key is missing or its value is no number.
	 */
	public Integer getInteger( final String key ) {
		final String s = this.props.getProperty( key );
		if( s == null )
			return null;
		try {
			return Integer.parseInt( s.trim() );
		}
		catch( final NumberFormatException e ) {
			return null;
		}
	}

	public int getIntegerOrDefault( final String key, final int def ) {
		final Integer i = this.getInteger( key );
		return i == null ? def : i;
	}

	/**
	 * Null if the key is missing or its value is neither "true" nor "false".
	 */
	public Boolean getBoolean( final String key ) {
		final String s = this.props.getProperty( key );
		if( s == null )
			return null;
		if( s.trim().equalsIgnoreCase( "true" ) )
			return true;
		if( s.trim().equalsIgnoreCase( "false" ) )
			return false;
		return null;
	}

	public boolean getBooleanOrDefault( final String key, final boolean def ) {
		final Boolean b = this.getBoolean( key );
		return b == null ? def : b;
	}


	public void setString( final String key, final String value ) {
		this.props.setProperty( key, value );
		this.changed = true;
	}

	public void setInteger( final String key, final int value ) {
		this.setString( key, "" + value );
	}

	public void setBoolean( final String key, final boolean value ) {
		this.setString( key, "" + value );
	}

}
