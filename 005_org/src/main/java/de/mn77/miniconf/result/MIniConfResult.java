/*
 * Turns the raw strings of a parsed MIniConf map into typed values on demand. Every scalar getter
 * starts from getString, which strips one pair of surrounding double quotes, and the variants with
 * a default fall back only when the key is absent, while a present but malformed value throws
 * Err.invalid. Lists and objects read the raw value and share iSplit, which splits at commas
 * outside quotes.
 */
package de.mn77.miniconf.result;

import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The keys and raw values of a MIniConf text, in the order of the text. The typed getters return
 * null, or the given default, for a missing key.
 */
public class MIniConfResult {

	private final LinkedHashMap<String, String> items;


	public MIniConfResult( final LinkedHashMap<String, String> items ) {
		this.items = items;
	}


	/**
	 * Views of the map itself, not copies, so removing through them changes this result.
	 */
	public Set<Entry<String, String>> getItems() {
		return this.items.entrySet();
	}

	public Set<String> getKeys() {
		return this.items.keySet();
	}

	/**
	 * Surrounding quotes are removed.
	 */
	public String getString( final String key ) {
		final String value = this.items.get( key );
		return value == null ? null : MIniConfResult.iUnquote( value );
	}

	public String getString( final String key, final String def ) {
		final String s = this.getString( key );
		return s == null ? def : s;
	}

	public Boolean getBoolean( final String key ) {
		final String s = this.getString( key );
		if( s == null )
			return null;
		// Case is ignored after unquoting, so "YES" and a quoted "on" both count; an empty value
		// throws.
		switch( s.toLowerCase() ) {
			case "true":
			case "yes":
			case "on":
				return true;
			case "false":
			case "no":
			case "off":
				return false;
			default:
				throw Err.invalid( "Not a boolean value", key, s );
		}
	}

	public boolean getBoolean( final String key, final boolean def ) {
		final Boolean b = this.getBoolean( key );
		return b == null ? def : b;
	}

	public Integer getInteger( final String key ) {
		final String s = this.getString( key );
		try {
			// No trimming or rounding happens here: "1.0" and values beyond the int range throw.
			return s == null ? null : Integer.parseInt( s );
		}
		catch( final NumberFormatException e ) {
			throw Err.invalid( "Not an integer value", key, s );
		}
	}

	public int getInteger( final String key, final int def ) {
		final Integer i = this.getInteger( key );
		return i == null ? def : i;
	}

	public Double getDouble( final String key ) {
		final String s = this.getString( key );
		try {
			return s == null ? null : Double.parseDouble( s );
		}
		catch( final NumberFormatException e ) {
			throw Err.invalid( "Not a decimal value", key, s );
		}
	}

	public double getDouble( final String key, final double def ) {
		final Double d = this.getDouble( key );
		return d == null ? def : d;
	}

	/**
	 * "[a, b, c]" or "a, b, c". Items may be quoted.
	 */
	public String[] getList( final String key ) {
		// Reads the raw value, so the brackets must be outermost; "[a, b, "c, d"]" gives a, b and
		// "c, d", and "[]" gives an empty array.
		String value = this.items.get( key );
		if( value == null )
			return null;
		if( value.startsWith( "[" ) && value.endsWith( "]" ) )
			value = value.substring( 1, value.length() - 1 );
		return MIniConfResult.iSplit( value );
	}

	/**
	 * "Type(arg1, arg2)"; a value without brackets is a type without arguments.
	 */
	public MIniConfObject getObject( final String key ) {
		final String value = this.items.get( key );
		if( value == null )
			return null;
		final int open = value.indexOf( '(' );
		// The first '(' starts the arguments and the value must end with ')': "Point(1, 2)" gives
		// type Point with args 1 and 2, "Point()" gives no args; only the bracketless form is
		// unquoted.
		if( open < 0 || !value.endsWith( ")" ) )
			return new MIniConfObject( MIniConfResult.iUnquote( value ), new String[0] );
		final String type = value.substring( 0, open ).trim();
		return new MIniConfObject( type, MIniConfResult.iSplit( value.substring( open + 1, value.length() - 1 ) ) );
	}


	private static String iUnquote( final String s ) {
		if( s.length() >= 2 && s.charAt( 0 ) == '"' && s.charAt( s.length() - 1 ) == '"' )
			return s.substring( 1, s.length() - 1 );
		return s;
	}

	/**
	 * Splits at commas outside of quotes; every item is trimmed and unquoted.
	 */
	private static String[] iSplit( final String s ) {
		final ArrayList<String> result = new ArrayList<>();
		if( s.trim().length() == 0 )
			return new String[0];
		boolean quoted = false;
		int start = 0;
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// Each quote flips the state, so a comma between a pair of quotes stays inside the
			// item.
			if( c == '"' )
				quoted = !quoted;
			else if( c == ',' && !quoted ) {
				result.add( MIniConfResult.iUnquote( s.substring( start, i ).trim() ) );
				start = i + 1;
			}
		}
		// The last item is always added, so "a," yields "a" and an empty string.
		result.add( MIniConfResult.iUnquote( s.substring( start ).trim() ) );
		return result.toArray( new String[result.size()] );
	}

}
