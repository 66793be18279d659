/*
 * An empty class with no fields, methods or constructor arguments.
 */
package source

class LoadEvent
