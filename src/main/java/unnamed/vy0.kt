package unnamed

// A one-argument function; ComponentFactory picks its body by kind.
interface vy0 {
    fun i(arg: Any?): Any?
}
