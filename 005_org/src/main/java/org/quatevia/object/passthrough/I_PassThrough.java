package org.quatevia.object.passthrough;

/**
 * Marker: A_Object.call skips the built-in functions and sends every name to call2.
 */
public interface I_PassThrough {
}
