/*
 * Robolectric tests of the scheduling screen, FakeCallActivity, from launch through the alarm to
 * the answered call. Pickers are answered by taking the Intent started for a result, checking its
 * request code (1 contact, 2 gallery, 3 camera, 4 crop, 5 ringtone, 6 voice file) and feeding a
 * result back. Dialogs are reached through ShadowDialog's latest dialog. Alarms are read back from
 * the shadow AlarmManager and can be fired to drive the receiver and the ringing screen.
 */
package app.LanlaZa.call.fake.new_;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCallTest {

	/**
	 * A media Uri registered with the shadow media player in pickChimes so that it can play; its
	 * last segment is the title the tests expect to see.
	 */
	private static final Uri CHIMES = Uri.parse("content://media/internal/audio/media/Chimes");

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by launch; every helper reads the views of this instance.
	 */
	private FakeCallActivity activity;

	/** Starts the activity that the manifest's MAIN/LAUNCHER entry names, as Android does. */
	@SuppressWarnings("unchecked")
	private void launch() throws Exception {
		// setPackage keeps the lookup to this app's own launcher entry, so the test also proves
		// FakeCallActivity is the entry point.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		// The started Intent names the resolved class, as a launcher's would.
		main.setClassName(app, launcher.activityInfo.name);
		// The cast fails here if the manifest's launcher entry names any other activity.
		activity = (FakeCallActivity) Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(launcher.activityInfo.name), main)
				.setup().get();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Looks in the most recently shown dialog, so it must follow the click that opened it.
	 */
	private <T extends View> T dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** The request that the last click started, answered with RESULT_OK and data. */
	private IntentForResult answer(int requestCode, Intent data) {
		// Removes the oldest pending start for a result, so each call consumes one request; a
		// wrong code means the click started something else.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		// Reaches onActivityResult as if the other app returned RESULT_OK; data may be null, as
		// the camera test passes.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		return started;
	}

	/** Runs the crop activity that the app started and hands its result back (request 4). */
	private void cropAndReturn() {
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, crop.requestCode);
		// Building CropImage runs the whole crop in its onCreate, so its result is ready as soon
		// as setup() returns.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
				shadowOf(cropImage).getResultIntent());
	}

	private void assertPhotoShown(File photo) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity
				.findViewById(R.id.new_activity_pick_photo_imageView)).getDrawable()).getBitmap();
		// 169×169 is the size the chosen photo is shown at, whether the crop was 200 or 120 pixels
		// wide.
		assertEquals(169, shown.getWidth());
		assertEquals(169, shown.getHeight());
		// imageUri must name the cropped temp file, not the picked source.
		assertEquals(photo.getPath(), activity.imageUri.getPath());
	}

	/** Picks CHIMES in the ringtone picker (request 5), with media info so that it can play. */
	private IntentForResult pickChimes() {
		// Without this media info the shadow player could not take CHIMES as a data source, and
		// the ringtone would not play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, CHIMES),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		view(R.id.new_activity_pick_ringtone_button).performClick();
		// The chosen Uri comes back in EXTRA_RINGTONE_PICKED_URI, as it does from the system
		// picker.
		return answer(5, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, CHIMES));
	}

	/** Types Ada's name and number, checks the 5 s preset and saves. */
	private void saveCallIn5s() {
		((EditText) view(R.id.new_activity_name_editText)).setText("Ada");
		((EditText) view(R.id.new_activity_number_edittext)).setText("555-0107");
		// The speak toggle is the 5 s preset, as saveSchedulesAlarmToReceiver checks.
		view(R.id.new_activity_speak_toggle).performClick();
		view(R.id.new_activity_save_button).performClick();
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		// Removes and returns the first scheduled alarm, or null when none is left, so each save
		// in a loop is read once.
		return shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
				.getNextScheduledAlarm();
	}

	@Test
	public void launcherOpensScheduleScreen() throws Exception {
		launch();
		// Every view the screen needs must be inflated, the ad banner included.
		for (int id : new int[] { R.id.adView, R.id.new_activity_name_editText,
				R.id.new_activity_number_edittext, R.id.new_activity_speak_toggle,
				R.id.new_activity_voice_toggle, R.id.new_activity_record_toggle,
				R.id.new_activity_ring_toggle, R.id.new_activity_save_button,
				R.id.new_activity_time_button, R.id.new_activity_contact_pick_button,
				R.id.new_activity_pick_photo_imageView, R.id.new_activity_pick_ringtone_button,
				R.id.new_activity_pick_voice_button }) {
			assertNotNull(activity.findViewById(id));
		}
		// Launch also creates FakeCall/Photos on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "FakeCall/Photos")
				.isDirectory());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void onePresetCheckedAtATime() throws Exception {
		launch();
		int[] toggles = { R.id.new_activity_speak_toggle, R.id.new_activity_voice_toggle,
				R.id.new_activity_record_toggle, R.id.new_activity_ring_toggle };
		int[] active = { R.drawable.times_active_selector, R.drawable.voice_time_active_selector,
				R.drawable.record_active_selector, R.drawable.ring_active_selector };
		int[] inactive = { R.drawable.times_inactive_selector,
				R.drawable.voice_time_inactive_selector, R.drawable.record_inactive_selector,
				R.drawable.ring_inactive_selector };
		// Clicking each preset in turn must check it and uncheck the other three, with active and
		// inactive backgrounds to match.
		for (int clicked = 0; clicked < 4; clicked++) {
			view(toggles[clicked]).performClick();
			for (int i = 0; i < 4; i++) {
				ToggleButton toggle = view(toggles[i]);
				assertEquals(i == clicked, toggle.isChecked());
				assertEquals(i == clicked ? active[i] : inactive[i],
						shadowOf(toggle.getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void timeButtonClearsPresetsAndShowsPickedTime() throws Exception {
		launch();
		view(R.id.new_activity_voice_toggle).performClick();
		view(R.id.new_activity_time_button).performClick();
		// Opening the time picker unchecks the presets, so a preset and a picked clock time never
		// both apply.
		assertFalse(((ToggleButton) view(R.id.new_activity_voice_toggle)).isChecked());
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime and BUTTON_POSITIVE act as the user setting 9:05 and pressing OK; the button
		// shows it zero-padded.
		picker.updateTime(9, 5);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("09:05", text(R.id.new_activity_time_button));
	}

	/** Answers the app's queries on contacts and their phone numbers. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// Phone numbers are looked up per contact; any other Uri gets the contact list below.
			if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				MatrixCursor phones = new MatrixCursor(new String[] {
						ContactsContract.CommonDataKinds.Phone.NUMBER });
				// args[0] is the contact id; only 7 has a number, so any other id gives an empty
				// cursor.
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] { "555-0107" });
				}
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER });
			// HAS_PHONE_NUMBER "1" marks the contact as having a number, and the number shown then
			// comes from the phone query above.
			contacts.addRow(new Object[] { 7, "Ada", "1" });
			return contacts;
		}
	}

	@Test
	public void pickedContactFillsNameAndNumber() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		launch();
		view(R.id.new_activity_contact_pick_button).performClick();
		// Request 1 answered with the contact Uri for id 7, the form a contacts picker returns.
		IntentForResult pick = answer(1, new Intent().setData(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("Ada", text(R.id.new_activity_name_editText));
		assertEquals("555-0107", text(R.id.new_activity_number_edittext));
	}

	@Test
	public void galleryPhotoIsCroppedAndShown() throws Exception {
		launch();
		File picked = new File(app.getCacheDir(), "picked.png");
		try (OutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		activity.findViewById(R.id.new_activity_pick_photo_imageView).performClick();
		// The gallery choice is request 2, and the result's data Uri is the picked file.
		dialogView(R.id.select_photo_dialog_gallery_button).performClick();
		answer(2, new Intent().setData(Uri.fromFile(picked)));
		cropAndReturn();
		File temp = new File(app.getFilesDir(), "temp_photo.jpg");
		Bitmap cropped = BitmapFactory.decodeFile(temp.getPath());
		// 300×200 at 1:1: a width of 300 would need a height of 300 > 200, so the height is 200,
		// the width 200, and x starts at (300−200)/2 = 50.
		assertEquals(200, cropped.getWidth());
		assertEquals(200, cropped.getHeight());
		assertPhotoShown(temp);
	}

	@Test
	public void cameraWritesThroughProviderWhenStorageNotMounted() throws Exception {
		launch();
		activity.findViewById(R.id.new_activity_pick_photo_imageView).performClick();
		dialogView(R.id.select_photo_dialog_camera_button).performClick();
		// Peeked, not taken, so answer(3, null) below can still consume it.
		IntentForResult camera = shadowOf(activity).peekNextStartedActivityForResult();
		// No mounted state is set here, unlike in recordsVoiceUnderTypedName, so the camera is
		// told to write through InternalStorageContentProvider.
		assertEquals(InternalStorageContentProvider.CONTENT_URI,
				camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Writes the photo as a camera app would, through the resolver into temp_photo.jpg.
		try (OutputStream out = app.getContentResolver()
				.openOutputStream(InternalStorageContentProvider.CONTENT_URI)) {
			Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera returns no data; the photo is only in the file given as output.
		answer(3, null);
		cropAndReturn();
		File temp = new File(app.getFilesDir(), "temp_photo.jpg");
		// 120×160 at 1:1: a width of 120 needs a height of 120 ≤ 160, so a 120×120 square is cut
		// from y = (160−120)/2 = 20.
		assertEquals(120, BitmapFactory.decodeFile(temp.getPath()).getHeight());
		assertPhotoShown(temp);
	}

	@Test
	public void pickedRingtoneTitleShows() throws Exception {
		launch();
		IntentForResult picker = pickChimes();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		assertEquals("Chimes", text(R.id.new_activity_pick_ringtone_button));
	}

	@Test
	public void browsedVoiceFileNameShows() throws Exception {
		launch();
		view(R.id.new_activity_pick_voice_button).performClick();
		dialogView(R.id.record_dialog_choose_folder_button).performClick();
		Uri voice = Uri.fromFile(new File(app.getCacheDir(), "hello.mp3"));
		IntentForResult chooser = answer(6, new Intent().setData(voice));
		Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/*", getContent.getType());
		assertEquals("hello.mp3", text(R.id.new_activity_pick_voice_button));
		assertEquals(voice, activity.browsedVoiceUri);
	}

	@Test
	public void recordsVoiceUnderTypedName() throws Exception {
		// Recording goes to external storage, so it is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
		view(R.id.new_activity_pick_voice_button).performClick();
		dialogView(R.id.record_dialog_record_voice_button).performClick();
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		EditText name = dialogView(R.id.file_name_dialog_input);
		// "ab" is rejected: an error is set and the dialog stays open.
		name.setText("ab");
		dialogView(R.id.file_name_dialog_ok_button).performClick();
		assertNotNull(name.getError());
		assertTrue(nameDialog.isShowing());

		name.setText("memo");
		dialogView(R.id.file_name_dialog_ok_button).performClick();
		assertFalse(nameDialog.isShowing());
		dialogView(R.id.voice_recorder_start_text).performClick();
		File recording = new File(activity.recordedVoiceUri.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "FakeCall/Recordings"),
				recording.getParentFile());
		// The file name starts with the typed name and ends in .mp3; the test does not fix what
		// lies between.
		assertTrue(recording.getName().matches("memo.*\\.mp3"));
		dialogView(R.id.voice_recorder_stop_text).performClick();
		// After stop the button shows the typed name, not the file name.
		assertEquals("memo", text(R.id.new_activity_pick_voice_button));
	}

	@Test
	public void saveSchedulesAlarmToReceiver() throws Exception {
		launch();
		long before = System.currentTimeMillis();
		saveCallIn5s();

		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// Within 1 s of before + 5000, allowing for the time the save itself takes.
		assertEquals(5000, alarm.triggerAtTime - before, 1000);
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(FakeInCallReceiver.class.getName(), sent.getComponent().getClassName());
		assertEquals("Ada", sent.getStringExtra("name"));
		assertEquals("555-0107", sent.getStringExtra("phonenumber"));
		assertEquals(1, sent.getIntExtra("state", 0));
		assertEquals("New call has been scheduled", ShadowToast.getTextOfLatestToast());
		// A successful save closes the scheduling screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void alarmRingsWithChosenRingtoneAndAnswerOpensCall() throws Exception {
		// After launch the ring stream is raised, since Ringtone.play does not start at volume 0.
		launch();
		((AudioManager) app.getSystemService(Application.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		pickChimes();
		view(R.id.new_activity_pick_voice_button).performClick();
		dialogView(R.id.record_dialog_choose_folder_button).performClick();
		answer(6, new Intent().setData(Uri.parse("file:///voices/hello.mp3")));
		saveCallIn5s();

		// Sending the PendingIntent queues the broadcast; idling the main looper delivers it to
		// FakeInCallReceiver, whose startActivity is recorded on the application.
		alarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent ring = shadowOf(app).getNextStartedActivity();
		assertEquals(FakeInCallActivity.class.getName(), ring.getComponent().getClassName());
		// The recorded Intent is not started by itself, so the ringing screen is built from it.
		FakeInCallActivity ringing = Robolectric.buildActivity(FakeInCallActivity.class, ring)
				.setup().get();
		assertEquals("Ada", ((TextView) ringing.findViewById(R.id.fake_ring_name_textView))
				.getText().toString());
		assertEquals("555-0107", ((TextView) ringing
				.findViewById(R.id.fake_ring_number_textView)).getText().toString());
		Ringtone ringtone = ReflectionHelpers.getField(ringing, "ringtone");
		assertTrue(ringtone.isPlaying());
		// The ringing screen plays the picked ringtone, not the default.
		assertEquals("Chimes", ringtone.getTitle(app));

		ringing.findViewById(R.id.fake_ring_answer_button).performClick();
		assertFalse(ringtone.isPlaying());
		assertTrue(ringing.isFinishing());
		// The answered Intent must carry the forwarded extras, including "browsevoice" from the
		// voice picker.
		Intent answered = shadowOf(ringing).getNextStartedActivity();
		assertEquals(FakeInCallPickActivity.class.getName(),
				answered.getComponent().getClassName());
		assertEquals("Ada", answered.getStringExtra("name"));
		assertEquals("555-0107", answered.getStringExtra("phonenumber"));
		assertEquals("file:///voices/hello.mp3", answered.getStringExtra("browsevoice"));
	}

	@Test
	public void saveRefusesWithoutNumberOrTime() throws Exception {
		launch();
		view(R.id.new_activity_speak_toggle).performClick();
		view(R.id.new_activity_save_button).performClick();
		// The number is checked first: with a preset set but no number, the number message shows.
		assertEquals("Please input phone number !", ShadowToast.getTextOfLatestToast());

		((EditText) view(R.id.new_activity_number_edittext)).setText("555-0107");
		// This second click unchecks the speak preset, leaving no time set at all.
		view(R.id.new_activity_speak_toggle).performClick();
		view(R.id.new_activity_save_button).performClick();
		assertEquals("Please set time !", ShadowToast.getTextOfLatestToast());
		// Neither refused save scheduled anything or closed the screen.
		assertNull(alarm());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void saveTakesPresetDelayOrPickedClockTime() throws Exception {
		launch();
		((EditText) view(R.id.new_activity_number_edittext)).setText("555-0107");
		int[] toggles = { R.id.new_activity_voice_toggle, R.id.new_activity_record_toggle,
				R.id.new_activity_ring_toggle };
		// The voice, record and ring presets are 15 s, 30 s and 60 s.
		int[] delays = { 15000, 30000, 60000 };
		for (int i = 0; i < 3; i++) {
			view(toggles[i]).performClick();
			long before = System.currentTimeMillis();
			view(R.id.new_activity_save_button).performClick();
			// Each save schedules a new alarm, which alarm() removes, so every pass reads its own.
			assertEquals(delays[i], alarm().triggerAtTime - before, 1000);
		}

		// Two hours on, then a minute back, which is taken as tomorrow's.
		int[] minutes = { 120, -1 };
		// Expected delays: 120 min is 7,200,000 ms; a minute back becomes tomorrow, 86,400,000 −
		// 60,000 = 86,340,000 ms.
		long[] offsets = { 2 * 3600000L, 24 * 3600000L - 60000 };
		for (int i = 0; i < 2; i++) {
			view(R.id.new_activity_time_button).performClick();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			Calendar now = Calendar.getInstance();
			Calendar picked = (Calendar) now.clone();
			picked.add(Calendar.MINUTE, minutes[i]);
			// Only the hour and minute reach the picker, so now's seconds are lost, hence the 61 s
			// tolerance: at 10:15:40, a minute back picks 10:14, tomorrow's 10:14:00 is 86,300,000
			// ms away, within 61,000 of 86,340,000.
			picker.updateTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
			picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
			view(R.id.new_activity_save_button).performClick();
			assertEquals(offsets[i], alarm().triggerAtTime - now.getTimeInMillis(), 61000);
		}
	}
}
