/*
 * Measures one server's clock offset with a single SNTP exchange over UDP port 123. update sends a
 * request stamped just before sending and waits up to 3000 ms for the reply in the same buffer. It
 * parses the reply with NTP_Message and derives the offset and transit time, in milliseconds, from
 * four timestamps. Transit stays -1 and the message null until an update succeeds, and any I/O
 * failure, including the timeout, becomes Err_Network. The time getters add the offset to the
 * local clock.
 */
package de.mn77.lib.ntp;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.error.Err_Network;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * NTP-Client.<p>
 * This class sends an UDP-Message to a NTP-Server and measures the difference to the system-time.<p>
 *
 */
public class SNTP_Client implements I_NTP_Client_Base {

	private final String  server;
	private long          diff        = 0;
	private long          transitTime = -1;
	private NTP_Message   message     = null;


	public SNTP_Client() {
		// Uses the public pool.ntp.org servers by default.
		this( "pool.ntp.org" );
	}

	public SNTP_Client( final String server ) {
		this.server = server;
	}


	@Override
	public long getDifferenceMSek() {
		return this.diff;
	}

	public long getTransitTimeMSec() {
		return this.transitTime;
	}

	public NTP_Message getMessage() {
		return this.message;
	}

	@Override
	public I_Time getTime() {
		return new MTime( System.currentTimeMillis() + this.diff );
	}

	@Override
	public I_Date getDate() {
		return new MDate( System.currentTimeMillis() + this.diff );
	}

	@Override
	public I_DateTime getDateTime() {
		return new MDateTime( System.currentTimeMillis() + this.diff );
	}


	@Override
	public void update() throws Err_Network {
		try( final DatagramSocket socket = new DatagramSocket() ) {
			// Start des measured Intervals
			final InetAddress serverAdress = InetAddress.getByName( this.server );
			byte[] data = (new NTP_Message()).dataBytes();
			DatagramPacket datagram = new DatagramPacket( data, data.length, serverAdress, 123 );

			// Restamps the transmit field immediately before sending, which narrows the measured
			// interval.
			NTP_Message.timeDoubleToByte( datagram.getData(), 40, NTP_Message.utcToTimestamp( System.currentTimeMillis() ) );
			socket.setSoTimeout( 3000 );
			socket.send( datagram );

			// Wait for message:
			datagram = new DatagramPacket( data, data.length );
			socket.receive( datagram );
			socket.close();

			// Stop des measured Intervals
			final double recieveTime = NTP_Message.utcToTimestamp( System.currentTimeMillis() );

			final NTP_Message msg = new NTP_Message( datagram.getData() );

			// Zeitversatz und Laufzeit aus den vier Zeitstempeln
			final double localDiff = ((msg.serverRecieveTime - msg.clientSendTime) + (msg.serverSendTime - recieveTime)) / 2.0;
			// Round trip minus the server's hold time: with the same numbers, 0.030 - 0.002 =
			// 0.028 s.
			final double duration = recieveTime - msg.clientSendTime - (msg.serverSendTime - msg.serverRecieveTime);

			// Seconds to milliseconds, rounded by Lib_Math.roundToString with 0 decimals and
			// parsed back: 0.496 s gives 496.
			this.diff = Long.parseLong( Lib_Math.roundToString( localDiff * 1000, 0 ) );
			this.transitTime = Long.parseLong( Lib_Math.roundToString( duration * 1000, 0 ) );
			this.message = msg;
		}
		catch( final IOException e ) {
			throw new Err_Network( e, this.server );
		}
	}


	@Override
	public String toString() {
		return "SNTP-Client (Server: '" + this.server + "')";
	}

}
