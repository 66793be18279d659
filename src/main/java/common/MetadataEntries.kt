/*
 * Declares MetadataEntries, an empty class with no state or behavior.
 */
package common

class MetadataEntries
