/*
 * Listens on one port and accepts one client per call. Each accepted socket is wrapped in a
 * TCP_Connection for synchronous reads, handed to the CONNECT handlers and returned. Timeouts and
 * errors go to their handlers and yield null.
 */
package de.mn77.lib.tcp;

import de.mn77.base.error.Err;
import de.mn77.base.event.A_EnumEventHandler;
import de.mn77.base.sys.MOut;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.function.Consumer;

public class TCP_Server1 extends A_EnumEventHandler {

	private final ServerSocket	serversocket;


	private enum EVENTS {
		TIMEOUT,
		ERROR,
		CONNECT
	}


	public TCP_Server1( final int port ) throws IOException {
		this.serversocket = new ServerSocket( port );
	}


	public TCP_Connection waitForConnection() {
		// Default wait of 60 seconds.
		return this.waitForConnection( 1000 * 60 );
	}

	public TCP_Connection waitForConnection( final int timeout_ms ) {

		try {
			// The timeout is set anew on every call, and zero would mean waiting without limit.
			this.serversocket.setSoTimeout( timeout_ms ); //ServerSocket.accept() blocks until a client connects.
			final Socket socket = this.serversocket.accept();
			final TCP_Connection connection = new TCP_Connection( socket, false );
			this.eventStart( EVENTS.CONNECT, connection );
			return connection;

		} catch( final SocketTimeoutException e ) {
			this.eventStart( EVENTS.TIMEOUT, e );
			MOut.debug( e );

		} catch( final IOException e ) {
			this.eventStart( EVENTS.ERROR, e );
			Err.show( e );
		}

		return null;
	}

	public void close() {
		try {
			// Errors while closing are shown, not thrown.
			this.serversocket.setSoTimeout( 1 );
			this.serversocket.close();
		} catch( final SocketException e ) {
			Err.show( e );
		} catch( final IOException e ) {
			Err.show( e );
		}
	}

	public void onTimeOut( final Consumer<SocketTimeoutException> action ) {
		this.eventAdd( EVENTS.TIMEOUT, action );
	}

	public void onError( final Consumer<IOException> action ) {
		this.eventAdd( EVENTS.ERROR, action );
	}

	public void onConnect( final Consumer<TCP_Connection> action ) {
		this.eventAdd( EVENTS.CONNECT, action );
	}

}
