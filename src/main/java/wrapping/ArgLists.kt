package wrapping

object ArgLists {
    @JvmStatic
    fun of(x: Any?): List<Any?> = listOf(x)
}
