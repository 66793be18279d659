package billing

/** A product of the user's billing choice. */
class ChoiceItem(val id: String, val offerToken: String?, val type: String)
