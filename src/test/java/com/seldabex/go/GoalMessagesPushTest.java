/*
 * Checks these screens through what they draw and store. The chart's weights are read by
 * reflection from the private dataset of the achartengine view the screen adds last. Dialogs,
 * touches and pull-to-refresh gestures are driven by hand. For pushes, the ActivityManager
 * shadow's running-task list is faked so the receiver sees a chosen top screen, or none. The
 * outcome is then read from started activities, posted notifications and the local database.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.seldabex.go.fcm.MyFireBaseInstanceIDService;
import com.seldabex.go.gcm.GcmIntentService;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19-21 and 24: My Goal, record weight, messages, push. */
public class GoalMessagesPushTest extends AppTestBase {

	/**
	 * The screen adds the chart as its last child only when there is data. Any other last child
	 * means no chart, and null is returned.
	 */
	private static XYSeries weights(MyGoalActivity goal) throws Exception {
		ViewGroup chart = (ViewGroup) goal.findViewById(R.id.layoutChart);
		View last = chart.getChildAt(chart.getChildCount() - 1);
		if (!(last instanceof GraphicalView)) {
			return null;
		}
		// GraphicalView keeps its dataset in a private field named dataset. Its first series is
		// taken to be the weight series.
		Field f = GraphicalView.class.getDeclaredField("dataset");
		f.setAccessible(true);
		return ((XYMultipleSeriesDataset) f.get(last)).getSeriesAt(0);
	}

	@Test
	public void myGoalShowsTheGoalWeightAndTheLoggedWeights() throws Exception {
		signIn();
		MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		// The goal weight is shown with two decimals.
		assertEquals("150.00", ((TextView) goal.findViewById(R.id.textViewGoalWeight)).getText().toString());
		XYSeries series = weights(goal);
		// The newest point, 166.5, is the same weight the dashboard shows as current.
		assertEquals(166.5, series.getY(series.getItemCount() - 1), 0);
		goal.findViewById(R.id.button90Days).performClick();
		// The 90-day range has 5 logged weights in the downloaded data.
		assertEquals(5, weights(goal).getItemCount());
	}

	@Test
	public void recordWeightSavesTheChosenDateAndTheChartShowsIt() throws Exception {
		// Without signIn the database holds no weights, so the 60-day view shows its no-data text
		// and no chart.
		MyGoalActivity goal = Robolectric.buildActivity(MyGoalActivity.class).setup().get();
		TextView noData = (TextView) goal.findViewById(R.id.textNoData);
		goal.findViewById(R.id.button60Days).performClick();
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(null, weights(goal));

		goal.findViewById(R.id.layoutRecordWeight).performClick();
		Intent start = shadowOf(goal).getNextStartedActivityForResult().intent;
		RecordWeightActivity record = Robolectric.buildActivity(RecordWeightActivity.class, start).setup().get();
		EditText weight = (EditText) record.findViewById(R.id.editTextEnterWeight);
		// Both "0" and "." are rejected with the same toast, so neither a zero nor an unparseable
		// weight is saved.
		for (String entered : new String[] {"0", "."}) {
			weight.setText(entered);
			record.findViewById(R.id.recordWeight).performClick();
			assertEquals("Weight can not be blank or zero.", ShadowToast.getTextOfLatestToast());
		}
		// The graph query over a wide range of dates finds nothing, which shows the rejected
		// entries were not written.
		assertEquals(0, db().getGraphData("90", "2000-01-01", "2100-01-01").getCount());

		// The date is three days before today. It is chosen through the picker's positive button,
		// and the looper is then idled so the date callback runs before the save.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		record.findViewById(R.id.buttonDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		weight.setText("171.5");
		record.findViewById(R.id.recordWeight).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
		Cursor c = db().getGraphData("90", "2000-01-01", "2100-01-01");
		assertEquals(1, c.getCount());
		// Column 2 of the graph row holds the chosen date as yyyy-MM-dd. It is formatted with
		// Locale.US so the digits match.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), c.getString(2));

		// Delivering RESULT_OK to My Goal makes it reload the chart. The single point is then the
		// new 171.5.
		shadowOf(goal).receiveResult(start, Activity.RESULT_OK, null);
		assertEquals(171.5, weights(goal).getY(0), 0);
	}

	/**
	 * Only children that contain the given id contribute. This lets one list hold date headers,
	 * sent bubbles and received bubbles, and count each kind separately.
	 */
	private static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Times are 0 and x is fixed at 10. Only the action and the y position vary between calls.
	 */
	private static void touch(View view, int action, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void messagesShowTheConversationAndSendAndTheBadgeCountsTheUnread() throws Exception {
		signIn();
		// Eight messages are sent from the user's side before the screen opens, so they appear as
		// sent bubbles.
		for (int i = 1; i <= 8; i++) {
			call("SendMessage", "MessageText", "note " + i);
		}
		ActivityController<MainActivityNew> home = Robolectric.buildActivity(MainActivityNew.class).setup();
		// The badge is filled after a background request, so the test waits for it to read 3.
		waitFor(() -> "3".equals(MainActivityNew.badge5.getText().toString()));
		assertEquals(View.VISIBLE, MainActivityNew.badge5.getVisibility());

		home.get().findViewById(R.id.buttonMail).performClick();
		// Pausing the dashboard now lets the later resume run its refresh path again.
		home.pause();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		MailActivity mail = Robolectric.buildActivity(MailActivity.class, open).setup().get();
		ViewGroup list = (ViewGroup) mail.findViewById(R.id.message_container);
		// Messages load in the background, and the container starts with at most one child.
		waitFor(() -> list.getChildCount() > 1);
		// The first page shows 2 date headers and the 8 sent messages. The earliest received
		// message opens the list.
		assertEquals(2, texts(list, R.id.date).size());
		assertEquals(8, texts(list, R.id.msg_sent).size());
		assertEquals("Yes, every bit counts. Great start this week.", texts(list, R.id.msg_recieved).get(0));
		// Show more is the first child. It loads older messages, adding 2 date headers and 2
		// received messages.
		list.getChildAt(0).findViewById(R.id.textviewShowMore).performClick();
		assertEquals(4, texts(list, R.id.date).size());
		assertEquals(3, texts(list, R.id.msg_recieved).size());

		// An empty box is refused with a toast and nothing is sent.
		mail.findViewById(R.id.buttonSend).performClick();
		assertEquals("Message must not blank", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) mail.findViewById(R.id.editTextSendMsg);
		// The leading and trailing spaces are trimmed: the bubble reads "See you Monday", and the
		// box is cleared after sending.
		text.setText("  See you Monday ");
		mail.findViewById(R.id.buttonSend).performClick();
		waitFor(() -> texts(list, R.id.msg_sent).contains("See you Monday"));
		assertEquals("", text.getText().toString());
		// The server has the message after ID 12, so the send reached it and was not only drawn.
		assertTrue(call("GetMessages", "LastMessageID", "12").contains("See you Monday"));

		Thread.sleep(1100); // the screen asks for what came after the second of its newest message
		call("SendMessage", "MessageText", "from the web");
		// A message posted from outside the screen only appears after a pull-to-refresh.
		PullToRefreshScrollView pull = (PullToRefreshScrollView) mail.findViewById(R.id.scrollView1);
		touch(pull, MotionEvent.ACTION_DOWN, 0); // stops the scroll to the newest message
		touch(pull, MotionEvent.ACTION_UP, 0);
		// The pull gesture only starts a refresh while the inner scroll view is at its top.
		pull.getRefreshableView().scrollTo(0, 0);
		// A press and a drag of 600 pixels downward count as a pull that triggers the refresh.
		touch(pull, MotionEvent.ACTION_DOWN, 0);
		touch(pull, MotionEvent.ACTION_MOVE, 50);
		touch(pull, MotionEvent.ACTION_MOVE, 600);
		touch(pull, MotionEvent.ACTION_UP, 600);
		waitFor(() -> texts(list, R.id.msg_sent).contains("from the web"));

		// Back finishes the message screen, and the dashboard then resumes.
		mail.findViewById(R.id.buttonBack).performClick();
		assertTrue(mail.isFinishing());
		home.resume();
		// After reading the messages the unread count is gone, so resuming hides the badge.
		assertEquals(View.GONE, MainActivityNew.badge5.getVisibility());
	}

	/** A push while onTop is the top screen, or while the app has no task (null). */
	private void pushFromGcm(Class<?> onTop) {
		// Only topActivity is set, because that is the field the push handling is steered by here.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = onTop == null ? null : new ComponentName(app.getPackageName(), onTop.getName());
		// An empty task list stands for an app with no running task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(onTop == null ? Collections.emptyList() : Collections.singletonList(task));
		// The broadcast carries the GCM receive action and category. Its receiver is expected to
		// start GcmIntentService, which is checked next.
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.fit.solutions")
				.putExtra("message", "New message from your coach"), null);
		// Idling delivers the ordered broadcast, so the started service can be read afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
		// The service is built from the captured intent and handled synchronously, so its effects
		// exist when this returns.
		Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static void assertOpensMessages(Notification n) {
		assertEquals(MailActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void gcmPushRefreshesTheOpenMessagesOrNotifiesAndCountsOnTheDashboard() throws Exception {
		signIn();
		// With the message screen on top, the push restarts it as SINGLE_TOP so it can refresh in
		// place, and it posts no notification.
		pushFromGcm(MailActivity.class);
		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), reopen.getComponent().getClassName());
		assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		assertEquals(0, notifications().size());

		// The dashboard must be running and its badge loaded before the push, so the push has a
		// visible badge to update.
		Robolectric.buildActivity(MainActivityNew.class).setup();
		waitFor(() -> "3".equals(MainActivityNew.badge5.getText().toString()));
		db().getAllMessages(10);
		// A new message exists on the server before the push, so the push handling has something
		// to download.
		call("SendMessage", "MessageText", "from the web");
		pushFromGcm(MainActivityNew.class);
		// The badge hides because the push handling downloads the new message. The newest stored
		// message is then this one.
		waitFor(() -> MainActivityNew.badge5.getVisibility() == View.GONE);
		assertEquals("from the web", db().getAllMessages(1).get(0).getText());
		// The notification shows the push's message text, and tapping it opens the message screen.
		assertEquals("New message from your coach", shadowOf(notifications().get(0)).getContentText());
		assertOpensMessages(notifications().get(0));

		// With no task at all the push only notifies, which adds a second notification.
		pushFromGcm(null);
		assertEquals(2, notifications().size());
	}

	@Test
	public void fcmNotificationIsPostedAndARefreshedTokenIsStored() {
		// A message with data only, and no notification part, posts nothing.
		FCMIntentService fcm = Robolectric.buildService(FCMIntentService.class).create().get();
		fcm.onMessageReceived(new RemoteMessage("coach", Collections.singletonMap("k", "v"), null));
		assertEquals(0, notifications().size());
		// A notification part is posted with its body as the content text.
		fcm.onMessageReceived(new RemoteMessage("coach", null, new RemoteMessage.Notification("Weigh-in tomorrow")));
		assertEquals("Weigh-in tomorrow", shadowOf(notifications().get(0)).getContentText());
		assertOpensMessages(notifications().get(0));

		// The refreshed token is stored as RegId, the same preference the dashboard test shows
		// being uploaded.
		Robolectric.buildService(MyFireBaseInstanceIDService.class).create().get().onTokenRefresh();
		assertEquals(FirebaseInstanceId.getInstance().getToken(), app.getSharedPreferences("pref", 0).getString("RegId", ""));
	}
}
