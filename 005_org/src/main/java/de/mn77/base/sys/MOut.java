/*
 * Sends console output through one formatting path. The public echo, print, debug, error and
 * helper methods collect objects, usually capture the current stack with new Throwable(), and pass
 * both to the synchronized iWrite. iWrite shapes the lines according to the static debugLevel and
 * java_errors, and iOutput prints them to System.out or System.err, also handing the text to
 * Log.write when log mode is on. debugLevel decides whether many calls write at all; trace raises
 * it temporarily and exit raises it before terminating the program.
 */
package de.mn77.base.sys;

import de.mn77.base.data.util.Lib_Describe;
import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.form.FormDateTime;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.debug.DEBUG_LEVEL;
import de.mn77.base.error.Err;
import de.mn77.base.error.I_ErrorDetails;
import de.mn77.base.error.I_ErrorInfo;
import de.mn77.base.sys.file.I_Directory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Static text output to STDOUT and STDERR, with debug levels and stack trace information.
 * Output can additionally be mirrored into the active {@link Log}.
 */
public class MOut {

	/**
	 * Exercises each output style once at the default level NO.
	 */
	public static void main(final String[] args) {
		MOut.echo("Foo");
		MOut.print("Foo");
		MOut.echoErr("Foo");
		MOut.printErr("Foo");
		Err.show(new RuntimeException("Foo"));
		MOut.line();
		MOut.line("foo");
		MOut.line("bak", "bar");
	}

	/**
	 * Chooses between System.out and System.err in iOutput.
	 */
	private enum CHANNEL {
		STDOUT, STDERR;
	}

	/**
	 * Caps on printed stack frames below DETAIL: 5 for ordinary output and 15 for errors, while
	 * DETAIL and above allow 1000.
	 */
	private static final int	TRACELINES_SHORT	= 5;
	private static final int	TRACELINES_MEDIUM	= 15;

	// STATE --------------------------------------------------------------------------

	private static DEBUG_LEVEL	debugLevel	= DEBUG_LEVEL.NO;
	/**
	 * When true, iOutput also passes every written string to Log.write; only useLog sets it, and
	 * only while a Log is active.
	 */
	private static boolean      log         = false;
	private static String		linebreak	= System.lineSeparator();
	/**
	 * When false, iWrite adds no stack frames and no time prefixes, and error names exception
	 * classes by their simple name.
	 */
	private static boolean		java_errors	= true;


	// SETTINGS -----------------------------------------------------------------------

	public static DEBUG_LEVEL getDebugLevel() {return MOut.debugLevel;}
	public static String getLineBreak() { return MOut.linebreak; }

	/**
	 * These setters take the same class lock as iWrite and the block in trace, so a level change
	 * cannot fall inside one formatting pass.
	 */
	public static synchronized void setDebug(final DEBUG_LEVEL di) { MOut.debugLevel = di; }
	public static synchronized void debugNo() { MOut.debugLevel = DEBUG_LEVEL.NO; }
	public static synchronized void debugMin() { MOut.debugLevel = DEBUG_LEVEL.MINIMAL; }
	public static synchronized void debugDetail() { MOut.debugLevel = DEBUG_LEVEL.DETAIL; }
	public static synchronized void debugParanoid() { MOut.debugLevel = DEBUG_LEVEL.PARANOID; }
	public static void setLineBreak(final String s) { MOut.linebreak = s; }
	public static void setJavaErrors(final boolean b) { MOut.java_errors = b; }

	/** Mirrors all output into a new log file in this directory. */
	public static void setLogDir(final I_Directory dir) {
		// The new file is named only by the current date and time, with the extension txt.
		MOut.setLogFile(dir.fileMay(FormDateTime.composeFileSys(new MDateTime()), "txt").getFile());
	}

	/** Mirrors all output into this file. */
	public static void setLogFile(final File file) {
		// Log.newSingleton(File) calls useLog itself, so mirroring starts at once.
		Log.newSingleton(file);
	}

	/** Mirrors all output into the active Log. */
	public static void useLog() {
		if(Log.getActive())
			MOut.log = true;
		else
			Err.forbidden("Log not activated!");
	}


	// ERROR --------------------------------------------------------------------------

	public static void error(final String text) {
		// A fresh RuntimeException supplies the stack trace of this call site for a plain message.
		MOut.error(new RuntimeException(), text);
	}

	public static void error(final Throwable t) {
		MOut.error(t, null);
	}

	public static void error(Throwable t, String text) {
		MOut.error(t, text, false);
	}

	// Hilfsmethode
	private static void error(Throwable t, String text, final boolean isCause) {

		// A null throwable is replaced so there is always a trace to print. At DETAIL and above a
		// top-level throwable is wrapped, so the first trace shows where error was called and the
		// original follows as its cause.
		if(t == null)
			t = new RuntimeException(); // Kann immer geworfen werden! Zum DEBUGGEN
		else
			if(!isCause)
				if(MOut.debugLevel.ordinal() >= DEBUG_LEVEL.DETAIL.ordinal()) t = new RuntimeException(t); // Kann immer geworfen werden! Zum DEBUGGEN

		final StackTraceElement[] sta = t.getStackTrace();
		// Each collected piece becomes one output line. After the throwable is written to STDERR
		// as an error, its cause is written with isCause set, which iWrite treats as an add-on, so
		// a chain prints outermost first.
		final ArrayList<Object> list = new ArrayList<>();

		// ### Message
		if(text != null) list.add(text);

		// ### ExceptionInfo
		if(t instanceof I_ErrorInfo) {
			// Errors that describe themselves supply their own text and skip the class name and
			// details.
			list.add(((I_ErrorInfo)t).toInfo());
		}
		else {
			// ### Exceptionname
			final String className = MOut.java_errors && MOut.debugLevel.ordinal() > DEBUG_LEVEL.MINIMAL.ordinal() ? t.getClass().getName() : t.getClass().getSimpleName();
			final String message = t.getMessage();
			if(message == null)
				list.add(className);
			else
				list.add(className + ": " + t.getMessage());

			// ### ErrorDetails
			if(t instanceof I_ErrorDetails) {
				final I_ErrorDetails bf = (I_ErrorDetails)t;
				for(final Object o : bf.getDetails())
					list.add(o);
			}
		}

		// ### Output
		MOut.iWrite(CHANNEL.STDERR, true, true, isCause, sta, list.toArray());

		// ### ExceptionCause
		if(t.getCause() != null) MOut.error(t.getCause(), null, true);
	}


	// INFOS --------------------------------------------------------------------------

	/**
	 * warning( "a", "b" )
	 * a
	 * b
	 */
	public static void warning(final Object... oa) {
		// Warnings go to STDERR but are not formatted as errors, so they get no leading timestamp
		// below DETAIL.
		if(MOut.debugLevel == DEBUG_LEVEL.NO) return;
		StackTraceElement[] trace;
		trace = new Throwable().getStackTrace();
		MOut.iWrite(CHANNEL.STDERR, false, true, false, trace, oa);
	}


	// ECHO ---------------------------------------------------------------------------

	/** Writes the object to STDOUT without a trailing line break. */
	public static void echo(final Object o) {
		final String s = ConvObject.toTextOutput(o);
		// At level NO no stack trace is captured, and iWrite would not use one anyway.
		if(MOut.debugLevel == DEBUG_LEVEL.NO)
			MOut.iWrite(CHANNEL.STDOUT, false, false, false, null, s);
		else {
			final StackTraceElement[] trace = new Throwable().getStackTrace();
			MOut.iWrite(CHANNEL.STDOUT, false, false, false, trace, s);
		}
	}

	public static void print(final Object... oa) {
		// The arguments are joined with the configured line break into one string, so print("a",
		// "b") writes "a", a break, "b" and a final break.
		final StringBuilder sb = new StringBuilder();
		for(int i = 0; i < oa.length; i++) {
			if(i > 0) sb.append(MOut.linebreak);
			sb.append(ConvObject.toTextOutput(oa[i]));
		}

		if(MOut.debugLevel == DEBUG_LEVEL.NO)
			MOut.iWrite(CHANNEL.STDOUT, false, true, false, null, sb.toString());
		else {
			final StackTraceElement[] trace = new Throwable().getStackTrace();
			MOut.iWrite(CHANNEL.STDOUT, false, true, false, trace, sb.toString());
		}
	}


	// ERROR OUT ----------------------------------------------------------------------

	/** Writes the object to STDERR without a trailing line break. */
	public static void echoErr(final Object o) {
		final String s = ConvObject.toTextOutput(o);
		if(MOut.debugLevel == DEBUG_LEVEL.NO)
			MOut.iWrite(CHANNEL.STDERR, false, false, false, null, s);
		else {
			final StackTraceElement[] trace = new Throwable().getStackTrace();
			MOut.iWrite(CHANNEL.STDERR, false, false, false, trace, s);
		}
	}

	public static void printErr(final Object... oa) {
		final StringBuilder sb = new StringBuilder();
		for(int i = 0; i < oa.length; i++) {
			if(i > 0) sb.append(MOut.linebreak);
			sb.append(ConvObject.toTextOutput(oa[i]));
		}

		if(MOut.debugLevel == DEBUG_LEVEL.NO)
			MOut.iWrite(CHANNEL.STDERR, false, true, false, null, sb.toString());
		else {
			final StackTraceElement[] trace = new Throwable().getStackTrace();
			MOut.iWrite(CHANNEL.STDERR, false, true, false, trace, sb.toString());
		}
	}


	// DEBUG --------------------------------------------------------------------------

	/** debug( "a", "b" )
	 * a
	 * b
	 * Writes nothing if debugging is off.
	 */
	public static void debug(final Object... oa) {
		// trace[0] is this method, so iWrite's caller line at DETAIL, trace[1], points at the code
		// that called debug.
		if(MOut.debugLevel == DEBUG_LEVEL.NO) return;
		StackTraceElement[] trace;
		trace = new Throwable().getStackTrace();
		MOut.iWrite(CHANNEL.STDOUT, false, true, false, trace, oa);
	}

	/** debugOffset( 1, "a", "b" )
	 * Like debug, but skips the first stack frames by the given offset.
	 */
	public static void debugOffset(final int offset, final Object... oa) {
		if(MOut.debugLevel == DEBUG_LEVEL.NO) return;
		StackTraceElement[] trace;
		trace = new Throwable().getStackTrace();
		// The offset is checked against the range 0 to min(trace.length - 2, 3); with ten frames,
		// offsets 0 to 3 pass.
		Err.ifOutOfBounds(0.0, Math.min(trace.length - 2, 3), offset);
		// Dropping the first offset frames shifts which frame iWrite reports: with offset 1,
		// trace2[1] is trace[2], the caller of the code that called debugOffset.
		final int destLen = trace.length - offset;
		final StackTraceElement[] trace2 = new StackTraceElement[destLen];
		System.arraycopy(trace, offset, trace2, 0, destLen);
		MOut.iWrite(CHANNEL.STDOUT, false, true, false, trace2, oa);
	}

	public static void originLine(int offset) {
		StackTraceElement[] trace;
		trace = new Throwable().getStackTrace();
		// Clamps the offset to the last frame, so originLine(99) with six frames reports frame 5.
		offset = Math.min(trace.length - 1, offset);
		final String msg = offset >= trace.length ? "" : "   @ " + trace[offset].toString();
		MOut.iWrite(CHANNEL.STDOUT, false, true, false, trace, msg);
	}

	/** dev( Integer )
	 * Writes nothing at debug levels NO and MINIMAL.
	 */
	public static void dev(final Object... oa) {
		// dev output needs at least DETAIL, one level stricter than debug.
		if(MOut.debugLevel == DEBUG_LEVEL.NO || MOut.debugLevel == DEBUG_LEVEL.MINIMAL) return;

		StackTraceElement[] sta;
		sta = new Throwable().getStackTrace();
		MOut.iWrite(CHANNEL.STDOUT, false, true, false, sta, oa);
	}

	/**
	 * Writes the values with a stack trace and terminates the program.
	 *
	 * @param oa
	 */
	public static void exit(final Object... oa) {
		StackTraceElement[] sta;
		sta = new Throwable().getStackTrace();

		// DETAIL makes the first write start with a timestamp; the values carry no trace because
		// trace is null.
		MOut.debugLevel = DEBUG_LEVEL.DETAIL;
		MOut.iWrite(CHANNEL.STDOUT, true, true, false, null, oa);

		// PARANOID plus the error flag prints every frame unfiltered, up to 1000, and addOn
		// suppresses a second timestamp. The raised level is never restored because the JVM ends
		// with status 1.
		MOut.debugLevel = DEBUG_LEVEL.PARANOID;
		MOut.iWrite(CHANNEL.STDOUT, true, true, true, sta, "Stop for debugging!");
		System.exit( 1 );
	}


	// TEMP ---------------------------------------------------------------------------

	public static void temp(final Object... oa) {
		final StackTraceElement[] trace = new Throwable().getStackTrace();

		// Header, then each value in debug form on its own line; deleteCharAt removes only the
		// last character of the final break, so with a "\r\n" separator a trailing "\r" remains.
		final StringBuffer sb = new StringBuffer();
		sb.append( "--- Temp-Debug-Info --- " + MOut.linebreak );
		for(final Object o : oa) sb.append( ConvObject.toTextDebug( o ) + MOut.linebreak );
		sb.deleteCharAt( sb.length() - 1 );
		MOut.iWrite( CHANNEL.STDERR, true, true, false, trace, sb.toString() );
	}

	public static void describe(final Object o) {
		final StackTraceElement[] trace = new Throwable().getStackTrace();

		final StringBuffer sb = new StringBuffer();
		// Lib_Describe fills the buffer, which is printed with the caller line of this method.
		Lib_Describe.describe(sb, o);
		MOut.iWrite(CHANNEL.STDOUT, false, true, false, trace, sb.toString());
	}

	public static void trace(final Object... oa) {
		final StackTraceElement[] trace = new Throwable().getStackTrace();

		final StringBuffer sb = new StringBuffer();
		sb.append( "--- Trace-Debug-Info --- " + MOut.linebreak );
		for(final Object o : oa) sb.append( ConvObject.toTextDebug( o ) + MOut.linebreak );
		sb.deleteCharAt( sb.length() - 1 );

		// ### Set paranoid-mode
		synchronized(MOut.class) {
			// The previous level is saved and restored inside the class lock, which the
			// synchronized setters and iWrite also take. PARANOID makes iWrite list all frames,
			// including java and sun ones.
			final DEBUG_LEVEL debug_mem = MOut.debugLevel;
			MOut.debugLevel = DEBUG_LEVEL.PARANOID;

			// ### Directed output
			MOut.iWrite( CHANNEL.STDERR, true, true, false, trace, sb.toString() );

			// ### Restore old MOut (debug)mode
			MOut.debugLevel = debug_mem;
		}
	}

	public static void line(final Object... oa) {
		final StackTraceElement[] trace = new Throwable().getStackTrace();

		final StringBuffer sb = new StringBuffer();
		// Builds "--- Debug-Line", then ":  " when values are given and a '\n' when more than one,
		// then each value in debug form with a line break, then "   @ " and the frame two levels
		// out, ", @ " and the direct caller.
		sb.append("--- Debug-Line");
		if(oa.length > 0) sb.append(":  ");
		if(oa.length > 1) sb.append('\n');
		for(final Object o : oa) sb.append( ConvObject.toTextDebug( o ) + MOut.linebreak );
		sb.append("   ");
		if(trace.length > 2) {
			sb.append("@ ");
			sb.append(trace[2]);
			sb.append(", ");
		}
		sb.append("@ ");
		sb.append(trace[1]);

		// Directed output
		MOut.iWrite( CHANNEL.STDOUT, false, true, false, trace, sb.toString() );
	}


	// STREAM -------------------------------------------------------------------------

	public static OutputStream streamText() {
		return MOut.iStream(CHANNEL.STDOUT);
	}

	public static OutputStream streamError() {
		return MOut.iStream(CHANNEL.STDERR);
	}

	private static PrintStream iStream(final CHANNEL channel) {
		// Output is buffered until close; only then is the whole text written in one iWrite call
		// with a trailing break. ByteArrayOutputStream.toString decodes with the platform default
		// charset.
		return new PrintStream(new OutputStream() {

			private final ByteArrayOutputStream sb = new ByteArrayOutputStream();


			@Override
			public void write(final int i) throws IOException {
				this.sb.write( i );
			}

			@Override
			public void close() throws IOException {
				super.close();
				MOut.iWrite( channel, false, true, false, null, this.sb.toString() );
			}

		});
	}


	// OUTPUT -------------------------------------------------------------------------

	private static synchronized void iWrite(final CHANNEL channel, final boolean error, final boolean newline, final boolean addOn, final StackTraceElement[] trace, final Object... oa) {
		final ArrayList<String> lines = new ArrayList<String>();
		// An add-on, meaning a cause or the closing trace in exit, begins with an empty line that
		// becomes a blank separator once joined. Other errors, and any output at DETAIL and above,
		// begin with a timestamp line.
		if(addOn) lines.add("");
		if(!addOn && (error || MOut.debugLevel.ordinal() >= DEBUG_LEVEL.DETAIL.ordinal())) lines.add(new MDateTime().toString());

		// Errors and levels up to MINIMAL use the plain output form; higher levels use the debug
		// form.
		for(final Object o : oa)
			lines.add(error || MOut.debugLevel.ordinal() <= DEBUG_LEVEL.MINIMAL.ordinal() ? ConvObject.toTextOutput(o) : ConvObject.toTextDebug(o));

		if(MOut.java_errors && trace != null) {
			final String indent = "   ";
			// Ordinary output below DETAIL gets no frame, and at DETAIL exactly one: trace[1], the
			// caller of the public MOut method that built the trace.
			if(!error && MOut.debugLevel.ordinal() <= DEBUG_LEVEL.DETAIL.ordinal()) {
				if(MOut.debugLevel.ordinal() >= DEBUG_LEVEL.DETAIL.ordinal())
					lines.add(indent + "@ " + trace[1].toString());
			}
			else {
				// - Own Error -

				int maxLines;
				// This branch handles errors at any level and ordinary output at PARANOID.
				if(MOut.debugLevel.ordinal() >= DEBUG_LEVEL.DETAIL.ordinal())
					maxLines = 1000;
				else
					maxLines = error ? TRACELINES_MEDIUM : TRACELINES_SHORT;

				int got = 0;
				// The last frame is skipped here because it is always appended after the loop with
				// a "> " marker.
				for(int s = 0; s < trace.length - 1; s++) {
					final StackTraceElement st = trace[s];
					final String stt = st.toString();
					// Except at PARANOID, frames starting with "sun." or "java." or ending in
					// ":1)" are hidden.
					if(MOut.debugLevel == DEBUG_LEVEL.PARANOID || (!(stt.matches("^(sun|java)\\..*$") || stt.matches("^.*:1\\)$")))) {
						// At NO and MINIMAL, frames of MOut, Err, anything containing "Err" and
						// the de.mn77.base.error package are hidden as well.
						if(MOut.debugLevel.ordinal() > DEBUG_LEVEL.MINIMAL.ordinal()
                        || (!((stt.contains(MOut.class.getName())) || stt.contains(Err.class.getName()) || stt.indexOf("Err") >= 0
                        || (stt.matches("^de.mn77.base.error.*$"))))) {
							lines.add(indent + "@ " + stt);
							got++;
							// Only printed frames count, so an error at MINIMAL shows at most 15
							// "@" lines plus the final ">" line.
							if(got >= maxLines) break;
						}
					}
				}
				if(trace.length > 0) lines.add(indent + "> " + trace[trace.length - 1]);
			}
		}
		String trenner = "";
		// At DETAIL and above every line is prefixed with the current time and " | ".
		if(MOut.java_errors && MOut.debugLevel.ordinal() >= DEBUG_LEVEL.DETAIL.ordinal())
			trenner += new MTime().toString() + " | ";
		// Joining with the break followed by the prefix gives every line, not only the first, the
		// same time prefix.
		String s = trenner + String.join(MOut.linebreak + trenner, lines);
		// A leading break separates errors and detailed output from whatever was printed before;
		// add-ons follow directly.
		if(!addOn && (error || MOut.debugLevel.ordinal() >= DEBUG_LEVEL.DETAIL.ordinal())) s = MOut.linebreak + s;
		MOut.iOutput(channel, newline, s);
	}

	private static void iOutput(final CHANNEL channel, final boolean newline, final String s) {
		if(channel == CHANNEL.STDERR) {
			System.err.print(s);
			if(newline) System.err.print(MOut.linebreak);
		}
		else {
			System.out.print(s);
			if(newline) System.out.print(MOut.linebreak);
		}
		// The log receives the text without the trailing break, since Log.write adds its own
		// timestamp line and line ends.
		if(MOut.log) Log.write(s);
	}

}
