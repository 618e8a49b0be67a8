/*
 * Records microphone audio to a single 3GP file in the app's external cache, plays it back, and
 * returns its path to the caller as the activity result. The button enabled states act as the
 * recorder's state. At first only record is enabled. Starting disables record and play and enables
 * reset, which stops the recording. A successful stop enables record and play again. The save
 * handler treats an enabled play button as proof that a finished recording exists. The recorder
 * field is shared by the handlers and released in onDestroy.
 */
package ralvetec.app.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ralvetec.app.lite.R;

public class actAudioRecord extends BaseActivity {
    private Button play;
    private Button reset;
    private Button record;

    /**
     * Full path fixed once in onCreate, so each new take in the same session overwrites the same
     * file.
     */
    private String outputFile;
    private MediaRecorder myAudioRecorder;
    private String filename;
    /**
     * Set while the recorder is running; the play handler checks it to avoid playing a file that
     * is still being written.
     */
    private boolean ISRECORDING = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording_audio);

        play = findViewById(R.id.button3);
        reset = findViewById(R.id.button2);
        record = findViewById(R.id.button);
        Button saveButton = findViewById(R.id.button4);

        outputFile = null;
        reset.setEnabled(false);
        play.setEnabled(false);

        Calendar now = Calendar.getInstance();

        int s = now.get(Calendar.SECOND);
        // HOUR is the 12-hour field, ranging 0 to 11.
        int hour = now.get(Calendar.HOUR);
        int min = now.get(Calendar.MINUTE);
        String date = new SimpleDateFormat("ddMMMyyyy").format(new Date());

        outputFile = getExternalCacheDir().getAbsolutePath();
        // The name joins the formatted date with second, hour and minute, unpadded. For second 7,
        // hour 3 and minute 45, the name ends in "7345.3gp".
        filename = "Au_" + date + s + hour + min + ".3gp";
        outputFile += File.separator + filename;

        saveButton.setOnClickListener(v -> {
                // Play is enabled only after a stop succeeds, so saving before that shows a prompt
                // and the activity stays open.
                if (play.isEnabled()) {
                    Intent data = new Intent();
                    // The caller reads the recorded file's path under the "AUDIO_PATH" key.
                    data.putExtra("AUDIO_PATH", outputFile);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(actAudioRecord.this, getString(R.string.pleaseRecord), Toast.LENGTH_SHORT).show();
                }

        });


        record.setOnClickListener(view -> {
             try {

                  // Frees any earlier recorder before creating a new one, so only one instance
                  // holds the microphone.
                  if (myAudioRecorder != null) {
                      myAudioRecorder.release();
                  }
                  myAudioRecorder = new MediaRecorder();
                  // MediaRecorder needs this order: audio source, then output format, then file
                  // and encoder, then prepare and start. Calling these out of order throws
                  // IllegalStateException.
                  myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                  myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                  myAudioRecorder.setOutputFile(outputFile);
                  myAudioRecorder
                      .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

                  myAudioRecorder.prepare();
                  myAudioRecorder.start();
                  ISRECORDING = true;
                  record.setEnabled(false);
                  play.setEnabled(false);
                  reset.setEnabled(true);
                  Toast.makeText(actAudioRecord.this, getString(R.string.recordingstarted), Toast.LENGTH_LONG).show();

            } catch (IllegalStateException e) {
                // Failures here leave the button states untouched, so record stays enabled and the
                // user can try again.
                Toast.makeText(actAudioRecord.this, "Error on Recording audio " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(actAudioRecord.this, "Error 2 on Recording audio " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });

        // This handler is the stop action. On success it makes the take playable and savable.
        reset.setOnClickListener(view -> {
            if (myAudioRecorder != null) {

                try {
                    // stop throws a RuntimeException when no valid audio was captured, for example
                    // when stopping immediately after starting. Both catch blocks release the
                    // recorder and restore the idle state without enabling play, so save keeps
                    // refusing.
                    myAudioRecorder.stop();
                    myAudioRecorder.release();
                    myAudioRecorder = null;

                } catch (IllegalStateException e) {
                    myAudioRecorder.release();
                    myAudioRecorder = null;
                    Toast.makeText(actAudioRecord.this, getResources().getString(R.string.pleaseRecordagain), Toast.LENGTH_SHORT)
                            .show();
                     reset.setEnabled(false);
                     play.setEnabled(false);
                     record.setEnabled(true);
                     ISRECORDING = false;
                     return;

                } catch (RuntimeException e) {
                    myAudioRecorder.release();
                    myAudioRecorder = null;
                    Toast.makeText(actAudioRecord.this, getResources().getString(R.string.pleaseRecordagain), Toast.LENGTH_SHORT)
                            .show();

                     reset.setEnabled(false);
                     play.setEnabled(false);

                     record.setEnabled(true);
                     ISRECORDING = false;
                     return;

                }
            }

            reset.setEnabled(false);
            play.setEnabled(true);
            record.setEnabled(true);

            ISRECORDING = false;
            Toast.makeText(actAudioRecord.this, getString(R.string.recordedSuccess), Toast.LENGTH_LONG).show();
        });

        play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {

                // Playback is refused while recording is in progress.
                if (ISRECORDING == false) {
                    // Each tap creates a new player. If a tap comes during playback, two players
                    // play at once.
                    MediaPlayer m = new MediaPlayer();

                    try {
                        m.setDataSource(outputFile);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                    try {
                        m.prepare();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    // Releases the player once playback finishes.
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();
                    Toast.makeText(actAudioRecord.this, getString(R.string.playingAud),
                            Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the microphone if the screen closes mid-recording.
        if (myAudioRecorder != null) {
            myAudioRecorder.release();
            myAudioRecorder = null;
        }
        super.onDestroy();
    }
}
