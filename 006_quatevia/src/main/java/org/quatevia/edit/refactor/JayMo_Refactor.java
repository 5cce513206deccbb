/*
 * Finds and renames the identifier under the caret. scan runs the syntax Scanner over a
 * RefactorDocument built from the text and gets the section at the caret. iScanAndSearch keeps
 * only identifier-like sections, cuts out the section text, and locates the word around the caret
 * with iSearchType and iSearchEnd. iGetType then decides whether the word is a type, function,
 * variable or constant. occurrences and rename pass that word and kind to the same
 * RefactorDocument. Both return null when nothing renamable is under the caret.
 */
package org.quatevia.edit.refactor;

import de.mn77.base.data.constant.CONDITION;
import de.mn77.base.data.group.Group3;
import de.mn77.base.data.group.Group4;
import de.mn77.base.data.group.Section;
import de.mn77.lib.swing.DIALOG_TYPE;
import de.mn77.lib.swing.Lib_SwingDialog;

import java.awt.Component;
import java.util.ArrayList;

import org.quatevia.edit.editor.styler.Scanner;
import org.quatevia.edit.editor.styler.styles.SECTION_TYPE;
import org.quatevia.edit.lib.Lib_IDE;
import org.quatevia.util.Lib_Comply;

public class JayMo_Refactor {

	/**
	 * Returns the document's sections for the word and its kind, or null when the caret is not on
	 * a renamable identifier.
	 */
	public static ArrayList<Section> occurrences( final String text, final int caretPosition ) {
		final Group3<RefactorDocument, String, REFACTOR> ssr = JayMo_Refactor.iScanAndSearch( text, caretPosition );
		if( ssr == null ) return null;
		return ssr.o1.getOccurences( ssr.o3, ssr.o2 );
	}

	/**
	 * Prompts with the current name as the default, checks the new name against the naming rule
	 * for its kind, and returns what RefactorDocument's matching rename method gives; a cancelled
	 * dialog, a rejected name or an unrenamable word each give null.
	 */
	public static String rename( final Component parent, final String text, final int caretPosition ) {
		final Group3<RefactorDocument, String, REFACTOR> ssr = JayMo_Refactor.iScanAndSearch( text, caretPosition );
		if( ssr == null ) return null;

		if( ssr.o3 == REFACTOR.TYPE ) {
			final String newName = Lib_SwingDialog.input( parent, "Refactoring type", "New name for type", ssr.o2 );
			if( newName == null ) return null;
			if( !Lib_Comply.checkTypeName( newName ) ) {
				Lib_SwingDialog.okay( parent, DIALOG_TYPE.ERROR, "Name convention error", "Invalid name for type: " + newName );
				return null;
			}
			return newName == null ? null : ssr.o1.renameType( ssr.o2, newName );
		}
		if( ssr.o3 == REFACTOR.FUNCTION ) {
			final String newName = Lib_SwingDialog.input( parent, "Refactoring function", "New name for function", ssr.o2 );
			if( newName == null ) return null;
			if( !Lib_Comply.checkFunctionName( newName, CONDITION.MAYBE ) ) {
				Lib_SwingDialog.okay( parent, DIALOG_TYPE.ERROR, "Name convention error", "Invalid name for function: " + newName );
				return null;
			}
			return newName == null ? null : ssr.o1.renameFunction( ssr.o2, newName );
		}
		if( ssr.o3 == REFACTOR.VARIABLE ) {
			final String newName = Lib_SwingDialog.input( parent, "Refactoring variable", "New name for variable", ssr.o2 );
			if( newName == null ) return null;
			// A new variable name may pass either the variable or the constant rule, so a rename
			// can switch between the two conventions; constants below do the same.
			if( !Lib_Comply.checkVarName( newName ) && !Lib_Comply.checkConstName( newName ) ) {
				Lib_SwingDialog.okay( parent, DIALOG_TYPE.ERROR, "Name convention error", "Invalid name for variable: " + newName );
				return null;
			}
			return newName == null ? null : ssr.o1.renameVar( ssr.o2, newName );
		}
		if( ssr.o3 == REFACTOR.CONSTANT ) {
			final String newName = Lib_SwingDialog.input( parent, "Refactoring constant", "New name for constant", ssr.o2 );
			if( newName == null ) return null;
			if( !Lib_Comply.checkVarName( newName ) && !Lib_Comply.checkConstName( newName ) ) {
				Lib_SwingDialog.okay( parent, DIALOG_TYPE.ERROR, "Name convention error", "Invalid name for constant: " + newName );
				return null;
			}
			return newName == null ? null : ssr.o1.renameConst( ssr.o2, newName );
		}
		return null;
	}

	private static boolean iForbidden( final String word ) {
		if( Lib_IDE.isMagicVariable( word ) || Lib_IDE.isAtomicWord( word ) ) return true;
		return false;
	}

	/**
	 * Classifies by spelling first: "MAX" is CONSTANT, while "123" or "_X" are unchanged by
	 * upper-casing but lack a leading capital and give UNKNOWN, and "Foo" is TYPE. In a DEFINITION
	 * section any other word, even "_foo", is FUNCTION. A word starting with a lower-case letter
	 * is FUNCTION in FUNCTION or LOOP_FUNCTION sections and VARIABLE elsewhere, so the same name
	 * can classify differently depending on where the caret sits.
	 */
	private static REFACTOR iGetType( final String word, final SECTION_TYPE sectionType ) {
		if( word.length() == 0 || JayMo_Refactor.iForbidden( word ) ) return REFACTOR.UNKNOWN;
		final char c0 = word.charAt( 0 );
		final boolean firstUp = c0 >= 'A' && c0 <= 'Z';
		if( word.equals( word.toUpperCase() ) )
			return firstUp ? REFACTOR.CONSTANT : REFACTOR.UNKNOWN;
		if( firstUp ) return REFACTOR.TYPE;

		if( sectionType == SECTION_TYPE.DEFINITION ) return REFACTOR.FUNCTION; // New Function

		if( c0 >= 'a' && c0 <= 'z' )
			return sectionType == SECTION_TYPE.FUNCTION || sectionType == SECTION_TYPE.LOOP_FUNCTION ? REFACTOR.FUNCTION : REFACTOR.VARIABLE;

		return REFACTOR.UNKNOWN;
	}

	private static Group3<RefactorDocument, String, REFACTOR> iScanAndSearch( final String text, final int caretPosition ) {
		final Group4<Integer, Integer, SECTION_TYPE, RefactorDocument> scanResult = JayMo_Refactor.scan( text, caretPosition );

		// Only identifier-like section types go on; literals, punctuation, comments and every
		// other type end the search with null.
		switch( scanResult.o3 ) {
			case DEFINITION:
			case FUNCTION:
			case LOOP_FUNCTION:
			case EVENT:
			case TYPE:
			case CONST:
			case VAR:
				final String textpart = text.substring( scanResult.o1, scanResult.o1 + scanResult.o2 );
				// The caret is converted to an offset inside the section text, because iSearchType
				// works on that substring.
				final int start = caretPosition - scanResult.o1;
				final Group3<REFACTOR, Integer, Integer> g3 = JayMo_Refactor.iSearchType( textpart, start, scanResult.o3 );
				final String word = textpart.substring( g3.o2, g3.o3 );
				// The word is empty when the characters on both sides of the caret are not
				// identifier characters.
				if( g3.o1 == REFACTOR.UNKNOWN || word.length() == 0 ) return null;
				return new Group3<>( scanResult.o4, word, g3.o1 );

			default:
				return null;
		}
	}

	/**
	 * Returns the index of the first character from start on that is not an ASCII letter, digit or
	 * underscore, or the text length if there is none.
	 */
	private static int iSearchEnd( final String text, final int start ) {
		for( int i = start; i < text.length(); i++ ) {
			final char c = text.charAt( i );
			if( (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' ) continue;
			return i;
		}
		return text.length();
	}

	/**
	 * Scans left from the character before the caret to the nearest delimiter, then right to the
	 * word's end. Example: for "x.foo_bar(1)" with caret 4, the scan passes 'o' and 'f', stops at
	 * '.' at index 1, and iSearchEnd stops at '(' at 9, giving "foo_bar" over 2 to 9. If no
	 * delimiter lies left of the caret, the word starts at index 0.
	 */
	private static Group3<REFACTOR, Integer, Integer> iSearchType( final String text, final int caretPosition, final SECTION_TYPE sectionType ) {

		for( int i = caretPosition - 1; i >= 0; i-- ) {
			final char c = text.charAt( i );
			if( (c < 'A' || c > 'Z') && (c < 'a' || c > 'z') && (c < '0' || c > '9') && c != '_' ) {
				final int end = JayMo_Refactor.iSearchEnd( text, i + 1 );
				final String word = text.substring( i + 1, end );
				final REFACTOR rt = JayMo_Refactor.iGetType( word, sectionType );
				return new Group3<>( rt, i + 1, end );
			}
		}

		final int end = JayMo_Refactor.iSearchEnd( text, 0 );
		final String word = text.substring( 0, end );
		final REFACTOR rt = JayMo_Refactor.iGetType( word, sectionType );

		return new Group3<>( rt, 0, end );
	}

	/**
	 * Each call scans the whole text anew; getAt gives the start, length and type of the section
	 * at the caret, and the document is passed along for later lookups.
	 */
	private static Group4<Integer, Integer, SECTION_TYPE, RefactorDocument> scan( final String text, final int caretPosition ) {
		final RefactorDocument doc = new RefactorDocument( text );
		final RefactorStyles styles = new RefactorStyles();
		final Scanner scan = new Scanner( doc, styles );
		scan.update();
		final Group3<Integer, Integer, SECTION_TYPE> g3 = doc.getAt( caretPosition );
		return new Group4<>( g3.o1, g3.o2, g3.o3, doc );
	}
}
