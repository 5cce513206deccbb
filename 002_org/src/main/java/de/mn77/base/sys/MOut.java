/*
 * Static front for all console and log output: every call goes through one shared MOutWriter,
 * tagged with an input channel, a detail level, a trace depth and captured stack frames. The flag
 * fastOut picks between two paths: when it is true, the single-String print and echo overloads
 * write straight through directOut, and dev output is dropped. setDeveloper, setDebug, setStyle
 * and setRouteOut change that flag. Once setRouteOut has run, outRouted keeps the fast path off
 * for good.
 */
package de.mn77.base.sys;

import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.util.Lib_Array;
import de.mn77.base.debug.DEBUG_MODE;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.SysDir;
import de.mn77.base.sys.out.CHANNEL_IN;
import de.mn77.base.sys.out.CHANNEL_OUT;
import de.mn77.base.sys.out.MOutWriter;
import de.mn77.base.sys.out.OUTPUT_DETAIL;
import de.mn77.base.sys.out.OUTPUT_STYLE;
import de.mn77.base.sys.out.TRACE;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Easy access to the Javaside system console
 */
public class MOut {


	/*
	 * Modes:
	 * 1. Minimal output without logging (PRINT/ECHO direktly on Stream)
	 * 2. Maximal output with logging (Filter)
	 */


	private static boolean fastOut = true;
	/**
	 * Only setLogDir and setLogFile set this to true, and nothing here sets it back; isLogUsed
	 * reports it.
	 */
	private static boolean useLog = false;
	/**
	 * Set once by setRouteOut; while true, neither setDeveloper(false) nor setStyle(RAW) can turn
	 * fastOut back on.
	 */
	private static boolean outRouted = false;
	/**
	 * Kept alongside the writer's own copy because the fast path appends it itself; setLineBreak
	 * updates both so the two paths agree.
	 */
	private static String  linebreak = System.lineSeparator();
	private static final MOutWriter writer = new MOutWriter();


	public static void describe( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.OUT, OUTPUT_DETAIL.DESCRIBE, TRACE.NO, false, true, null, text );
	}

	public static void dev( final Object... text ) {
		// In fast mode dev text is discarded, not printed raw.
		if( !MOut.fastOut )
			MOut.writer.write( CHANNEL_IN.DEV, OUTPUT_DETAIL.RAW, TRACE.NO, false, true, null, text );
	}

	public static void echo( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.OUT, OUTPUT_DETAIL.RAW, TRACE.NO, false, false, null, text );
	}

	public static void echo( final String s ) {
		// Fast echo writes the string with no line break. The explicit Object[] makes the call
		// resolve to the varargs overload instead of recursing into this one.
		if( MOut.fastOut )
			MOut.writer.directOut( s );
		else
			MOut.echo( new Object[]{ s } );
	}

	public static void echoErr( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.ERR, OUTPUT_DETAIL.RAW, TRACE.NO, false, false, null, text );
	}

	/**
	 * The new exception only supplies a stack for the call site; no real error is thrown.
	 */
	public static void error( final String message ) {
		MOut.error( new RuntimeException(), message );
	}

	public static void error( final Throwable t ) {
		MOut.error( t, null );
	}

	public static void error( final Throwable t, final String message ) {
		MOut.writer.writeError( t, message, false );
	}

	public static void exit( final Object... text ) {
		// The stack is captured here, inside the public method, and handed to the writer together
		// with TRACE.FULL.
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		final String message = "!!! DEBUG EXIT !!!";
		// The exit marker is appended after the caller's texts, so it is printed last.
		final Object[] oa = Lib_Array.append( text, message );
		MOut.writer.write( CHANNEL_IN.ERR, OUTPUT_DETAIL.RAW, TRACE.FULL, false, true, ste, oa );
		// Always ends the JVM with status 1 after writing.
		System.exit( 1 );
	}

	public static boolean getJavaErrors() {
		return MOut.writer.getJavaErrors();
	}

	public static String getLineBreak() {
		return MOut.linebreak;
	}

	public static void ident( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.OUT, OUTPUT_DETAIL.IDENT, TRACE.NO, false, true, null, text );
	}

	public static boolean isLogUsed() {
		return MOut.useLog;
	}

	public static boolean isModeDev() {
		return !MOut.fastOut;
	}

	public static void line( final Object... text ) {
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		MOut.writer.write( CHANNEL_IN.OUT, OUTPUT_DETAIL.RAW, TRACE.ONE, false, true, ste, text );
	}

	public static void log( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.LOG, OUTPUT_DETAIL.RAW, TRACE.NO, false, true, null, text );
	}

	public static void logErr( final Object... text ) {
		MOut.writer.writeLog( CHANNEL_IN.ERR, TRACE.NO, false, null, text );
	}

	public static void print() {
		// Matches the pattern of the other overloads: the fast print path appends linebreak, while
		// echo does not; correspondingly print passes true where echo passes false.
		if( MOut.fastOut )
			MOut.writer.directOut( MOut.linebreak );
		else
			MOut.print( new Object[]{ "" } );
	}

	public static void print( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.OUT, OUTPUT_DETAIL.RAW, TRACE.NO, false, true, null, text );
	}

	public static void print( final String s ) {
		if( MOut.fastOut )
			MOut.writer.directOut( s + MOut.linebreak );
		else
			MOut.print( new Object[]{ s } );
	}

	public static void printErr( final Object... text ) {
		MOut.writer.write( CHANNEL_IN.ERR, OUTPUT_DETAIL.RAW, TRACE.NO, false, true, null, text );
	}

	public static void reset() {
		MOut.setDebug( DEBUG_MODE.NO );
	}

	public static void setDebug() {
		MOut.setDebug( DEBUG_MODE.MINIMAL );
	}

	public static void setDebug( final DEBUG_MODE mode ) {
		// Mapping: NO gives RAW style, MINIMAL gives CHANNEL, DETAIL gives TIMESTAMP, and any
		// other mode gives TIMESTAMP plus a default trace of one frame.
		if( mode == DEBUG_MODE.NO ) {
			MOut.setDeveloper( false );
			MOut.writer.setStyle( OUTPUT_STYLE.RAW );
		}
		else {
			MOut.setDeveloper( true );
			if( mode == DEBUG_MODE.MINIMAL )
				MOut.writer.setStyle( OUTPUT_STYLE.CHANNEL );
			else if( mode == DEBUG_MODE.DETAIL )
				MOut.writer.setStyle( OUTPUT_STYLE.TIMESTAMP );
			else {
				MOut.writer.setStyle( OUTPUT_STYLE.TIMESTAMP );
				MOut.writer.setDefaultTrace( TRACE.ONE );
			}
		}
	}

	/**
	 * Activates the Developer-Mode of MOut
	 */
	public static void setDeveloper( final boolean b ) {
		if( b ) {
			// Developer mode always uses the writer path, so dev output becomes visible.
			MOut.fastOut = false;
			MOut.writer.setModeDeveloper();
		}
		else {
			// Leaving developer mode restores the fast path only if standard output was never
			// rerouted.
			MOut.fastOut = !MOut.outRouted;
			MOut.writer.setModeRaw();
		}
	}

	/**
	 * This methode determines, if Java-System-Errors should be catched
	 *
	 * @param b true = Catch any Java-System-Error
	 */
	public static void setJavaErrors( final boolean b ) {
		MOut.writer.setJavaErrors( b );
	}

	/**
	 * Replaces the default linebreak for this console.
	 *
	 * @param lineBreak String with linebreak, for example: System.lineSeparator()
	 */
	public static void setLineBreak( final String lineBreak ) {
		MOut.linebreak = lineBreak;
		MOut.writer.setLineBreak( lineBreak );
	}

	/**
	 * @require Application-Name
	 */
	public static void setLog( final String appName ) throws Err_FileSys {
		// Logs land in a "logs" subdirectory of the application's user config directory, so an
		// empty name is rejected first.
		Err.ifEmpty( appName );
		final I_Directory dir = SysDir.userConfig_MN77( appName ).dirFlex( "logs" );
		MOut.setLogDir( dir );
	}

	/**
	 * MOut creates a Log directly to the file of the date, in this directory.
	 *
	 * @param dir Directory for the Logfiles
	 */
	public static void setLogDir( final I_Directory dir ) {
		Err.ifNull( dir );
		MOut.useLog = true;
		// The file name is the timestamp at the time of this call with extension txt, so each call
		// can pick a new file.
		MOut.writer.setLogFile( dir.fileMay( new MDateTime().toStringFileSysSlim(), "txt" ).getFile() );
	}

	/**
	 * This methode routes the log to an file
	 *
	 * @param file Standard-log-file
	 */
	public static void setLogFile( final File file ) {
		Err.ifNull( file );
		MOut.useLog = true;
		MOut.writer.setLogFile( file );
	}

	public static void setRouteDev( final CHANNEL_OUT... targets ) {
		MOut.writer.routeDev( targets );
	}

	public static void setRouteErr( final CHANNEL_OUT... targets ) {
		MOut.writer.routeErr( targets );
	}

	public static void setRouteLog( final CHANNEL_OUT... targets ) {
		MOut.writer.routeLog( targets );
	}

	public static void setRouteOut( final CHANNEL_OUT... targets ) {
		MOut.writer.routeOut( targets );
		// Rerouting out sends even plain strings through the writer from then on, because
		// directOut does not take the routes.
		MOut.outRouted = true;
		MOut.fastOut = false;
	}

	public static void setRouteWrn( final CHANNEL_OUT... targets ) {
		MOut.writer.routeWrn( targets );
	}

	public static void setStyle( final OUTPUT_STYLE style ) {
		MOut.writer.setStyle( style );
		// For example, setStyle(RAW) without routing sets fastOut to true even if developer mode
		// was on; any other style sets it to false.
		MOut.fastOut = style == OUTPUT_STYLE.RAW && !MOut.outRouted;
	}

	public static OutputStream streamError() {
		return iStream( CHANNEL_IN.ERR );
	}

	public static OutputStream streamText() {
		return iStream( CHANNEL_IN.OUT );
	}

	public static void temp( final Object... texts ) {
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		// Unlike line, this writes on the error channel with IDENT detail and one trace frame.
		MOut.writer.write( CHANNEL_IN.ERR, OUTPUT_DETAIL.IDENT, TRACE.ONE, false, true, ste, texts );
	}

	public static void trace( final Object... text ) {
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		MOut.writer.write( CHANNEL_IN.OUT, OUTPUT_DETAIL.RAW, TRACE.FULL, false, true, ste, text );
	}

	public static void warning( final Object... text ) {
		final StackTraceElement[] ste = new Throwable().getStackTrace();
		MOut.writer.write( CHANNEL_IN.WRN, OUTPUT_DETAIL.RAW, TRACE.ONE, false, true, ste, text );
	}

	private static PrintStream iStream( final CHANNEL_IN channel ) {
		// Bytes collect in memory and nothing is emitted until close, which sends the whole
		// content as one text on the channel. A caller must close the stream, or its output is
		// lost.
		return new PrintStream( new OutputStream() {

			private final ByteArrayOutputStream sb = new ByteArrayOutputStream();

			@Override
			public void close() throws IOException {
				super.close();
				// The buffer is decoded with the platform default charset.
				MOut.writer.write( channel, OUTPUT_DETAIL.RAW, TRACE.NO, false, false, null, this.sb.toString() );
			}

			@Override
			public void write( final int i ) throws IOException {
				this.sb.write( i );
			}
		} );
	}

}
