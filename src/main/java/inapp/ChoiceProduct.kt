/*
 * Holds a billing choice product's id, optional offer token and type.
 */
package inapp

data class ChoiceProduct(val id: String, val offerToken: String?, val type: ProductType)
