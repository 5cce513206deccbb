package org.quatevia.lib.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Dec;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.JMo_Long;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Map;

/**
 * Turns parsed JSON (de.mn77.lib.json.Json: HashMap, ArrayList, Long, Double, String, Boolean,
 * null) into script objects.
 */
public class Lib_Json {

	/**
	 * Objects become a Map with its keys sorted, arrays a List, whole numbers Int (Long beyond the
	 * range of Int), other numbers Dec, null nil.
	 */
	public static I_Object jsonToJMo( final Object json ) {
		if( json == null )
			return Nil.NIL;
		if( json instanceof Map ) {
			final ArrayList<I_Object> keys = new ArrayList<>();
			final ArrayList<I_Object> values = new ArrayList<>();
			for( final Map.Entry<?, ?> e : new TreeMap<>( (Map<?, ?>)json ).entrySet() ) {
				keys.add( new Str( "" + e.getKey() ) );
				values.add( Lib_Json.jsonToJMo( e.getValue() ) );
			}
			return new JMo_Map( keys, values );
		}
		if( json instanceof List ) {
			final ArrayList<I_Object> items = new ArrayList<>();
			for( final Object item : (List<?>)json )
				items.add( Lib_Json.jsonToJMo( item ) );
			return new JMo_List( items );
		}
		if( json instanceof Long ) {
			final long l = (Long)json;
			return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE
				? new Int( (int)l )
				: new JMo_Long( l );
		}
		if( json instanceof Number )
			return new Dec( ((Number)json).doubleValue() );
		if( json instanceof Boolean )
			return Bool.getObject( (Boolean)json );
		return new Str( json.toString() );
	}

	/**
	 * A Map of only the given keys, in this order. A missing key gives nil, a missing object nil.
	 */
	public static I_Object jsonToMap( final Map<String, Object> json, final String... keys ) {
		if( json == null )
			return Nil.NIL;
		final ArrayList<I_Object> mapKeys = new ArrayList<>();
		final ArrayList<I_Object> values = new ArrayList<>();
		for( final String key : keys ) {
			mapKeys.add( new Str( key ) );
			values.add( Lib_Json.jsonToJMo( json.get( key ) ) );
		}
		return new JMo_Map( mapKeys, values );
	}

	/**
	 * The value of the key as text, null if the object or the key is missing.
	 */
	public static String jsonToString( final Map<String, Object> json, final String key ) {
		if( json == null )
			return null;
		final Object value = json.get( key );
		return value == null ? null : value.toString();
	}
}
