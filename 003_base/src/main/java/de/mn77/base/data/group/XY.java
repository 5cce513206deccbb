package de.mn77.base.data.group;

/**
 * A point of two int coordinates. Equal points are equal keys (e.g. in a HashMap).
 */
public class XY {

	public final int	x;
	public final int	y;


	public XY( final int x, final int y ) {
		this.x = x;
		this.y = y;
	}


	@Override
	public boolean equals( final Object obj ) {
		if( !(obj instanceof XY) ) return false;
		final XY other = (XY)obj;
		return this.x == other.x && this.y == other.y;
	}

	@Override
	public int hashCode() {
		return 31 * this.x + this.y;
	}

}
