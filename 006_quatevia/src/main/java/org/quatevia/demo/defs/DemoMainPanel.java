/*
 * Builds the demo's two-column panel. The left column holds the code editor above the Execute,
 * Clear and Reset buttons; the right column holds the output area above the result field. execute
 * packs the editor text, the output area, the result field and a finish callback into a Group4 and
 * passes it to the consumer given to the constructor. Execute stays disabled from that call until
 * the callback runs, so clicks and shortcuts during a run are ignored. Reset runs the given reset
 * procedure and re-enables Execute at once.
 */
package org.quatevia.demo.defs;

import de.mn77.base.data.group.Group4;
import de.mn77.base.event.Procedure;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.quatevia.edit.button.GradientButton;
import org.quatevia.edit.defs.TextOutput;
import org.quatevia.edit.defs.TextResult;
import org.quatevia.edit.editor.CodeEditor;

public class DemoMainPanel extends JPanel {

	private static final long serialVersionUID = 6516457542639499873L;
	/**
	 * FONT is set on all three text components; the two size values are passed to the CodeEditor
	 * constructor.
	 */
	public static final Font  FONT             = new Font("DialogInput", Font.PLAIN, 15);
	public static final int   FONT_CHAR_WIDTH  = 9;
	public static final int   FONT_LINE_HEIGHT = 18;


	/**
	 * proc receives (source, output area, result field, finish callback) for each run; reset is
	 * run by the Reset button.
	 */
	private final Consumer<Group4<String, JTextArea, JTextField, Procedure>> proc;
	private final Procedure           reset;
	private final CodeEditor          compCode   = new CodeEditor(FONT_CHAR_WIDTH, FONT_LINE_HEIGHT);
	private final TextOutput          compOutput = new TextOutput();
	private final TextResult          compResult = new TextResult();
	private final JButton             buttonExec = new JButton("Execute");
	private final JButton             buttonClear;
	private final JButton             buttonReset;


	public DemoMainPanel(final Consumer<Group4<String, JTextArea, JTextField, Procedure>> proc, final Procedure reset) {
		// This FlowLayout is replaced by the two-column GridLayout at the end of the constructor.
		super(new FlowLayout());
		this.buttonClear = new GradientButton("Clear", new Color(127, 255, 127));
		this.buttonReset = new GradientButton("Reset", new Color(255, 143, 143));
		this.proc = proc;
		this.reset = reset;
		this.compCode.setFont(FONT);
		this.compOutput.setFont(FONT);
		this.compResult.setFont(FONT);
		this.buttonReset.setBackground(new Color(255, 143, 143));
		this.buttonExec.setToolTipText("Ctrl + Enter");


		final JScrollPane codeScroll = new JScrollPane(this.compCode);
		final JScrollPane outputScroll = new JScrollPane(this.compOutput);
		codeScroll.getViewport().setBackground(Color.white);
		codeScroll.setOpaque(true);
		this.initEvents();


		final JPanel left = new JPanel();
		final SpringLayout leftLayout = new SpringLayout();
		left.setLayout(leftLayout);
		left.add(codeScroll);
		left.add(this.buttonExec);
		left.add(this.buttonClear);
		left.add(this.buttonReset);

		// The buttons are chained right to left, each 5 px from its neighbour and from the bottom.
		// With the left column 550 px wide, Reset spans 470–545 and Clear 390–465. Execute is
		// pinned at both ends, so it stretches from 5 to 385 whatever its preferred width of 200.
		leftLayout.putConstraint(SpringLayout.EAST, this.buttonReset, -5, SpringLayout.EAST, left);
		leftLayout.putConstraint(SpringLayout.SOUTH, this.buttonReset, -5, SpringLayout.SOUTH, left);
		this.buttonReset.setPreferredSize(new Dimension(75, 30));
		leftLayout.putConstraint(SpringLayout.EAST, this.buttonClear, -5, SpringLayout.WEST, this.buttonReset);
		leftLayout.putConstraint(SpringLayout.SOUTH, this.buttonClear, -5, SpringLayout.SOUTH, left);
		this.buttonClear.setPreferredSize(new Dimension(75, 30));
		leftLayout.putConstraint(SpringLayout.WEST, this.buttonExec, 5, SpringLayout.WEST, left);
		leftLayout.putConstraint(SpringLayout.EAST, this.buttonExec, -5, SpringLayout.WEST, this.buttonClear);
		leftLayout.putConstraint(SpringLayout.SOUTH, this.buttonExec, -5, SpringLayout.SOUTH, left);
		this.buttonExec.setPreferredSize(new Dimension(200, 30));
		leftLayout.putConstraint(SpringLayout.WEST, codeScroll, 5, SpringLayout.WEST, left);
		leftLayout.putConstraint(SpringLayout.NORTH, codeScroll, 5, SpringLayout.NORTH, left);
		leftLayout.putConstraint(SpringLayout.EAST, codeScroll, -5, SpringLayout.EAST, left);
		// The editor fills everything above the Execute button, with a 5 px margin on every side.
		leftLayout.putConstraint(SpringLayout.SOUTH, codeScroll, -5, SpringLayout.NORTH, this.buttonExec);


		final JPanel right = new JPanel();
		final SpringLayout rightLayout = new SpringLayout();
		right.setLayout(rightLayout);
		right.add(outputScroll);
		right.add(this.compResult);

		// The right column repeats the pattern: the result field is pinned along the bottom and
		// the output area fills the space above it.
		rightLayout.putConstraint(SpringLayout.WEST, this.compResult, 5, SpringLayout.WEST, right);
		rightLayout.putConstraint(SpringLayout.EAST, this.compResult, -5, SpringLayout.EAST, right);
		rightLayout.putConstraint(SpringLayout.SOUTH, this.compResult, -5, SpringLayout.SOUTH, right);
		rightLayout.putConstraint(SpringLayout.WEST, outputScroll, 5, SpringLayout.WEST, right);
		rightLayout.putConstraint(SpringLayout.NORTH, outputScroll, 5, SpringLayout.NORTH, right);
		rightLayout.putConstraint(SpringLayout.EAST, outputScroll, -5, SpringLayout.EAST, right);
		rightLayout.putConstraint(SpringLayout.SOUTH, outputScroll, -5, SpringLayout.NORTH, this.compResult);


		// Main Content
		final Container content = this;
		// One row and two columns give the left and right columns equal halves of the panel width.
		final GridLayout gridLayout = new GridLayout();
		gridLayout.setColumns(2);
		gridLayout.setRows(1);
		content.setLayout(gridLayout);
		content.add(left);
		content.add(right);
	}


	private void initEvents() {
		this.buttonExec.addActionListener(event -> {
			// Only the button clears the fields first; execute itself, also reached through the
			// Ctrl+Enter shortcut, does not clear them.
			this.compOutput.setText("");
			this.compResult.setText("");
			this.execute();
		});

		this.buttonReset.addActionListener(event -> {
			this.reset.execute();
			// Execute is re-enabled without waiting for the run's finish callback.
			this.buttonExec.setEnabled(true);
		});

		this.buttonClear.addActionListener(event -> {
			this.compCode.setText("");
			this.compOutput.setText("");
			this.compResult.setText("");
		});
	}


	public void execute() {
		// The disabled button serves as the busy flag, so repeated calls during a run are dropped.
		if(!this.buttonExec.isEnabled()) return;
		final String source = this.compCode.getText();
		this.buttonExec.setEnabled(false);
		// The runner calls this callback when it finishes, which makes Execute usable again.
		final Procedure onFinish = () -> this.buttonExec.setEnabled(true);
		this.proc.accept(new Group4<String, JTextArea, JTextField, Procedure>(source, this.compOutput, this.compResult, onFinish));
	}

}
