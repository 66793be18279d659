package maps

/** The reply map of a task. */
typealias ResultMap = HashMap<String, Any?>
