/*
 * Declares AudioSettings, an empty class with no fields or methods.
 */
package common

class AudioSettings
