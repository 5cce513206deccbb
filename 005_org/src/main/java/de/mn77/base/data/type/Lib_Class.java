package de.mn77.base.data.type;

import de.mn77.base.error.Err;

import java.lang.reflect.Constructor;

/**
 * Helper methods for classes: names, instantiation, lookup and type compatibility.
 */
public class Lib_Class {

	/**
	 * Automatically distinguishes between object and class and returns the name of the class.
	 */
	public static String getName(final Object o) {
		// A Class argument gives its own name, not "Class". A null gives "null".
		return o == null ? "null" : Lib_Class.getName(o instanceof Class<?> ? (Class<?>)o : o.getClass());
	}

	public static String getName(final Class<?> k) {
		// The simple name, without the package.
		return k.getSimpleName();
	}


	/**
	 * Creates a new Instance of type <T>. Boxed arguments are also accepted for "primitive" parameters (int,float ...).
	 */
	public static <T> T newInstance(final Class<T> type, final Object... args) {
		Err.ifNull(type, args);

		final Constructor<?> c = Lib_Class.getConstructor(type, args);
		if(c != null) try {
			return (T)c.newInstance(args);
		} catch(final Exception e) {
			throw Err.exit(e, "Can't create the Instance!");
		}
		// Reached when no public constructor fits the argument count and types.
		throw Err.invalid("No constructor found", type, args, type.getConstructors());
	}


	public static boolean isChildOf(final Object obj, final Class<?> ofClass) {
		return ofClass.isAssignableFrom(obj.getClass());
	}

	public static boolean isChildOf(final Class<?> objClass, final Class<?> ofClass) {
		return ofClass.isAssignableFrom(objClass);
	}

	public static Class<?> getClassByPackage(final Iterable<String> packages, final String name) {
		for(final String pack : packages)
			try {
				// Packages are tried in order, and the first loadable class wins. Returns null if
				// no package has it.
				return Class.forName(pack + "." + name);
			} catch(final ClassNotFoundException e) {}
		return null;
	}

	/**
	 * Loads the first class path ending with the name. Returns null if it can't be loaded.
	 */
	public static Class<?> getClassByPath(final Iterable<String> classPathes, final String name) {
		for(final String path : classPathes)
			if(path.endsWith("." + name)) try {
				return Class.forName(path);
			} catch(final ClassNotFoundException e) {
				return null;
			}
		return null;
	}


	/**
	 * This is basically a Class#getConstructor with additional functionality:
	 *
	 * Boxed arguments match primitive parameters, and subclasses match their parameter types.
	 */

	public static Constructor<?> getConstructor(final Class<?> type, final Object[] args) {

		// Search a matching constructor

		for(final Constructor<?> c : type.getConstructors()) {
			// Only public constructors are searched. The first one that fits is returned, in the
			// order getConstructors yields.
			final Class<?> cpars[] = c.getParameterTypes();

			if(cpars.length == args.length) {
				boolean ok = true;

				for(int j = 0; j < cpars.length; j++) {
					final Class<?> cl = cpars[j], ocl = args[j] == null ? null : args[j].getClass();
					// A parameter fits when its class is identical, when it is the primitive of a
					// boxed argument, or when the argument is an instance of it.
					if(ocl == null ? cl.isPrimitive() : cl != ocl && !Lib_Class.isAtomicValid(cl, ocl) && !cl.isInstance(args[j])) {
						ok = false;
						break;
					}
				}
				if(ok) return c;
			}
		}
		return null;
	}

	/**
	 * Checks for compatibility of the primitives with the boxing classes
	 */
	private static boolean isAtomicValid(final Class<?> cl, final Class<?> ocl) {
		// An argument class from getClass is never primitive. A primitive parameter with a
		// non-matching box, for example int with Long, gives false, so the caller moves on to the
		// next constructor.
		if(cl.isPrimitive() && !ocl.isPrimitive()) {
			if(cl == boolean.class && ocl == Boolean.class) return true;
			if(cl == byte.class && ocl == Byte.class) return true;
			if(cl == short.class && ocl == Short.class) return true;
			if(cl == int.class && ocl == Integer.class) return true;
			if(cl == long.class && ocl == Long.class) return true;
			if(cl == char.class && ocl == Character.class) return true;
			if(cl == float.class && ocl == Float.class) return true;
			if(cl == double.class && ocl == Double.class) return true;
			return false;
		}
		// For non-primitive parameters the caller falls back to isInstance.
		return false;
	}

}
