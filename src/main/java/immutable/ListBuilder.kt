package immutable

typealias ListBuilder<E> = com.google.common.collect.ImmutableList.Builder<E>
