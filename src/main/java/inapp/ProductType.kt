/*
 * Lists the two product types; the codec sends their ordinals.
 */
package inapp

enum class ProductType { INAPP, SUBS }
