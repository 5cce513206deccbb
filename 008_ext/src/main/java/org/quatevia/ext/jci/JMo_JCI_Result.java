/*
 * Holds a compilation result and the stores the compiled classes were written to. Script calls can
 * list the errors or warnings as strings, or load a compiled class by name from those stores and
 * create an instance of it. The instance is wrapped as a Java object for the runtime.
 */
package org.quatevia.ext.jci;

import de.mn77.base.data.struct.SimpleList;

import org.apache.commons.jci.compilers.CompilationResult;
import org.apache.commons.jci.problems.CompilationProblem;
import org.apache.commons.jci.stores.ResourceStore;
import org.apache.commons.jci.stores.ResourceStoreClassLoader;
import org.quatevia.error.ExtError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_JCI_Result extends A_ObjectSimple {

  private final CompilationResult result;
  /**
   * Stores the class loader in "new" reads compiled classes from.
   */
  private final ResourceStore[]   stores;


  public JMo_JCI_Result(final CompilationResult result, final ResourceStore[] stores) {
    this.result	= result;
    this.stores	= stores;
  }


  @Override
  protected I_Object call3(final CallRuntime cr, final String method) {
    switch (method) {
      case "warnings":
        return this.mWarnings(cr);
      case "errors":
        return this.mErrors(cr);
      case "new":
        return this.mNew(cr);
      default:
        return null;
    }
  }


  /**
   * Each problem becomes one string of the form file:line[column] message, for example
   * "Foo.java:3[5] ';' expected", in the order the result gives them.
   */
  private JMo_List iProblemsToList(final CompilationProblem[] probs) {
    final SimpleList<I_Object> errors=new SimpleList(probs.length);
    for(final CompilationProblem problem: probs){
      final String text=problem.getFileName()+":"+problem.getStartLine()+"["+problem.getStartColumn()+"] "+problem.getMessage();
      errors.add(new Str(text));
    }
    return new JMo_List(errors);
  }

  private JMo_List mErrors(final CallRuntime cr) {
    cr.argsNone();
    return this.iProblemsToList(this.result.getErrors());
  }

  /**
   * Expects one string naming the class to load, for example a fully qualified name used when it
   * was added to the source.
   */
  private JMo_Java mNew(final CallRuntime cr) {
    final I_Object[] args	= cr.args(this, new Class[]{ Str.class });
    final String argLoad	= Lib_Convert.getStringValue(cr, args[0]);

    // Get the system ClassLoader as parent
    final ClassLoader cl = ClassLoader.getSystemClassLoader();

    // Create a ResourceStoreClassLoader over the compiled stores
    final ResourceStoreClassLoader loader = new ResourceStoreClassLoader(cl, this.stores);

    Object object = null;

    try {
      // Load the class
      final Class<?> clazz = loader.loadClass(argLoad);

      // Create new instance
      object = clazz.getConstructor().newInstance();
    }
    catch(final Exception e) {
      // Every failure is reported as one "Class load error" that carries only the exception
      // message.
      throw new ExtError(cr, "Class load error", e.getMessage());
    }

    return new JMo_Java(object);
  }

  private JMo_List mWarnings(final CallRuntime cr) {
    cr.argsNone();
    return this.iProblemsToList(this.result.getWarnings());
  }

}
