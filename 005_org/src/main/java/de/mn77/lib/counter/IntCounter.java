/*
 * Counts how often each non-negative int occurs, in an array indexed by the value itself. count
 * grows the array on demand. plot prints one star bar per slot, scaled to a width. average and
 * amount read the same counts back.
 */
package de.mn77.lib.counter;

import de.mn77.base.data.util.Lib_String;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

// TODO: Gleiche Klasse auch für kleinere Datentypen

public class IntCounter {

	private int[] conter;


	public IntCounter( final int initialCapacity ) {
		this.conter = new int[initialCapacity];
	}

	public void count( final int value ) {
		Err.ifTooSmall( 0, value );
		// Grows to exactly value + 1 slots and keeps the old counts: with capacity 5, count(9)
		// gives length 10.
		if( this.conter.length < value + 1 ) {
			final int[] temp = new int[value + 1];
			System.arraycopy( this.conter, 0, temp, 0, this.conter.length );
			this.conter = temp;
		}
		this.conter[value]++;
	}

	public void plot( final int width ) {
		int max = 0;
		for( final int i : this.conter )
			if( i > max )
				max = i;
		final StringBuilder sb = new StringBuilder();
		// Digit count of the array length, so the row labels line up: length 10 gives a width of
		// 2.
		final int widthNr = ( "" + this.conter.length ).length();
		for( int i = 0; i < this.conter.length; i++ ) {
			sb.append( FormNumber.right( widthNr, i ) );
			sb.append( " : " );
			// Bar length relative to the largest count: width 20, max 8 and count 3 give ceil(7.5)
			// = 8 stars.
			final int value = (int)(Math.ceil( (double)width / max * this.conter[i] ));
			sb.append( Lib_String.sequence( '*', value ) );
			sb.append( '\n' );
		}
		// Drops the final newline.
		if( sb.length() > 0 )
			sb.setLength( sb.length() - 1 );
		MOut.print( sb.toString() );
	}

	public int average() {
		int result = 0;
		for( int i = 0; i < this.conter.length; i++ )
			result += i * this.conter[i];
		final int amount = this.amount();
		// Truncating integer mean, 0 when nothing was counted. Counts 1→2 and 3→1 give 5 / 3 = 1.
		return amount == 0 ? 0 : result / amount;
	}

	public int amount() {
		int result = 0;
		for( final int i : this.conter )
			result += i;
		return result;
	}
}
