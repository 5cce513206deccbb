/*
 * Decides where compiled classes are written: into memory by default, or into a directory set with
 * "setDir". The compiler calls getStore once and hands the same store to the result, so later
 * class loading sees what was written.
 */
package org.quatevia.ext.jci;

import java.io.File;

import org.apache.commons.jci.stores.FileResourceStore;
import org.apache.commons.jci.stores.MemoryResourceStore;
import org.apache.commons.jci.stores.ResourceStore;
import org.quatevia.error.ExtError;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.Str;
import org.quatevia.object.filesys.JMo_Dir;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class JMo_JCI_Target extends A_ObjectSimple {

  private File dir = null;


  /**
   * Each call builds a new store, so a caller has to keep the instance it compiled into.
   */
  public ResourceStore getStore() { return this.dir == null ? new MemoryResourceStore() : new FileResourceStore(this.dir); }


  @Override
  protected I_Object call3(final CallRuntime cr, final String method) {
    switch (method) {
      case "setDir":
        return this.mSetDir(cr);
      default:
        return null;
    }
  }


  /*
   * Public
   */

  private I_Object mSetDir(final CallRuntime cr) {
    final I_Object arg	= cr.argsExt(this, new Class[]{ Str.class, JMo_Dir.class })[0];
    if(arg instanceof Str) {
      final String path	= Lib_Convert.getStringValue(cr, arg);
      this.dir	= new File(path);
    }
    else
      this.dir	= ((JMo_Dir)arg).getInternalFile();
    // Both string paths and directory objects are checked here, after the field has been assigned.
    if(this.dir.isDirectory() == false) throw new ExtError(cr, "Invalid source", "This is not an directory: "+this.dir.getAbsolutePath());
    if(this.dir.exists() == false) throw new ExtError(cr, "Invalid source", "Directory not exists: "+this.dir.getAbsolutePath());
    return this;
  }

}
