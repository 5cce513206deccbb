/*
 * Drives BrickLinkAPI from scripts against a local stub process that is started once for all
 * tests. The stub gets the same four OAuth keys the scripts sign with. Each script sends its
 * requests to the stub through setProxy, and the real target URL travels in a header. The stub's
 * replies repeat method, path, query and body, so the tests can check how the API builds requests
 * and which rules it enforces before sending.
 */
package org.quatevia.lib.bricklink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * Runs BrickLinkAPI through setProxy against stubs/bricklink_stub.py on 127.0.0.1, which checks
 * the OAuth signature of each request with the keys ck/cs/tv/ts.
 */
class BrickLinkAPITest {

	/**
	 * Shared by every test; set in startStub and ended in stopStub.
	 */
	private static Process	stub;
	private static int		port;


	@BeforeAll
	static void startStub() throws Exception {
		final String script = Path.of( "stubs", "bricklink_stub.py" ).toAbsolutePath().toString();
		// With port 0 the stub chooses its own port and reports it. stderr is merged into stdout,
		// so a start failure shows up as the first line read.
		BrickLinkAPITest.stub = new ProcessBuilder( "python3", script, "--port", "0", "--header", "X-Bricklink-Url", "--consumer-key", "ck", "--consumer-secret", "cs", "--token", "tv", "--token-secret", "ts" )
			.redirectErrorStream( true ).start();
		final BufferedReader out = new BufferedReader( new InputStreamReader( BrickLinkAPITest.stub.getInputStream() ) );
		// Reading in a future with a 10 second limit makes a silent stub fail the test instead of
		// blocking it. A read error becomes text for the assertion message.
		final String line = CompletableFuture.supplyAsync( () -> {
			try {
				return out.readLine();
			}
			catch( final Exception e ) {
				return e.toString();
			}
		} ).get( 10, TimeUnit.SECONDS );
		assertTrue( line != null && line.startsWith( "ready " ), "stub did not start: " + line );
		// "ready " has 6 characters, so the port number starts at index 6, e.g. "ready 41234"
		// gives 41234.
		BrickLinkAPITest.port = Integer.parseInt( line.substring( 6 ).trim() );
	}

	@AfterAll
	static void stopStub() throws Exception {
		// Stops the stub and waits up to 5 seconds for it to exit.
		BrickLinkAPITest.stub.destroy();
		BrickLinkAPITest.stub.waitFor( 5, TimeUnit.SECONDS );
	}

	/**
	 * Puts a setup block before body. It defines proxy and bl, with bl signed using the given
	 * consumer secret. Passing "wrong" makes the stub reject the signature.
	 */
	private static String run( final String secret, final String body ) throws Exception {
		return ScriptRun.output( """
			proxy = "http://127.0.0.1:%d/"
			bl = BrickLinkAPI()
			bl.setAuth("ck", "%s", "tv", "ts")
			bl.setProxy(proxy, "X-Bricklink-Url")
			""".formatted( BrickLinkAPITest.port, secret ) + body );
	}


	@Test
	void callsThroughProxy() throws Exception {
		// The dotted key shipping.method_id becomes a nested shipping map in the request body. The
		// order 404 prints nil and does not throw.
		final String out = BrickLinkAPITest.run( "cs", """
			o = bl.getOrder(42)
			(o.get("method") + " " + o.get("path")).print
			bl.getOrdersIn(true, "paid").get("query").print
			bl.getOrderItems(3).print
			u = bl.updateOrder(7, Map("shipping.method_id" -> 5, "remarks" -> "ok")).get("body")
			(u.get("remarks") + " " + u.get("shipping").get("method_id")).print
			bl.updateOrderStatus(7, "shipped").get("body").print
			bl.getInventories(Map("item_type" -> "part", "color_id" -> "-5")).get("query").print
			bl.getItem("set", "75192-1").get("path").print
			bl.getPriceGuide("PART", 3001, 5, true, false, Map()).print
			bl.getKnownColors("PART", 3001).print
			bl.getCategories.print
			bl.getThumbnailURL("PART", "3001", 5).print
			bl.getOrder(404).print
			bl.getCallsTotal.print
			""" );
		// Upper-case output such as PAID, PART, SET and SHIPPED shows that the API upper-cases
		// these values before sending them. The Map output aligns the keys.
		assertEquals( """
			GET /orders/42
			direction -> in
			filed     -> true
			status    -> PAID
			[Map<3>]
			ok 5
			field -> status
			value -> SHIPPED
			color_id  -> -5
			item_type -> PART
			/items/SET/75192-1
			max_price      -> 1.0500
			min_price      -> 0.1500
			qty_avg_price  -> 0.4500
			total_quantity -> 15
			avg_price      -> 0.5500
			unit_quantity  -> 5
			[1,11]
			1 | 0 | Baseplate
			5 | 0 | Brick
			6 | 5 | Brick, Round
			https://img.bricklink.invalid/ItemImage/PT/5/3001.t1.png
			nil
			12
			""", out );
	}

	@Test
	void rulesAndErrors() throws Exception {
		// A wrong secret gives SIGNATURE_INVALID, which is retried until the limit stops it.
		// The other errors are found before any request is sent.
		final String out = BrickLinkAPITest.run( "wrong", """
			bl.setLimit(2)
			Try
				bl.getColors
			.catch
				it.message.print
			(bl.getCallsTotal + " " + bl.getCallsSuccess).print
			ok = BrickLinkAPI()
			ok.setProxy(proxy, "X-Bricklink-Url")
			ok.setConsumer("ck", "cs")
			Try
				ok.getColors
			.catch
				it.message.print
			ok.setToken("tv", "ts")
			Try
				ok.getItem("brick", 3001)
			.catch
				it.title.print
			Try
				ok.postFeedback(1, 3, "fine")
			.catch
				it.message.print
			Try
				ok.getOrdersOut(false, ["paid", "paid", "-shipped"])
			.catch
				it.title.print
			Try
				ok.updateOrder(1, Map("color" -> 5))
			.catch
				it.message.print
			Try
				ok.createInventory(Map("item.no" -> "3001", "item.type" -> "part"))
			.catch
				it.message.print
			inv = ok.createInventory(Map("item.no" -> "3001", "item.type" -> "part", "color_id" -> 5, "quantity" -> 2, "unit_price" -> 0.25, "new_or_used" -> "n", "is_retain" -> false, "is_stock_room" -> true, "stock_room_id" -> "b", "sale_rate" -> 150)).get("body")
			(inv.get("item").get("type") + " " + inv.get("sale_rate") + " " + inv.get("stock_room_id") + " " + inv.get("new_or_used")).print
			""" );
		// The limit of 2 gives total and success counts of 2 each. createInventory reports
		// sale_rate as missing. In the full call, sale_rate 150 comes back as 100, and b and n
		// come back upper case.
		assertEquals( """
			Bricklink-Call-Limit reached: Limit ist set to 2 calls.
			2 2
			Authentication incomplete: Token-Value is missing
			Invalid item type
			Value out of bounds: The Rating must be between 0 and 2, but got: 3
			Got more than one argument
			Invalid key: Key is not known: color
			Missing value to create inventory: Missing: sale_rate
			PART 100 B N
			""", out );
	}
}
