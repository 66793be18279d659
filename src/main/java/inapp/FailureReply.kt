package inapp

/** A billing result whose call failed, with the value it carries in place of the answer. */
data class FailureReply(val billingResult: Any?, val value: String)
