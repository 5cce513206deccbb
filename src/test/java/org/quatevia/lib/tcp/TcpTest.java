/*
 * Runs a TCP server and client in one script on a port found free just before. It checks that a
 * string, an int and a boolean arrive in the order they were sent, and that @error fires when
 * nothing listens.
 */
package org.quatevia.lib.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class TcpTest {

	/**
	 * Binding port 0 lets the system choose a free port, which is released again before the script
	 * binds it.
	 */
	private static int iFreePort() throws Exception {
		try( ServerSocket s = new ServerSocket( 0 ) ) {
			return s.getLocalPort();
		}
	}


	@Test
	void serverAndClient() throws Exception {
		final int port = TcpTest.iFreePort();
		// The server waits inside async so the main script can connect. The client then reads the
		// replies in the order the handler sends them.
		final String out = ScriptRun.output( """
			s = TcpServer(PORT)
			s::@connect
				msg = it.recieveStr
				("server got " + msg).print
				it.send("pong:" + msg)
				it.send(42)
				it.send(true)
			s.async
				s.wait(10)
			c = TcpClient("127.0.0.1", PORT)
			con = c.connect
			con.send("ping")
			con.recieveStr.print
			(con.recieveInt + 1).print
			con.recieveStr.print
			con.close
			s.close
			""".replace( "PORT", "" + port ) );
		assertEquals( "server got ping\npong:ping\n43\ntrue\n", out );
	}

	@Test
	void errorEvent() throws Exception {
		final int port = TcpTest.iFreePort();
		// nothing listens: connect fires @error and gives nil
		final String out = ScriptRun.output( """
			c = TcpClient("127.0.0.1", PORT)
			c::@error
				("error: " + it.message).print
			c.connect.print
			""".replace( "PORT", "" + port ) );
		assertEquals( "error: Connection refused\nnil\n", out );
	}

}
