package app.layout

/**
 * Layout resolver factory
 *
 * Creates appropriate layout resolver based on device type
 */
class LayoutResolverFactory {
    companion object {
        /**
         * Create layout resolver for specific device type
         */
        fun createForDeviceType(deviceType: Int): LayoutResolver {
            // Any unlisted value, including 0 and negatives, falls back to the compact resolver.
            return when (deviceType) {
                1 -> WideLayoutResolver()
                2 -> TabletLayoutResolver()
                3 -> BasicLayoutResolver()
                else -> CompactLayoutResolver()
            }
        }

        /**
         * Create layout resolver for the given location
         */
        fun createForLocation(location: Int): LayoutResolver {
            // Only location 1 gets the location resolver; every other value gets the
            // typical-layout one.
            return when (location) {
                1 -> ThemeAwareLocationResolver()
                else -> ThemeAwareLayoutResolver()
            }
        }
    }
}
