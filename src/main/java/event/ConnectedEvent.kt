package event

/**
 * Posted after a server was picked; the home screen connects to it (or reconnects).
 */
class ConnectedEvent : BaseEvent()
