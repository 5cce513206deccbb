/*
 * Starts a script that runs a Jetty HTTP server on a free loopback port and answers each request
 * from its request event. The script runs on a separate thread, while the test sends requests with
 * the JDK HttpClient and checks status, body and headers. A request to /stop makes the handler
 * stop the server, which lets the script end, and its printed log is then checked.
 */
package org.quatevia.ext.jetty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * JettyHttpServer and JettyHttpExchange: a script serves pages from its request event, fetched over loopback.
 */
class JettyTest {

	@Test
	void servePages() throws Exception {
		// Binding port 0 lets the system choose a free port. The socket is closed again before the
		// script binds the same port.
		final int port;
		try( ServerSocket s = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) ) {
			port = s.getLocalPort();
		}
		// The script keeps serving until the /stop handler calls s.stop, so this future completes
		// only after the last request. "started" is still printed before the request lines.
		final CompletableFuture<ScriptRun> run = CompletableFuture.supplyAsync( () -> {
			try {
				return ScriptRun.of( """
					s = JettyHttpServer(app.args[1].toInt)
					s::@request
						ex = it
						(ex.requestMethod + " " + ex.requestPath).print
						ex.setHtml("<p>" + ex.requestPath + " " + ex.requestArgs.get("name") + "</p>")
						If(ex.requestPath == "/missing")
							ex.setCode(404)
						If(ex.requestPath == "/bad")
							Try
								ex.setCode(1000)
							.catch
								ex.setHtml(it.detail)
						If(ex.requestPath == "/big")
							ex.setHtml("x" * 40000)
							ex.setCode(404)
						If(ex.requestPath == "/stop")
							s.stop
					s.start
					"started".print
					""", "" + port );
			}
			catch( final Exception e ) {
				// The supplier cannot throw checked exceptions, so they are wrapped in an
				// unchecked one.
				throw new RuntimeException( e );
			}
		} );

		// The connect timeout bounds each attempt while iGet retries.
		final HttpClient client = HttpClient.newBuilder().connectTimeout( Duration.ofSeconds( 5 ) ).build();
		// The first request also waits, inside iGet, for the server to start listening. Only the
		// name argument is used; x is ignored.
		final HttpResponse<String> page = JettyTest.iGet( client, port, "/hello?name=Ann&x=1", run );
		assertEquals( 200, page.statusCode() );
		assertEquals( "<p>/hello Ann</p>", page.body() );
		// setHtml also sets the HTML content type with UTF-8.
		assertEquals( "text/html;charset=utf-8", page.headers().firstValue( "Content-Type" ).orElse( "" ) );
		assertEquals( 404, JettyTest.iGet( client, port, "/missing?name=x", run ).statusCode() );
		final HttpResponse<String> bad = JettyTest.iGet( client, port, "/bad?name=x", run );
		// setCode(1000) fails, the handler puts the error detail in the body, and the status stays
		// 200.
		assertEquals( 200, bad.statusCode() );
		assertTrue( bad.body().contains( "HTTP Response code" ), bad.body() );
		// A body larger than the output buffer keeps the status the handler set
		final HttpResponse<String> big = JettyTest.iGet( client, port, "/big?name=x", run );
		assertEquals( 404, big.statusCode() );
		assertEquals( 40000, big.body().length() );
		// Its response is not checked; the request only triggers s.stop.
		JettyTest.iGet( client, port, "/stop?name=x", run );

		// Waits up to 60 seconds for the script to end after the stop.
		final ScriptRun r = run.get( 60, TimeUnit.SECONDS );
		assertEquals( """
			started
			GET /hello
			GET /missing
			GET /bad
			GET /big
			GET /stop
			""", r.out, r.err );
		assertEquals( 0, r.exit, r.err );
	}

	/** Waits until the script's server listens, then fetches the page from 127.0.0.1. */
	private static HttpResponse<String> iGet( final HttpClient client, final int port, final String path, final CompletableFuture<ScriptRun> run ) throws Exception {
		// Each request gets a 20 second timeout.
		final HttpRequest req = HttpRequest.newBuilder( URI.create( "http://127.0.0.1:" + port + path ) ).timeout( Duration.ofSeconds( 20 ) ).build();
		// The loop retries only while the connection is refused; other failures go straight to the
		// caller.
		for( int i = 0; ; i++ )
			try {
				return client.send( req, HttpResponse.BodyHandlers.ofString() );
			}
			catch( final ConnectException e ) {
				// Gives up after 301 attempts, about 30 seconds with the 100 ms sleeps, or at once
				// if the script has already ended. In that case its stderr is shown.
				if( run.isDone() || i == 300 ) throw new AssertionError( "No server: " + ( run.isDone() ? run.get().err : e ) );
				Thread.sleep( 100 );
			}
	}

}
