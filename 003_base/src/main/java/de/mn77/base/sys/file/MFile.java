package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file, which need not exist yet.
 */
public class MFile extends A_FileSys_Item implements I_File {

	public MFile( final File file ) {
		Err.ifNull( file );
		this.file = file;
	}

	public MFile( final String path ) {
		this( new File( path ) );
	}


	@Override
	public String getName() {
		return this.file.getName();
	}

	/**
	 * The text after the last dot, without the dot, or "" (see Lib_FileSys.getSuffix).
	 */
	public String getSuffix() {
		return Lib_FileSys.getSuffix( this.file );
	}

	@Override
	public InputStream read() throws Err_FileSys {
		try {
			return new FileInputStream( this.file );
		}
		catch( final IOException e ) {
			throw Err.wrap( e, this.file );
		}
	}

	/**
	 * Replaces the current suffix, or adds one if there is none: "demo" and "demo.txt" both become
	 * "demo.jmo". The file on disk is not renamed.
	 */
	public void setSuffix( final String suffix ) {
		final String title = Lib_FileSys.getTitle( this.file );
		this.file = new File( this.file.getAbsoluteFile().getParentFile(), title + '.' + suffix );
	}

	@Override
	public OutputStream write() throws Err_FileSys {
		try {
			return new FileOutputStream( this.file );
		}
		catch( final IOException e ) {
			throw Err.wrap( e, this.file );
		}
	}

}
