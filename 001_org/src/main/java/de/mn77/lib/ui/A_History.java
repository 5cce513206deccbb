/*
 * Tracks an undo/redo position over states that a subclass stores through the internal methods.
 * add records a new state and discards redo entries. undo and redo move the position and ask
 * internalSet to restore the state there. Each change fires a CHANGE event carrying this history.
 */
package de.mn77.lib.ui;

import de.mn77.base.event.A_EnumEventHandler;

import java.util.function.Consumer;

public abstract class A_History extends A_EnumEventHandler {

	private enum EVENT {
		CHANGE
	}


	/**
	 * Count of entries up to and including the current state. It is the value passed to
	 * internalSet, and entries above it are redo steps.
	 */
	private int		pos		= 0;
	/**
	 * Set while internalSet restores a state, so any add triggered by that restore is ignored
	 * rather than recorded again.
	 */
	private boolean		locking	= false;


	public A_History() {
		// Because clear runs here, internalClear is called before subclass field initializers have
		// run.
		this.clear();
	}


	public void clear() {
		this.internalClear();
		this.pos = 0;
		this.debugInfo();
		this.eventStart( EVENT.CHANGE, this );
	}


	public void add() {
		this.debugInfo();
		if( this.locking ) return;

		// Drops redo entries past the current state; with size 5 and pos 3, two entries are
		// removed.
		while( this.pos < this.internalGetSize() )
			this.internalRemoveLast();

		final boolean ok = this.internalAdd();

		if( ok ) {
			// When the limit is exceeded, the oldest entry goes and pos stays on the newest. With
			// max 3 and pos 3, add gives size 4 and then 3 again.
			if( this.internalGetSize() > this.internalGetMax() )
				this.internalRemoveFirst();
			else
				this.pos++;
		}

		this.debugInfo();
		this.eventStart( EVENT.CHANGE, this );
	}


	public void undo() {
		this.debugInfo();
		// pos 1 is the oldest kept state, so undo stops there.
		if( this.pos == 1 || this.internalGetSize() == 0 ) return;

		this.pos--;
		this.iSet();
		this.debugInfo();
		this.eventStart( EVENT.CHANGE, this );
	}


	public void redo() {
		this.debugInfo();

		if( this.pos >= this.internalGetSize() ) return;

		this.pos++;
		this.iSet();
		this.debugInfo();
		this.eventStart( EVENT.CHANGE, this );
	}


	public boolean canUndo() {
		return this.pos!=1 && this.internalGetSize()!=0;
	}


	public boolean canRedo() {
		return this.pos<this.internalGetSize();
	}


	public void eChanged( final Consumer<? extends A_History> z ) {
		this.eventAdd( EVENT.CHANGE, z );
	}


	private void iSet() {
		this.locking = true;
		this.internalSet( this.pos );
		this.locking = false;
	}


	private void debugInfo() {}


	// --------------------------------------------------


	protected abstract void internalClear();
	protected abstract void internalRemoveLast();
	protected abstract void internalRemoveFirst();
	protected abstract boolean internalAdd();
	protected abstract void internalSet( int position );
	protected abstract int internalGetSize();
	protected abstract int internalGetMax();
}
