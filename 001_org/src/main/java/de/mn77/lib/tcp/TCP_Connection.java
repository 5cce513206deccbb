/*
 * Wraps a connected socket for a line-based text exchange. With event_in set, reads never time
 * out, and a background thread turns each incoming line into a RECIEVE event until the stream ends
 * or fails. Otherwise reads time out after 30 seconds and the caller pulls lines with the recieve
 * methods. Each send writes one line and flushes it at once. Read failures other than a
 * SocketException also fire the ERROR handlers.
 */
package de.mn77.lib.tcp;

import de.mn77.base.MN;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Network;
import de.mn77.base.event.A_EnumEventHandler;
import de.mn77.base.sys.MOut;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.function.Consumer;

public class TCP_Connection extends A_EnumEventHandler {

	public static final boolean		DEBUG				= false;
	public static final int			DEFAULT_TIMEOUT		= 1000 * 30;

	private final Socket			socket;
	private final InputStream		in;
	private final OutputStream		out;
	private final BufferedReader	bin;
	private final PrintWriter		writer;

	private enum EVENTS {
		ERROR,
		RECIEVE
	}


	/**
	 * Setup failures are shown and thrown through Err.show, so no half-built connection is
	 * returned.
	 */
	public TCP_Connection( final Socket socket, final boolean event_in ) {
		Err.ifNull( socket );
		this.socket = socket;

		try {
			this.socket.setSoTimeout( event_in ? 0 : TCP_Connection.DEFAULT_TIMEOUT );
			this.in = socket.getInputStream();
			this.out = socket.getOutputStream();
			this.bin = new BufferedReader( new InputStreamReader( this.in ) );
			this.writer = new PrintWriter( this.out );
		} catch( final IOException e ) { throw Err.show( e ); }

		if( event_in ) {
			final Runnable run = () -> {
				String line = null;
				try {
					// readLine returns null when the peer ends the stream, which ends the loop and
					// with it the thread.
					while( (line = this.bin.readLine()) != null )
						this.eventStart( EVENTS.RECIEVE, line );
				} catch( final SocketException e ) {
					MOut.debug( "Connection interrupted!" );
					Err.show( e );
				} catch( final IOException e ) {
					this.eventStart( EVENTS.ERROR, e );
					Err.show( e );
				}
			};
			final Thread t = new Thread( run );
			t.start();
		}
	}


	public void close() {
		try {
			// setSoTimeout on an already closed socket would throw, hence the check. Errors while
			// closing are only shown, not passed on.
			if( !this.socket.isClosed() ) this.socket.setSoTimeout( 1 );
			this.bin.close();
			this.writer.close();
			this.socket.close();
		} catch( final IOException e ) {
			Err.show( e );
		}
		MOut.debug( "Connection closed!" );
	}

	public void send( final int i ) throws IOException {
		this.send( i + "" );
	}

	public void send( String s ) throws IOException {
		// Newlines are removed so the message stays on one line, e.g. "a\nb" is sent as "ab".
		s = s.replace( "\n", "" );
		this.writer.println( s );
		this.writer.flush();
	}

	/**
	 * Null means either the end of the stream or a failed read.
	 */
	public String recieveString() throws IOException {
		try {
			final String s = this.bin.readLine();
			return s;
		} catch( final SocketException e ) {
			MOut.debug( "Connection interrupted!" );
			Err.show( e );
		} catch( final IOException e ) {
			this.eventStart( EVENTS.ERROR, e );
			Err.show( e );
		}
		return null;
	}

	public boolean recieveCheck( final String needed ) throws IOException, Err_Network {
		final String e = this.recieveString();
		final boolean ok = MN.isEqual( e, needed );
		if( !ok ) {
			MOut.debug( needed + " <---> " + e ); //Um zu sehen, wo der Fehler sitzt ;)
			throw new Err_Network( "Connection error", "Needed: " + needed, "Received: " + e );
		}
		return ok;
	}

	/**
	 * Null or non-numeric input ends in an IOException that names the received value.
	 */
	public int recieveInt() throws IOException {
		final String e = this.recieveString();
		try {
			return Integer.parseInt( e );
		} catch( final NumberFormatException nfe ) {
			throw new IOException( e + " is not a number" );
		}
	}

	public void onRecieve( final Consumer<String> action ) {
		this.eventAdd( EVENTS.RECIEVE, action );
	}

	public void onError( final Consumer<IOException> action ) {
		this.eventAdd( EVENTS.ERROR, action );
	}

	public boolean isConnected() {
		// Only local socket state is checked, so a peer that hangs up is not reflected here.
		if( this.socket != null && this.socket.isBound() && !this.socket.isClosed() ) return true;
		return false;
	}

}
