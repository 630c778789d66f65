// Stand-in for the server API's HandlerList. The stand-in's plugin manager keeps the handlers itself: an event
// reaches every @EventHandler whose parameter accepts it.
package org.bukkit.event;

public class HandlerList {
}
