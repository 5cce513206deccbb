/*
 * Drives a RelationSet through a script and compares the printed lines: counts, links, symmetric
 * relation values, the printed and described forms, and the errors for an out-of-range value and
 * for a link through an unknown item.
 */
package org.quatevia.lib.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

class RelationSetTest {

	@Test
	void relations() throws Exception {
		final String out = ScriptRun.output( """
			r = RelationSet(4)
			r.put("a", "b")
			r.link("a", "b", "c")
			[r.size, r.len, r.linked("a", "c"), r.linked("b", "c")].print
			r.linkedWith("a").print
			r.unlink("a", "c")
			r.linked("a", "c").print
			r.setRelation("a", "b", 0.25)
			[r.getRelation("a", "b"), r.getRelation("b", "a")].print
			r.relatedWith("a").print
			r.print
			r.describe
			Try
				r.setRelation("a", "b", 2)
			.catch
				it.message.print
			Try
				r.link("a", "e", "f")
			.catch
				it.message.print
			""" );
		// size gives the 4 passed to RelationSet, and len gives the 3 items a, b and c. A value
		// set on a-b reads back as 0.25 from both directions.
		assertEquals( """
			[4,3,true,false]
			["b","c"]
			false
			[0.25,0.25]
			b -> 0.25
			RelationSet<3>
			a: b=0.25
			b: a=0.25
			c:
			Value out of bounds: The value must be between 0 and 1, but got: 2
			Link failed: Invalid condition!
			""", out );
	}

}
