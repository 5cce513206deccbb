package org.quatevia.object.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * __DEVELOPERS, __SUPPORTERS, __SPONSORS: lists read from the info files (no names are known);
 * the sandbox refuses magic constants.
 */
public class MagicConstTest {

	@Test
	public void infoLists() throws Exception {
		final ScriptRun r = ScriptRun.of( "__DEVELOPERS.print\n__SUPPORTERS.print\n__SPONSORS.len.print\n" );
		assertEquals( "[]\n[]\n0\n", r.out, r.err );
	}

	@Test
	public void sandbox() throws Exception {
		final ScriptRun r = ScriptRun.of( ">strictSandbox\n__FILE.print\n" );
		assertEquals( 1, r.exit );
		assertTrue( r.out.isEmpty() && r.err.contains( "Sandbox" ) && r.err.contains( "Detail:   __FILE\n" ), r.out + r.err );
	}

}
