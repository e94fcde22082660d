/*
 * Builds its UI in code: a vertical layout with Play and Stop buttons and a status text. Playing
 * and stopping share one MediaPlayer field. play calls stop first, so at most one player exists.
 * onDestroy also calls stop, so the player is released with the activity.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.alriro.common.R;

/**
 * Test page for media playback: Play plays the bundled sound res/raw/test_beep with a MediaPlayer,
 * Stop stops it; the text shows what the player is doing.
 */
public class TestMediaPlayActivity extends Activity {
    /**
     * Null when nothing is loaded; non-null only between a successful play() and the next stop().
     */
    private MediaPlayer player;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button play = new Button(this);
        play.setText("Play");
        Button stop = new Button(this);
        stop.setText("Stop");
        statusView = new TextView(this);
        statusView.setText("Stopped");
        root.addView(play);
        root.addView(stop);
        root.addView(statusView);
        setContentView(root);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    private void play() {
        // Releases any earlier player before making a new one, so repeated Play taps restart the
        // sound instead of stacking players.
        stop();
        player = MediaPlayer.create(this, R.raw.test_beep);
        // MediaPlayer.create returns null when the resource cannot be prepared; the status then
        // reports that.
        if (player == null) {
            statusView.setText("Cannot play test_beep");
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is not released here; it stays until the next stop(), Play tap or
                // onDestroy.
                statusView.setText("Finished");
            }
        });
        player.start();
        statusView.setText("Playing test_beep");
    }

    private void stop() {
        if (player != null) {
            // A released player cannot be reused, so the field is cleared; the status changes only
            // when a player existed.
            player.release();
            player = null;
            statusView.setText("Stopped");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
    }
}
