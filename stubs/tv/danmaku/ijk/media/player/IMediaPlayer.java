/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer interface (ijkplayer is not
 * served by any package registry). Only the members the module uses: the prepared and completion
 * listeners. cn.braletor.ott.lib.ijk.NVideoView implements it over android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
