package cn.braletor.ott.lib.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.braletor.ott.lib.utils.Lg;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view of the splash: plays a file or URL through the platform MediaPlayer on its own
 * surface and reports "prepared" and "completed" through ijkplayer's listener types.
 * Use: initVideoView, setDataSource (prepares asynchronously), start in onPrepared, stop and
 * release. A listener set after the player is prepared is called at once.
 */
public class NVideoView extends SurfaceView implements IMediaPlayer, SurfaceHolder.Callback {
    private static final String TAG = "NVideoView";

    private MediaPlayer player;
    private SurfaceHolder surface;
    private boolean prepared;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public NVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Creates the player. {@code mode} selects the decoder in ijkplayer; the platform player
     * chooses its own, so it is only logged.
     */
    public void initVideoView(int mode) {
        release();
        Lg.d(TAG, "initVideoView mode " + mode);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(NVideoView.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(NVideoView.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Lg.e(TAG, "play error " + what + "/" + extra);
                return true;
            }
        });
        if (surface != null) {
            player.setDisplay(surface);
        }
    }

    /**
     * Sets the file path or URL and prepares it asynchronously.
     */
    public void setDataSource(String path) {
        if (player == null) {
            initVideoView(0);
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Lg.e(TAG, "setDataSource " + path + " failed : " + e);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
        if (prepared && listener != null) {
            listener.onPrepared(this);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void stop() {
        if (player != null && prepared) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                Lg.e(TAG, "stop : " + e);
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    /**
     * Frees the player; safe to call again.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
