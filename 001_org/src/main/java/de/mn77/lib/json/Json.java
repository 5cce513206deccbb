/*
 * Recursive-descent JSON reader and a recursive writer. parse creates one instance that holds the
 * text and a read position. iValue chooses a reader by the first char, and each reader moves pos
 * past what it consumes, using iSkipSpace, iTake and iExpect for whitespace and single chars.
 * After the value only whitespace may follow. serialize walks maps, collections and scalars into a
 * StringBuilder and escapes strings on the way.
 */
package de.mn77.lib.json;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads JSON into HashMap, ArrayList, Long, Double, String, Boolean and null, and writes them back.
 */
public class Json {

	private final String	text;
	/**
	 * Index of the next unread char; each reader leaves it just past its own value.
	 */
	private int				pos	= 0;


	private Json( final String text ) {
		this.text = text;
	}


	public static JsonObject createObject() {
		return new JsonObject();
	}

	/**
	 * The error offset of a ParseException is the position in the text.
	 */
	public static Object parse( final String text ) throws ParseException {
		final Json json = new Json( text );
		final Object result = json.iValue();
		json.iSkipSpace();
		// Trailing text is rejected; for example "1 2" fails at offset 2.
		if( json.pos < text.length() )
			throw new ParseException( "Unexpected text after JSON value", json.pos );
		return result;
	}

	public static String serialize( final Map<String, Object> map ) {
		final StringBuilder sb = new StringBuilder();
		Json.iWrite( sb, map );
		return sb.toString();
	}


	private static void iWrite( final StringBuilder sb, final Object o ) {
		if( o == null )
			sb.append( "null" );
		else if( o instanceof Map ) {
			sb.append( '{' );
			boolean first = true;
			for( final Map.Entry<?, ?> e : ((Map<?, ?>)o).entrySet() ) {
				if( !first )
					sb.append( ',' );
				first = false;
				// Keys of any type are written as strings through concatenation, so a null key
				// becomes "null".
				Json.iWriteString( sb, "" + e.getKey() );
				sb.append( ':' );
				Json.iWrite( sb, e.getValue() );
			}
			sb.append( '}' );
		}
		else if( o instanceof Collection ) {
			sb.append( '[' );
			boolean first = true;
			for( final Object item : (Collection<?>)o ) {
				if( !first )
					sb.append( ',' );
				first = false;
				Json.iWrite( sb, item );
			}
			sb.append( ']' );
		}
		else if( o instanceof Boolean || o instanceof Number )
			sb.append( o );
		else
			Json.iWriteString( sb, o.toString() );
	}

	private static void iWriteString( final StringBuilder sb, final String s ) {
		sb.append( '"' );
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			switch( c ) {
				case '"' -> sb.append( "\\\"" );
				case '\\' -> sb.append( "\\\\" );
				case '\n' -> sb.append( "\\n" );
				case '\r' -> sb.append( "\\r" );
				case '\t' -> sb.append( "\\t" );
				case '\b' -> sb.append( "\\b" );
				case '\f' -> sb.append( "\\f" );
				default -> {
					if( c < 0x20 )
						sb.append( String.format( "\\u%04x", (int)c ) );
					else
						sb.append( c );
				}
			}
		}
		sb.append( '"' );
	}


	private Object iValue() throws ParseException {
		this.iSkipSpace();
		// Reached for empty or whitespace-only input and for a missing value after ':' or ','.
		if( this.pos >= this.text.length() )
			throw new ParseException( "Unexpected end of JSON", this.pos );
		final char c = this.text.charAt( this.pos );
		switch( c ) {
			case '{':
				return this.iObject();
			case '[':
				return this.iArray();
			case '"':
				return this.iString();
			case 't':
				return this.iWord( "true", Boolean.TRUE );
			case 'f':
				return this.iWord( "false", Boolean.FALSE );
			case 'n':
				return this.iWord( "null", null );
			default:
				// Numbers may begin only with '-' or a digit; a leading '+' or '.' ends up in the
				// error.
				if( c == '-' || c >= '0' && c <= '9' )
					return this.iNumber();
				throw new ParseException( "Unexpected char: " + c, this.pos );
		}
	}

	private HashMap<String, Object> iObject() throws ParseException {
		final HashMap<String, Object> map = new HashMap<>();
		// Steps over the '{' that iValue looked at but did not consume.
		this.pos++;
		this.iSkipSpace();
		if( this.iTake( '}' ) )
			return map;
		do {
			this.iSkipSpace();
			// Keys must be quoted strings, so a trailing comma before '}' fails here.
			if( this.pos >= this.text.length() || this.text.charAt( this.pos ) != '"' )
				throw new ParseException( "Key expected", this.pos );
			final String key = this.iString();
			this.iSkipSpace();
			this.iExpect( ':' );
			// A duplicate key overwrites the earlier value in the HashMap.
			map.put( key, this.iValue() );
			this.iSkipSpace();
		}
		while( this.iTake( ',' ) );
		this.iExpect( '}' );
		return map;
	}

	private ArrayList<Object> iArray() throws ParseException {
		final ArrayList<Object> list = new ArrayList<>();
		this.pos++;
		this.iSkipSpace();
		if( this.iTake( ']' ) )
			return list;
		do {
			// A trailing comma before ']' fails in iValue as an unexpected char.
			list.add( this.iValue() );
			this.iSkipSpace();
		}
		while( this.iTake( ',' ) );
		this.iExpect( ']' );
		return list;
	}

	private String iString() throws ParseException {
		final StringBuilder sb = new StringBuilder();
		this.pos++;
		while( this.pos < this.text.length() ) {
			// pos moves before the checks, so on return it sits just after the closing quote.
			final char c = this.text.charAt( this.pos++ );
			if( c == '"' )
				return sb.toString();
			if( c != '\\' ) {
				sb.append( c );
				continue;
			}
			// A backslash as the last char leaves the loop and is reported as an unterminated
			// string.
			if( this.pos >= this.text.length() )
				break;
			final char e = this.text.charAt( this.pos++ );
			switch( e ) {
				case '"', '\\', '/' -> sb.append( e );
				case 'n' -> sb.append( '\n' );
				case 'r' -> sb.append( '\r' );
				case 't' -> sb.append( '\t' );
				case 'b' -> sb.append( '\b' );
				case 'f' -> sb.append( '\f' );
				case 'u' -> {
					if( this.pos + 4 > this.text.length() )
						throw new ParseException( "Invalid unicode escape", this.pos );
					try {
						sb.append( (char)Integer.parseInt( this.text.substring( this.pos, this.pos + 4 ), 16 ) );
					}
					catch( final NumberFormatException nfe ) {
						throw new ParseException( "Invalid unicode escape", this.pos );
					}
					this.pos += 4;
				}
				// The offset points at the escape letter, one before pos.
				default -> throw new ParseException( "Invalid escape: \\" + e, this.pos - 1 );
			}
		}
		throw new ParseException( "Unterminated string", this.pos );
	}

	/**
	 * Whole numbers become Long (Double if too big), all others Double.
	 */
	private Number iNumber() throws ParseException {
		final int start = this.pos;
		boolean decimal = false;
		while( this.pos < this.text.length() ) {
			final char c = this.text.charAt( this.pos );
			// The scan takes digits, signs, '.', 'e' and 'E' in any order; the parse below rejects
			// malformed runs such as "1-2".
			if( c == '.' || c == 'e' || c == 'E' )
				decimal = true;
			else if( !(c >= '0' && c <= '9' || c == '-' || c == '+') )
				break;
			this.pos++;
		}
		final String s = this.text.substring( start, this.pos );
		try {
			if( !decimal )
				try {
					// Numbers without '.' or exponent become Long; 9223372036854775808 overflows
					// long and is read as Double instead.
					return Long.parseLong( s );
				}
				catch( final NumberFormatException nfe ) {
					// Out of the range of long, read below as Double
				}
			return Double.parseDouble( s );
		}
		catch( final NumberFormatException nfe ) {
			// The error reports where the number started.
			throw new ParseException( "Invalid number: " + s, start );
		}
	}

	private Object iWord( final String word, final Object value ) throws ParseException {
		// Only the prefix is checked, so "trueX" passes here and then fails in parse or at the
		// next expected separator.
		if( !this.text.startsWith( word, this.pos ) )
			throw new ParseException( "Unexpected text, '" + word + "' expected", this.pos );
		this.pos += word.length();
		return value;
	}

	private void iSkipSpace() {
		while( this.pos < this.text.length() && Character.isWhitespace( this.text.charAt( this.pos ) ) )
			this.pos++;
	}

	/**
	 * Consumes the char only on a match, so callers can test for an optional ',' or closing
	 * bracket.
	 */
	private boolean iTake( final char c ) {
		if( this.pos < this.text.length() && this.text.charAt( this.pos ) == c ) {
			this.pos++;
			return true;
		}
		return false;
	}

	private void iExpect( final char c ) throws ParseException {
		if( !this.iTake( c ) )
			throw new ParseException( "'" + c + "' expected", this.pos );
	}

}
