package org.quatevia.edit.action;

/**
 * Editor actions. The name is used as action command; LOAD carries the file path after a space.
 */
public enum EVENTS {
	CHANGED,
	EXEC,
	STOP,
	NEW,
	CUT,
	COPY,
	PASTE,
	SELECT_ALL,
	SELECT_NONE,
	INDENT,
	OUTDENT,
	OPEN,
	SAVE,
	SAVE_AS,
	RECENT,
	UNDO,
	REDO,
	INFO,
	WEB,
	EXIT,
	LOAD,
	REFACTORING,
	FIND,
	SLIDER
}
