package event

/**
 * Posted when the connection must be dropped (refresh of the list, back while connecting).
 */
class DisconnectedEvent : BaseEvent()
