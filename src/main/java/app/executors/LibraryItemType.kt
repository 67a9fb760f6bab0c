package app.executors

/**
 * What a gallery picker entry shows: a picture, a video or an animated GIF (each with its own
 * thumbnail loader), or a header row that carries no thumbnail.
 */
enum class LibraryItemType {
    IMAGE,
    VIDEO,
    GIF,
    HEADER
}
