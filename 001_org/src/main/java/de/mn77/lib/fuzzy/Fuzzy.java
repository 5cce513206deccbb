/*
 * Scores how alike two strings are as a value from 0 to 1. Both strings go through
 * FilterString.trimToASCII and are then walked in parallel, with characters lowercased through a
 * lookup table. Matches add to an equal score, while mismatches add penalties that depend on
 * position; a swapped pair, or an extra letter on either side, is detected one character ahead and
 * the walk resynchronises. The final percentage is equal*100/(equal+penalty), computed with
 * integer division.
 */
package de.mn77.lib.fuzzy;

import de.mn77.base.data.filter.FilterString;
import de.mn77.base.error.Err;

public class Fuzzy {
	
	/**
	 * Lowercase value for each char code 0 to 255, indexed directly by the character.
	 */
	private final char[] lowercaseTable;
	
	
	public Fuzzy() {
		this.lowercaseTable = this.iCreateTable();
	}
	
	
	public double compare( final String s1, final String s2 ) {
		final int result = this.iCompare( s1, s2, false );
		// The integer percentage becomes a fraction, for example 75 becomes 0.75.
		return result / 100d;
	}
	
	public double compare( final String s1, final String s2, boolean onlyLengthOfString1 ) {
		final int result = this.iCompare( s1, s2, onlyLengthOfString1 );
		return result / 100d;
	}
	
	
	private int iCompare( String s1, String s2, boolean onlyLengthOfString1 ) {
		Err.ifNull( s1, s2 );
		
		s1 = FilterString.trimToASCII( s1 );
		s2 = FilterString.trimToASCII( s2 );
		
		//TODO: CharBuffer?
		final int s1_len = s1.length();
		final int s2_len = s2.length();
		
		// positions are 1-based
		int s1_pos = 1;
		int s2_pos = 1;
		
		int equal = 0;
		int result = 0;
		
		// If either string is empty after filtering, the score stays 0.
		if( s1_len != 0 && s2_len != 0 ) {
			// Marks the two-thirds point of each string: for length 9, iDiv3(18) is 6.
			int s1_len3 = this.iDiv3( s1_len << 1 );
			int s2_len3 = this.iDiv3( s2_len << 1 );
			
			// iChar yields 0 past the end, so looking one character ahead at the last position
			// stays in range.
			char next1 = this.lowercaseTable[this.iChar( s1, s1_pos )];
			char next2 = this.lowercaseTable[this.iChar( s2, s2_pos )];
			
			while( s1_pos <= s1_len && s2_pos <= s2_len ) {
				s1_pos++;
				char current1 = next1;
				next1 = this.lowercaseTable[this.iChar( s1, s1_pos )];
				
				s2_pos++;
				char current2 = next2;
				next2 = this.lowercaseTable[this.iChar( s2, s2_pos )];
				
				if( current1 == current2 ) {
					// same char
					if( s1_pos <= 3 && s2_pos <= 3 )
						equal += 300;
					else
						equal += 200;
					
				}
				else {
					// A swapped pair costs the weights at both positions, earns 100, and both
					// positions skip past the pair.
					if( s1_pos < s1_len && s2_pos < s2_len && current1 == next2 && current2 == next1 ) {
						// swapped letters
						result += this.iWeight( s1_pos, s1_len3 ) + this.iWeight( s2_pos, s2_len3 );
						equal += 100;
						
						s1_pos++;
						current1 = next1;
						next1 = this.lowercaseTable[this.iChar( s1, s1_pos )];
						
						s2_pos++;
						current2 = next2;
						next2 = this.lowercaseTable[this.iChar( s2, s2_pos )];
						
					}
					else if( s1_pos < s1_len && next1 == current2 ) {
						// additional letter in s1
						result += this.iWeight( s1_pos, s1_len3 );
						equal += 200;
						s1_pos++;
						
						current1 = next1;
						next1 = this.lowercaseTable[this.iChar( s1, s1_pos )];
						
					}
					else if( s2_pos < s2_len && current1 == next2 ) {
						// additional letter in s2
						result += this.iWeight( s2_pos, s2_len3 );
						equal += 200;
						s2_pos++;
						
						current2 = next2;
						next2 = this.lowercaseTable[this.iChar( s2, s2_pos )];
					}
					else
						result += this.iWeight( s1_pos, s1_len3 ) + this.iWeight( s2_pos, s2_len3 );
				}
			}
			
			// With onlyLengthOfString1 set and s1 exhausted, leftover characters in s2 are not
			// penalised. For "abc" against "abcdef", equal is 300+300+200 and the score is 1.0.
			if( !onlyLengthOfString1 || s1_pos < s1_len ) {
				while( s1_pos <= s1_len )
					result += this.iWeight( s1_pos++, s1_len3 );
				
				while( s2_pos <= s2_len )
					result += this.iWeight( s2_pos++, s2_len3 );
			}
			
			result = equal * 100 / (equal + result);
		}
		
		return result;
	}
	
	
	private char[] iCreateTable() {
		final char[] result = new char[256];
		char ch = 0;
		while( ch < 256 ) {
			char ch2 = ch;
			ch2 = (ch2 + "").toLowerCase().charAt( 0 );
			result[ch] = ch2;
			ch++;
		}
		return result;
	}
	
	private int iDiv3( final int x ) {
		// Approximates x/3 with shifts as (5x + x/4 + 8) >> 4; for example, 18 gives 110 >> 4,
		// which is 6.
		return (x << 2) + x + (x >> 2) + 8 >> 4;
	}
	
	/**
	 * pos is 1-based; any position past the end returns char 0.
	 */
	private char iChar( final String s, int pos ) {
		char c;
		if( pos > s.length() )
			c = 0;
		else {
			pos--;
			c = s.charAt( pos );
		}
		return c;
	}
	
	/**
	 * length is the two-thirds mark, so for a 9-character string positions 1-3 weigh 100, 4-6
	 * weigh 80 and 7-9 weigh 30.
	 */
	private int iWeight( final int i, final int length ) {
		if( i > length )
			return 30; // in the last third
		if( i > length >> 1 )
			return 80; // not at begin
		return 100; // begining
	}
}
