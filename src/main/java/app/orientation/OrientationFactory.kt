package app.orientation

/**
 * The EXIF orientation tags (1 to 8) and the clockwise rotation each asks for; a mirrored tag
 * rotates as its unmirrored pair. Any other tag means no rotation.
 */
enum class OrientationFactory(val exifOrientation: Int, val rotationDegrees: Int) {
    UNDEFINED(0, 0),
    NORMAL(1, 0),
    FLIP_HORIZONTAL(2, 0),
    ROTATE_180(3, 180),
    FLIP_VERTICAL(4, 180),
    TRANSPOSE(5, 90),
    ROTATE_90(6, 90),
    TRANSVERSE(7, 270),
    ROTATE_270(8, 270);

    companion object {
        fun fromExifOrientation(orientation: Int): OrientationFactory =
            values().firstOrNull { it.exifOrientation == orientation } ?: UNDEFINED
    }
}
