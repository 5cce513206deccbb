/*
 * Gives scripts fixed emoji strings by name, plus get, which builds a string from any integers
 * passed to it. Each named case passes UTF-16 code units to iEmoji, which casts each one to a char
 * and joins them into one Str. An unknown name returns null.
 */
package org.quatevia.lib.emoji;

import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_Emoji extends A_ObjectSimple {

	public JMo_Emoji() {
		super();
	}


	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		switch( method ) {

			case "get":
				final I_Object[] args = cr.argsVar( this, 1, 0 );
				final int[] ia = new int[args.length];
				// Every argument must be an integer. The char cast keeps only the low 16 bits, so
				// a character above 0xFFFF has to be passed as its two surrogate code units.
				for( int i = 0; i < args.length; i++ )
					ia[i] = Lib_Convert.getIntValue( cr, cr.argType( args[i], I_Integer.class ) );
				return this.iEmoji( ia );

			// A value in D800–DBFF followed by one in DC00–DFFF is a UTF-16 surrogate pair and
			// forms one character.
			case "cool":
				return this.iEmoji( 0xD83D, 0xDE0E );

			case "heart":
				// Unlike the other cases, these two values are not a surrogate pair but two
				// separate code units.
				return this.iEmoji( 0x2764, 0xFE0F );

			case "hug":
			case "hugging":
				return this.iEmoji( 0xD83E, 0xDD17 );

			case "happy":
				return this.iEmoji( 0xD83D, 0xDE0A );

			case "holy":
				return this.iEmoji( 0xD83D, 0xDE07 );

			case "kiss":
				return this.iEmoji( 0xD83D, 0xDE18 );

			case "laugh":
				return this.iEmoji( 0xD83D, 0xDE02 );

			case "love":
				return this.iEmoji( 0xD83D, 0xDE0D );

			case "smile":
				return this.iEmoji( 0xD83D, 0xDE03 );

			case "tongue":
				return this.iEmoji( 0xD83D, 0xDE0B );

			case "wink":
				return this.iEmoji( 0xD83D, 0xDE09 );
		}

		return null;
	}


	/**
	 * Builds a string from UTF-16 code units, each value is appended as one char.
	 */
	private I_Object iEmoji( final int... chars ) {
		// With no arguments, the result is an empty Str.
		String result = "";
		for( final int c : chars )
			result += (char)c;
		return new Str( result );
	}
}
