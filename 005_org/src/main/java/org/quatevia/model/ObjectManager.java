/*
 * Turns a type name from a script into an object that will construct an instance, or rejects the
 * name with a ParseError. The public createNew first handles names starting with "Java". Any other
 * name goes to the private overload, which tries these in order: atomic and abstract names
 * (refused), the fixed built-in table, the blocked names, JMo_ classes found by ClassFinder, and
 * finally the script's own type tree. allTypes and isTypeKnown answer lookups over the same
 * sources without building anything. All members are static; the only state used is what App,
 * ClassFinder and the script's Type tree hold.
 */
package org.quatevia.model;

import de.mn77.base.data.search.SearchArray;
import de.mn77.base.data.struct.SimpleList;

import java.util.TreeSet;

import org.quatevia.api.SandBox;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.ParseError;
import org.quatevia.object.I_Object;
import org.quatevia.object.JMo_Cycle;
import org.quatevia.object.JMo_Group;
import org.quatevia.object.JMo_Random;
import org.quatevia.object.JMo_Range;
import org.quatevia.object.JMo_RegEx;
import org.quatevia.object.JMo_Use;
import org.quatevia.object.atom.Str;
import org.quatevia.object.classic.JMo_Break;
import org.quatevia.object.classic.JMo_Count;
import org.quatevia.object.classic.JMo_Describe;
import org.quatevia.object.classic.JMo_Each;
import org.quatevia.object.classic.JMo_Echo;
import org.quatevia.object.classic.JMo_EchoErr;
import org.quatevia.object.classic.JMo_Exit;
import org.quatevia.object.classic.JMo_For;
import org.quatevia.object.classic.JMo_Ident;
import org.quatevia.object.classic.JMo_If;
import org.quatevia.object.classic.JMo_IfNot;
import org.quatevia.object.classic.JMo_Loop;
import org.quatevia.object.classic.JMo_Next;
import org.quatevia.object.classic.JMo_Print;
import org.quatevia.object.classic.JMo_PrintErr;
import org.quatevia.object.classic.JMo_Repeat;
import org.quatevia.object.classic.JMo_Return;
import org.quatevia.object.classic.JMo_Sleep;
import org.quatevia.object.classic.JMo_Try;
import org.quatevia.object.classic.JMo_Which;
import org.quatevia.object.classic.JMo_While;
import org.quatevia.object.filesys.JMo_Dir;
import org.quatevia.object.filesys.JMo_File;
import org.quatevia.object.filesys.JMo_Path;
import org.quatevia.object.filesys.JMo_RandomAccessFile;
import org.quatevia.object.immute.JMo_Enum;
import org.quatevia.object.immute.JMo_KeyValue;
import org.quatevia.object.immute.JMo_Type;
import org.quatevia.object.immute.datetime.JMo_Date;
import org.quatevia.object.immute.datetime.JMo_DateTime;
import org.quatevia.object.immute.datetime.JMo_Time;
import org.quatevia.object.pseudo.JMo_Error;
import org.quatevia.object.pseudo.NonAtomic;
import org.quatevia.object.pseudo.NonAtomicJava;
import org.quatevia.object.pseudo.NonAtomicSelf;
import org.quatevia.object.struct.JMo_ByteArray;
import org.quatevia.object.struct.JMo_FunctionMap;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Makro;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.object.struct.JMo_Set;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.object.struct.JMo_Tree;
import org.quatevia.object.struct.JMo_TreeNode;
import org.quatevia.object.sys.JMo_Cmd;
import org.quatevia.object.sys.JMo_Input;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.object.sys.JMo_Sys;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.ATOMIC;
import org.quatevia.util.BLOCKED;
import org.quatevia.util.ClassFinder;
import org.quatevia.util.Lib_Java;
import org.quatevia.util.Lib_Prefix;

public class ObjectManager {

	/**
	 * Prefix checked against the start of a name in both createNew and isTypeKnown, and passed as
	 * the object name to the sandbox check.
	 */
	private static final String JAVA_TYPE = "Java";

	/**
	 * The built-in names of iGetStaticType, for allTypes.
	 */
	private static final String[] STATIC_TYPES = { "Echo", "Print", "EchoErr", "PrintErr", "Describe", "Exit", "Sleep", "Ident", "Count", "Loop", "Enum", "While", "Repeat", "For", "Each", "If", "IfNot", "Which", "Next", "Break", "Return", "Try", "Date", "Time", "DateTime", "KeyValue", "Range", "Group", "Cycle", "List", "Set", "Map", "Table", "Tree", "TreeNode", "FunctionMap", "ByteArray", "RegEx", "Random", "Makro", "File", "RandomAccessFile", "Dir", "Path", "Type", "Cmd", "Sys", "Java", "Error", "Input", "Use" };


	/**
	 * The charAt test on 'J' is a quick reject before startsWith. Examples: "Java" (length 4) goes
	 * straight to iJava with the caller's args. "Java_Foo" has '_' at index 4 and no '{' at index
	 * 5, so Lib_Prefix.cutJava gives the class name. "Java_{...}" is converted with
	 * Lib_Java.packConv_FullToClass. A name like "JavaX" matches neither length rule and falls
	 * through to the normal path below.
	 */
	public static I_Object createNew(final App app, final Block current, final String name, final Call[] args, final DebugInfo debugInfo) {
		// Check JAVA_TYPES
		if(name.charAt( 0 ) == 'J' && name.startsWith( JAVA_TYPE )) {
			final int len = name.length();
			if(len == 4)
				return ObjectManager.iJava( app, args, debugInfo );
			if(len >= 5 && name.charAt( 4 ) == '_') {
				String javaclass = null;
				if(len >= 6 && name.charAt( 5 ) == '{')
					javaclass = Lib_Java.packConv_FullToClass( name );
				else
					javaclass = Lib_Prefix.cutJava( name );
				// Re-packs the call as two arguments: the Java class name as a Str, and the
				// original arguments wrapped in a JMo_List (an empty list when args is null).
				final Call[] args2 = { new Call( current, new Str( javaclass ), debugInfo ),
									   new Call( current, args == null ? new JMo_List() : new JMo_List( args ), debugInfo )};
				return ObjectManager.iJava( app, args2, debugInfo );
			}
		}

		// The prefix flag decides whether the private overload checks atomic names at all.
		final boolean nameWithPrefix = Lib_Prefix.isNameWithPrefix( name );

		return ObjectManager.createNew( app, name, nameWithPrefix, args, debugInfo );
	}

	/**
	 * Order matters: a built-in name is returned before the BLOCKED list is consulted, and a JMo_
	 * class found by name shadows a script type of the same name, because script types are
	 * searched last.
	 */
	private static I_Object createNew(final App app, final String name, final boolean withPrefix, final Call[] args, final DebugInfo debugInfo) {
		// Check atomic type
		if(!withPrefix) {
			// Only unprefixed names can collide with atomic or abstract type names; those may not
			// be built through a type name and raise errorAtomic.
			for(final String atomicName : ATOMIC.ATOMIC_TYPENAMES)
				if(name.equals( atomicName ))
					throw ObjectManager.errorAtomic( name, debugInfo );

			for(final String abstractName : ATOMIC.ABSTRACT_TYPES)
				if(name.equals( abstractName ))
					throw ObjectManager.errorAtomic( name, debugInfo );
		}

		// Construct I_Object
		final Class<? extends I_Object> staticType = ObjectManager.iGetStaticType( app, name, debugInfo );
		if(staticType != null)
			return new NonAtomic( staticType, args );

		// Reject blocked type names
		for(final String block : BLOCKED.TYPE_NAME)
			if(block.equals( name ))
				throw new ParseError( "Invalid type", "Type is private or forbidden: " + name, debugInfo );

		// Search for JMo_-Class
		final Class<?> javaClass = ObjectManager.searchJavaJMoClass( name );
		// A JMo_ class that implements I_Object is wrapped directly. Any other class found is
		// wrapped together with SandBox.class.
		if(javaClass != null)
			if(I_Object.class.isAssignableFrom( javaClass ))
				return new NonAtomic( (Class<I_Object>)javaClass, args );
			else
				return new NonAtomic( SandBox.class, javaClass, args );

		// Search for Type-Struct
		final Type t = app.getType().getType( name );
		if(t != null)
			return new NonAtomicSelf( t, args );

		// Error!
		throw new ParseError( "Unknown type", name, debugInfo );
	}

	/**
	 * Runs the parse-time sandbox check first, so in sandbox mode no Java object is created and a
	 * ParseError is raised instead.
	 */
	private static I_Object iJava(final App app, final Call[] args, final DebugInfo debugInfo) {
		app.strict.checkSandbox( debugInfo, ObjectManager.JAVA_TYPE );

		return new NonAtomicJava( args );
	}


	/**
	 * Prepends "JMo_" before asking ClassFinder; for example "Foo" is looked up as "JMo_Foo". The
	 * result is null when nothing is found, which callers treat as "not a JMo_ class".
	 */
	public static Class<?> searchJavaJMoClass(final String search) {
		return ClassFinder.getInstance().searchJMoClass( "JMo_" + search );
	}


	// ---- Static Objects ----

	private static Class<? extends I_Object> iGetStaticType(final App app, final String name, final DebugInfo debug) {
		// Maps each built-in name to its class; both "RegEx" and "Regex" map to JMo_RegEx. Returns
		// null for any other name, which sends the private createNew on to its later lookups.
		switch(name) {
			case "Echo":
				return JMo_Echo.class;
			case "Print":
				return JMo_Print.class;
			case "EchoErr":
				return JMo_EchoErr.class;
			case "PrintErr":
				return JMo_PrintErr.class;
			case "Describe":
				return JMo_Describe.class;
			case "Exit":
				return JMo_Exit.class;
			case "Sleep":
				return JMo_Sleep.class;
			case "Ident":
				return JMo_Ident.class;
			case "Count":
				return JMo_Count.class;
			case "Loop":
				return JMo_Loop.class;
			case "Enum":
				return JMo_Enum.class;
			case "While":
				return JMo_While.class;
			case "Repeat":
				return JMo_Repeat.class;
			case "For":
				return JMo_For.class;
			case "Each":
				return JMo_Each.class;
			case "If":
				return JMo_If.class;
			case "IfNot":
				return JMo_IfNot.class;
			case "Which":
				return JMo_Which.class;
			case "Next":
				return JMo_Next.class;
			case "Break":
				return JMo_Break.class;
			case "Return":
				return JMo_Return.class;
			case "Try":
				return JMo_Try.class;
			case "Date":
				return JMo_Date.class;
			case "Time":
				return JMo_Time.class;
			case "DateTime":
				return JMo_DateTime.class;
			case "KeyValue":
				return JMo_KeyValue.class;
			case "Range":
				return JMo_Range.class;
			case "Group":
				return JMo_Group.class;
			case "Cycle":
				return JMo_Cycle.class;
			case "List":
				return JMo_List.class;
			case "Set":
				return JMo_Set.class;
			case "Map":
				return JMo_Map.class;
			case "Table":
				return JMo_Table.class;
			case "Tree":
				return JMo_Tree.class;
			case "TreeNode":
				return JMo_TreeNode.class;
			case "FunctionMap":
				return JMo_FunctionMap.class;
			case "ByteArray":
				return JMo_ByteArray.class;
			case "RegEx":
			case "Regex":
				return JMo_RegEx.class;
			case "Random":
				return JMo_Random.class;
			case "Makro":
				return JMo_Makro.class;
			case "File":
				return JMo_File.class;
			case "RandomAccessFile":
				return JMo_RandomAccessFile.class;
			case "Dir":
				return JMo_Dir.class;
			case "Path":
				return JMo_Path.class;
			case "Type":
				return JMo_Type.class;
			case "Cmd":
				return JMo_Cmd.class;
			case "Sys":
				return JMo_Sys.class;
			case "Java":
				return JMo_Java.class;
			case "Error":
				return JMo_Error.class;
			case "Input":
				return JMo_Input.class;
			case "Use":
				return JMo_Use.class;
		}
		return null;
	}

	/**
	 * Returns the error rather than throwing it, so each caller writes "throw" and the compiler
	 * sees the branch as ending there.
	 */
	private static ErrorBaseDebug errorAtomic(final String type, final DebugInfo debugInfo) {
		return new ParseError( "Atomic types cannot created via typename!", type, debugInfo );
	}


	// ---- Static Helper ----

	/**
	 * All known type names, sorted: atomic, built-in, JMo_ classes and the types of the script.
	 */
	public static SimpleList<String> allTypes(final CallRuntime cr) {
		// The TreeSet sorts names and drops duplicates, so a name that appears both as a built-in
		// and as a JMo_ class is listed once.
		final TreeSet<String> names = new TreeSet<>();
		for(final String n : ATOMIC.ATOMIC_TYPENAMES)
			names.add( n );
		for(final String n : ObjectManager.STATIC_TYPES)
			names.add( n );
		for(final String n : ClassFinder.getInstance().allJMoClasses())
			names.add( n );
		// Adds script-defined types, nested ones included, starting from the App's root type.
		ObjectManager.iAddScriptTypes( names, cr.getApp().getType() );
		// Sized from the final set so the list is filled in one addAll with no regrowth.
		final SimpleList<String> result = new SimpleList<>( names.size() );
		result.addAll( names );
		return result;
	}

	/**
	 * Depth-first walk: each type's name is added before its children are visited, and recursion
	 * stops at types with no child types.
	 */
	private static void iAddScriptTypes(final TreeSet<String> names, final Type parent) {
		for(final Type t : parent.getTypes()) {
			names.add( t.getName() );
			ObjectManager.iAddScriptTypes( names, t );
		}
	}

	/**
	 * Check order: atomic or abstract names, then script types, then Java classes for "Java_"
	 * names, then JMo_ classes. The first match returns true. Unlike createNew, nothing here is
	 * rejected for being blocked.
	 */
	public static boolean isTypeKnown(final CallRuntime cr, final String type) {
		if(SearchArray.contains( ATOMIC.ATOMIC_TYPENAMES, type, true ) || SearchArray.contains( ATOMIC.ABSTRACT_TYPES, type, true ))
			return true;

		final Type t = cr.getApp().getType().getType( type );
		if(t != null)
			return true;

		if(type.startsWith( "Java" )) {
			final int len = type.length();
			if(len >= 5 && type.charAt( 4 ) == '_') {
				Class<?> javaClass = null;
				// The "{" form is resolved to a class path and searched with searchJavaClassPath;
				// the short form is cut with cutJava and searched with searchJavaClass. A bare
				// "Java" has length 4, skips this block, and depends on the JMo_ search below.
				if(len >= 6 && type.charAt( 5 ) == '{') {
					final String javaType = Lib_Java.packConv_FullToClass( type );
					javaClass = ClassFinder.getInstance().searchJavaClassPath( javaType );
				}
				else {
					final String javaType = Lib_Prefix.cutJava( type );
					javaClass = ClassFinder.getInstance().searchJavaClass( javaType );
				}
				if(javaClass != null)
					return true;
			}
		}
		if(ObjectManager.searchJavaJMoClass( type ) != null)
			return true;

		return false;
	}

}
