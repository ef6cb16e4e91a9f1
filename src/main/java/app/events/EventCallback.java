/*
 * Declares a one-method callback that receives an Event through onEvent.
 */
package app.events;

public interface EventCallback {
  void onEvent(Event e);
}
