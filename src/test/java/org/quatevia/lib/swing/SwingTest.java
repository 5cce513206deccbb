/*
 * Each test runs one script through check, which requires empty error output, exit code 0 and an
 * exact match of the printed output. Scripts create a widget, add it to a shown Swing_Window, read
 * and change it, fire its event by hand with (x).@event, and close the window. rules gathers the
 * messages for bad arguments and misuse.
 */
package org.quatevia.lib.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.quatevia.ScriptRun;

/**
 * Swing script types (needs a display; CI runs under xvfb-run): each script opens a window with the widget, reads
 * and changes it, fires its event and closes the window.
 */
public class SwingTest {

	/**
	 * err is compared first, so a failing script reports its error text rather than a difference
	 * in its output.
	 */
	private static void check( final String expected, final String script ) throws Exception {
		final ScriptRun r = ScriptRun.of( script );
		assertEquals( "", r.err );
		assertEquals( 0, r.exit );
		assertEquals( expected, r.out );
	}

	@Test
	public void window() throws Exception {
		// Unknown names go to the Java frame; a shown window keeps the app running until the script or the user closes it.
		SwingTest.check( "One\nTwo\n300\n2\nmain end\nclosing\nuser close\n", """
			>java(java.awt.event.WindowEvent)
			w = Swing_Window(300, 200, "One")
			w.getTitle.print
			w.setTitle("Two").setSizeMin(100, 50)
			w.add(Swing_Label("a"), Swing_Label("b"))
			w.show
			w.getTitle.print
			w.getWidth.print
			w.getContentPane.getComponentCount.print
			w.close
			w2 = Swing_Window("Wait")
			w2.show
			w3 = Swing_Window("System")
			w3.show
			nil.async
				Sleep(200)
				"closing".print
				w2.close
				Sleep(200)
				"user close".print
				f = w3.getRootPane.getParent
				f.dispatchEvent(Java_WindowEvent(f, 201))
			"main end".print
			""" );
	}

	@Test
	public void button() throws Exception {
		// The event fired by hand prints the new text Go, read from it. hasFocus on the disabled
		// button gives false.
		SwingTest.check( "Press\nselect Go\nfalse\n", """
			w = Swing_Window("B")
			b = Swing_Button("Press")
			b::@select
				("select " + it.getText).print
			w.add(b).show
			b.getText.print
			b.setText("Go")
			(b).@select
			b.setEnabled(false).setTip("tip").setBackground(Color.RED).hasFocus.print
			w.close
			""" );
	}

	@Test
	public void label() throws Exception {
		SwingTest.check( "Hello\nWorld\n", """
			w = Swing_Window("L")
			l = Swing_Label("Hello")
			w.add(l).show
			l.getText.print
			l.setText("World").setAlign(__BOTTOM_RIGHT).setFont(Swing_Font("Serif", 20))
			l.setImage(Image(4, 4)).setImage(nil)
			l.getText.print
			w.close
			""" );
	}

	@Test
	public void image() throws Exception {
		SwingTest.check( "false\n", """
			w = Swing_Window("I")
			i = Swing_Image(Image(8, 8))
			w.add(i).show
			i.setImage(Image(16, 16)).setAlign(__TOP_LEFT).setSize(20, 20)
			i.hasFocus.print
			w.close
			""" );
	}

	@Test
	public void list() throws Exception {
		// Nothing is selected before or after set, so getSelection gives [] and the fired @select
		// reports length 0.
		SwingTest.check( "[]\nselect 0\n", """
			w = Swing_Window("Li")
			l = Swing_List([1, "two", 3])
			l::@select
				("select " + it.getSelection.len).print
			w.add(l).show
			l.getSelection.print
			l.set(["x", "y"])
			(l).@select
			w.close
			""" );
	}

	@Test
	public void progressBar() throws Exception {
		// Only the absence of errors is checked here; the values are never read back.
		SwingTest.check( "set\n", """
			w = Swing_Window("P")
			p = Swing_ProgressBar(0, 10)
			q = Swing_ProgressBar
			w.add(p, q).show
			p.setValue(5).setMax(20).setMin(2)
			q.setValue(50)
			"set".print
			w.close
			""" );
	}

	@Test
	public void comboBox() throws Exception {
		// Without items the selection is nil; set replaces all items.
		SwingTest.check( "nil\na\nSwing_ComboBox<3>\nz\n", """
			w = Swing_Window("C")
			c = Swing_ComboBox
			w.add(c).show
			c.get.print
			c.set("a", "b", "c")
			c.get.print
			c.print
			c.setItems("z")
			c.getItem.print
			w.close
			""" );
	}

	@Test
	public void slider() throws Exception {
		// Setting a value fires @change; a lower maximum pulls the value down.
		SwingTest.check( "50\nchange 30\nchange 20\n20\n", """
			w = Swing_Window("S")
			s = Swing_Slider
			s::@change
				("change " + it.getValue).print
			w.add(s).show
			s.getValue.print
			s.setValue(30)
			s.setMax(20)
			s.getValue.print
			w.close
			""" );
	}

	@Test
	public void spinner() throws Exception {
		// A fresh spinner reads 0. set(7) fires @change once, and getValue then gives 7.
		SwingTest.check( "0\nchange 7\n7\n", """
			w = Swing_Window("Sp")
			s = Swing_Spinner
			s::@change
				("change " + it.get).print
			w.add(s).show
			s.get.print
			s.set(7)
			s.getValue.print
			w.close
			""" );
	}

	@Test
	public void tabbedPane() throws Exception {
		SwingTest.check( "3\n", """
			w = Swing_Window("T")
			t = Swing_TabbedPane
			t.add("One", Swing_Label("first"))
			t.add("Two", Swing_Button("second"), Image(4, 4), "tip")
			t.add("Three", Swing_Text("third"), nil)
			w.add(t).show
			w.getContentPane.getComponent(0).getTabCount.print
			w.close
			""" );
	}

	@Test
	public void table() throws Exception {
		// Script positions are 1-based, getSelection gives the 0-based rows; selecting by script fires @select.
		SwingTest.check( "nil\nselect [1]\n[2,\"b\"]\nselect [1,2]\n2 | b\n3 | c\n[]\nselect [0,1,2]\nselect [0]\n[9]\n", """
			w = Swing_Window("Ta")
			t = Swing_Table(Table(2).add(1, "a").add(2, "b").add(3, "c"))
			t::@select
				("select " + it.getSelection.toStr).print
			w.add(t).show
			t.getSelectedRow.print
			t.selectRow(2)
			t.getSelectedRow.print
			t.selectRows(2, 3)
			t.getSelectionTable.print
			t.selectNone
			t.getSelection.print
			t.selectAll
			t.set(Table(1).add(9))
			t.selectRow([1])
			t.getSelectedRow.print
			w.close
			""" );
	}

	@Test
	public void text() throws Exception {
		// The handler prints the fired value x as it. @exec shows that the text is still "new"
		// after setEditable(false).
		SwingTest.check( "init\nnew\nchange x\nexec new\n", """
			w = Swing_Window("Te")
			t = Swing_Text("init")
			t::@change
				("change " + it).print
			t::@exec
				("exec " + t.get).print
			w.add(t).show
			t.get.print
			t.set("new").setAlign(__CENTER).setEditable(false)
			t.getText.print
			(t).@change('x')
			(t).@exec
			w.close
			""" );
	}

	@Test
	public void rules() throws Exception {
		// Each Try prints one message in order. The second comes from closing a window that was
		// never shown, the last from getTitle after show and close.
		SwingTest.check( """
			Value out of bounds: Minimum of 1 useful, got 0/300
			Illegal Frame-Access: This frame is not running.
			Invalid type of argument: Got <Str> "x" for '.setValue', expected: <IntNumber>
			Invalid position: Only left,center and right are alowed. Got: __TOP
			Invalid type of argument: Got <Int> 5 for '.add', expected: <Swing_Object>
			Invalid amount of arguments: <Swing_TabbedPane>.add needs 2 to 4 arguments, but got: 1
			Invalid type of argument: Got <Str> "a" as argument 1 for 'Swing_ProgressBar', expected: <IntNumber>
			Invalid type of argument: Got <Str> "Serif" for '.setFont', expected: <Swing_Font>
			Unknown event: Event is not defined for <Swing_Button>: @foo
			Unknown event: Event is not defined for <Swing_Label>: @select
			Unknown function: <Swing_Window>.@select
			Illegal Frame-Access: This Frame is already closed
			""", """
			w = Swing_Window("R")
			Try
				w.setSize(0, 300)
			.catch
				it.message.print
			Try
				w.close
			.catch
				it.message.print
			Try
				Swing_Slider.setValue("x")
			.catch
				it.message.print
			Try
				Swing_Text.setAlign(__TOP)
			.catch
				it.message.print
			Try
				Swing_TabbedPane.add("t", 5)
			.catch
				it.message.print
			Try
				Swing_TabbedPane.add("t")
			.catch
				it.message.print
			Try
				Swing_ProgressBar("a", 3).setValue(1)
			.catch
				it.message.print
			Try
				Swing_Label("l").setFont("Serif")
			.catch
				it.message.print
			Try
				b = Swing_Button("b")
				b::@foo
					"never".print
			.catch
				it.message.print
			Try
				(Swing_Label("l")).@select
			.catch
				it.message.print
			Try
				(w).@select
			.catch
				it.message.print
			w.show
			w.close
			Try
				w.getTitle
			.catch
				it.message.print
			""" );
	}

}
