/*
 * Robolectric tests for the drawer's message lists, the help web pages and the support ticket
 * screens, built on AppTestBase helpers such as account, login, open, text, say, type and waitFor.
 * Data is created through the app's DAL classes or direct HTTP calls to the support URL. Screens
 * are then opened by clicking drawer rows, and their lists are polled until the expected rows
 * arrive. The rows and row helpers read items from the pull-to-refresh ListView and from
 * RecyclerViews, pull sends finger drags, and ticket walks from the inbox to a ticket's
 * conversation.
 */
package com.peltera.CaringStar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.familytracker.vonino.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltera.CaringStar.Activity.SupportActivity;
import com.peltera.CaringStar.Logic.AddDeviceToUserGroupDAL;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Logic.RegisterDAL;
import com.peltera.CaringStar.Model.AddDeviceToUserGroupModel;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Model.ExcdeptionListWhitoutCodeModel;
import com.peltera.CaringStar.Model.RegisterModel;
import com.peltera.CaringStar.Util.TimeIntervalService;
import com.peltera.CaringStar.web.response.TicketDetailsResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm and user message lists, the help pages and the support tickets. */
public class MessagesAndSupportTest extends AppTestBase
{
	/**
	 * Creates an account with one watch and returns the screen reached after logging in.
	 */
	private Activity drawer(String name) throws Exception
	{
		account(name, WATCH);
		return login(name, "secret1");
	}

	private String url(Activity web)
	{
		// Reads the page from the WebView shadow's last loaded URL; nothing is rendered.
		return shadowOf((WebView) web.findViewById(R.id.Content_WebView)).getLastLoadedUrl();
	}

	@Test
	public void helpPagesByTheCountry() throws Exception
	{
		Activity main = drawer("anna");
		Activity howTo = open(main, R.id.SystemMessage_RelativeLayout);
		assertEquals(string(R.string.en_faq_url), url(open(howTo, R.id.Faq_LinearLayout)));
		assertEquals(string(R.string.en_manual_url), url(open(howTo, R.id.Manual_LinearLayout)));
		assertEquals(string(R.string.en_about_url), url(open(main, R.id.About_RelativeLayout)));
		// Only screens opened after the locale switch see it, so the help screen and its FAQ are
		// opened again from the main screen.
		RuntimeEnvironment.setQualifiers("ro-rRO");
		assertEquals(string(R.string.ro_faq_url), url(open(open(main, R.id.SystemMessage_RelativeLayout), R.id.Faq_LinearLayout)));
	}

	private ListAdapter rows(Activity messages)
	{
		// The real ListView sits inside the pull-to-refresh wrapper, and its adapter is wrapped in
		// a HeaderViewListAdapter, so the app's own adapter is unwrapped to read rows.
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void alarmMessagesOfTheWatchFromTheHub() throws Exception
	{
		account("anna", WATCH_NO_SIM);
		Activity main = login("anna", "secret1");
		Intent service;
		while (!(service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName().equals(TimeIntervalService.class.getName()));
		ServiceController<TimeIntervalService> timer = Robolectric.buildService(TimeIntervalService.class, service).create().startCommand(0, 1);
		// Waits until a tick has stored the watch's DeviceID, which the alarm list relies on.
		waitFor(() -> prefs().getInt("DeviceID", -1) > 0);
		Activity alarms = open(open(main, R.id.Function_RelativeLayout), R.id.AlarmInformation_RelativeLayout);
		// The hub returns one alarm for this watch, whose message is checked below.
		waitFor(() -> rows(alarms).getCount() == 1);
		assertEquals(string(R.string.Product_AlarmInformation), text(alarms, R.id.main_title_textview_left));
		assertEquals("Battery 15%", ((ExcdeptionListWhitoutCodeModel) rows(alarms).getItem(0)).Message);
		// its timer would tick into the next tests' screens
		timer.destroy();
	}

	/** bert signs up and asks n times to follow anna's watch (through the DALs); each request is a message to anna. */
	private void ask(int n)
	{
		RegisterModel bert = new RegisterModel();
		bert.Username = "bert";
		bert.Password = "secret1";
		// Registers a second user, finds the watch's id with CheckDevice, and builds one follow
		// request with that user's id and token.
		RegisterDAL register = new RegisterDAL();
		register.Register(bert);
		CheckDeviceModel check = new CheckDeviceModel();
		check.SerialNumber = WATCH;
		CheckDeviceDAL watch = new CheckDeviceDAL();
		watch.CheckDevice(check);
		AddDeviceToUserGroupModel add = new AddDeviceToUserGroupModel();
		add.DeviceId = watch.returnDeviceId();
		add.UserId = register.returnRegisterUserModel().User.UserId;
		add.Token = register.returnAccessToken();
		for (int i = 0; i < n; i++)
		{
			AddDeviceToUserGroupDAL request = new AddDeviceToUserGroupDAL();
			request.AddDeviceToUserGroup(add);
			// The same request is sent n times, and each must return state 1500.
			assertEquals(1500, request.returnState());
		}
	}

	/** Two drags in small steps, as a finger does: the first scrolls the list to its end, the second pulls past it. */
	private void pull(Activity messages, float dy)
	{
		View view = messages.findViewById(R.id.pull_refresh_list);
		// All events share one down time t and are spaced 10 ms apart.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 84; i++)
		{
			// 84 events make two gestures of 42 each: index 0 is down, index 41 is up, and the
			// rest are moves.
			int action = i % 42 == 0 ? MotionEvent.ACTION_DOWN : i % 42 == 41 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// y moves linearly from 200 to 200 + dy over the first 40 steps of each gesture and
			// holds there at step 41. With dy 1500, step 20 is at 200 + 1500·20/40 = 950. A
			// positive dy drags down and a negative dy drags up.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, 200 + dy * Math.min(i % 42, 40) / 40, 0));
		}
	}

	@Test
	public void userMessagesAfterAPushPageOnPull() throws Exception
	{
		account("anna", WATCH);
		login("anna", "secret1");
		Bundle push = new Bundle();
		push.putString("DataType", "1");
		push.putString("message", "A new message");
		// A push with DataType "1" is delivered, and idling the looper lets its notification post.
		GoogleCloudMessaging.deliver(context(), push);
		shadowOf(getMainLooper()).idle();
		List<Notification> notes = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The toast count is taken before opening, so the wait below sees the empty-list toast as
		// a new toast.
		int toasts = ShadowToast.shownToastCount();
		// Opens the activity from the saved intent of the latest notification's PendingIntent, as
		// tapping it would.
		Activity messages = start(shadowOf(notes.get(notes.size() - 1).contentIntent).getSavedIntent());
		assertEquals(string(R.string.LeftMenu_Message), text(messages, R.id.main_title_textview_left));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(string(R.string.app_Data_Empty), toast());
		ask(11);
		// A pull down refreshes and shows a first page of 10 of the 11 messages.
		pull(messages, 1500);
		waitFor(() -> rows(messages).getCount() == 10);
		assertTrue(((ExcdeptionListWhitoutCodeModel) rows(messages).getItem(0)).Message.startsWith("bert asks to follow"));
		// A pull up loads the next page, bringing the list to 11 rows.
		pull(messages, -1500);
		waitFor(() -> rows(messages).getCount() == 11);
		// Pulling down again reloads just the first page, so the list is back to 10 rows.
		pull(messages, 1500);
		waitFor(() -> rows(messages).getCount() == 10);
	}

	private View row(RecyclerView list, int position)
	{
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		// Null while that position is not laid out or bound.
		return holder == null ? null : holder.itemView;
	}

	/** Opens the inbox and then the one ticket in it. */
	private RecyclerView ticket(Activity support) throws Exception
	{
		Activity inbox = open(support, R.id.Inbox_LinearLayout);
		RecyclerView tickets = (RecyclerView) inbox.findViewById(R.id.support_recycler_view);
		waitFor(() -> row(tickets, 0) != null && text(row(tickets, 0), R.id.ticket_title).equals("Watch offline"));
		assertEquals(1, tickets.getAdapter().getItemCount());
		assertEquals(string(R.string.open), text(row(tickets, 0), R.id.ticket_status));
		// Keeps the current row view, makes the adapter rebind, and clicks the old view: no
		// activity may start from it. Only the newly bound row opens the conversation.
		View first = row(tickets, 0);
		tickets.getAdapter().notifyDataSetChanged();
		first.performClick();
		assertNull(shadowOf(inbox).getNextStartedActivity());
		waitFor(() -> row(tickets, 0) != null);
		row(tickets, 0).performClick();
		RecyclerView conversation = (RecyclerView) next(inbox).findViewById(R.id.conversation_recycler_view);
		// Row 0 is the ticket header, so waiting for row 1 means the first article has arrived.
		waitFor(() -> row(conversation, 1) != null);
		return conversation;
	}

	@Test
	public void helpRowOpensSupportWithTicketsRepliesAndNewProblems() throws Exception
	{
		// Creates another user's ticket directly on the support server; ticket() still expects
		// exactly one ticket in this user's inbox.
		new URL(System.getProperty("support.url") + "/new_ticket.php?Title=Other&Subject=s&Body=b&user=tom@example.com&Type=1").openStream().close();
		Activity main = drawer("sofia");
		assertEquals(View.VISIBLE, main.findViewById(R.id.Help_RelativeLayout).getVisibility());
		Activity support = open(main, R.id.Help_RelativeLayout);
		assertTrue(support instanceof SupportActivity);
		assertEquals(string(R.string.faq_url), url(open(support, R.id.Faq_LinearLayout)));
		Activity problem = open(support, R.id.Problem_LinearLayout);
		// Sending with empty fields gives the app_EnterEmpte message instead of creating a ticket.
		assertEquals(string(R.string.app_EnterEmpte), say(problem, R.id.Send_Button));
		type(problem, R.id.Title_EditText, "Watch offline");
		type(problem, R.id.Subject_EditText, "No position");
		type(problem, R.id.Body_EditText, "Since this morning");
		// A filled form reports success and closes the problem screen.
		assertTrue(say(problem, R.id.Send_Button).startsWith(string(R.string.SupportProblem_Success)));
		assertTrue(problem.isFinishing());

		RecyclerView conversation = ticket(support);
		assertEquals("Watch offline", text(row(conversation, 0), R.id.conv_header_title));
		assertEquals("Since this morning", text(row(conversation, 1), R.id.conv_article_body));
		// Row 2 is the reply footer, and submitting it with empty fields gives the reply check
		// message.
		View footer = row(conversation, 2);
		assertEquals(string(R.string.reply_subj_body_check), say(footer.findViewById(R.id.conv_footer_submit)));
		((TextView) footer.findViewById(R.id.conv_footer_subject)).setText("Still offline");
		((TextView) footer.findViewById(R.id.conv_footer_body)).setText("Any news?");
		footer.findViewById(R.id.conv_footer_submit).performClick();
		// After the reply the conversation holds 4 items: header, original article, reply and
		// footer.
		waitFor(() -> conversation.getAdapter().getItemCount() == 4);
		// Reopening the ticket reloads it from the server, and the reply is the third row.
		RecyclerView again = ticket(support);
		assertEquals(4, again.getAdapter().getItemCount());
		waitFor(() -> row(again, 2) != null);
		assertEquals("Any news?", text(row(again, 2), R.id.conv_article_body));
	}

	@Test
	public void ticketDetailsWithOneArticleWithoutASender() throws Exception
	{
		// Here Article is a number instead of a list of articles, and From is empty; the response
		// still yields one article with the ticket's Body and an empty From.
		TicketDetailsResponse details = new TicketDetailsResponse(200, "{\"Id\":7,\"Title\":\"Watch offline\",\"TicketNumber\":\"2026121800000007\",\"Status\":\"open\",\"Article\":8,\"Subject\":\"s\",\"Body\":\"b\",\"From\":\"\"}", null);
		assertEquals(7, details.getTicket().getId());
		assertEquals("b", details.getTicket().getArticles().get(0).getBody());
		assertEquals("", details.getTicket().getArticles().get(0).getFrom());
	}
}
