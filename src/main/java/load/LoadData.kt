/*
 * Holds one immutable integer data type for a load.
 */
package load

class LoadData(@JvmField val dataType: Int)
