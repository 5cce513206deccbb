/*
 * Checks the UDP wrapper on loopback. Two instances exchange a datagram through a receive
 * callback, and start and stop are checked against isActive and the Err_Runtime thrown by a stop
 * that has nothing to stop.
 */
package de.mn77.lib.udp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import de.mn77.base.error.Err_Runtime;

class UdpTest {

	/**
	 * Port 0 lets the OS choose; the socket is closed before the number is reused.
	 */
	private static int freePort() throws Exception {
		try( DatagramSocket s = new DatagramSocket( 0 ) ) {
			return s.getLocalPort();
		}
	}


	@Test
	void sendAndReceiveOnLoopback() throws Exception {
		final int portA = UdpTest.freePort();
		final int portB = UdpTest.freePort();
		final UDP a = new UDP( portA );
		final UDP b = new UDP( portB );
		final BlockingQueue<UDP_Packet> got = new LinkedBlockingQueue<>();
		// Registered before start, so the packet cannot arrive before a handler is set.
		b.onRecieve( got::add );
		a.start();
		b.start();
		try {
			a.send( new UDP_Packet( "127.0.0.1", portB, "hello" ) );
			final UDP_Packet p = got.poll( 5, TimeUnit.SECONDS );
			assertNotNull( p );
			assertEquals( "hello", p.getString() );
			assertEquals( 5, p.getData().length );
			assertEquals( "127.0.0.1", p.getAddress().getHostAddress() );
			// The reported sender port is portA, so a sends from its own bound socket.
			assertEquals( portA, p.getPort() );
		}
		finally {
			a.stop();
			b.stop();
		}
	}

	@Test
	void startStopRules() throws Exception {
		final int port = UdpTest.freePort();
		final UDP u = new UDP( port );
		// Stopping an instance that was never started throws.
		assertThrows( Err_Runtime.class, u::stop );
		assertFalse( u.isActive() );

		u.start();
		assertTrue( u.isActive() );
		u.stop();
		assertFalse( u.isActive() );
		// A second stop also throws.
		assertThrows( Err_Runtime.class, u::stop );
		// This bind would throw if stop had left the port bound.
		new DatagramSocket( port ).close(); // the port is free again
	}

}
