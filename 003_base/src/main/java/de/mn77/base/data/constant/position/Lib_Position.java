package de.mn77.base.data.constant.position;

/**
 * Splits a POSITION into its horizontal and vertical part, and joins them again.
 * The middle of an axis is always given as CENTER_2.
 */
public class Lib_Position {

	public static POSITION_H getHorizontal( final POSITION pos ) {
		final int h = Lib_Position.iColumn( pos );
		return h == 0 ? POSITION.LEFT : h == 1 ? POSITION.CENTER_2 : POSITION.RIGHT;
	}

	public static POSITION_V getVertical( final POSITION pos ) {
		final int v = Lib_Position.iRow( pos );
		return v == 0 ? POSITION.TOP : v == 1 ? POSITION.CENTER_2 : POSITION.BOTTOM;
	}

	/**
	 * True for LEFT, CENTER, CENTER_2 and RIGHT.
	 */
	public static boolean isHorizontal( final POSITION pos ) {
		return Lib_Position.iRow( pos ) == 1;
	}

	/**
	 * 0 = left, 1 = middle, 2 = right
	 */
	private static int iColumn( final POSITION pos ) {
		switch( pos ) {
			case TOP_LEFT:
			case LEFT:
			case BOTTOM_LEFT:
				return 0;
			case TOP_RIGHT:
			case RIGHT:
			case BOTTOM_RIGHT:
				return 2;
			default:
				return 1;
		}
	}

	/**
	 * 0 = top, 1 = middle, 2 = bottom
	 */
	private static int iRow( final POSITION pos ) {
		switch( pos ) {
			case TOP_LEFT:
			case TOP:
			case TOP_RIGHT:
				return 0;
			case BOTTOM_LEFT:
			case BOTTOM:
			case BOTTOM_RIGHT:
				return 2;
			default:
				return 1;
		}
	}

}
