/*
 * One PO entry: id and msgstr are built up piece by piece from quoted lines, with a fuzzy flag and
 * raw comment lines beside them.
 */
package de.mn77.lib.lang;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;

public class PoItem {

	private String						id			= null;
	private String						str			= null;
	private boolean						fuzzy		= false;

	/**
	 * Stays null until the first addComment, so getComments returns null for an entry without
	 * comments.
	 */
	private I_List<String>	comments	= null;


	/**
	 * Each piece has \" turned back into a quote and is appended to what came before, so the
	 * pieces ab and c\"d yield abc"d.
	 */
	public void idAppend( String id ) {
		id = id.replace( "\\\"", "\"" );
		if( this.id == null )
			this.id = id;
		else
			this.id += id;
	}

	public void strAppend( String str ) {
		str = str.replace( "\\\"", "\"" );
		if( this.str == null )
			this.str = str;
		else
			this.str += str;
	}

	public void strSet( final String str ) {
		this.str = str;
	}

	public void setFuzzy() {
		this.fuzzy = true;
	}

	public void addComment( final String comment ) {
		if( this.comments == null ) this.comments = new MList<>();
		this.comments.add( comment );
	}

	public String getId() {
		return this.id;
	}

	public String getStr() {
		return this.str;
	}

	public boolean isFuzzy() {
		return this.fuzzy;
	}

	public I_List<String> getComments() {
		return this.comments;
	}

}
