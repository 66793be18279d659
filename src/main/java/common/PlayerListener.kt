/*
 * Defines the player event callbacks with empty default bodies, so an implementer overrides only
 * the events it needs.
 */
package common

import text.CueSet

/** Hears the player's events; each method does nothing unless overridden. */
interface PlayerListener {
    fun onMediaMetadataChanged(metadata: MediaDetails) {}

    fun onAudioAttributesChanged(attributes: AudioSettings) {}

    fun onCues(cues: CueSet) {}

    fun onMetadata(entries: MetadataEntries) {}
}
