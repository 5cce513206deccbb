/*
 * Turns a tree argument into CSS text. The constructor buffers the first argument's call, init
 * resolves it as a JMo_Tree, and export walks the tree's nodes recursively. Nodes with children
 * are written as selector blocks and leaves as property lines.
 */
package org.quatevia.lib.css;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.util.Lib_String;

import java.util.List;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_Tree;
import org.quatevia.object.struct.JMo_TreeNode;
import org.quatevia.runtime.CallRuntime;

/**
 * Class to create CSS-Documents from a tree
 */
public class JMo_Css extends A_ObjectSimple {

	/**
	 * Holds argument 0 until init evaluates it, so init must run before export reads it.
	 */
	final ArgCallBuffer tree;


	public JMo_Css(final Call tree) {
		this.tree = new ArgCallBuffer(0, tree);
	}

	@Override
	public void init(final CallRuntime cr) {
		this.tree.init(cr, this, JMo_Tree.class);
	}


	// ++++++++++++++++++++++ Calls ++++++++++++++++++++++++


	@Override
	protected I_Object call3(final CallRuntime cr, final String call) {
		switch (call) {
			case "export": return this.export(cr);
		}
		// Any name other than export gives null.
		return null;
	}


	private I_Object export(final CallRuntime cr) {
		cr.argsNone();
		final StringBuilder sb = new StringBuilder();
		final JMo_TreeNode tree = ((JMo_TreeNode)this.tree.get());
		// Each top-level node starts at level 0, so top-level blocks carry no indentation.
		for(final JMo_TreeNode node : tree.internalNodes())
			this.iExportNode(sb, node, 0);
		return new Str(sb.toString());
	}

	/**
	 * Example: a node "body" at level 0 with one leaf child "color" holding "red" yields "body
	 * {\n\tcolor: red;\n}\n\n". The level sets how many tabs come before each line.
	 */
	private void iExportNode(final StringBuilder sb, final JMo_TreeNode node, final int level) {
		final Group2<I_Atomic,I_Object> nameValue = node.internalNameValue();
		final List<JMo_TreeNode> nodes = node.internalNodes();

		if(nodes.size() > 0) {
			final String space = Lib_String.sequence('\t', level);
			sb.append(space + nameValue.o1.toString() + " {\n");
			for(final JMo_TreeNode subNode : nodes)
				this.iExportNode(sb, subNode, level + 1);
			sb.append(space + "}\n\n");
		}
		else {
			// A node without children is written as a property line even at the top level, with
			// its name before the colon and its value after.
			sb.append(Lib_String.sequence('\t', level));
			sb.append(nameValue.o1.toString());
			sb.append(": ");
			sb.append(nameValue.o2.toString());
			sb.append(";\n");
		}
	}
}
