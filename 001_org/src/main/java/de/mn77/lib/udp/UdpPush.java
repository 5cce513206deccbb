/*
 * Sends byte arrays as single datagrams from a socket bound to a fixed local port. The byte-array
 * and String overloads of push only resolve the target into an InetAddress and delegate to the
 * third overload. main sends three bytes from port 22222 to port 33333 on localhost.
 */
package de.mn77.lib.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpPush {

	private final DatagramSocket socket;


	// -------------------- Test --------------------

	public static void main( final String[] args ) {
		try {
			final UdpPush up = new UdpPush( 22222 );
			up.push( "localhost", 33333, "ABC".getBytes() );
			up.close();
		}
		catch( final Throwable t ) {
			t.printStackTrace();
		}
	}


	// -------------------- Init --------------------

	public UdpPush( final int port ) throws SocketException {
		this.socket = new DatagramSocket( port );
	}


	// -------------------- Execute --------------------

	public void push( final byte[] ip, final int port, final byte[] data ) throws IOException {
		// getByAddress expects 4 bytes for IPv4 or 16 for IPv6, and throws UnknownHostException
		// for any other length.
		this.push( InetAddress.getByAddress( ip ), port, data );
	}


	public void push( final String address, final int port, final byte[] data ) throws IOException {
		this.push( InetAddress.getByName( address ), port, data );
	}


	public void push( final InetAddress address, final int port, final byte[] data ) throws IOException {
		final DatagramPacket packet =
			new DatagramPacket( data, 0, data.length, address, port );
		this.socket.send( packet );
	}


	/**
	 * Once closed, the socket cannot send again, so any push after close fails.
	 */
	public void close() throws SocketException {
		this.socket.setSoTimeout( 1 );
		this.socket.disconnect();
		this.socket.close();
	}
}
