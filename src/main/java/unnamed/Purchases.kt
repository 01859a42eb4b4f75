package unnamed

// Holds the purchase validator that the DI registers (ComponentFactory kind 3).
class Purchases {
    // Validates nothing: no purchase is ever accepted, so the app stays unpaid.
    class Validator
}
