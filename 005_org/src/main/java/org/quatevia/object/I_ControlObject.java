package org.quatevia.object;

/**
 * Marker of the classic control objects (Loop, Repeat, While, Try, Which, Sleep ...).
 */
public interface I_ControlObject {
}
