/*
 * Drives TCP_Server1, TCP_Client and TCP_Connection over loopback on ports chosen at run time. The
 * tests cover a blocking accept with a connect callback, line-based exchange of strings and
 * numbers, callbacks for a timeout and a refused connect, and a connection that delivers incoming
 * lines as events. Servers are closed in finally blocks so the port is released even when an
 * assertion fails.
 */
package de.mn77.lib.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import de.mn77.base.error.Err_Network;

class TcpTest {

	/**
	 * Port 0 lets the OS pick an unused port; the socket is closed before the number is used, so
	 * another process could take the port in between.
	 */
	private static int freePort() throws IOException {
		try( ServerSocket s = new ServerSocket( 0 ) ) {
			return s.getLocalPort();
		}
	}


	@Test
	void clientAndServerTalk() throws Exception {
		final int port = TcpTest.freePort();
		final TCP_Server1 server = new TCP_Server1( port );
		final AtomicReference<TCP_Connection> connected = new AtomicReference<>();
		server.onConnect( connected::set );
		try {
			// waitForConnection blocks, so it runs on a pool thread while this thread connects the
			// client.
			final CompletableFuture<TCP_Connection> accepted = CompletableFuture.supplyAsync( () -> server.waitForConnection( 5000 ) );
			final TCP_Connection client = new TCP_Client( "127.0.0.1", port ).connect();
			assertNotNull( client );
			final TCP_Connection peer = accepted.get( 5, TimeUnit.SECONDS );
			assertNotNull( peer );
			// The onConnect callback is expected to receive the very object that waitForConnection
			// returns.
			assertSame( peer, connected.get() );

			client.send( "hello\nworld" );
			client.send( 42 );
			// The line break inside "hello\nworld" does not split the message: the peer reads a
			// single line "helloworld".
			assertEquals( "helloworld", peer.recieveString() );
			assertEquals( 42, peer.recieveInt() );

			peer.send( "ok" );
			// A match returns true, while a mismatch throws Err_Network instead of returning
			// false.
			assertTrue( client.recieveCheck( "ok" ) );
			peer.send( "no" );
			assertThrows( Err_Network.class, () -> client.recieveCheck( "ok" ) );
			peer.send( "x1" );
			// "x1" is not a number, so reading it as an int fails with an IOException.
			assertThrows( IOException.class, client::recieveInt );

			client.close();
			assertFalse( client.isConnected() );
			// Once the client has closed, the peer's read returns null for the end of the stream.
			assertNull( peer.recieveString() );
			peer.close();
		}
		finally {
			server.close();
		}
	}

	@Test
	void timeoutAndErrorEvents() throws Exception {
		final int port = TcpTest.freePort();
		final TCP_Server1 server = new TCP_Server1( port );
		final AtomicReference<SocketTimeoutException> timeout = new AtomicReference<>();
		server.onTimeOut( timeout::set );
		try {
			// No client connects within the bound, so the call returns null and reports the
			// SocketTimeoutException to onTimeOut.
			assertNull( server.waitForConnection( 100 ) );
			assertNotNull( timeout.get() );
		}
		finally {
			server.close();
		}

		// Nobody listens on the port any more.
		final TCP_Client client = new TCP_Client( "127.0.0.1", port );
		final AtomicReference<IOException> error = new AtomicReference<>();
		client.onError( error::set );
		// A refused connect returns null and hands the ConnectException to onError instead of
		// throwing.
		assertNull( client.connect() );
		assertTrue( error.get() instanceof ConnectException );
	}

	@Test
	void linesArriveAsEvents() throws Exception {
		try( ServerSocket ss = new ServerSocket( 0 ) ) {
			final Socket s = new Socket( "127.0.0.1", ss.getLocalPort() );
			// Both ends are built from raw sockets; only the receiver, built with true, is
			// expected to deliver lines through onRecieve.
			final TCP_Connection sender = new TCP_Connection( ss.accept(), false );
			final TCP_Connection receiver = new TCP_Connection( s, true );
			final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
			receiver.onRecieve( lines::add );

			sender.send( "one" );
			sender.send( 2 );
			// The queue lets the test wait up to 5 s for each event, and the int 2 arrives as the
			// line "2".
			assertEquals( "one", lines.poll( 5, TimeUnit.SECONDS ) );
			assertEquals( "2", lines.poll( 5, TimeUnit.SECONDS ) );
			sender.close();
			receiver.close();
		}
	}

}
