// Stand-in for the server API's Event. The stand-in's plugin manager keeps the handlers itself, so the server's own
// events share one handler list; a plugin's events bring their own.
package org.bukkit.event;

public abstract class Event {
	private static final HandlerList handlers = new HandlerList();

	public String getEventName() {
		return getClass().getSimpleName();
	}

	public HandlerList getHandlers() {
		return handlers;
	}
}
