/*
 * Languages matching the _DE and _EN name arrays in DATE.
 */
package de.mn77.base.data.constant;

public enum LANGUAGE {
	DE,
	EN
}
