package common

/** A period of a timeline, known by its [uid]. */
class TimelinePeriod(@JvmField val uid: Any)
