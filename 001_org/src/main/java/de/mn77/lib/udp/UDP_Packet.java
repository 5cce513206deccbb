/*
 * Holds one datagram's payload with its peer address and port. It is built either from a received
 * DatagramPacket or from values given for sending, and getDatagram turns it back into a
 * DatagramPacket. Text payloads are encoded and decoded with the platform default charset.
 */
package de.mn77.lib.udp;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UDP_Packet {

	private byte[]			data	= null;
	private InetAddress		address	= null;
	private int						port	= 0;


	public UDP_Packet( final DatagramPacket packet ) {
		this.address = packet.getAddress();
		this.port = packet.getPort();

		// Only the filled slice of the receive buffer is kept, so a 3-byte message in a 65535-byte
		// buffer yields a 3-byte array.
		this.data = new byte[packet.getLength()];
		System.arraycopy( packet.getData(), packet.getOffset(), this.data, 0, packet.getLength() );
	}


	public UDP_Packet( final InetAddress address, final int port, final byte[] data ) {
		this.address = address;
		this.port = port;
		this.data = data;
	}


	public UDP_Packet( final InetAddress address, final int port, final String data ) {
		this.address = address;
		this.port = port;
		this.setData( data );
	}


	/**
	 * getByName accepts a host name or an address literal and throws UnknownHostException when it
	 * cannot be resolved.
	 */
	public UDP_Packet( final String target, final int port, final String bytes ) throws UnknownHostException {
		this.address = InetAddress.getByName( target );
		this.port = port;
		this.setData( bytes );
	}


	public UDP_Packet( final String target, final int port, final byte[] bytes ) throws UnknownHostException {
		this.address = InetAddress.getByName( target );
		this.port = port;
		this.data = bytes;
	}


	/**
	 * Leaves data null, so setData must be called before getString, toString or getDatagram.
	 */
	public UDP_Packet() {}


	@Override
	public String toString() {
		return this.getAddress() + ":" + this.getPort() + " \"" + this.getString() + "\"";
	}


	public void setData( final byte[] data ) {
		this.data = data;
	}


	/**
	 * Copies size bytes starting at offset into a new array of exactly that size.
	 */
	public void setData( final byte[] data, final int offset, final int size ) {
		final byte[] ba = new byte[size];
		System.arraycopy( data, offset, ba, 0, size );
		this.data = ba;
	}


	public void setData( final String text ) {
		this.data = text.getBytes();
	}


	public void setAddress( final InetAddress address ) {
		this.address = address;
	}


	public void setPort( final int port ) {
		this.port = port;
	}


	public byte[]  getData()    { return this.data; }
	public String  getString()  { return new String( this.data ); }
	public InetAddress getAddress() { return this.address; }
	public int     getPort()    { return this.port; }


	public DatagramPacket getDatagram() {
		// Each call builds a new packet that spans the whole data array and is addressed to the
		// stored address and port.
		return new DatagramPacket( this.data, 0, this.data.length, this.address, this.port );
	}
}
