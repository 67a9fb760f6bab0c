package app.awaiter

/** Default DP Address with display name and sales code. */
data class EsimDefaultDpAddress(
    val displayName: String = "",
    val salesCode: String = ""
)
