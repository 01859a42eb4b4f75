package unnamed

// Registered in the DI (ComponentFactory kind 8). It shows no ads.
class AdsManager
