package inapp

/** A billing result with the purchases it returned. */
data class PurchasesReply(val billingResult: Any?, val purchases: List<Any?>)
