package unnamed

/** A service's activation phase and whether it is active. */
data class ActivationStatus(val phase: Phase, val isActive: Boolean) {
    enum class Phase { IDLE, ACTIVATING, DEACTIVATING }

    fun toDebugText() = "$phase active=$isActive"
}
