package org.quatevia.object.magic;

/**
 * Marker: before a call runs, the magic object is replaced by its value (I_MagicGet.get).
 */
public interface I_MagicReplace {
}
