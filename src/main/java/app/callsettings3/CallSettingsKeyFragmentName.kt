package app.callsettings3

/**
 * Class names of the fragments that the call settings screens open by name through
 * FragmentFactoryImpl.
 */
object CallSettingsKeyFragmentName {
    val SEARCH_FRAGMENT: String = BlockNumberSearchFragment.CLASS_NAME
}
