/*
 * Three-valued choice between always, maybe and never.
 */
package de.mn77.base.data.constant;

public enum CONDITION {
	ALWAYS,
	MAYBE,
	NEVER
}
