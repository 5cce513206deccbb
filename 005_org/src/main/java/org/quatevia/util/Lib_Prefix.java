package org.quatevia.util;

/**
 * Type names with a prefix: "Java_Foo" names the Java class Foo, "Lib_Foo" style prefixes
 * mark types of a library package.
 */
public class Lib_Prefix {

	/**
	 * "Java_Foo" gives "Foo".
	 */
	public static String cutJava( final String name ) {
		return name.startsWith( "Java_" ) ? name.substring( 5 ) : name;
	}

	/**
	 * True for names like "Swing_Button": an uppercase prefix, an underscore and an uppercase
	 * rest.
	 */
	public static boolean isNameWithPrefix( final String typeName ) {
		final int idx = typeName.indexOf( '_' );
		if( idx < 1 || idx == typeName.length() - 1 ) return false;
		return Character.isUpperCase( typeName.charAt( 0 ) ) && Character.isUpperCase( typeName.charAt( idx + 1 ) );
	}

}
