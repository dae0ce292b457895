// Stand-in for part of ExoPlayer (not served here, and a player engine is not rebuilt), under the
// obfuscated names ExoPlayerService calls.
package unnamed;

/** Holds the player's event listener, a. */
public class lr {
    public interface a {
        void onTimelineChanged(Timeline timeline, Object manifest);

        /** playbackState: 2 buffering, 3 ready, 4 ended. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onLoadingChanged(boolean isLoading);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        /** The position jumped, for the given reason. */
        void b(int reason);

        /** A seek was processed. */
        void h();
    }
}
