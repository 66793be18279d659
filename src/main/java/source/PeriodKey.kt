package source

/** Identifies a media period by the [periodUid] of its timeline period. */
class PeriodKey(@JvmField val periodUid: Any)
