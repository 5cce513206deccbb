package de.mn77.base.data.util;

import de.mn77.base.data.ComplexUnicodeChar;
import de.mn77.base.data.constant.ALIGN;

import java.util.ArrayList;
import java.util.List;

/**
 * Strings measured in visible chars (ComplexUnicodeChar) instead of Java chars.
 */
public class Lib_Unicode {

	private static final int ZWJ = 0x200D;


	/**
	 * Count of visible chars: "a\u0308b" and "😀" count as 2 and 1.
	 */
	public static int length( final String s ) {
		return Lib_Unicode.toComplexCharList( s ).size();
	}

	public static List<ComplexUnicodeChar> toComplexCharList( final String s ) {
		final List<ComplexUnicodeChar> result = new ArrayList<>();
		final int[] cps = s.codePoints().toArray();
		int start = 0;
		while( start < cps.length ) {
			int end = start + 1;
			while( end < cps.length ) {
				// A flag is a pair of regional indicators
				final boolean flag = end == start + 1 && Lib_Unicode.iIsRegional( cps[start] ) && Lib_Unicode.iIsRegional( cps[end] );
				if( flag || cps[end - 1] == Lib_Unicode.ZWJ || Lib_Unicode.iIsExtend( cps[end] ) )
					end++;
				else
					break;
			}
			final int[] part = new int[end - start];
			System.arraycopy( cps, start, part, 0, part.length );
			result.add( new ComplexUnicodeChar( part ) );
			start = end;
		}
		return result;
	}

	/**
	 * Pads s with fill to the given count of visible chars, aligned left, right or centered (the
	 * odd fill char goes right). With limit, a longer s is cut to that width, else it is kept.
	 */
	public static String width( final String s, final int width, final char fill, final ALIGN align, final boolean limit ) {
		final List<ComplexUnicodeChar> list = Lib_Unicode.toComplexCharList( s );
		final int len = list.size();

		if( len >= width ) {
			if( !limit || len == width )
				return s;
			final StringBuilder sb = new StringBuilder();
			for( int i = 0; i < width; i++ )
				sb.append( list.get( i ) );
			return sb.toString();
		}

		final int diff = width - len;
		final int left = align == ALIGN.RIGHT ? diff : align == ALIGN.CENTER ? diff / 2 : 0;
		return Lib_String.sequence( fill, left ) + s + Lib_String.sequence( fill, diff - left );
	}

	/**
	 * Code points that belong to the char before them.
	 */
	private static boolean iIsExtend( final int cp ) {
		switch( Character.getType( cp ) ) {
			case Character.NON_SPACING_MARK:
			case Character.ENCLOSING_MARK:
			case Character.COMBINING_SPACING_MARK:
				return true;
		}
		return cp == Lib_Unicode.ZWJ
			|| cp >= 0xFE00 && cp <= 0xFE0F // variation selectors
			|| cp >= 0xE0100 && cp <= 0xE01EF
			|| cp >= 0x1F3FB && cp <= 0x1F3FF; // emoji skin tones
	}

	private static boolean iIsRegional( final int cp ) {
		return cp >= 0x1F1E6 && cp <= 0x1F1FF;
	}

}
