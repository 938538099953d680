/*
 * Lets the user set up a fake incoming call and schedules it with AlarmManager as a broadcast to
 * FakeInCallReceiver. The call can carry a caller name and number (typed or picked from contacts),
 * a photo (from the camera or gallery, then cropped), a ringtone, and a voice clip (recorded here
 * or browsed for). A single onClick dispatches every view and dialog button by comparing
 * references. Sub-activity results return to onActivityResult by request code: 1 contact, 2
 * gallery, 3 camera, 4 crop, 5 ringtone, 6 audio file. The chosen URIs wait in fields until save
 * packs them as string extras on the alarm intent. Both photo sources write the shared
 * tempPhotoFile, and startCrop then reads that file.
 */
package app.LanlaZa.call.fake.new_;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ipaulpro.afilechooser.utils.FileUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dialog buttons are stored in fields when their dialog is built, so the reference comparisons in
 * onClick match the most recently created dialog's buttons.
 */
public class FakeCallActivity extends Activity implements View.OnClickListener {

	// AD
	InterstitialAdManager adHelper;


	// UI references
	private EditText callerNameInput, phoneNumberInput, fileNameInput;

	/**
	 * Mutually exclusive delay presets read by save: speaker 5 s, voice 15 s, record 30 s, ring 60
	 * s. Checking one unchecks the other three.
	 */
	private ToggleButton speakerToggle, voiceToggle, recordToggle, ringToggle;

	private TextView recordStartText, recordStopText;

	private Button saveButton, timeButton, ringtoneButton,
			imageGalleryButton, imageCameraButton, voiceButton,
			chooseFolderButton, recordVoiceButton, fileNameOkButton,
			fileNameCancelButton;

	/**
	 * Each dialog is rebuilt every time it opens, so these fields always hold the latest instance.
	 */
	private Dialog recordDialog, imageDialog, voiceDialog, fileNameDialog;

	private ImageView photoView;

	private ImageButton contactPickButton;

	/**
	 * Starts as the current time in onCreate and is overwritten by timeSetListener. Save uses it
	 * only when no preset toggle is checked.
	 */
	private int hourOfDay, minuteOfHour;

	/**
	 * Set as soon as the time button is tapped, before the picker returns. From then on, save
	 * accepts the picked-time branch.
	 */
	private boolean timeSelected;

	/**
	 * Root of external storage, reassigned by several click branches before they build app folders
	 * under it.
	 */
	private String storagePath;

	/**
	 * Scratch image shared by the gallery copy, the camera output and the crop step.
	 */
	private File tempPhotoFile;

	/**
	 * Name typed in the file name dialog. It becomes the recording's file prefix and the voice
	 * button's label.
	 */
	public String fileName;

	/**
	 * Target file of the current recording, set on record start.
	 */
	private File recordFile;

	// media recorder
	private MediaRecorder recorder = null;
	private String phoneNumber;
	private String callerName;
	/**
	 * Wall-clock epoch milliseconds, as AlarmManager.RTC_WAKEUP expects.
	 */
	Long callTimeMillis;

	// Picked ringtone, camera output, picked image and voice sources
	public Uri ringtoneUri, captureUri, imageUri, recordedVoiceUri,
			browsedVoiceUri;
	private Cursor ringtoneCursor;
	private RingtoneManager ringtoneManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fake_call);

		// Prepare the interstitial ad helper
		adHelper = new InterstitialAdManager(this);

		// Look up the AdView as a resource and load a request.
		AdView adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		// Save refuses to schedule until a preset is checked or the time button has been tapped.
		timeSelected = false;

		// Initialize UI references
		callerNameInput = findViewById(R.id.new_activity_name_editText);
		phoneNumberInput = findViewById(R.id.new_activity_number_edittext);

		speakerToggle = findViewById(R.id.new_activity_speak_toggle);
		voiceToggle = findViewById(R.id.new_activity_voice_toggle);
		recordToggle = findViewById(R.id.new_activity_record_toggle);
		ringToggle = findViewById(R.id.new_activity_ring_toggle);

		saveButton = findViewById(R.id.new_activity_save_button);
		timeButton = findViewById(R.id.new_activity_time_button);

		contactPickButton = findViewById(R.id.new_activity_contact_pick_button);

		photoView = findViewById(R.id.new_activity_pick_photo_imageView);

		ringtoneButton = findViewById(R.id.new_activity_pick_ringtone_button);
		voiceButton = findViewById(R.id.new_activity_pick_voice_button);

		// This toggle buttons are never pressed at the start
		voiceToggle.setBackgroundResource(R.drawable.voice_time_inactive_selector);
		speakerToggle.setBackgroundResource(R.drawable.times_inactive_selector);
		recordToggle.setBackgroundResource(R.drawable.record_inactive_selector);
		ringToggle.setBackgroundResource(R.drawable.ring_inactive_selector);

		saveButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		// Preset backgrounds are swapped by hand in onClick, so these selectors set the initial
		// unselected look.
		timeButton.setPressed(false);

		speakerToggle.setOnClickListener(this);
		voiceToggle.setOnClickListener(this);
		recordToggle.setOnClickListener(this);
		ringToggle.setOnClickListener(this);

		contactPickButton.setOnClickListener(this);
		photoView.setOnClickListener(this);

		// Seeds the time picker with the current hour and minute. Save without picking a time then
		// targets the current minute, which is 0 s away.
		Calendar calendar = Calendar.getInstance();
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(Calendar.MINUTE);

		// set default storage path for saving media recordings and photos to
		// external storage by default or directory inside data if external
		// storage is unavailable
		storagePath = Environment.getExternalStorageDirectory().toString();
		// Photos folder under external storage named after the app. It is created before
		// tempPhotoFile is placed inside it.
		File photosDir = new File(storagePath + "/"
				+ getString(R.string.app_name) + "/Photos");
		photosDir.mkdirs();
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			this.tempPhotoFile = new File(storagePath + "/"
					+ getString(R.string.app_name) + "/Photos/", "temp_photo.jpg");
		} else {
			// Without mounted external storage, the temp photo goes to the app's private files
			// directory.
			this.tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}

		// Set up ringtone picker to load ringtones
		ringtoneManager = new RingtoneManager(FakeCallActivity.this);
		ringtoneCursor = ringtoneManager.getCursor();

		// Setup voice picker
		voiceButton.setOnClickListener(this);

		ringtoneButton.setOnClickListener(this);

}

	/**
	 * All the buttons fall here
	 */
	public void onClick(View view) {
		// Each preset branch acts only when its toggle becomes checked. It clears the other three
		// toggles and swaps in the active and inactive backgrounds. Unchecking changes nothing
		// else.
		if (view == speakerToggle) {
			if (speakerToggle.isChecked()) {
				speakerToggle
						.setBackgroundResource(R.drawable.times_active_selector);
				voiceToggle
						.setBackgroundResource(R.drawable.voice_time_inactive_selector);
				recordToggle
						.setBackgroundResource(R.drawable.record_inactive_selector);
				ringToggle
						.setBackgroundResource(R.drawable.ring_inactive_selector);
				voiceToggle.setChecked(false);
				recordToggle.setChecked(false);
				ringToggle.setChecked(false);
			}
		} else if (view == voiceToggle) {
			if (voiceToggle.isChecked()) {
				voiceToggle
						.setBackgroundResource(R.drawable.voice_time_active_selector);
				speakerToggle
						.setBackgroundResource(R.drawable.times_inactive_selector);
				recordToggle
						.setBackgroundResource(R.drawable.record_inactive_selector);
				ringToggle
						.setBackgroundResource(R.drawable.ring_inactive_selector);
				speakerToggle.setChecked(false);
				recordToggle.setChecked(false);
				ringToggle.setChecked(false);
			}
		} else if (view == recordToggle) {
			if (recordToggle.isChecked()) {
				recordToggle
						.setBackgroundResource(R.drawable.record_active_selector);
				speakerToggle
						.setBackgroundResource(R.drawable.times_inactive_selector);
				voiceToggle
						.setBackgroundResource(R.drawable.voice_time_inactive_selector);
				ringToggle
						.setBackgroundResource(R.drawable.ring_inactive_selector);
				speakerToggle.setChecked(false);
				voiceToggle.setChecked(false);
				ringToggle.setChecked(false);
			}
		} else if (view == ringToggle) {
			if (ringToggle.isChecked()) {
				ringToggle
						.setBackgroundResource(R.drawable.ring_active_selector);
				speakerToggle
						.setBackgroundResource(R.drawable.times_inactive_selector);
				voiceToggle
						.setBackgroundResource(R.drawable.voice_time_inactive_selector);
				recordToggle
						.setBackgroundResource(R.drawable.record_inactive_selector);
				speakerToggle.setChecked(false);
				voiceToggle.setChecked(false);
				recordToggle.setChecked(false);
			}
		} else if (view == timeButton) {

			// Picking an exact time clears all four presets, so save falls through to the
			// picked-time calculation.
			voiceToggle
					.setBackgroundResource(R.drawable.voice_time_inactive_selector);
			speakerToggle
					.setBackgroundResource(R.drawable.times_inactive_selector);
			recordToggle
					.setBackgroundResource(R.drawable.record_inactive_selector);
			ringToggle.setBackgroundResource(R.drawable.ring_inactive_selector);
			speakerToggle.setChecked(false);
			voiceToggle.setChecked(false);
			recordToggle.setChecked(false);
			ringToggle.setChecked(false);

			timeSelected = true;
			showDialog(0);// calls onCreateDialog() and sets time picker
		} else if (view == contactPickButton) {
			Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Result comes back as request 1, which fills the name and number fields.
			startActivityForResult(pickContactIntent, 1);
		} else if (view == photoView) {
			// Photo source chooser. Its two buttons are wired to this same onClick.
			imageDialog = new Dialog(this, R.style.DialogStyle);
			imageDialog.setContentView(R.layout.cutomdialog_userphoto);
			imageDialog.setTitle("Select Image");
			imageGalleryButton = imageDialog
					.findViewById(R.id.select_photo_dialog_gallery_button);
			imageCameraButton = imageDialog
					.findViewById(R.id.select_photo_dialog_camera_button);

			imageCameraButton.setOnClickListener(this);
			imageGalleryButton.setOnClickListener(this);
			imageDialog.show();

		} else if (view == imageCameraButton) {
			// get picture - camera
			final Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// The camera writes its full image to captureUri via EXTRA_OUTPUT: tempPhotoFile
				// when external storage is mounted, otherwise the internal content provider's URI.
				// Request 3 then crops tempPhotoFile.
				captureUri = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					captureUri = Uri.fromFile(tempPhotoFile);
				} else {
					captureUri = InternalStorageContentProvider.CONTENT_URI;
				}

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
				takePictureIntent.putExtra("return-data", true);
				startActivityForResult(takePictureIntent, 3);
			} catch (final ActivityNotFoundException e) {
			}
			// The chooser closes whether or not a camera app was found. A missing camera app is
			// silently ignored.
			imageDialog.dismiss();
		} else if (view == imageGalleryButton) {
			// get picture - gallery
			final Intent pickGalleryIntent = new Intent(Intent.ACTION_PICK);
			pickGalleryIntent.setType("image/*");
			// Request 2: the picked image is copied into tempPhotoFile and then cropped.
			startActivityForResult(pickGalleryIntent, 2);
			imageDialog.dismiss();

			// End of select image

		} else if (view == voiceButton) {
			// select voice / Record voice
			voiceDialog = new Dialog(this, R.style.DialogStyle);
			voiceDialog.setContentView(R.layout.cutomdialog_record);
			voiceDialog.setTitle("Select Voice");
			chooseFolderButton = voiceDialog
					.findViewById(R.id.record_dialog_choose_folder_button);
			recordVoiceButton = voiceDialog
					.findViewById(R.id.record_dialog_record_voice_button);

			recordVoiceButton.setOnClickListener(this);
			chooseFolderButton.setOnClickListener(this);
			voiceDialog.show();
		} else if (view == chooseFolderButton) {
			// Choose Folder Button
			voiceDialog.dismiss();

			// look up audio in external storage
			storagePath = Environment.getExternalStorageDirectory().toString();

			// Makes sure the app's Recordings folder exists before the audio picker is opened.
			File ringtonesDir = new File(storagePath + "/"
					+ getString(R.string.app_name) + "/Recordings");
			ringtonesDir.mkdirs();

			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// Plain path without a scheme, used as the starting data for the GET_CONTENT audio
			// chooser. The result returns as request 6.
			final Uri mydir = Uri.parse(storagePath + "/"
					+ getString(R.string.app_name) + "/Recordings/");

			intent.setDataAndType(mydir, "audio/*");

			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, "Select Folder"), 6);

		} else if (view == recordVoiceButton) {
			// Record Button
			voiceDialog.dismiss();

			// get file name
			fileNameDialog = new Dialog(this, R.style.DialogStyle);
			// File name prompt shown before recording. OK opens the recorder dialog; Cancel just
			// closes it.
			fileNameDialog.setTitle("File Name");
			fileNameDialog.setContentView(R.layout.custom_dialog_file_name);
			fileNameInput = fileNameDialog
					.findViewById(R.id.file_name_dialog_input);
			fileNameOkButton = fileNameDialog
					.findViewById(R.id.file_name_dialog_ok_button);
			fileNameCancelButton = fileNameDialog
					.findViewById(R.id.file_name_dialog_cancel_button);

			fileNameOkButton.setOnClickListener(this);
			fileNameCancelButton.setOnClickListener(this);
			fileNameDialog.show();

		} else if (view == fileNameOkButton) {
			// The field is overwritten even when the name is then rejected.
			fileName = fileNameInput.getText().toString();
			Log.i("TAG", "file name: " + fileName);
			boolean nameTooShort = false;
			// Names under three characters keep the dialog open with an error. For example, "ab"
			// is rejected and "abc" is accepted.
			if (fileNameInput.length() < 3) {
				fileNameInput.setError("name less then 3 letters");
				nameTooShort = true;
			}
			if (nameTooShort == false) {
				fileNameDialog.dismiss();
				// Recorder dialog. Tapping its start and stop texts drives the MediaRecorder
				// below.
				recordDialog = new Dialog(this, R.style.DialogStyle);
				recordDialog.setTitle("Record audio");
				recordDialog.setContentView(R.layout.dialog_custom_voice_recorder);
				recordStartText = recordDialog
						.findViewById(R.id.voice_recorder_start_text);
				recordStopText = recordDialog
						.findViewById(R.id.voice_recorder_stop_text);

				recordStartText.setOnClickListener(this);
				recordStopText.setOnClickListener(this);
				recordDialog.show();
			}

		} else if (view == fileNameCancelButton) {
			fileNameDialog.dismiss();

		} else if (view == recordStartText) {
			// recording
			try {
				// determine location to save recordings to
				storagePath = Environment.getExternalStorageDirectory()
						.toString();

				File recordingDir = new File(storagePath + "/"
						+ getString(R.string.app_name) + "/Recordings");
				recordingDir.mkdirs();
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					// createTempFile adds generated characters between the name and ".mp3", so a
					// repeated name never overwrites an earlier recording.
					recordFile = File.createTempFile(fileName,
							".mp3", recordingDir);
				} else {
					// The internal fallback uses the name exactly as typed, with no suffix, so
					// recording again under the same name reuses that file.
					recordFile = new File(getFilesDir(), fileName);
				}

				// Blocks a second start while recording. It is re-enabled only when setup throws.
				recordStartText.setEnabled(false);

				// Frees any earlier recorder so only one holds the microphone.
				if (recorder != null) {
					recorder.release();
				}

				recorder = new MediaRecorder();
				// MediaRecorder requires this order: source, format, encoder, output file,
				// prepare, start. A different order throws IllegalStateException, which the catch
				// below handles.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

				recorder.setOutputFile(recordFile.getAbsolutePath());
				recorder.prepare();
				recorder.start();

				// Plain file path sent with save as the "recordedvoice" extra.
				recordedVoiceUri = Uri.parse(recordFile.getAbsolutePath());

			} catch (IllegalStateException e) {
				e.printStackTrace();
				recordStartText.setEnabled(true);
			} catch (IOException e) {
				e.printStackTrace();
				recordStartText.setEnabled(true);
			}

		} else if (view == recordStopText) {
			// end recording
			try {
				// Stop only if a recording was started. On success, the voice button shows the
				// recording's name.
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;

					voiceButton.setText(fileName);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The dialog closes even when stop throws.
			recordDialog.dismiss();

		} else if (view == ringtoneButton) {
			// allow user to select from existing ringtones & sounds in
			// phone
			// allow picking from music ringtones
			Intent ringtone_picker = new Intent(
					RingtoneManager.ACTION_RINGTONE_PICKER);
			// Ringtone picker limited to ringtones, with no "silent" entry and nothing
			// preselected. The result returns as request 5.
			ringtone_picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_RINGTONE);
			ringtone_picker.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
					false);
			ringtone_picker.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
					"Select a Ringtone");
			ringtone_picker
					.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
							(Uri) null);
			startActivityForResult(ringtone_picker, 5);

		} else if (view == saveButton) {
			// Save button setOnClickListener
			adHelper.showAd();

			phoneNumber = phoneNumberInput.getText().toString();
			callerName = callerNameInput.getText().toString();

			// An empty caller name becomes "Unknown". An empty number blocks saving.
			if (callerName.length() == 0) {
				callerName = "Unknown";
			}

			if (phoneNumber.length() == 0) {
				Toast.makeText(this, "Please input phone number !", Toast.LENGTH_SHORT)
						.show();

			} else if (!speakerToggle.isChecked() && !voiceToggle.isChecked()
					&& !recordToggle.isChecked() && !ringToggle.isChecked()
					&& !timeSelected) {
				Toast.makeText(this, "Please set time !", Toast.LENGTH_SHORT)
						.show();

			} else {

				long timeInMillis;
			
				// Presets are checked in this order: speaker, voice, record, ring. Onclick keeps
				// at most one checked, so at most one branch can apply.
				if (speakerToggle.isChecked()) { //5 seconds
					callTimeMillis = new GregorianCalendar().getTimeInMillis() + 1000 * 5;
				} else if (voiceToggle.isChecked()) { //15 seconds
					callTimeMillis = new GregorianCalendar().getTimeInMillis() + 1000 * 15;
				} else if (recordToggle.isChecked()) { //30 seconds
					callTimeMillis = new GregorianCalendar().getTimeInMillis() + 1000 * 30;
				} else if (ringToggle.isChecked()) {//1 min
					callTimeMillis = new GregorianCalendar().getTimeInMillis() + 1000 * 60;
				} else {
					timeInMillis = new GregorianCalendar().getTimeInMillis();
					Date d = Calendar.getInstance().getTime();
					int icurrentMinute = d.getMinutes();
					int icurrentHour = d.getHours();

					// Seconds from now until the picked time. Picked 14:30, now
					// 14:10: 52200 - 51000 = 1200 s. Current seconds are ignored, so at 14:10:45
					// the call is due at 14:30:45. A picked time earlier than now
					// is taken as the next day's.
					int iSeconds = (hourOfDay * 60 * 60) + (minuteOfHour * 60)
							- ((icurrentHour * 60 * 60) + (icurrentMinute * 60));
					if (iSeconds < 0) {
						iSeconds += 24 * 60 * 60;
					}
					// iSeconds * 1000 is int arithmetic. The largest value, 86399 * 1000 =
					// 86,399,000, fits in an int before it is added to the long.
					callTimeMillis = timeInMillis + iSeconds * 1000;

				}

				// Extras use the same keys FakeInCallPickActivity reads from its intent. Null URIs
				// are left out, so the call screen falls back to defaults.
				final Intent alarmIntent = new Intent(this, FakeInCallReceiver.class);
				final AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmIntent.putExtra("phonenumber", phoneNumber);
				alarmIntent.putExtra("name", callerName);
				if (ringtoneUri != null) {
					alarmIntent.putExtra("ringtoneUri", ringtoneUri.toString());
				}
				if (recordedVoiceUri != null) {
					alarmIntent.putExtra("recordedvoice",
							recordedVoiceUri.toString());
				}

				if (browsedVoiceUri != null) {
					alarmIntent.putExtra("browsevoice", browsedVoiceUri.toString());
				}

				if (imageUri != null) {
					alarmIntent.putExtra("imageUri", imageUri.toString());
				}

				alarmIntent.putExtra("state", 1);
				// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each new save
				// replaces its extras, and AlarmManager.set replaces an alarm with a matching
				// PendingIntent, so only the latest scheduled call stays pending.
				am.set(AlarmManager.RTC_WAKEUP, callTimeMillis,
						PendingIntent.getBroadcast(this, 1, alarmIntent,
								PendingIntent.FLAG_UPDATE_CURRENT));

				Toast.makeText(this, "New call has been scheduled",
						Toast.LENGTH_SHORT).show();
				// Closes the setup screen once the alarm is set. Validation failures keep it open.
				finish();
			}
		}
	}

	/**
	 * The picker shows 12-hour format but reports hours 0-23. The button shows 24-hour HH:MM, for
	 * example 9:05 becomes "09:05".
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			hourOfDay = hour;
			minuteOfHour = minute;

			timeButton.setText(new StringBuilder().append(padTwoDigits(hourOfDay))
					.append(":").append(padTwoDigits(minuteOfHour)));
		}
	};

	/**
	 * helper method that pads digits of int values with 0 if there is only
	 * one character
	 * 
	 * @param n
	 *            int wanted to pad
	 */
	private static String padTwoDigits(int n) {
		// 7 gives "07"; 12 gives "12".
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is handled. showDialog caches the dialog after the first call, so later
		// openings keep that dialog's last shown time.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new TimePickerDialog(this, timeSetListener, hourOfDay,
					minuteOfHour, false);
			break;
		}

		return dialog;
	}

	/**
	 * This is for results from contact picking, photo picking and cropping,
	 * ringtone picking and voice file browsing
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored, so earlier selections stay.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				// PickContact start
				Uri contactData = data.getData();
				ContentResolver cr = getContentResolver();
				// The contact row's display name fills the name field. If HAS_PHONE_NUMBER is
				// above 0, the phone table is queried by CONTACT_ID. With several numbers, the
				// last row read stays in the number field.
				Cursor c = cr.query(contactData, null, null, null, null);
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						String id = c.getString(c
								.getColumnIndex(ContactsContract.Contacts._ID));

						String name = c
								.getString(c
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						callerNameInput.setText(name);

						if (Integer
								.parseInt(c.getString(c
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
							Cursor cu = cr.query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
							while (cu.moveToNext()) {

								String phone = cu
										.getString(cu
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

								phoneNumberInput.setText(phone);
							}
							cu.close();
						}
					}
				}
				c.close();
				// //////PickContact end

				break;
			case 2:
				// Photo choosed from gallery - crop
				try {
					// Copies the gallery image into tempPhotoFile so the crop step always reads
					// the same file. Any failure is swallowed and no crop starts.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							tempPhotoFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					startCrop();
				} catch (Exception e) {
				}
				break;
			case 3:
				// Photo taken from camera - crop
				startCrop();
				break;
			case 4:
				// Photo cropped - scale down to contact thumbnail size
				final String path = data.getStringExtra("image-path");
				if (path != null) {
					imageUri = Uri.parse(path);
					Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile
							.getPath());
					bitmap = Bitmap.createScaledBitmap(bitmap, 169, 169, true);

					photoView.setImageBitmap(bitmap);
				}
				break;
			case 5:

				// The picked URI is stored for the alarm extras, and its title labels the ringtone
				// button.
				ringtoneUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);

				ringtoneButton.setText(ringtone.getTitle(this));
				break;
			case 6:
				// Browsing for File
				if (data != null) {
					// The browsed URI is kept even if FileUtils cannot turn it into a file. In
					// that case only the label update is skipped.
					browsedVoiceUri = data.getData();
					try {
						File file = FileUtils.getFile(browsedVoiceUri);
						voiceButton.setText(file.getName());
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;

			}
		}

	}

	private void startCrop() {
		// Sends tempPhotoFile to the crop activity with a 2:2, that is square, aspect ratio. The
		// result returns as request 4.
		Intent i = new Intent(this, CropImage.class);
		i.putExtra("image-path", tempPhotoFile.getPath());
		i.putExtra("scale", true);
		i.putExtra("aspectX", 2);
		i.putExtra("aspectY", 2);
		startActivityForResult(i, 4);
	}

	private static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1. The caller closes both streams.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fake_activity_menu, menu);
		return true;
	}

	@Override
	protected void onPause() {
		// Releases the recorder when the screen leaves the foreground, without calling stop.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the interstitial on every resume so save has one ready.
		if (adHelper != null) {
			adHelper.loadAd();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
