/*
 * Lets an error collect extra detail objects and return them later.
 */
package de.mn77.base.error;

import java.util.Collection;

public interface I_ErrorDetails {

	void addDetail( Object... add );

	Collection<Object> getDetails();

}
