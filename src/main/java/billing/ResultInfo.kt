package billing

/** The outcome of a billing call: its response code and debug message. */
class ResultInfo(val responseCode: Int, val debugMessage: String)
