/*
 * Finds Jaymo classes on the runtime class path and caches them, and resolves plain Java class
 * names through lists of imported packages and classes. One shared instance holds this state, and
 * reset empties the imports back to java.lang and java.util and drops the cache. The scan runs
 * lazily on the first searchJMoClass or allJMoClasses call. iSearchJMoClasses reads either the jar
 * files on the class path or the class directories, and passes each relative path to a filter that
 * loads top-level "JMo_" classes implementing I_Object or JMoObject. searchJavaClass tries
 * imported classes before imported packages.
 */
package org.quatevia.util;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.type.Lib_Class;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.quatevia.api.JMoObject;
import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.object.I_Object;

/**
 * Scans the project for classes that work with Jaymo.
 */
public class ClassFinder {

	/**
	 * Created by the first getInstance call and then shared by every caller.
	 */
	private static ClassFinder			singleton			= null;
	/**
	 * Null until the first scan. Keys are simple names of top-level classes whose file starts with
	 * "JMo_", so every key keeps that four-character prefix.
	 */
	private HashMap<String, Class<?>>	javaJMoClasses		= null;
	private final SimpleList<String>	javaImportPackage	= new SimpleList<>();
	private final SimpleList<String>	javaImportClass		= new SimpleList<>();


	public static ClassFinder getInstance() {
		if(ClassFinder.singleton == null) ClassFinder.singleton = new ClassFinder();
		return ClassFinder.singleton;
	}


	private ClassFinder() {
		this.reset();
	}


	/**
	 * The path is validated with '$' allowed before it is stored. An invalid path throws CodeError
	 * and nothing is added.
	 */
	public void addJavaImportClass(final String path, final DebugInfo debug) {
		this.iCheckJavaClassPath(path, true, debug);
		this.javaImportClass.add(path);
	}


	public void addJavaImportPackage(final String path, final DebugInfo debug) {
		this.iCheckJavaClassPath(path, false, debug);
		this.javaImportPackage.add(path);
	}


	/**
	 * Triggers the scan if needed and returns the names without their "JMo_" prefix.
	 */
	public Iterable<String> allJMoClasses() {
		this.iInitJavaJMoClasses();
		final Set<String> keys = this.javaJMoClasses.keySet();
		final SimpleList<String> result = new SimpleList<>(keys.size());
		// For example, "JMo_List" becomes "List".
		keys.forEach(key -> result.add(key.substring(4)));
		return result;
	}


	public void describe() {
		MOut.print("Import packages:");
		MOut.print(this.javaImportPackage);
		MOut.print("Import classes:");
		MOut.print(this.javaImportClass);
		MOut.print("Classes:");
		MOut.print(this.javaJMoClasses);
	}


	public void reset() {
		this.javaJMoClasses = null;
		this.javaImportPackage.clear();
		this.javaImportClass.clear();
		// Every reset leaves these two packages imported, so their classes resolve by simple name.
		this.javaImportPackage.add("java.lang");
		this.javaImportPackage.add("java.util");
	}


	public Class<?> searchJavaClass(final String name) {
		Class<?> result = Lib_Class.getClassByPath(this.javaImportClass, name);
		if(result == null) {
			result = Lib_Class.getClassByPackage(this.javaImportPackage, name);
			// A hit found through a package is recorded as an imported class by its canonical
			// name.
			if(result != null) this.javaImportClass.add(result.getCanonicalName());
		}
		return result;
	}


	/**
	 * Expects a fully qualified name and returns null instead of throwing when the class is
	 * unknown.
	 */
	public Class<?> searchJavaClassPath(final String path) {
		try {
			return Class.forName(path);
		}
		catch(final ClassNotFoundException e) {
			return null;
		}
	}


	/**
	 * The name must include the "JMo_" prefix, because the keys keep it. Returns null when the
	 * name is absent.
	 */
	public Class<?> searchJMoClass(final String name) {
		this.iInitJavaJMoClasses();
		return this.javaJMoClasses.get(name);
	}


	private void iCheckJavaClassPath(final String path, final boolean isClass, final DebugInfo debug) {
		final int len = path.length();
		// Paths of zero or one character are rejected.
		if(len <= 1) throw new CodeError("Invalid Java classpath", "Got: " + path, debug);

		char c = path.charAt(0);
		// The first character must be an ASCII letter or underscore.
		if(!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_')) throw new CodeError("Invalid Java classpath", "Got: " + path, debug);

		c = path.charAt(len - 1);
		// A trailing '*' is rejected, so a package is given as "java.util", not "java.util.*".
		if(c == '.' || c == '*') throw new CodeError("Invalid Java classpath", "Got: " + path, debug);

		for(int i = 1; i < len; i++) {
			c = path.charAt(i);
			// The loop also covers the last character. '$' passes only for classes, so
			// "java.util.Map$Entry" is accepted by addJavaImportClass but rejected as a package.
			if(!(isClass && c == '$' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '.' || c >= '0' && c <= '9' || c == '_')) throw new CodeError("Invalid Java classpath", "Got: " + path, debug);
		}

	}


	private void iInitJavaJMoClasses() {
		// The cache is set only after a scan succeeds. A failure ends through Err.exit.
		if(this.javaJMoClasses == null)
			try {
				this.javaJMoClasses = this.iSearchJMoClasses();
			}
			catch(final Exception e) {
				throw Err.exit(e);
			}
	}


	private String iPathConvert(final String line) {
		// Example: "/org/x/JMo_Foo.class" gives start 1, then ".org.x.JMo_Foo.class", then
		// "org.x.JMo_Foo". Jar entry names have no leading slash, so start is 0.
		final int start = line.startsWith("/") ? 1 : 0;
		String str = line.replace('/', '.');
		str = str.substring(start, str.lastIndexOf('.'));
		return str;
	}


	private HashMap<String, Class<?>> iSearchJMoClasses() throws Exception {
		final List<Class<?>> classList = new SimpleList<>();

		try {
			final CodeSource src = ClassFinder.class.getProtectionDomain().getCodeSource();
			final ClassLoader classLoader = ClassFinder.class.getClassLoader();

			final Consumer<String> add = line -> {

				final String filename = line.substring(line.lastIndexOf('/') + 1);

				// Only top-level .class files named JMo_ pass; '$' excludes nested and anonymous
				// classes. Directories and other files stop here.
				if(!filename.endsWith(".class") || !filename.startsWith("JMo_") || filename.contains("$"))
					// Der Dateiname passt nicht zum Projekt
					return;

				try {
					final String classPath = this.iPathConvert(line);
					final Class<?> loaded = classLoader.loadClass(classPath);
					boolean match = false;
					// A class is kept if it is assignable to either of the two types.
					if(I_Object.class.isAssignableFrom(loaded)) match = true;
					if(JMoObject.class.isAssignableFrom(loaded)) match = true;
					if(match) classList.add(loaded);
				}
				catch(final ClassNotFoundException ex) {
					// A missing class is reported and the scan goes on, while a class whose
					// dependencies fail to load is silently dropped.
					Err.show(ex);
				}
				catch(final NoClassDefFoundError err) {
					// Classes that cannot be loaded are skipped
				}
			};

			// The choice depends on where ClassFinder itself was loaded from. From a jar, every
			// file on java.class.path is read as a zip. Otherwise the class-loader root
			// directories are walked.
			if(src.getLocation().toString().toLowerCase().endsWith(".jar"))
				this.searchClassesFromJar(add);
			else
				this.searchClassesDirect(add);
		}
		catch(final Exception e) {
			// Hier sletten keine Exceptions vorkommen
			Err.exit(e);
		}

		final HashMap<String, Class<?>> map = new HashMap<>();
		for(final Class<?> c : classList)
			map.put(c.getSimpleName(), c);
		return map;
	}


	// Used when the class is not in an JAR-File
	private void searchClassesDirect(final Consumer<String> add) throws IOException, URISyntaxException, ClassNotFoundException {
		// An empty resource name yields the roots known to the class loader. Entries that are not
		// file URLs are skipped below.
		final Enumeration<URL> eu = ClassFinder.class.getClassLoader().getResources("");


		while(eu.hasMoreElements()) {
			final URL url = eu.nextElement();

			if(!url.getProtocol().equals("file")) continue;
			final URI uri = url.toURI();
			final Path myPath = Paths.get(uri);
			final String base = myPath.toString();
			final Stream<Path> walk = Files.walk(myPath, Integer.MAX_VALUE);
			final Iterator<Path> it = walk.iterator();

			while(it.hasNext()) {
				String line = it.next().toString(); // Full path from drive letter
				// Cutting the base leaves a path relative to the root, such as
				// "/org/x/JMo_Foo.class", which iPathConvert expects.
				line = line.substring(base.length());
				add.accept(line);
			}

			// Closing the stream releases the directory handles opened by the walk.
			walk.close();
		}
	}


	// Used when the class is in an JAR-File
	private void searchClassesFromJar(final Consumer<String> add) throws IOException, ClassNotFoundException {
		final String classpath = System.getProperty("java.class.path");
		final String[] paths = classpath.split(System.getProperty("path.separator"));
		final SimpleList<String> scanned = new SimpleList<>(paths.length);

		for(final String path : paths) {
			// A path listed twice on the class path is read only once.
			if(scanned.contains(path)) continue;
			scanned.add(path);
			final File file = new File(path);

			// Directories and missing entries are skipped; only regular files are opened as zip
			// archives.
			if(!file.isFile()) continue;
			final InputStream is = new FileInputStream(file);
			final ZipInputStream zip = new ZipInputStream(is);

			while(true) {
				final ZipEntry e = zip.getNextEntry();
				if(e == null) break;
				final String name = e.getName();
				// Entry names are slash-separated, such as "org/x/JMo_Foo.class", matching the
				// filter's '/' split.
				add.accept(name);
			}

			// Closing the zip stream also closes the FileInputStream beneath it.
			zip.close();
		}
	}

}
