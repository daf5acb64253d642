// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView: Android's VideoView taking Vitamio's listener types.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * Plays through Android's VideoView and adapts its callbacks to Vitamio's listener types.
 */
public class VideoView extends android.widget.VideoView {
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnSeekCompleteListener onSeekComplete;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener((android.media.MediaPlayer mp) -> {
            final MediaPlayer player = new MediaPlayer(mp);
            mp.setOnSeekCompleteListener(m -> {
                if (onSeekComplete != null) onSeekComplete.onSeekComplete(player);
            });
            mp.setOnBufferingUpdateListener((m, percent) -> {
                if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(player, percent);
            });
            if (onPrepared != null) onPrepared.onPrepared(player);
        });
    }

    /**
     * Empty, unlike Vitamio's VideoView, which hands the buffer size to its player.
     */
    public void setBufferSize(int bufSize) {
    }

    public void seekTo(long msec) {
        seekTo((int) msec);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdate = l;
    }

    public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
        super.setOnErrorListener((android.media.MediaPlayer mp, int what, int extra) ->
                l.onError(new MediaPlayer(mp), what, extra));
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        super.setOnInfoListener((android.media.MediaPlayer mp, int what, int extra) ->
                l.onInfo(new MediaPlayer(mp), what, extra));
    }
}
