package app.events2;

import app.events.Event;

/**
 * Called once for each delivered event.
 */
public interface EventCallback {
  void onEvent(Event e);
}
