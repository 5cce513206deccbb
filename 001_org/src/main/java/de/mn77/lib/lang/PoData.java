/*
 * Holds parsed PO entries in insertion order and answers lookups by message id with linear scans,
 * so the first entry with a given id wins.
 */
package de.mn77.lib.lang;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.sys.MOut;

public class PoData {

	private final I_List<PoItem>	data	= new MList<>();


	public void add( final PoItem item ) {
		this.data.add( item );
	}

	public I_List<PoItem> getItems() {
		return this.data;
	}

	/**
	 * Collects the ids whose msgstr is null or empty, keeping entry order.
	 */
	public I_List<String> getWithoutTranslation() {
		final I_List<String> result = new MList<>();
		for( final PoItem item : this.data ) {
			final String str = item.getStr();
			if( str != null && str.length() != 0 ) continue;
			result.add( item.getId() );
		}
		return result;
	}

	/**
	 * Only the first matching entry changes. An unknown id is ignored, and fuzzy can be set here
	 * but never cleared.
	 */
	public void setTranslation( final String id, final String translation, final boolean fuzzy ) {
		for( final PoItem item : this.data )
			if( item.getId().equals( id ) ) {
				item.strSet( translation );
				if( fuzzy ) item.setFuzzy();
				return;
			}
	}

	/**
	 * Returns the matching msgstr, which may be null. An unknown id is logged and comes back
	 * unchanged as its own translation.
	 */
	public String translate( final String id ) {
		for( final PoItem item : this.data )
			if( item.getId().equals( id ) ) return item.getStr();
		MOut.print( "Unknown ID for translation: '" + id + "'" );
		return id;
	}

	@Override
	public String toString() {
		return "PoData[" + this.data.size() + "]";
	}

}
