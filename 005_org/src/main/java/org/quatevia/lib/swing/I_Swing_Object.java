package org.quatevia.lib.swing;

import java.awt.Component;

import org.quatevia.object.I_Object;

/**
 * Script object that shows a Swing component; a window adds it by getSwing().
 */
public interface I_Swing_Object extends I_Object {

	Component getSwing();

}
