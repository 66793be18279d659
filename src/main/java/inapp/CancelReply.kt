package inapp

/** A billing result whose call was cancelled, with the value it carries in place of the answer. */
data class CancelReply(val billingResult: Any?, val value: String)
