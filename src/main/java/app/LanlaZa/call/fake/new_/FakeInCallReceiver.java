/*
 * Relays the scheduled broadcast to the ringing screen; it keeps no state, and the received
 * Intent's extras are its only input.
 */
package app.LanlaZa.call.fake.new_;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reached by the alarm that FakeCallActivity sets. It brings up the ringing call with every extra
 * the alarm carried.
 */
public class FakeInCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent ringIntent = new Intent(context, FakeInCallActivity.class);
		// Copies the whole bundle, so new keys need no change here.
		ringIntent.putExtras(intent);
		// A receiver has no task of its own to start the screen in.
		ringIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(ringIntent);
	}
}
