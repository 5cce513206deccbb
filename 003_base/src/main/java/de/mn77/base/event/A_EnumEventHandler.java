package de.mn77.base.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps the listeners of a subclass per event, where the events are the constants of its own enum.
 * Listeners run in the order they were added, on the thread that starts the event.
 */
public abstract class A_EnumEventHandler {

	private final Map<Enum<?>, List<Consumer<Object>>> events = new ConcurrentHashMap<>();


	@SuppressWarnings( "unchecked" )
	protected void eventAdd( final Enum<?> event, final Consumer<?> action ) {
		this.events.computeIfAbsent( event, e -> new CopyOnWriteArrayList<>() ).add( (Consumer<Object>)action );
	}

	protected void eventStart( final Enum<?> event, final Object data ) {
		final List<Consumer<Object>> actions = this.events.get( event );
		if( actions != null )
			for( final Consumer<Object> action : actions )
				action.accept( data );
	}

}
