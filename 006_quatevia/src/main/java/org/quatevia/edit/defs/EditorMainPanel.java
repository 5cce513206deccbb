/*
 * Builds the editor's main area as a horizontal split, with the code editor on the left and, on
 * the right, a scrollable output area stacked above a one-line result field. The constructor loads
 * a monospaced font and passes its character width and line height to the editor, so the editor's
 * cell metrics match the font it is given. It then places each scroll pane in its own SpringLayout
 * panel. The right side starts collapsed until showOutput opens it. clearOutput empties both
 * output components, and callers reach each component through its getter.
 */
package org.quatevia.edit.defs;

import de.mn77.base.sys.file.Lib_Jar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.InputStream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.plaf.BorderUIResource;

import org.quatevia.edit.action.JayMo_Actions;

public class EditorMainPanel extends JPanel {

	private static final long	serialVersionUID	= 6516457542639499873L;


	private final FileEditor	compCode;
	private final TextOutput	compOutput	= new TextOutput();
	private final TextResult	compResult	= new TextResult();

	private JSplitPane			splitPane	= null;


	public EditorMainPanel( final JayMo_Actions actions ) {
		super( new FlowLayout() );
		Font font = null;
		int font_char_width = -1;
		int font_line_height = -1;

		// If the bundled font cannot be read or parsed, any exception switches to DialogInput at
		// 14 points with its own 8 by 17 metrics. This way the width and height handed to the
		// editor always belong to the font that is actually set.
		try {
			try( final InputStream is = Lib_Jar.getStream( "/jar/font/dejavu/DejaVuSansMono.ttf" ) ) {
				font = Font.createFont( Font.TRUETYPE_FONT, is ).deriveFont( 15.0f );
			}
			font_char_width = 9; // passend zu 15.0f
			font_line_height = 18; // passend zu 15.0f
		}
		catch( final Exception e ) {
			font = new Font( "DialogInput", Font.PLAIN, 14 );
			font_char_width = 8;
			font_line_height = 17;
		}

		// The editor is created only after the font is settled, because it takes the metrics in
		// its constructor and cannot pick them up later from setFont.
		this.compCode = new FileEditor( font_char_width, font_line_height, actions );
		this.compCode.setFont( font );
		this.compOutput.setFont( font );
		this.compResult.setFont( font );


		final JScrollPane scroll1 = new JScrollPane( this.compCode );
		final JScrollPane scroll2 = new JScrollPane( this.compOutput );

		scroll1.getViewport().setBackground( Color.white );
		scroll1.setOpaque( true );

		scroll1.setBorder( BorderUIResource.getEtchedBorderUIResource() );
		scroll2.setBorder( BorderUIResource.getEtchedBorderUIResource() );


		final JPanel left = new JPanel();
		final SpringLayout leftLayout = new SpringLayout();
		left.setLayout( leftLayout );
		left.add( scroll1 );
		// All four edges are pinned to the panel, so the editor's scroll pane always fills the
		// whole left side.
		leftLayout.putConstraint( SpringLayout.WEST, scroll1, 0, SpringLayout.WEST, left );
		leftLayout.putConstraint( SpringLayout.NORTH, scroll1, 0, SpringLayout.NORTH, left );
		leftLayout.putConstraint( SpringLayout.EAST, scroll1, 0, SpringLayout.EAST, left );
		leftLayout.putConstraint( SpringLayout.SOUTH, scroll1, 0, SpringLayout.SOUTH, left );


		final JPanel right = new JPanel();
		final SpringLayout rightLayout = new SpringLayout();
		right.setLayout( rightLayout );
		right.add( scroll2 );
		right.add( this.compResult );

		rightLayout.putConstraint( SpringLayout.WEST, this.compResult, 0, SpringLayout.WEST, right );
		rightLayout.putConstraint( SpringLayout.EAST, this.compResult, 0, SpringLayout.EAST, right );
		rightLayout.putConstraint( SpringLayout.SOUTH, this.compResult, 0, SpringLayout.SOUTH, right );

		rightLayout.putConstraint( SpringLayout.WEST, scroll2, 0, SpringLayout.WEST, right );
		rightLayout.putConstraint( SpringLayout.NORTH, scroll2, 0, SpringLayout.NORTH, right );
		rightLayout.putConstraint( SpringLayout.EAST, scroll2, 0, SpringLayout.EAST, right );
		// The output's bottom edge is tied to the top of the result field. The field keeps its
		// preferred height at the bottom and the output takes all the space above it.
		rightLayout.putConstraint( SpringLayout.SOUTH, scroll2, 0, SpringLayout.NORTH, this.compResult );


		this.splitPane = new JSplitPane( SwingConstants.VERTICAL, true, left, right ); // visuell dann von links nach rechts

		// A zero minimum on the right lets the divider travel to the far right, which hides the
		// output. The left side never shrinks below 100 pixels.
		left.setMinimumSize( new Dimension( 100, 100 ) );
		right.setMinimumSize( new Dimension( 0, 0 ) );

		// When the window resizes, the extra or missing width is shared equally by both sides.
		this.splitPane.setResizeWeight( 0.5 );
		// Start with the output side collapsed
		this.splitPane.setDividerLocation( 2_147_483_647 );

		// A one-by-one grid replaces the FlowLayout given to super, so the split pane is stretched
		// over the whole panel instead of keeping its preferred size.
		final GridLayout gridLayout = new GridLayout();
		gridLayout.setColumns( 1 );
		gridLayout.setRows( 1 );
		this.setLayout( gridLayout );
		this.add( this.splitPane );
	}


	// ----- Interface -----

	public void clearOutput() {
		this.compOutput.setText( "" );
		this.compResult.setText( "" );
	}


	public String getCode() {
		return this.compCode.getText();
	}


	public FileEditor getComponentEditor() {
		return this.compCode;
	}


	public TextResult getComponentResult() {
		return this.compResult;
	}


	public TextOutput getComponentOutput() {
		return this.compOutput;
	}


	public void setFocus() {
		this.compCode.grabFocus();
	}


	public void showOutput() {
		// This acts only while the output side is narrower than 75 pixels, so an output area the
		// user has already opened keeps its width. Otherwise the divider moves to 62 percent of
		// the split width; for example, at 1000 pixels it lands at 620, leaving the output about
		// 380.
		if( this.splitPane.getRightComponent().getWidth() < 75 )
			this.splitPane.setDividerLocation( this.splitPane.getWidth() * 62 / 100 );
	}


	public JSplitPane getSplit() {
		return this.splitPane;
	}

}
