/*
 * Declares EventTiming, an empty class holding no state or behavior.
 */
package analytics

class EventTiming
