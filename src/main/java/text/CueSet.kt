/*
 * An empty class with no fields, methods or constructor arguments.
 */
package text

class CueSet
