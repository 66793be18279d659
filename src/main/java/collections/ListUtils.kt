package collections

object ListUtils {
    @JvmStatic
    fun listOf(a: Any?, b: Any?, c: Any?): List<Any?> = kotlin.collections.listOf(a, b, c)
}
