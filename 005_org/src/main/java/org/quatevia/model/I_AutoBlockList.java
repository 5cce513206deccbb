package org.quatevia.model;

import java.util.ArrayList;

import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;

/**
 * Objects whose auto-block works on a list of items.
 */
public interface I_AutoBlockList {

	ArrayList<I_Object> autoBlockToList( CallRuntime cr );

}
