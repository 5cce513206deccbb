/*
 * Holds one node of a named tree: an atomic name, an optional value and an ordered list of child
 * nodes, with a null name marking the invisible root. Script calls reach the node through call3,
 * which maps method names to private m-methods, and through the sequence hooks. Those hooks look
 * up children by name, create missing ones when lazy, and read or set a child's value. Lookups
 * compare names with equals and walk children in list order. Removal by name or value recurses
 * down the tree, while delete touches only direct children. Two text forms, regular and describe,
 * print one line per node, indented by depth.
 */
package org.quatevia.object.struct;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_Series;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.error.Err;

import java.util.List;

import org.quatevia.error.ExecError;
import org.quatevia.model.Call;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.model.VarArgsCallBuffer;
import org.quatevia.object.A_Object;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.immute.JMo_KeyValue;
import org.quatevia.object.atom.Nil;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Output;
import org.quatevia.util.Lib_Parser;

public class JMo_TreeNode extends A_Sequence {
	
	/**
	 * Children in insertion order; nothing here requires their names to be unique.
	 */
	protected final SimpleList<JMo_TreeNode> nodes = new SimpleList<>();
	private I_Atomic                         name  = null;   // Needed for (invisible) root node
	private I_Object                         value = null;
	/**
	 * Set only by the varargs constructor and read by init; null for nodes built directly from a
	 * name.
	 */
	private final VarArgsCallBuffer          callBuffer;
	
	
	/**
	 * Keeps the script arguments unevaluated; name, value and children are filled in later by
	 * init.
	 */
	public JMo_TreeNode(final Call... varArgs) {
		this.callBuffer = new VarArgsCallBuffer(varArgs);
	}
	
	public JMo_TreeNode(final I_Atomic name) {
		this.name = name;
		this.callBuffer = null;
	}
	
	public JMo_TreeNode(final I_Atomic name, final I_Object value) {
		this.name = name;
		this.value = value;
		this.callBuffer = null;
	}
	
	
	/**
	 * Equality is identity, so two nodes with the same name, value and children still differ.
	 */
	@Override
	public boolean equals(final Object obj) {
		if(this == obj) return true;
		return false;
	}
	
	@Override
	public boolean equalsLazy(final Object obj) {
		return this.equals(obj);
	}
	
	@Override
	public SimpleList<JMo_TreeNode> getInternalCollection() {
		return this.nodes;
	}
	
	/**
	 * Evaluates the buffered arguments as name, value and then child nodes; the name must be
	 * atomic and each argument after the second must be a node.
	 */
	@Override
	public void init(final CallRuntime cr) {
		if(this.callBuffer == null) return;
		final I_Object[] args = this.callBuffer.init(cr, this);
		Lib_Error.ifArgs(args.length, 2, null, cr, this);
		this.name = cr.argType(args[0], I_Atomic.class);
		this.value = cr.argType(args[1], null);
		for(int i = 2; i < args.length; i++) {
			final JMo_TreeNode node = cr.argType(args[i], JMo_TreeNode.class);
			this.nodes.add(node);
		}
	}
	
	public Group2<I_Atomic, I_Object> internalNameValue() {
		return new Group2<>(this.name, this.value);
	}
	
	public List<JMo_TreeNode> internalNodes() {
		return this.nodes;
	}
	
	/**
	 * Walks keys from offset, each key naming a child of the previous node. For keys [a, b] at
	 * offset 0 it finds child a, recurses with offset 1 and returns a's child b. The first child
	 * with a matching name is taken, and with lazy a missing step is created as a new empty node.
	 */
	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, int offset, final boolean lazy) {
		JMo_TreeNode result = null;
		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(keys[offset])) {
				result = node;
				break;
			}
		
		if(lazy && result == null) {
			final A_Atomic apar = cr.argType(keys[offset], A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			result = node;
		}
		if(result == null) throw new ExecError(cr, "Node not found", "Can't find node with name: "+keys[offset].toString());
		
		if(keys.length-offset == 1)
			return result;
		
		return result.sequenceDeepGet(cr, keys, offset+1, lazy);
	}
	
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, int offset, final I_Object value, final boolean lazy) {
		// The keys are used up, so this node is the target and receives the value.
		if(keys.length-offset == 0) {
			this.value = value;
			return;
		}
		
		JMo_TreeNode found = null;
		// There is no break here, so when names repeat, the last matching child is used.
		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(keys[offset]))
				found = node;
			
		if(lazy && found == null) {
			final A_Atomic apar = cr.argType(keys[offset], A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			found = node;
		}
		if(found == null) throw new ExecError(cr, "Node not found", "Can't find node with name: "+keys[offset].toString());
		
		found.sequenceDeepSet(cr, keys, offset+1, value, lazy);
	}
	
	@Override
	public String toString() {
		// The root, whose name is null, reports its child count instead of a name.
		return this.name == null ? "Tree<"+this.nodes.size()+'>' : "TreeNode["+this.name.toString(null, STYPE.IDENT)+']';
	}
	
	@Override
	public String toString(final CallRuntime cr, final STYPE type) {
		switch(type) {
			case DESCRIBE:
				final StringBuilder sb2 = new StringBuilder();
				this.iToStringDescribe(sb2, cr, 0);
				// Every printed line ends with a newline; only the final one is dropped.
				Lib_Output.removeEnd(sb2, '\n');
				return sb2.toString();
			case IDENT:
			case NESTED:
				return this.toString();
			case REGULAR:
				final StringBuilder sb = new StringBuilder();
				this.iToString(cr, sb, 0);
				Lib_Output.removeEnd(sb, '\n');
				return sb.toString();
		}
		throw Err.impossible(type);
	}
	
	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "+":
			case "add":
				return A_Object.stdResult(this.mAdd(cr));
			case "addNode":
				return A_Object.stdResult(this.mAdd(cr));
				
			case "addNodes":
				return A_Object.stdResult(this.mAddNodes(cr));
				
			case "getName":
				return A_Object.stdResult(this.mGetName(cr));
				
			case "nodes":
				return A_Object.stdResult(this.mNodes(cr));
				
			case "--":
			case "remove":
			case "removeNames":
				return A_Object.stdResult(this.mRemoveNames(cr));
				
			case "delete":
				return A_Object.stdResult(this.mRemoveNodes(cr));
				
			case "removeValues":
				return A_Object.stdResult(this.mRemoveValues(cr));
				
			case "getValue":
				return A_Object.stdResult(this.mGetValue(cr));
				
			case "setName":
				return A_Object.stdResult(this.mSetName(cr));
				
			case "setValue":
				return A_Object.stdResult(this.mSetValue(cr));
		}
		return null;
	}
	
	@Override
	protected A_Sequence copy(final CallRuntime cr) {
		final JMo_TreeNode copy = new JMo_TreeNode(this.name, this.value);
		copy.nodes.addAll(this.nodes);
		return copy;
	}
	
	@Override
	protected I_Object getFirst(final CallRuntime cr) {
		return this.nodes.size() == 0 ? Nil.NIL : this.nodes.get(0);
	}
	
	@Override
	protected I_Object getLast(final CallRuntime cr) {
		return this.nodes.size() == 0 ? Nil.NIL : this.nodes.get(this.nodes.size()-1);
	}
	
	@Override
	protected void mSequenceSetPut(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.argsVar(this, 2, 1);
		if(args.length > 2) this.sequenceDeepSet(cr, args, 1, args[0], lazy);
		else this.sequenceSet(cr, args[1], args[0], lazy);
	}
	
	/**
	 * Replaces each child with the value at the same index; values needs at least as many entries
	 * as there are children, and each entry must be a node.
	 */
	protected void sequenceContent(final CallRuntime cr, final I_Object[] values) {
		for(int i = 0; i < this.nodes.size(); i++) {
			final JMo_TreeNode node = cr.argType(values[i], JMo_TreeNode.class);
			this.nodes.set(i, node);
		}
	}
	
	@Override
	protected boolean sequenceEmpty() {
		return this.nodes.isEmpty();
	}
	
	@Override
	protected I_Object mSequenceGetPull(final CallRuntime cr, final boolean lazy) {
		final I_Object arg = cr.args(this, I_Object.class)[0];
		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(arg)) return node;
		
		if(lazy) {
			final A_Atomic apar = cr.argType(arg, A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			return node;
		}
		throw new ExecError(cr, "Node not found", "Can't find a node with name: '"+arg.toString()+"'");
	}
	
	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		JMo_TreeNode hit = null;
		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(key)) {
				hit = node;
				break;
			}
		if(!lazy && hit == null) throw new ExecError(cr, "Node not found", "Can't find node with name: "+key.toString());
		return hit == null && lazy ? Nil.NIL : hit.value;
	}
	
	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object pos, final I_Object obj, final boolean lazy) {
		JMo_TreeNode found = null;
		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(pos)) found = node;
			
		if(lazy && found == null) {
			final A_Atomic apar = cr.argType(pos, A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			found = node;
		}
		if(found == null) throw new ExecError(cr, "Node not found", "Can't find node with name: "+pos.toString());
		
		found.value = obj;
	}
	
	@Override
	protected int sequenceSize() {
		return this.nodes.size();
	}
	
	private void deepNameRemove(final I_Object toRemove) {
		// Walks backwards so that removing index i leaves the indices still to visit unchanged; a
		// removed child's subtree is not searched further.
		for(int i = this.nodes.size()-1; i >= 0; i--) {
			final JMo_TreeNode node = this.nodes.get(i);
			if(node.name.equals(toRemove))
				this.nodes.remove(i);
			else
				node.deepNameRemove(toRemove);
		}
	}
	
	private void deepValueRemove(final I_Object toRemove) {
		// Follows the same pattern as deepNameRemove; children without a value are never removed.
		for(int i = this.nodes.size()-1; i >= 0; i--) {
			final JMo_TreeNode node = this.nodes.get(i);
			if(node.value != null && node.value.equals(toRemove))
				this.nodes.remove(i);
			else
				node.deepValueRemove(toRemove);
		}
	}
	
	/**
	 * Writes one "name" or "name: value" line per node, indented by Lib_Parser.space of its depth.
	 * The root prints nothing, so its children start at depth 0, and a null or Nil value is left
	 * out.
	 */
	private void iToString(final CallRuntime cr, final StringBuilder sb, int indent) {
		final boolean isRoot = this.name == null;
		final boolean hasValue = this.value != null && this.value != Nil.NIL;
		if(!isRoot) {
			final String space = Lib_Parser.space(indent);
			final String line = this.name.toString(cr, STYPE.NESTED);
			sb.append(space+line);
			if(hasValue) sb.append(": "+this.value.toString(cr, STYPE.NESTED));
			sb.append('\n');
			indent++;
		}
		for(final JMo_TreeNode node : this.nodes)
			node.iToString(cr, sb, indent);
	}
	
	private void iToStringDescribe(final StringBuilder sb, final CallRuntime cr, int indent) {
		final String space = Lib_Parser.space(indent);
		final boolean isRoot = this.name == null;
		if(!isRoot) {
			sb.append(space);
			String sn = this.name.toString(cr, STYPE.DESCRIBE);
			sb.append(sn);
			if(this.value != null && this.value != Nil.NIL) {
				sb.append(": ");
				// A value that is itself a tree node is shown by type name only; other values are
				// described and passed through Lib_Output.indentLines.
				String sv = this.value instanceof JMo_TreeNode ? this.value.getTypeName() : this.value.toString(cr, STYPE.DESCRIBE);
				sv = Lib_Output.indentLines(sv, false);
				sb.append(sv);
			}
			sb.append('\n');
			indent++;
		}
		for(final JMo_TreeNode node : this.nodes)
			node.iToStringDescribe(sb, cr, indent);
	}
	
	/**
	 * Takes one or two arguments. A single node is appended as is, and a single key-value pair
	 * becomes a child named by its key with its value. Otherwise the first argument is the name
	 * and an optional second is the value. The new or given child is returned, so chained calls
	 * act on that child.
	 */
	private JMo_TreeNode mAdd(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 1, 2);
		final I_Object arg0 = args[0];
		final int len = args.length;
		
		if(len == 1 && arg0 instanceof JMo_TreeNode) {
			this.nodes.add(((JMo_TreeNode)arg0));
			return (JMo_TreeNode)arg0;
		}

		if(len == 1 && arg0 instanceof JMo_KeyValue) {
			final JMo_KeyValue kv = (JMo_KeyValue)arg0;
			if(!(kv.getKey() instanceof A_Atomic)) throw new ExecError(cr, "Invalid key for Tree", "Key must be Atomic, but got: "+kv.getKey().toString(cr, STYPE.IDENT));
			final JMo_TreeNode result = new JMo_TreeNode((A_Atomic)kv.getKey(), kv.getValue());
			this.nodes.add(result);
			return result;
		}
		
		final A_Atomic aPar = cr.argType(arg0, A_Atomic.class);
		final JMo_TreeNode result = len == 1 ? new JMo_TreeNode(aPar) : new JMo_TreeNode(aPar, args[1]);
		this.nodes.add(result);
		return result;
	}
	
	/**
	 * Each argument is appended as a node or, if atomic, turned into an empty node of that name;
	 * returns this node for chaining.
	 */
	private JMo_TreeNode mAddNodes(final CallRuntime cr) {
		for(final I_Object arg : cr.argsVar(this, 0, 0))
			if(arg instanceof JMo_TreeNode)
				this.nodes.add((JMo_TreeNode)arg);
			else {
				final A_Atomic aPar = cr.argType(arg, A_Atomic.class);
				this.nodes.add(new JMo_TreeNode(aPar));
			}
		return this;
	}
	
	private I_Object mGetName(final CallRuntime cr) {
		cr.argsNone();
		return this.name == null ? Nil.NIL : this.name;
	}
	
	private I_Object mGetValue(final CallRuntime cr) {
		cr.argsNone();
		return this.value == null ? Nil.NIL : this.value;
	}
	
	private JMo_List mNodes(final CallRuntime cr) {
		cr.argsNone();
		// A fresh list, so later changes to this node's children do not alter the returned list.
		final SimpleList<I_Object> nl = new SimpleList<>(this.nodes.size());
		nl.addAll(this.nodes);
		return new JMo_List(nl);
	}
	
	private JMo_TreeNode mRemoveNames(final CallRuntime cr) {
		// Removes, at every depth, each child whose name equals one of the arguments; at least one
		// argument is required.
		for(I_Object arg : cr.argsVar(this, 1, 0)) {
			arg = cr.argType(arg, I_Atomic.class);
			for(int i = this.nodes.size()-1; i >= 0; i--) {
				final JMo_TreeNode node = this.nodes.get(i);
				// Children with a null name are kept and searched further down.
				if(node.name != null && node.name.equals(arg))
					this.nodes.remove(i);
				else
					node.deepNameRemove(arg);
			}
		}
		return this;
	}
	
	/**
	 * Removes only direct children, the first match for each argument. An argument with no match
	 * raises an error, while removals already made for earlier arguments remain.
	 */
	private I_Object mRemoveNodes(final CallRuntime cr) {
		for(I_Object arg : cr.argsVar(this, 1, 0)) {
			cr.argType(arg, A_Atomic.class);
			boolean removed = false;
			for(int i = 0; i<this.nodes.size(); i++) {
				final JMo_TreeNode node = this.nodes.get(i);
				if(node.name.equals(arg)) {
					this.nodes.remove(i);
					removed = true;
					break;
				}
			}
			if(!removed) throw new ExecError(cr, "Node not found", "Can't find a node with name: '"+arg.toString()+"'");
		}
		return this;
	}
	
	/**
	 * Removes, at every depth, each child whose value equals an argument; a matched child is
	 * dropped together with its whole subtree.
	 */
	private JMo_TreeNode mRemoveValues(final CallRuntime cr) {
		for(final I_Object arg : cr.argsVar(this, 1, 0))
			for(int i = this.nodes.size()-1; i >= 0; i--) {
				final JMo_TreeNode node = this.nodes.get(i);
				if(node.value != null && node.value.equals(arg))
					this.nodes.remove(i);
				else
					node.deepValueRemove(arg);
			}
		return this;
	}
	
	/**
	 * Both setters reject the root, whose null name is what marks it; giving it a name would make
	 * the printers treat it as an ordinary node.
	 */
	private JMo_TreeNode mSetName(final CallRuntime cr) {
		if(this.name == null) throw new ExecError(cr, "Invalid name for root node", "Can't set the name for root of the tree.");
		this.name = (A_Atomic)cr.args(this, A_Atomic.class)[0];
		return this;
	}
	
	private JMo_TreeNode mSetValue(final CallRuntime cr) {
		if(this.name == null) throw new ExecError(cr, "Invalid value for root node", "Can't set a value for root of the tree.");
		this.value = cr.args(this, I_Object.class)[0];
		return this;
	}

}
