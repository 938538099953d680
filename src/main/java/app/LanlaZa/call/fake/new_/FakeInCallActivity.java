/*
 * Fills the two caller views from the "name" and "phonenumber" extras and starts a Ringtone kept
 * in a field, so onClick, which relies on onCreate having run, can stop it. Either button stops
 * the sound and finishes the screen; Answer first starts the next one.
 */
package app.LanlaZa.call.fake.new_;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The ringing fake call. It rings with the chosen ringtone, or the default one when none was
 * picked, until Answer opens FakeInCallPickActivity with the same extras or Decline closes it.
 */
public class FakeInCallActivity extends Activity implements View.OnClickListener {

	private Button answerButton, declineButton;
	/**
	 * Set once in onCreate; onClick stops it whichever button was pressed.
	 */
	private Ringtone ringtone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake_ringing);

		((TextView) findViewById(R.id.fake_ring_name_textView)).setText(getIntent()
				.getStringExtra("name"));
		((TextView) findViewById(R.id.fake_ring_number_textView)).setText(getIntent()
				.getStringExtra("phonenumber"));
		answerButton = findViewById(R.id.fake_ring_answer_button);
		declineButton = findViewById(R.id.fake_ring_decline_button);
		answerButton.setOnClickListener(this);
		declineButton.setOnClickListener(this);

		// The system default is replaced only when the "ringtoneUri" extra is present, and then
		// whatever string it holds is parsed as the Uri to play.
		Uri ringtoneUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		if (getIntent().getStringExtra("ringtoneUri") != null) {
			ringtoneUri = Uri.parse(getIntent().getStringExtra("ringtoneUri"));
		}
		ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
		ringtone.play();
	}

	public void onClick(View view) {
		// Stopped before the branch, so neither Answer nor Decline leaves it sounding after
		// finish().
		ringtone.stop();
		if (view == answerButton) {
			Intent pickIntent = new Intent(this, FakeInCallPickActivity.class);
			// putExtras(Intent) copies every extra, so keys this screen never reads, such as
			// "browsevoice" and "imageUri", still reach the answered call.
			pickIntent.putExtras(getIntent());
			startActivity(pickIntent);
		}
		// Runs for both buttons, so Back from the answered call does not return to a ringing
		// screen.
		finish();
	}
}
