package event

/**
 * Base type of the messages the server list and the app post to the home screen.
 */
open class BaseEvent
