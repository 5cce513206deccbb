/*
 * Listens for datagrams on one local port in a background daemon and hands each one, copied into a
 * UDP_Packet, to the handlers registered with onRecieve. Receive failures other than timeouts go
 * to the onError handlers. The same socket also sends packets. start must run before stop, and
 * stop closes the socket.
 */
package de.mn77.lib.udp;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.event.A_EnumEventHandler;
import de.mn77.base.sys.MOut;
import de.mn77.base.thread.A_AutoDaemon;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.function.Consumer;

public class UDP extends A_EnumEventHandler {

	private enum EVENTS {
		ERROR, RECIEVE
	}


	private A_AutoDaemon	daemon	= null;
	private final DatagramSocket	socket;


	public UDP( final int port ) throws SocketException {
		this.socket = new DatagramSocket( port );
	}


	public void start() {
		this.daemon = new A_AutoDaemon() {

			@Override
			protected void cycle() {
				// 65535 bytes is the largest length the UDP header allows, so no datagram is cut
				// short.
				final DatagramPacket paket = new DatagramPacket( new byte[65535], 65535 );

				try {
					// The one-second timeout makes each cycle return at least once a second when
					// nothing arrives, instead of blocking in receive indefinitely.
					UDP.this.socket.setSoTimeout( 1000 );
					UDP.this.socket.receive( paket );
				}
				catch( final SocketTimeoutException e ) {
					// A timeout only means no datagram arrived, so no event fires.
					return;
				}
				catch( final IOException e1 ) {
					MOut.temp( e1.getMessage() );
					UDP.this.eventStart( EVENTS.ERROR, e1 );
					Err.show( e1 );
					return;
				}

				UDP.this.eventStart( EVENTS.RECIEVE, new UDP_Packet( paket ) );
			}
		};
	}


	public void stop() {
		// Calling stop before start, or calling it twice, throws, because daemon is reset to null
		// at the end.
		if( this.daemon == null ) throw new Err_Runtime( "Service not startet" );
		this.daemon.finish();

		try {
			this.socket.setSoTimeout( 1 );
			this.socket.disconnect();
			this.socket.close();
		}
		catch( final SocketException e ) {
			Err.show( e );
		}

		this.daemon = null;
	}


	public void send( final UDP_Packet paket ) throws IOException {
		this.socket.send( paket.getDatagram() );
	}


	public void onRecieve( final Consumer<UDP_Packet> z ) {
		this.eventAdd( EVENTS.RECIEVE, z );
	}


	public void onError( final Consumer<IOException> z ) {
		this.eventAdd( EVENTS.ERROR, z );
	}


	/**
	 * True only while a daemon exists and has not finished, and the socket is bound and still
	 * open.
	 */
	public boolean isActive() {
		if( this.daemon != null && !this.daemon.isFinished() &&
			this.socket != null && this.socket.isBound() && !this.socket.isClosed() ) return true;
		return false;
	}
}
