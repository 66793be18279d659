/*
 * Declares a callback that takes an optional billing result and list.
 */
package billing

interface ResultListListener {
    fun sendResultList(result: ResultInfo?, list: List<Any?>?)
}
