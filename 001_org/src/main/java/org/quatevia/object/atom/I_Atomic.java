/*
 * Marker interface tagging objects as atomic; declares no members.
 */
package org.quatevia.object.atom;

import org.quatevia.object.I_Object;

public interface I_Atomic extends I_Object {

}
