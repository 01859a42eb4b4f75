package unnamed

// Registered in the DI (ComponentFactory kind 3). It records no purchase, so the app stays unpaid.
class PurchaseRepository
