/*
 * Starts three local NTP responder processes with fixed clock offsets and strata before any test,
 * checks SNTP_Client and NTP_Client against them, and stops the processes after all tests.
 * responder blocks until each child prints "ready", so no test runs before all three sockets are
 * serving. The static responders list is the state shared by setup and teardown.
 */
package de.mn77.lib.ntp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.mn77.base.error.Err_Network;
import de.mn77.base.error.Err_Runtime;

/**
 * Runs against stubs/ntp_responder.py on UDP port 123 of 127.0.0.1, .2 and .3 (needs root).
 */
class NtpTest {

	/**
	 * Filled before the readiness check, so a process that fails to start is still destroyed in
	 * stopResponders.
	 */
	private static final List<Process> responders = new ArrayList<>();


	@BeforeAll
	static void startResponders() throws Exception {
		// host, offset ms, stratum: 127.0.0.2 has the best stratum and the smallest offset.
		NtpTest.responder( "127.0.0.1", 7000, 15 );
		// The 5000 ms offset on the stratum 1 server is the value both tests expect back.
		NtpTest.responder( "127.0.0.2", 5000, 1 );
		NtpTest.responder( "127.0.0.3", 6000, 15 );
	}

	/**
	 * Error output is merged into standard output, so a startup failure's messages end up in the
	 * text that the fail call reports.
	 */
	private static void responder( final String host, final int offset, final int stratum ) throws Exception {
		final String script = Path.of( "stubs", "ntp_responder.py" ).toAbsolutePath().toString();
		final Process p = new ProcessBuilder( "python3", script, "--host", host, "--port", "123", "--offset-ms", "" + offset, "--stratum", "" + stratum )
			.redirectErrorStream( true ).start();
		NtpTest.responders.add( p );
		final BufferedReader out = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
		// The read runs on a pool thread so that the 10 s bound on get also covers a child that
		// neither prints "ready" nor closes its output; a plain readLine here could block setup
		// forever.
		final CompletableFuture<String> first = CompletableFuture.supplyAsync( () -> {
			final StringBuilder sb = new StringBuilder();
			try {
				String line;
				while( (line = out.readLine()) != null ) {
					if( line.equals( "ready" ) ) return line;
					sb.append( line ).append( '\n' );
				}
			}
			catch( final Exception e ) {
				sb.append( e );
			}
			// Reached when the output ends without "ready", for example when the script exits; the
			// collected text then fails the check below.
			return sb.toString();
		} );
		final String got = first.get( 10, TimeUnit.SECONDS );
		if( !got.equals( "ready" ) ) fail( "NTP responder on " + host + ":123 did not start:\n" + got );
	}

	@AfterAll
	static void stopResponders() throws Exception {
		for( final Process p : NtpTest.responders ) {
			// Each wait is bounded to 5 s so teardown cannot hang; the result of waitFor is not
			// checked.
			p.destroy();
			p.waitFor( 5, TimeUnit.SECONDS );
		}
	}


	@Test
	void sntpMeasuresServerOffset() throws Exception {
		final SNTP_Client c = new SNTP_Client( "127.0.0.2" );
		c.update();
		// The 200 ms tolerance absorbs loopback transit and scheduling around the 5000 ms offset
		// of 127.0.0.2.
		assertEquals( 5000, c.getDifferenceMSek(), 200 );
		assertTrue( c.getTransitTimeMSec() >= 0 && c.getTransitTimeMSec() < 200, "transit " + c.getTransitTimeMSec() );
		// getRanking is expected to carry the stratum configured for this responder, and mode 4 is
		// the server mode of an NTP reply.
		assertEquals( 1, c.getMessage().getRanking );
		assertEquals( 4, c.getMessage().mode );
		// The clock is read again after update, so this check allows a wider 300 ms tolerance.
		assertEquals( 5000, c.getDateTime().getValueMilliSeconds() - System.currentTimeMillis(), 300 );
	}

	@Test
	void ntpTakesBestRankedServer() throws Exception {
		// The test expects a list of only two servers to be rejected with Err_Runtime when the
		// client is constructed.
		assertThrows( Err_Runtime.class, () -> new NTP_Client( new String[] { "127.0.0.1", "127.0.0.2" } ) );

		final NTP_Client c = new NTP_Client( new String[] { "127.0.0.1", "127.0.0.2", "127.0.0.3" } );
		c.update();
		assertEquals( 5000, c.getDifferenceMSek(), 200 );

		// 127.0.0.9 has no responder: the receive times out after 3 s, and the offset stays.
		final NTP_Client bad = new NTP_Client( new String[] { "127.0.0.2", "127.0.0.3", "127.0.0.9" } );
		assertThrows( Err_Network.class, bad::update );
		// 0 shows that nothing from the two live servers is kept once one of them fails.
		assertEquals( 0, bad.getDifferenceMSek() );
	}

}
