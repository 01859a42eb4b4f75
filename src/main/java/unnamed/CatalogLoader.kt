package unnamed

/** Loader of the app catalog; UpdateChecker only holds it. */
class CatalogLoader
