/*
 * Handles method calls on the jaymo magic variable: listing all type names, running a script file,
 * executing a source string and reporting the short version. Each of the first three passes its
 * own qualified name to checkSandbox before doing any work. version is served without that check.
 */
package org.quatevia.object.magic.var;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;

import org.quatevia.JayMo;
import org.quatevia.error.ExtError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.ObjectManager;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Exec;

public class MV_JAYMO extends A_MagicVar {

	public static final String ID = "jaymo";



	public MV_JAYMO() {
		super( false );
	}

	@Override
	public String getID() {
		return ID;
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "allTypes":
				cr.getStrict().checkSandbox( cr, "jaymo.allTypes" );
				return stdResult( this.mAllTypes( cr ) );

			case "run":
				cr.getStrict().checkSandbox( cr, "jaymo.run" );
				return stdResult( this.mExecFile( cr ) );

			case "exec":
				cr.getStrict().checkSandbox( cr, "jaymo.exec" );
				return stdResult( this.mExec( cr ) );

			case "version":
				final String version = JayMo.version().toStringShort();
				return stdResult( new Str( version ) );

		}
		return null;
	}


	private JMo_List mAllTypes( final CallRuntime cr ) {
		// Each type name becomes a Str in the same order, in a list sized up front.
		final SimpleList<String> names = ObjectManager.allTypes( cr );
		final SimpleList<I_Object> result = new SimpleList<>( names.size() );
		for( final String name : names )
			result.add( new Str( name ) );
		return new JMo_List( result );
	}

	private I_Object mExec( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, Str.class )[0];
		final String value = Lib_Convert.getStringValue( cr, arg );
		// Executes the text directly under the label "jaymo.exec", with no argument array.
		return Lib_Exec.execJayMo( cr, value, "jaymo.exec", null );
	}

	private I_Object mExecFile( final CallRuntime cr ) {
		// Takes one or two arguments: the script as a Str path or a JMo_File, then an optional
		// list whose items become the script's argument strings.
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		final I_Object target = cr.argTypeExt( args[0], Str.class, JMo_File.class );
		final File file = Lib_Convert.getFile( cr, target );

		// Stays null when no list is given, matching what mExec passes.
		String[] argsArray = null;
		if( args.length == 2 ) {
			final JMo_List targetArgs = cr.argType( args[1], JMo_List.class );
			argsArray = Lib_Convert.toStringArray( targetArgs );
		}

		String script = null;
		try {
			script = Lib_TextFile.read( file );
		} catch( final Err_FileSys e ) {
			// The error names the absolute path; the file-system message itself is dropped.
			throw new ExtError( cr, "File access error", "File: " + file.getAbsolutePath() );
		}

		return Lib_Exec.execJayMo( cr, script, "jaymo.run", argsArray );
	}
}
