/*
 * Shows the answered fake-call screen. It fills the caller name, number and photo from the
 * launching intent and switches audio into in-call mode on the earpiece. It plays the browsed
 * voice clip if one is given, otherwise the recorded one. A timer advances an on-screen call
 * duration once per second. The end button, back and onDestroy all go through stopPlayback, which
 * restores normal audio and clears player, so later calls skip a second release.
 */
package app.LanlaZa.call.fake.new_;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Timer;
import java.util.TimerTask;

public class FakeInCallPickActivity extends Activity implements View.OnClickListener{
	Uri browsedVoiceUri,  recordedVoiceUri, imageUri;
	
	Bitmap contactBitmap;
	TextView callerNameView, phoneNumberView, timerView;
	ToggleButton speakerToggle;
	Button endCallButton;
	ImageView contactImageView ;
	private MediaPlayer player;
	private AudioManager audioManager;
	private Timer timer;
	/**
	 * Counted up on the UI thread by the timer task.
	 */
	long elapsedSeconds = 0;
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake_incall);

		callerNameView = findViewById(R.id.fake_pick_textView1);
		phoneNumberView = findViewById(R.id.fake_pick_textView2);
		timerView = findViewById(R.id.fake_pick_textView3);
		endCallButton = findViewById(R.id.fake_pick_button_end_call);
		speakerToggle = findViewById(R.id.fake_pick_toggleButton);
		contactImageView = findViewById(R.id.fake_pick_contact_usericon_imageView);

		callerNameView.setText(getIntent().getStringExtra("name"));
		phoneNumberView.setText(getIntent().getStringExtra("phonenumber"));

		if (getIntent().getStringExtra("imageUri") != null) {
			imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
			// The extra holds a plain file path, so getPath yields the file to decode.
			contactBitmap = BitmapFactory.decodeFile(imageUri.getPath());
			contactImageView.setImageBitmap(contactBitmap);
		} else {
			contactImageView.setBackgroundResource(R.drawable.ic_default_contact_photo);
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// In-call mode with speaker off routes playback to the earpiece, like a real call.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setSpeakerphoneOn(false);

		audioManager.loadSoundEffects();

		audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
		// If voice is browsed
		if (getIntent().getStringExtra("browsevoice") != null) {
			browsedVoiceUri = Uri.parse(getIntent().getStringExtra("browsevoice"));

			player = MediaPlayer.create(this, browsedVoiceUri);
			// MediaPlayer.create returns null when the source cannot be opened, so playback is
			// skipped.
			if (player != null) {
				player.start();
			}
			// if voice is recorded
		} else if (getIntent().getStringExtra("browsevoice") == null
				&& getIntent().getStringExtra("recordedvoice") != null) {
			recordedVoiceUri = Uri.parse(getIntent().getStringExtra(
					"recordedvoice"));
			player = MediaPlayer.create(this, recordedVoiceUri);
			try {
				if (player != null) {
					player.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		} else {

			// With no voice clip, audio mode is returned to normal at once.
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		endCallButton.setOnClickListener(this);
		speakerToggle.setOnClickListener(this);
		timer = new Timer();
		// First tick comes after 1 s and repeats every 1 s. Ticks run on a timer thread, so the
		// text update is posted to the UI thread. For example, 3725 s shows as 01:02:05.
		timer.scheduleAtFixedRate(new TimerTask() {
		  @Override
		  public void run() {
		    runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		        // show the elapsed call time, then count the seconds up
		    	timerView.setText(
		    	String.format("%02d:%02d:%02d", elapsedSeconds/3600 ,
				                                        elapsedSeconds%3600 / 60,
				                                        elapsedSeconds % 60));
		    	
		    	++elapsedSeconds;
		    	
		      }
		    });
		  }
		}, 1000, 1000);
	}

	public void onClick(View v) {
		if (v == endCallButton) {


			try {
				if(player != null){
					stopPlayback();
				} 
				} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			// Playback is stopped before finishing. onDestroy then finds player null and skips it.
			finish();
		} else if (v == speakerToggle) {


			if (speakerToggle.isChecked()) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so no updates are posted to a destroyed screen.
		timer.cancel();
		try {
			if (player != null) {
				stopPlayback();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			if(player != null){
				stopPlayback();
			} 
			} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		super.onBackPressed();
	}
	/**
	 * Switches to the music stream and normal mode with speaker on, then stops and releases the
	 * player. It nulls audioManager and player, so the null checks in the callers skip a second
	 * release.
	 */
	private void stopPlayback() {

		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		player.stop();
		player.release();
		audioManager = null;
		player = null;
	}
}
