package unnamed

/** Result holder: whether a refresh succeeded (set by its success callback). */
class y82 {
    @Volatile @JvmField var a: Boolean = false
}
