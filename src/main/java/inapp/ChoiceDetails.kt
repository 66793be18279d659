package inapp

/** The user's billing choice as the UI side receives it. */
data class ChoiceDetails(val originalExternalTransactionId: String?, val externalTransactionToken: String, val products: List<ChoiceProduct>)
