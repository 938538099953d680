/*
 * Robolectric tests of the ringing screen and of the answered call, FakeInCallPickActivity, which
 * is built straight from a hand-made Intent like the one Answer forwards. Before each test,
 * registerMedia gives the shadow media player a 60 s track for both voice sources and the default
 * ringtone, so they can be set as data sources, and raises the ring volume. Helpers read the
 * private player field by reflection and step the main looper until the call timer's text changes.
 */
package app.LanlaZa.call.fake.new_;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

	/**
	 * A browsed voice is given as a file Uri string, a recorded one as a bare path; the tests
	 * check that each reaches the player as that Uri.
	 */
	private static final String BROWSED = "file:///voices/hello.mp3";
	private static final String RECORDED = "/voices/memo123.mp3";

	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app
			.getSystemService(Application.AUDIO_SERVICE);

	@Before
	public void registerMedia() {
		// The default ringtone is registered too, because the ringing screen plays it when no
		// "ringtoneUri" extra is set.
		for (Uri uri : new Uri[] { Uri.parse(BROWSED), Uri.parse(RECORDED),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE) }) {
			// MediaInfo(60000, 0) is a 60 s track with no preparation delay, long enough that no
			// test sees it finish.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// Ringtone.play does not start when its stream's volume is 0, so the ring stream is raised
		// first.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/**
	 * setup() runs create, start, resume and visible, so the voice and timer are already going
	 * when this returns.
	 */
	private FakeInCallPickActivity answered(Intent extras) {
		return Robolectric.buildActivity(FakeInCallPickActivity.class, extras).setup().get();
	}

	/**
	 * Null when the voice could not be loaded, as unreadableVoiceStillAnswersAndEnds expects.
	 */
	private MediaPlayer player(FakeInCallPickActivity call) {
		return ReflectionHelpers.getField(call, "player");
	}

	/** Runs the call timer's posted ticks one at a time, waiting for them, until one shows. */
	private String nextTick(TextView timer) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		String before = timer.getText().toString();
		// Only the naps count towards the 4 s wait: ticks of earlier tests' calls may be queued too.
		for (int naps = 0; naps < 40 && before.equals(timer.getText().toString());) {
			// Sleeps only when the queue is empty, giving the call's ticks real time to be posted.
			if (main.isIdle()) {
				Thread.sleep(100);
				naps++;
			} else {
				// One task at a time, so the text is checked after each and the first change is
				// returned, not a later tick's.
				main.runOneTask();
			}
		}
		// On time-out this is the unchanged text, so the caller's assertEquals fails showing the
		// old value.
		return timer.getText().toString();
	}

	@Test
	public void declineStopsDefaultRingtoneAndCloses() {
		// No "ringtoneUri" extra, so the default ringtone is the one playing.
		FakeInCallActivity ringing = Robolectric.buildActivity(FakeInCallActivity.class,
				new Intent().putExtra("name", "Ada")).setup().get();
		Ringtone ringtone = ReflectionHelpers.getField(ringing, "ringtone");
		assertTrue(ringtone.isPlaying());
		ringing.findViewById(R.id.fake_ring_decline_button).performClick();
		assertFalse(ringtone.isPlaying());
		assertTrue(ringing.isFinishing());
		// Decline must start nothing; only Answer opens the answered call.
		assertNull(shadowOf(ringing).getNextStartedActivity());
	}

	@Test
	public void answeredCallShowsCallerPlaysVoiceAndCountsTime() throws Exception {
		// A 40×40 PNG whose width is checked below to prove the shown photo came from "imageUri".
		File photo = new File(app.getCacheDir(), "ada.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		FakeInCallPickActivity call = answered(new Intent().putExtra("name", "Ada")
				.putExtra("phonenumber", "555-0107").putExtra("browsevoice", BROWSED)
				.putExtra("imageUri", Uri.fromFile(photo).toString()));
		assertEquals("Ada", ((TextView) call.findViewById(R.id.fake_pick_textView1)).getText()
				.toString());
		assertEquals("555-0107", ((TextView) call.findViewById(R.id.fake_pick_textView2))
				.getText().toString());
		ImageView photoView = call.findViewById(R.id.fake_pick_contact_usericon_imageView);
		assertEquals(40, ((BitmapDrawable) photoView.getDrawable()).getBitmap().getWidth());
		// Answering puts audio into MODE_IN_CALL; the End Call, Back and leaving tests check it
		// returns to MODE_NORMAL.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertTrue(player(call).isPlaying());

		// A slow start may have run a tick already, so the count starts again from a blank view.
		TextView timer = call.findViewById(R.id.fake_pick_textView3);
		timer.setText("");
		call.elapsedSeconds = 0;
		assertEquals("00:00:00", nextTick(timer));
		// Each tick shows the current count and then adds one, so 3725 s (1×3600 + 2×60 + 5) shows
		// as 01:02:05 and the next tick as 01:02:06.
		call.elapsedSeconds = 3725;
		assertEquals("01:02:05", nextTick(timer));
		assertEquals("01:02:06", nextTick(timer));
	}

	@Test
	public void playsBrowsedVoiceBeforeRecordedAndDefaultPhotoWithoutImage() {
		FakeInCallPickActivity both = answered(new Intent().putExtra("browsevoice", BROWSED)
				.putExtra("recordedvoice", RECORDED));
		// With both extras, the browsed voice is the one played.
		assertEquals(Uri.parse(BROWSED), shadowOf(player(both)).getSourceUri());

		FakeInCallPickActivity recorded = answered(new Intent().putExtra("recordedvoice",
				RECORDED));
		assertEquals(Uri.parse(RECORDED), shadowOf(player(recorded)).getSourceUri());
		assertTrue(player(recorded).isPlaying());
		// Without "imageUri" the contact view keeps ic_default_contact_photo as its background.
		assertEquals(R.drawable.ic_default_contact_photo, shadowOf(recorded.findViewById(
				R.id.fake_pick_contact_usericon_imageView).getBackground()).getCreatedFromResId());
	}

	@Test
	public void unreadableVoiceStillAnswersAndEnds() {
		Uri broken = Uri.parse("file:///voices/broken.mp3");
		// setDataSource on this Uri now throws IOException; for either key the call must still
		// open, leave player null and end normally.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, broken), new IOException());
		for (String key : new String[] { "browsevoice", "recordedvoice" }) {
			FakeInCallPickActivity call = answered(new Intent().putExtra(key, broken.toString()));
			assertNull(player(call));
			call.findViewById(R.id.fake_pick_button_end_call).performClick();
			assertTrue(call.isFinishing());
		}
	}

	@Test
	public void leavingWithoutEndCallReleasesVoiceAndStopsTimer() throws Exception {
		ActivityController<FakeInCallPickActivity> controller = Robolectric.buildActivity(
				FakeInCallPickActivity.class, new Intent().putExtra("browsevoice", BROWSED)).setup();
		MediaPlayer player = player(controller.get());
		// Leaving through the lifecycle without End Call must still release the player (State.END)
		// and reset the audio mode.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		// Waits past the one-second tick and runs the queue; the timer view stays blank, so no
		// tick fires after destroy.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) controller.get().findViewById(R.id.fake_pick_textView3))
				.getText().toString());
	}

	@Test
	public void speakerTogglesAndEndCallRestoresAudio() {
		FakeInCallPickActivity call = answered(new Intent().putExtra("browsevoice", BROWSED));
		MediaPlayer player = player(call);
		// Each click flips the speakerphone, so two clicks leave it off again.
		call.findViewById(R.id.fake_pick_toggleButton).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		call.findViewById(R.id.fake_pick_toggleButton).performClick();
		assertFalse(audio.isSpeakerphoneOn());

		call.findViewById(R.id.fake_pick_button_end_call).performClick();
		// End Call is checked for stopped playback; the Back test checks that the player is
		// released.
		assertFalse(player.isPlaying());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(call.isFinishing());
	}

	@Test
	public void backStopsVoiceAndRestoresAudio() {
		FakeInCallPickActivity call = answered(new Intent().putExtra("recordedvoice", RECORDED));
		MediaPlayer player = player(call);
		call.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(call.isFinishing());
	}
}
