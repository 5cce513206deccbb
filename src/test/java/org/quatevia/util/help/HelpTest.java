package org.quatevia.util.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * ?name and ??name: the functions of a type from the help files.
 */
public class HelpTest {

	@Test
	public void helpOfType() throws Exception {
		final String quick = ScriptRun.output( "?Str\n" );
		assertTrue( quick.startsWith( "Str\n" ), quick );
		assertTrue( quick.contains( "\n    .trim(  )Str\n" ), quick );
		assertTrue( quick.contains( "\n    .sub  ~>  Str.-\n" ), quick );
		assertTrue( quick.contains( "\n    --- Inherited ---\n" ) && quick.contains( "\n    .len(  )\n" ), quick );
		assertTrue( quick.endsWith( "\n    --- Object <hidden> ---\n" ), quick );

		final ScriptRun explain = ScriptRun.of( "??Date\n" );
		assertTrue( explain.out.contains( "\n    .addMonth( IntNumber )Date\n" ), explain.out );
		assertTrue( explain.out.contains( "\n    --- Object ---\n" ) && explain.out.contains( "\n    .isNil(  )Bool\n" ), explain.out );
		assertTrue( explain.out.endsWith( "\n    new Date()\n    new Date(Object)\n    new Date(Object, Object, Object)\n" ), explain.out );

		final ScriptRun func = ScriptRun.of( "??Str.trimS\n" );
		assertEquals( "Str\n    .trimStart(  )Str\n", func.out );

		// A whole name gives the detail view, also for a function that an inherited type holds.
		final ScriptRun detail = ScriptRun.of( "??Str.trim\n??Str.len\n" );
		assertTrue( detail.out.startsWith( "Str\nStr.trim\n  => Str\n" ) && detail.out.contains( "\n    --- Inherited ---\nAtomic.len\n" ), detail.out );
	}

	@Test
	public void searchRules() throws Exception {
		// Case is ignored, '*' stands for any text, a type without help lines is still known, other names are not.
		final String out = ScriptRun.output( "::Dog\n\t::bark\n\t\t\"wuff\".print\n?str.*Case*\n?.isEm*\n?Dog\n?Foo\n?Int.*\n" );
		assertTrue( out.startsWith( "Str\n    --- Inherited ---\n    .caseDown\n    .caseUp\n    .isCaseDown(  )Bool\n    .isCaseUp(  )Bool\nByteArray\n" ), out );
		assertTrue( out.contains( "\nSequence\n    .isEmpty(  )Bool\nSet\n" ), out );
		assertTrue( out.contains( "\nDog\n    --- Object <hidden> ---\nFoo: unknown type\n" ), out );
		// "*" alone is the operator, no pattern.
		assertTrue( out.endsWith( "\nInt\n    --- Inherited ---\n    *( Atomic )Object\n    **( Atomic )Object\n    --- Object ---\n    *=>  ~>  Object.+=>\n" ), out );
	}

}
