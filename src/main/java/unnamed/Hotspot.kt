package unnamed

// Holds the hotspot controller that the DI registers (ComponentFactory kind 9).
class Hotspot {
    class Controller
}
