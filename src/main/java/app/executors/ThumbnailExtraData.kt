package app.executors

/**
 * Loader-specific data a caller may hand to [ImageLoader.loadFromUri] / [ImageLoader.loadFromPath];
 * the app's loaders take none yet.
 */
class ThumbnailExtraData
