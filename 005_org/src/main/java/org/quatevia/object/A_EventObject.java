package org.quatevia.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.quatevia.error.CodeError;
import org.quatevia.model.ObjectCallResult;
import org.quatevia.object.passthrough.I_PassThrough;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Exec;

/**
 * Object with script events. "@name" fires an event, "::@name" registers the block and stream of
 * that call as a handler, every other name goes to callMethod.
 */
public abstract class A_EventObject extends A_Object {

	private final HashMap<String, List<CallRuntime>> handlers = new HashMap<>();


	@Override
	protected final ObjectCallResult call2( final CallRuntime cr, final String method ) {
		if( method.startsWith( "::@" ) ) {
			final String event = method.substring( 2 );
			if( this.validateEvent( cr, event ) ) {
				this.iRegister( cr, event );
				return new ObjectCallResult( this, true );
			}
			// A variable hands the registration on to its value.
			if( this instanceof I_PassThrough )
				return this.callMethod( cr, method );
			throw new CodeError( cr, "Unknown event", "Event is not defined for <" + this.getTypeName() + ">: " + event );
		}
		if( method.length() > 1 && method.charAt( 0 ) == '@' )
			return this.callEvent( cr, method );
		return this.callMethod( cr, method );
	}

	protected abstract ObjectCallResult callMethod( CallRuntime cr, String method );

	protected abstract ObjectCallResult callEvent( CallRuntime cr, String event );

	/**
	 * The event arrives with its leading '@'.
	 */
	public abstract boolean validateEvent( CallRuntime cr, String event );

	/**
	 * Fires a known event; an unknown one is an error.
	 */
	public void eventRun( final CallRuntime cr, final String event, final I_Object it ) {
		if( !this.validateEvent( cr, event ) )
			throw new CodeError( cr, "Unknown event", "Event is not defined for <" + this.getTypeName() + ">: " + event );
		this.eventRunRaw( cr, event, it );
	}

	/**
	 * Runs every handler of the event with 'it' as block value, in order of registration.
	 */
	public void eventRunRaw( final CallRuntime cr, final String event, final I_Object it ) {
		final CallRuntime[] list;
		synchronized( this.handlers ) {
			final List<CallRuntime> l = this.handlers.get( event );
			if( l == null || l.isEmpty() ) return;
			list = l.toArray( new CallRuntime[l.size()] );
		}
		for( final CallRuntime h : list )
			Lib_Exec.execBlockStream( h.copyPass(), it );
	}

	private void iRegister( final CallRuntime cr, final String event ) {
		cr.argsNone();
		if( cr.getCallBlock() == null && cr.getStream() == null )
			throw new CodeError( cr, "Invalid event handler", "Got no block and no stream for: ::" + event );
		synchronized( this.handlers ) {
			List<CallRuntime> l = this.handlers.get( event );
			if( l == null ) {
				l = new ArrayList<>();
				this.handlers.put( event, l );
			}
			l.add( cr );
		}
	}

}
