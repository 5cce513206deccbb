/*
 * Objects set up through init with arguments, then invoked by attribute name with arguments and a
 * ToolBox.
 */
package org.quatevia.api;

public interface JMoObject {

	void init(Object[] args);	
	
	Object call(String attr, Object[] args, ToolBox tin);

}
