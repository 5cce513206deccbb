/*
 * Parses a numeric literal at the start of the text and returns the matching number object plus
 * the rest. Prefixed integers (0x, 0b, 0o) go through BigInteger and are sized by bit length.
 * Other literals are scanned as digits with an optional fraction and exponent, then a one-letter
 * suffix selects the type. Decimal literals are limited to the d, f and z suffixes, and integer
 * types are range-checked. iCheckEnd runs on both paths so a name char stuck to the literal is an
 * error.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.quatevia.error.ParseError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_BigDec;
import org.quatevia.object.atom.JMo_BigInt;
import org.quatevia.object.atom.JMo_Byte;
import org.quatevia.object.atom.JMo_Float;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.JMo_Short;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Parser;

/**
 * Number literals: 5, -5, 1_000, 0xFF, 0b101, 0o17, 2.5, 1e-5 and the type suffixes i (Int),
 * b (Byte), s (Short), l (Long), a (BigInt), d (Dec), f (Float), z (BigDec).
 */
public class ParseObj_Number implements I_ParseObject {

	@Override
	public boolean hits( final char c0, final Block current, final String rem ) {
		if( c0 >= '0' && c0 <= '9' ) return true;
		// A '-' counts only when a digit follows directly, so '- 5' and '-x' are left to other
		// parsers.
		return c0 == '-' && rem.length() > 1 && rem.charAt( 1 ) >= '0' && rem.charAt( 1 ) <= '9';
	}

	@Override
	public Group2<I_Object, String> parse( final Parser_Script parser, final Block current, final String rem ) {
		final int len = rem.length();
		int i = 0;
		final boolean negative = rem.charAt( 0 ) == '-';
		if( negative ) i++;
		final int start = i;

		// Hex, binary, octal
		if( rem.charAt( i ) == '0' && i + 1 < len && "xXbBoO".indexOf( rem.charAt( i + 1 ) ) >= 0 && i + 2 < len && Character.isLetterOrDigit( rem.charAt( i + 2 ) ) ) {
			// The prefix counts only when a letter or digit follows it, so a bare '0b' is read on
			// the decimal path as 0 with the Byte suffix.
			final char kind = Character.toLowerCase( rem.charAt( i + 1 ) );
			final int radix = kind == 'x' ? 16 : kind == 'b' ? 2 : 8;
			i += 2;
			final int digits = i;
			while( i < len && (Character.digit( rem.charAt( i ), radix ) >= 0 || rem.charAt( i ) == '_') )
				i++;
			// Underscores are allowed as separators among the digits and are dropped before
			// conversion: '0xFF_FF' gives 65535.
			final String num = rem.substring( digits, i ).replace( "_", "" );
			this.iCheckEnd( parser, rem, i );
			if( num.length() == 0 ) throw new ParseError( "Invalid number", "Missing digits: " + rem.substring( 0, i ), parser.getDebugInfo() );
			BigInteger bi = new BigInteger( num, radix );
			// Negation happens after parsing the unsigned digits, so '-0x1F' gives -31, whose bit
			// length of 5 makes it an Int.
			if( negative ) bi = bi.negate();
			return new Group2<>( this.iInteger( bi ), rem.substring( i ) );
		}

		// Decimal
		i = this.iDigits( rem, i );
		boolean decimal = false;
		// A '.' counts as a decimal point only when a digit follows, so '1.toStr' stays the Int 1
		// with '.toStr' left over.
		if( i + 1 < len && rem.charAt( i ) == '.' && Character.isDigit( rem.charAt( i + 1 ) ) ) {
			decimal = true;
			i = this.iDigits( rem, i + 1 );
		}
		// An 'e' is consumed only when digits follow it, after an optional sign. '1e-5' is a Dec,
		// but in '1e' the 'e' is left for the suffix and end checks.
		if( i < len && (rem.charAt( i ) == 'e' || rem.charAt( i ) == 'E') ) {
			int j = i + 1;
			if( j < len && (rem.charAt( j ) == '+' || rem.charAt( j ) == '-') ) j++;
			if( j < len && Character.isDigit( rem.charAt( j ) ) ) {
				decimal = true;
				i = this.iDigits( rem, j );
			}
		}
		// The sign is put back in front of the digits, because start points past the '-'.
		final String num = (negative ? "-" : "") + rem.substring( start, i ).replace( "_", "" );

		char suffix = ' ';
		// The suffix letter follows the number directly, so '5l' gives a Long and '2.5f' a Float.
		if( i < len && "ibsladfz".indexOf( rem.charAt( i ) ) >= 0 ) {
			suffix = rem.charAt( i );
			i++;
		}
		this.iCheckEnd( parser, rem, i );
		final String literal = rem.substring( 0, i );

		// The space in the list stands for 'no suffix'; '2.5l' or '1e3i' is rejected here.
		if( decimal && "dfz ".indexOf( suffix ) < 0 )
			throw new ParseError( "Invalid number", "A decimal number can't have the suffix '" + suffix + "': " + literal, parser.getDebugInfo() );

		try {
			I_Object result;
			// A decimal literal without suffix is treated as 'd'; the default branch covers both
			// 'i' and no suffix on integers.
			switch( decimal && suffix == ' ' ? 'd' : suffix ) {
				case 'd':
					result = new Dec( Double.parseDouble( num ) );
					break;
				case 'f':
					result = new JMo_Float( Float.parseFloat( num ) );
					break;
				case 'z':
					result = new JMo_BigDec( new BigDecimal( num ) );
					break;
				case 'a':
					result = new JMo_BigInt( new BigInteger( num ) );
					break;
				case 'l':
					result = new JMo_Long( this.iRange( parser, num, Long.MIN_VALUE, Long.MAX_VALUE, "Long", literal ).longValue() );
					break;
				case 's':
					// The range goes up to 65535 and the cast to short wraps values above
					// Short.MAX_VALUE, so '65535s' stores -1.
					result = new JMo_Short( (short)this.iRange( parser, num, Short.MIN_VALUE, 65535, "Short", literal ).intValue() );
					break;
				case 'b':
					// Likewise bytes accept up to 255, and '255b' stores -1 after the cast.
					result = new JMo_Byte( (byte)this.iRange( parser, num, Byte.MIN_VALUE, 255, "Byte", literal ).intValue() );
					break;
				default:
					result = new Int( this.iRange( parser, num, Integer.MIN_VALUE, Integer.MAX_VALUE, "Int", literal ).intValue() );
			}
			return new Group2<>( result, rem.substring( i ) );
		}
		catch( final NumberFormatException e ) {
			// Conversion failures thrown by the Java parsing methods are reported as a ParseError
			// showing the literal.
			throw new ParseError( "Invalid number", literal, parser.getDebugInfo() );
		}
	}

	/**
	 * Returns the index after a run of decimal digits and underscores starting at i.
	 */
	private int iDigits( final String s, int i ) {
		while( i < s.length() && (Character.isDigit( s.charAt( i ) ) || s.charAt( i ) == '_') )
			i++;
		return i;
	}

	/**
	 * Letters and digits may not stick to a number: "5x" is invalid.
	 */
	private void iCheckEnd( final Parser_Script parser, final String rem, final int i ) {
		// The error text includes the whole glued run up to the end of the name chars, not just
		// the number part.
		if( i < rem.length() && Lib_Parser.isNameChar( rem.charAt( i ) ) ) {
			int end = i;
			while( end < rem.length() && Lib_Parser.isNameChar( rem.charAt( end ) ) )
				end++;
			throw new ParseError( "Invalid number", rem.substring( 0, end ), parser.getDebugInfo() );
		}
	}

	/**
	 * Comparing as BigInteger lets values beyond long, such as a 20-digit literal with suffix 'l',
	 * be reported as out of range instead of overflowing. Only the Int message suggests the 'l'
	 * and 'a' suffixes.
	 */
	private BigInteger iRange( final Parser_Script parser, final String num, final long min, final long max, final String type, final String literal ) {
		final BigInteger bi = new BigInteger( num );
		if( bi.compareTo( BigInteger.valueOf( min ) ) < 0 || bi.compareTo( BigInteger.valueOf( max ) ) > 0 )
			throw new ParseError( "Invalid number", "Value out of range for " + type + ": " + literal + (type.equals( "Int" ) ? " (use the suffix 'l' for Long or 'a' for BigInt)" : ""), parser.getDebugInfo() );
		return bi;
	}

	/**
	 * Hex, binary and octal values give an Int, or a Long / BigInt when they are too big.
	 */
	private I_Object iInteger( final BigInteger bi ) {
		// bitLength leaves out the sign bit, so 0x7FFFFFFF (31 bits) stays an Int while 0xFFFFFFFF
		// (32 bits) becomes a Long.
		if( bi.bitLength() < 32 ) return new Int( bi.intValue() );
		if( bi.bitLength() < 64 ) return new JMo_Long( bi.longValue() );
		return new JMo_BigInt( bi );
	}

}
