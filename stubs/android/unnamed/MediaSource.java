// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

/** A source to play: ExtractorMediaSource. */
public interface MediaSource {
}
