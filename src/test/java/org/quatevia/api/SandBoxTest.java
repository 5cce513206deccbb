package org.quatevia.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * A plain Java plug-in (JMo_Greeter on the test class path) used from a script by its name.
 */
public class SandBoxTest {

	@Test
	public void plugIn() throws Exception {
		final ScriptRun r = ScriptRun.of( "g = Greeter(\"Ann\")\ng.greet(\"!\")\ng.twice(21).print\ng.fly\n" );
		assertEquals( "Hello Ann!\n42\n", r.out, r.err );
		assertEquals( 1, r.exit );
		assertTrue( r.err.contains( "Plug-in error" ) && r.err.contains( "JMo_Greeter.fly: Unknown: fly" ), r.err );
	}

}
