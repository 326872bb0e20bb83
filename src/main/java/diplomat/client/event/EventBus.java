package diplomat.client.event;

import diplomat.client.log.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Passes each posted event to the listeners of its type, in the order they subscribed, on the
 * Swing thread.
 */
public class EventBus {
	private static final EventBus instance = new EventBus();
	private final Map<EventType,List<DiplomatEventListener>> listeners =
		new EnumMap<EventType,List<DiplomatEventListener>>(EventType.class);

	public static EventBus getInstance () {
		return instance;
	}

	public synchronized void subscribe (EventType type, DiplomatEventListener listener) {
		if (!listeners.containsKey(type))
			listeners.put(type,new ArrayList<DiplomatEventListener>());
		listeners.get(type).add(listener);
	}

	/**
	 * On the Swing thread the listeners are called at once; from any other thread the event is
	 * handed to it.
	 */
	public void post (final Event event) {
		if (SwingUtilities.isEventDispatchThread()) {
			dispatch(event);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run () {
					dispatch(event);
				}
			});
		}
	}

	public void reportError (String source, Event event, Throwable th) {
		Logger.error(source + " failed to handle " + event.getType(),th);
	}

	private void dispatch (Event event) {
		List<DiplomatEventListener> list;
		// A copy, so a listener may subscribe while the event is passed on.
		synchronized (this) {
			list = listeners.get(event.getType());
			if (list == null)
				return;
			list = new ArrayList<DiplomatEventListener>(list);
		}
		for (DiplomatEventListener listener : list)
			listener.handleEvent(event);
	}
}
