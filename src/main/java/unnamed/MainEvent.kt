package unnamed

/** An event MainViewModel handles (TaskDispatcher kind 17). */
interface MainEvent
