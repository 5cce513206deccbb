package org.quatevia.object.magic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * __DEVELOPERS, __SUPPORTERS, __SPONSORS: lists read from the info files (no names are known).
 */
public class MagicConstTest {

	@Test
	public void infoLists() throws Exception {
		final ScriptRun r = ScriptRun.of( "__DEVELOPERS.print\n__SUPPORTERS.print\n__SPONSORS.len.print\n" );
		assertEquals( "[]\n[]\n0\n", r.out, r.err );
	}

}
