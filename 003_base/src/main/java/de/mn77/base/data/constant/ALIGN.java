/*
 * Alignment for FormString.width: RIGHT fills before, CENTER splits, LEFT fills after.
 */
package de.mn77.base.data.constant;

public enum ALIGN {
	LEFT,
	CENTER,
	RIGHT
}
