/*
 * Extends the tree node into the tree object that scripts create: a root whose name is null and
 * which is never printed. It is filled either from node arguments by build or from indented text
 * by parse. parse first joins comma-continued lines, then walks the lines by indent depth. Lines
 * at the first depth become root children, and deeper runs go to a recursive helper that attaches
 * them under the most recent node and reports where the run ends. Both fill methods refuse a tree
 * that already has children, and every other method name falls through to the node's own dispatch.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import org.quatevia.error.ExecError;
import org.quatevia.model.I_AutoBlockDo;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Parser;

public class JMo_Tree extends JMo_TreeNode implements I_AutoBlockDo {
	
	/**
	 * Casting null picks the single-name constructor; the null name marks this node as root, and
	 * callBuffer stays null so init does nothing.
	 */
	public JMo_Tree() {
		super((I_Atomic)null);
	}
	
	
	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		/**
		 * The tree is hidden in the invisible root node, see JMo_TreeNode
		 */
		return null;
	}
	
	
	@Override
	protected ObjectCallResult call3(final CallRuntime cr, String method) {
		switch(method) {
			case "build":
				this.mBuild(cr);
				return A_Object.stdResult(this);
			case "parse":
				this.mParse(cr);
				return A_Object.stdResult(this);
		}
		return super.call3(cr, method);
	}
	
	/**
	 * Adds the lines from next onward that sit at baseIndent as children of node, recursing for
	 * deeper lines under the last one added. Returns the index of the first line shallower than
	 * baseIndent, or lines.length when the input runs out.
	 */
	private int iParseAddNode(final CallRuntime cr, JMo_TreeNode node, final String[] lines, final int next, final int baseIndent) {
		JMo_TreeNode last = null;
		for(int i = next; i < lines.length; i++) {
			final String s = lines[i];
			if(s.trim().length() == 0) continue;
			final int curIndent = Lib_Parser.getDepth(s);
			if(curIndent < baseIndent) return i;
			if(curIndent == baseIndent) {
				final Group2<Str, I_Object> name_value = this.iSplitNameValue(s.trim());
				final JMo_TreeNode result = new JMo_TreeNode(name_value.o1, name_value.o2);
				last = result;
				node.nodes.add(result);
				
			}
			else {
				Err.ifToBig(baseIndent+1, curIndent);
				// Subtracting one makes the loop's increment land on the returned line, so that
				// shallower line is examined again at this level.
				i = this.iParseAddNode(cr, last, lines, i, curIndent)-1;
			}
		}
		return lines.length;
	}
	
	/**
	 * A line ending in a comma is not closed at the newline; the next line is appended to it, so
	 * "a: x," followed by "  y" gives the single line "a: x,  y" with the newline dropped.
	 */
	private String[] iParseSplit(final String spar) {
		final SimpleList<String> list = new SimpleList<>();
		String curline = "";
		for(final char c : spar.toCharArray())
			if(c == '\n') {
				if(!curline.trim().endsWith(",")) {
					list.add(curline);
					curline = "";
				}
			}
			else curline += c;
		
		if(curline.length() > 0) list.add(curline);
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Splits at the first colon, so "a: b:c" gives name "a" and value "b:c"; without a colon the
	 * whole line is the name and the value is null. Both parts become Str, numbers included.
	 */
	private Group2<Str, I_Object> iSplitNameValue(final String s) {
		String name = s;
		String value = null;
		final int idx = s.indexOf(':');
		if(idx >= 0) {
			name = s.substring(0, idx).trim();
			value = s.substring(idx+1).trim();
		}
		return new Group2<>(new Str(name), value == null ? null : new Str(value));
	}
	
	private void mBuild(final CallRuntime cr) {
		if(this.internalNodes().size() > 0) throw new ExecError(cr, "Tree build error", "Tree is not empty!");
		for(final I_Object arg : cr.argsVar(this, 0, 0))
			this.internalNodes().add(cr.argType(arg, JMo_TreeNode.class));
	}
	
	private void mParse(final CallRuntime cr) {
		if(this.internalNodes().size() > 0) throw new ExecError(cr, "Tree build error", "Tree is not empty!");
		final Str arg = (Str)cr.args(this, Str.class)[0];
		final String spar = Lib_Convert.getStringValue(cr, arg);
		
		final String[] lines = this.iParseSplit(spar);
		// -1 means no depth has been seen yet; the first non-blank line sets the base that every
		// later line is checked against.
		int base = -1;
		JMo_TreeNode last = null; // needed for a row parent
		
		for(int i = 0; i < lines.length; i++) {
			final String s = lines[i];
			if(s.trim().length() == 0) continue;
			if(base == -1) base = Lib_Parser.getDepth(s);
			final int curIndent = Lib_Parser.getDepth(s);
			Lib_Error.ifTooSmall(cr, base, curIndent);
			if(curIndent == base) {
				final Group2<Str, I_Object> name_value = this.iSplitNameValue(s.trim());
				final JMo_TreeNode result = new JMo_TreeNode(name_value.o1, name_value.o2);
				last = result;
				this.nodes.add(result);
				
			}
			else {
				i = this.iParseAddNode(cr, last, lines, i, curIndent)-1;
			}
		}
	}
	
}
