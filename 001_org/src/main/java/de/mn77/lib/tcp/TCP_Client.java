/*
 * Opens client sockets to a fixed host and port. Each connect call makes a new connection, wrapped
 * in a TCP_Connection for synchronous line reads. Failures are reported to the registered timeout
 * or error handlers instead of being thrown.
 */
package de.mn77.lib.tcp;

import de.mn77.base.error.Err;
import de.mn77.base.event.A_EnumEventHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.function.Consumer;

public class TCP_Client extends A_EnumEventHandler {

	/**
	 * Read timeout of 30 seconds, in milliseconds.
	 */
	private static final int	DEFAULT_TIMEOUT	= 1000 * 30;

	private final String		host;
	private final int			port;

	private enum EVENTS {
		TIMEOUT,
		ERROR
	}


	public TCP_Client( final String host, final int port ) throws IOException {

		this.host = host;
		this.port = port;
	}


	public TCP_Connection connect() {

		try {
			final Socket socket = new Socket( this.host, this.port );
			socket.setSoTimeout( TCP_Client.DEFAULT_TIMEOUT );
			// With event_in false, the connection constructor sets its own 30 second read timeout,
			// replacing this one.
			return new TCP_Connection( socket, false );

		} catch( final ConnectException e ) {
			Err.show( e );
			this.eventStart( EVENTS.ERROR, e );

		} catch( final SocketTimeoutException e ) {
			Err.show( e );
			this.eventStart( EVENTS.TIMEOUT, e );

		} catch( final UnknownHostException e ) {
			Err.show( e );
			this.eventStart( EVENTS.ERROR, e );

		} catch( final IOException e ) {
			Err.show( e );
			this.eventStart( EVENTS.ERROR, e );
		}

		return null;
	}

	public void onTimeOut( final Consumer<SocketTimeoutException> action ) {
		this.eventAdd( EVENTS.TIMEOUT, action );
	}

	public void onError( final Consumer<IOException> action ) {
		this.eventAdd( EVENTS.ERROR, action );
	}

}
