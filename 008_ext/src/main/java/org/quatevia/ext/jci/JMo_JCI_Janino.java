/*
 * Compiles Java sources with the Janino compiler through Apache Commons JCI and wraps the outcome
 * for the script runtime. A "compile" call takes a source object and a target object, gets a
 * resource reader from the first and a resource store from the second, and compiles the class
 * names the source holds. Compile errors are reported as runtime warnings instead of being thrown,
 * so a failed compilation still returns a result object whose errors can be queried.
 */
package org.quatevia.ext.jci;

import org.apache.commons.jci.compilers.CompilationResult;
import org.apache.commons.jci.compilers.JavaCompiler;
import org.apache.commons.jci.compilers.JavaCompilerFactory;
import org.apache.commons.jci.problems.CompilationProblem;
import org.apache.commons.jci.readers.ResourceReader;
import org.apache.commons.jci.stores.ResourceStore;
import org.quatevia.error.ExtError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

public class JMo_JCI_Janino extends A_ObjectSimple {

  @Override
  protected I_Object call3(final CallRuntime cr, final String method) {
    switch (method) {
      case "compile":
        return this.mCompile(cr);
      default:
        // Returns null for any method name other than "compile".
        return null;
    }
  }

  private CompilationResult iCompile(final CallRuntime cr, final String[] sources, final ResourceReader reader, final ResourceStore store) {
    final JavaCompiler compiler = this.iGetCompiler(cr);
    final CompilationResult result = compiler.compile(sources, reader, store);
    // Each error is emitted as a warning, and both branches return the same result, so errors
    // never abort the call.
    if(result.getErrors().length > 0) {
      for(final CompilationProblem problem : result.getErrors())
        cr.warning("Compile error", problem.toString());
      return result;
    }
    return result;
  }

  private JavaCompiler iGetCompiler(final CallRuntime cr) {
    // The compiler is looked up by the name "Janino" on every call, and a null compiler is turned
    // into a "Library missing" error.
    final JavaCompiler compiler = new JavaCompilerFactory().createCompiler("Janino");
    if(compiler == null) throw new ExtError(cr, "Library missing", "Janino-Compiler not found");
    return compiler;
  }

  /*
   * Public
   */

  private I_Object mCompile(final CallRuntime cr) {
    // Exactly two arguments are expected, a source first and then a target.
    final I_Object[] args	= cr.args(this, new Class[]{ JMo_JCI_Source.class, JMo_JCI_Target.class });
    final JMo_JCI_Source source	= (JMo_JCI_Source)args[0];
    final ResourceReader reader	= source.getReader(cr);
    final JMo_JCI_Target target	= (JMo_JCI_Target)args[1];
    final ResourceStore store	= target.getStore();
    final String[] classes	= source.getClasses();
    final CompilationResult result = this.iCompile(cr, classes, reader, store);
    // The same store the compiler wrote into goes into the result, which is where its "new" method
    // later loads classes from.
    return new JMo_JCI_Result(result, new ResourceStore[]{ store });
  }

}
