package de.mn77.lib.json;

import java.util.LinkedHashMap;

/**
 * A JSON object built key by key; toString gives its JSON text, keys in the order added.
 */
public class JsonObject {

	private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();


	public void add( final String key, final String value ) {
		this.map.put( key, value );
	}

	public void add( final String key, final boolean value ) {
		this.map.put( key, value );
	}

	@Override
	public String toString() {
		return Json.serialize( this.map );
	}

}
