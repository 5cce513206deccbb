/*
 * Collects the class names to compile and tells where their source text comes from. The text is
 * either given as a string with each class name, or read from a directory. getReader checks that
 * the two modes are not mixed and turns the definition into a JCI resource reader, and getClasses
 * supplies the matching names to the compiler. "add" and "setDir" return the object itself, so
 * calls can be chained.
 */
package org.quatevia.ext.jci;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.jci.readers.FileResourceReader;
import org.apache.commons.jci.readers.MemoryResourceReader;
import org.apache.commons.jci.readers.ResourceReader;
import org.quatevia.error.ExtError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_Dir;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_JCI_Source extends A_ObjectSimple {

  /**
   * Class names and source strings are parallel lists, and entry i of sources belongs to entry i
   * of classes only when every add call gave a source.
   */
  private final ArrayList<String>	classes	= new ArrayList<>();
  private final ArrayList<String>	sources	= new ArrayList<>();
  /**
   * Directory mode when set, in-memory mode when null.
   */
  private File	dir							= null;


  public String[] getClasses() {
    return this.classes.toArray(new String[this.classes.size()]);
  }

  public ResourceReader getReader(final CallRuntime cr) {
    // The checks run in this order. Two classes with sources and a directory set fail the second
    // check, and two classes with only one source also fail it. Two classes with no sources and no
    // directory fail the third check.
    if(this.classes.size() == 0) throw new ExtError(cr, "Invalid source definition", "At least one class must be added.");
    if(this.sources.size() > 0 && (this.classes.size() != this.sources.size() || this.dir != null))
      throw new ExtError(cr, "Invalid source definition", "It' not possible to mix classes from source with classes from directory.");
    if(this.dir == null && this.classes.size() != this.sources.size())
      throw new ExtError(cr, "Invalid source definition", "Each class needs a source, or a directory must be set.");

    // In directory mode the class names alone are passed to the compiler, and the reader looks
    // them up under this directory.
    if(this.dir != null)
      // Read the source directly from a directory
      return new FileResourceReader(this.dir);

    // We use a memory based reader in order to avoid
    // the use of the file system
    final MemoryResourceReader reader = new MemoryResourceReader();
    for(int i = 0; i < this.classes.size(); i++)
      reader.add(this.classes.get(i), this.sources.get(i).getBytes());
    return reader;
  }


  @Override
  protected I_Object call3(final CallRuntime cr, final String method) {
    switch (method) {
      case "add":
        return this.mAdd(cr);
      case "setDir":
        return this.mSetDir(cr);
      default:
        return null;
    }
  }


  /*
   * Public
   */

  private I_Object mAdd(final CallRuntime cr) {
    // One argument adds only a class name (for directory mode), while two add a class name
    // together with its source text.
    final I_Object[] args	= cr.argsFlex(this, 1, 2);
    String classpath	= Lib_Convert.getStringValue(cr, args[0]);
    this.classes.add(classpath);
    if(args.length == 2) {
      String source	= Lib_Convert.getStringValue(cr, args[1]);
      this.sources.add(source);
    }
    return this;
  }

  private I_Object mSetDir(final CallRuntime cr) {
    I_Object arg	= cr.argsExt(this, new Class[]{ Str.class, JMo_Dir.class })[0];
    if(arg instanceof Str) {
      String path	= Lib_Convert.getStringValue(cr, arg);
      // The field is set before validation, so after a rejected path it still holds that path.
      this.dir	= new File(path);
      if(this.dir.isDirectory() == false)
        throw new ExtError(cr, "Invalid source", "This is not an directory: "+path);
      if(this.dir.exists() == false)
        throw new ExtError(cr, "Invalid source", "Directory not exists: "+path);
    }
    else
      this.dir	= ((JMo_Dir)arg).getInternalFile();
    return this;
  }

}
