/*
 * Text output operations handed to JMoObject.call: echo and print, each with an Err variant.
 */
package org.quatevia.api;

public interface ToolBox {

	void echo(String msg);
	void print(String msg);
	void printErr(String msg);
	void echoErr(String msg);
	
	
}
