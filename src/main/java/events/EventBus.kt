package events

/**
 * A bus of the controller's events that keeps the last [capacity] of them for listeners that come
 * later.
 */
class EventBus(val capacity: Int)
