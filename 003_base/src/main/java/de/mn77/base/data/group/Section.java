package de.mn77.base.data.group;

/**
 * A section of a text or sequence, given by two positions.
 */
public class Section {

	public final int	start;
	public final int	end;


	public Section( final int start, final int end ) {
		this.start = start;
		this.end = end;
	}

}
