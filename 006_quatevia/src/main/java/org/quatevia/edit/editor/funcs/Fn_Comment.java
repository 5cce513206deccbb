/*
 * Toggles "# " line comments on the lines the caret or selection touches when Ctrl+7 or Ctrl+# is
 * pressed. The key handler calls iComment, which takes the touched lines from the text and asks
 * isCommented whether to remove or add markers. It then swaps the rewritten block into the
 * component and moves the caret by the block's total length change. A history snapshot is added
 * only when iComment reports a change.
 */
package org.quatevia.edit.editor.funcs;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.group.Section;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.text.JTextComponent;

import org.quatevia.edit.editor.CodeEditor;

public class Fn_Comment {

	public void init(final CodeEditor editor) {
		editor.addKeyListener( new KeyListener() {

			@Override
			public void keyTyped( final KeyEvent e ) {}

			@Override
			public void keyPressed( final KeyEvent e ) {
				// Ctrl + '7' or Ctrl + '#'
				if( e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK && (e.getKeyCode() == KeyEvent.VK_7 || e.getKeyCode() == KeyEvent.VK_NUMBER_SIGN) ) {
					e.consume();
					final boolean b = iComment( editor );
					if( b ) editor.getHistory().add();
				}
			}

			@Override
			public void keyReleased( final KeyEvent e ) {}
		} );
	}


	protected boolean iComment( final JTextComponent tp ) {
		final int cursorPos = tp.getCaretPosition();
		final int x = tp.getCaret().getMark();

		final String text = tp.getText();
		if( text.length() == 0 ) return false;

		final Section selection = Lib_EditFunctions.getLines( text, cursorPos, x );
		if( selection != null ) {
			if( selection.end < selection.start ) return false;
			String part = text.substring( selection.start, selection.end );

			final ArrayList<String> lines = ConvString.toLines( part );
			final boolean isCommented = this.isCommented( lines );

			// Mixed or uncommented blocks get markers added; only a block isCommented accepts has
			// them removed.
			final Group2<String, Integer> pa = isCommented ? this.iReplaceRemove( lines ) : this.iReplaceAdd( lines );
			tp.select( selection.start, selection.end );
			tp.replaceSelection( pa.o1 );
			// The caret collapses to its old offset shifted by the whole block's change, wherever
			// it sat in the block. For example, commenting three lines moves it by 6.
			tp.select( cursorPos + pa.o2, cursorPos + pa.o2 );
			return true;
		}
		return false;
	}


	private Group2<String, Integer> iReplaceAdd( final ArrayList<String> lines ) {
		final StringBuffer sb = new StringBuffer();
		for( final String line : lines ) {
			sb.append( "# " );
			sb.append( line );
			sb.append( '\n' );
		}
		// Drops the trailing '\n' so the block keeps the line count it had.
		sb.deleteCharAt( sb.length() - 1 );

		return new Group2<>( sb.toString(), lines.size() * 2 );
	}


	private Group2<String, Integer> iReplaceRemove( final ArrayList<String> lines ) {
		final StringBuffer sb = new StringBuffer();
		int changed = 0;
		for( final String line : lines ) {
			// The pattern is not anchored, but removal only runs when every non-blank line starts
			// with '#' after trimming. So it strips the indentation before the marker plus one
			// following space: "\t# x" becomes "x" and adds -3 to changed. Blank lines have no
			// match and stay as they are.
			final String line2 = line.replaceFirst( "[ \\t]*#[ ]?", "" );
			changed -= line.length() - line2.length();
			sb.append( line2 );
			sb.append( '\n' );
		}
		sb.deleteCharAt( sb.length() - 1 );

		return new Group2<>( sb.toString(), changed );
	}


	private boolean isCommented( final ArrayList<String> lines ) {
		boolean searchCommented;
		String line = lines.get( 0 ).trim();
		// The first line sets the expected state; a blank first line expects uncommented, so the
		// method then returns false.
		searchCommented = line.length() > 0 && line.charAt( 0 ) == '#';
		for( String line1 : lines ) {
			line1 = line1.trim();
			// Blank lines are skipped, and any non-blank line whose state differs returns false.
			// True therefore needs every non-blank line, the first included, to start with '#'.
			if( (line1.length() > 0) && (line1.charAt( 0 ) == '#') != searchCommented ) return false;
		}
		return searchCommented;
	}
}
