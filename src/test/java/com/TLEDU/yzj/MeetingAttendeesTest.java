/*
 * Builds a meeting room in the server store, enters it through MeetingLifeCycleHelper, and then
 * drives the attendee page, the online-attendee data model and the transfer-host screen against
 * that room. List loads and actions complete asynchronously, so each step waits on a condition. It
 * then reads the room JSON from the store to confirm what the server recorded. The room field is
 * shared between meeting() and the tests, so a test can also change a member mid-test to steer the
 * server's answer. Pages hold 30 users, and further loads bring the rest.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.standin.server.MeetingRoutes;
import com.standin.server.StandInServer;
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.attendee.AttendeeListBase;
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate;
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeData;
import com.zennoria.meeting.call.ui.attendee.online.SingleOnlineAttendeeFragment;
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity;
import com.zennoria.meeting.call.ui.transfer.TransferHostAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The attendee page and the transfer-host screen of the meeting the user is in. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAttendeesTest extends AppTestBase {
    /**
     * Room JSON returned by addRoom; tests read and change its users and hostUserId directly.
     */
    private JSONObject room;

    /** Signed in as u-1, in room r1 hosted by u-1, with u-2 and `others` more online users. */
    private void meeting(int others) throws Exception {
        signIn();
        room = MeetingRoutes.addRoom(server.store, "r1", "周会", "u-1");
        MeetingRoutes.addMember(server.store, "r1", "u-1", 1, 1);
        MeetingRoutes.addMember(server.store, "r1", "u-2", 2, 1);
        for (int i = 0; i < others; i++) {
            // Others get ids p-10 upward, so meeting(33) gives 35 members: u-1, u-2 and p-10
            // through p-42.
            MeetingRoutes.addMember(server.store, "r1", "p-" + (10 + i), 10 + i, 0);
        }
        // Enters r1 locally with u-1 as host, matching the room added above, so the pages under
        // test load that room.
        MeetingLifeCycleHelper.getInstance().enter(new Gson().fromJson(
                "{\"roomId\":\"r1\",\"meetingName\":\"周会\",\"hostUserId\":\"u-1\"}", MeetingCtoModel.class));
    }

    /**
     * Casts each element, so a list holding anything but MeetingUserStatusModel throws
     * ClassCastException.
     */
    private static List<String> ids(List<?> users) {
        List<String> ids = new ArrayList<>();
        for (Object user : users) {
            ids.add(((MeetingUserStatusModel) user).getUserId());
        }
        return ids;
    }

    @Test
    public void attendeePageListsHostApplicantsMikeThenOnlinePagesAndActsOnThem() throws Exception {
        meeting(33);
        // Marking p-12 as applying moves it ahead of u-2 in the expected order.
        room.getJSONObject("users").getJSONObject("p-12").put("applyMike", true);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SingleOnlineAttendeeFragment page = SingleOnlineAttendeeFragment.Companion.createInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        List<MeetingUserStatusModel> rows = page.getListAdapter().getDatas();
        // The first page holds 30 of the 35 members, in this order: host, applicant, u-2, then the
        // rest by id, with p-12 already taken out.
        waitFor(() -> rows.size() == 30);
        assertEquals(Arrays.asList("u-1", "p-12", "u-2", "p-10", "p-11", "p-13"), ids(rows.subList(0, 6)));

        ((TwinklingRefreshLayout) page.getView().findViewById(R.id.meeting_attendee_twink)).startLoadMore();
        // Loading more brings the remaining five, ending with p-42.
        waitFor(() -> rows.size() == 35);
        assertEquals("p-42", rows.get(34).getUserId());

        // Mute all silences u-2 (row 2) in both the list and the room, while the host u-1 keeps
        // mike 1.
        page.muteAllView().performClick();
        waitFor(() -> rows.get(2).getMike() == 0);
        assertEquals(1, room.getJSONObject("users").getJSONObject("u-1").getInt("mike"));
        assertEquals(0, room.getJSONObject("users").getJSONObject("u-2").getInt("mike"));

        RecyclerView list = page.getView().findViewById(R.id.meeting_attendee_rv);
        // Row 3 is p-10; kicking it removes it from both the list and the room's users.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.meeting_attendee_kick).performClick();
        waitFor(() -> rows.size() == 34);
        assertFalse(room.getJSONObject("users").has("p-10"));

        // Row 1 is the applicant p-12; tapping it opens the action dialog, which can be found by
        // tag once the main looper is idled.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("AttendeeActionDialogFragment"));
    }

    @Test
    public void onlineDataUpdatesKnownUsersOnlyAndKeepsEachStatusField() throws Exception {
        MeetingCtoModel meeting = new Gson().fromJson("{\"roomId\":\"r1\",\"hostUserId\":\"h\"}", MeetingCtoModel.class);
        // No server is involved: the model is fed lists directly and its updates are collected
        // from the listener.
        OnlineAttendeeData data = new OnlineAttendeeData(meeting, AttendeeListBase.ONLINE);
        // A copy-on-write list is used because the listener may fire off the test thread while
        // waitFor reads the size.
        List<AttendeeListUpdate> updates = new CopyOnWriteArrayList<>();
        data.setListListener(updates::add);
        MeetingUserStatusModel a = MeetingUserStatusModel.generate("a", null);
        // The online list holds only a, and h is passed as the host.
        data.setUserLists(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(Arrays.asList(a)), MeetingUserStatusModel.generate("h", null));
        data.updateUserStatus("a", 2, 1, 0);
        // Three updates are expected in all, from setUserLists, the update for a and the empty
        // append, so the unknown id must produce none.
        data.updateUserStatus("nobody", 2, 1, 0);
        data.appendOnlineUsers(new ArrayList<>());
        waitFor(() -> updates.size() == 3);
        // In the second update a sits at index 1, after the host, and all three status fields must
        // carry the new values 2, 1 and 0.
        MeetingUserStatusModel updated = updates.get(1).getList().get(1);
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(updated.getStatus(), updated.getMike(), updated.getOnLine()));
        // Appending an empty page keeps the list as host, then a.
        assertEquals(Arrays.asList("h", "a"), ids(updates.get(2).getList()));
    }

    /**
     * Starts the transfer screen from a plain activity with the quit flag, then builds the
     * activity from the recorded intent.
     */
    private TransferHostActivity transferScreen(boolean quit) {
        Activity meetingScreen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TransferHostActivity.Companion.start(meetingScreen, quit);
        Intent started = shadowOf(meetingScreen).getNextStartedActivity();
        return Robolectric.buildActivity(TransferHostActivity.class, started).setup().get();
    }

    /** Chooses the first row and confirms in the dialog. */
    private static void transferToFirst(TransferHostActivity screen, RecyclerView list) {
        // Selecting a row makes the right button clickable, and pressing it posts a confirmation
        // dialog that appears only after the main looper runs.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(screen.getRightButton().isClickable());
        screen.getRightButton().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void transferListsOnlineUsersButTheHostPagedAndHandsTheHostOver() throws Exception {
        // 31 others give 33 members; leaving out the host leaves 32 candidates.
        meeting(31);
        TransferHostActivity screen = transferScreen(false);
        RecyclerView list = screen.findViewById(R.id.meeting_dialog_transfer_rv);
        TransferHostAdapter adapter = (TransferHostAdapter) list.getAdapter();
        // The first page of 30 loses the host, so 29 rows show, starting with u-2.
        waitFor(() -> adapter.getItemCount() == 29);
        assertEquals("u-2", ids(adapter.items()).get(0));
        assertFalse(ids(adapter.items()).contains("u-1"));
        // Nothing is chosen yet, so the confirm button is not clickable.
        assertFalse(screen.getRightButton().isClickable());

        TwinklingRefreshLayout more = screen.findViewById(R.id.meeting_dialog_transfer_twink);
        more.startLoadMore();
        // The second load adds the last three.
        waitFor(() -> adapter.getItemCount() == 32);
        more.startLoadMore();
        // A further load past the end must add nothing; the sleep gives it time to answer before
        // the count is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(32, adapter.getItemCount());

        transferToFirst(screen, list);
        // Without quitting, the host moves to u-2 both locally and in the room, and the screen
        // stays open.
        waitFor(() -> "u-2".equals(MeetingLifeCycleHelper.getInstance().getHostUserId()));
        assertEquals("u-2", room.getString("hostUserId"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void transferTheServerTurnsDownKeepsTheLocalHost() throws Exception {
        meeting(0);
        TransferHostActivity screen = transferScreen(false);
        RecyclerView list = screen.findViewById(R.id.meeting_dialog_transfer_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Taking u-2 offline in the room makes the server turn the transfer down; the test waits
        // for the failure log, and the local host must still be u-1.
        room.getJSONObject("users").getJSONObject("u-2").put("onLine", 0);
        transferToFirst(screen, list);
        waitFor(() -> !ShadowLog.getLogsForTag("BaseRequestCallback").isEmpty());
        assertEquals("u-1", MeetingLifeCycleHelper.getInstance().getHostUserId());
    }

    @Test
    public void transferScreenWhoseListTheServerFailsDoesNotCrash() throws Exception {
        meeting(0);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Routes RxJava errors that have no handler into the list, so a crash shows up as an
        // entry.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            server.route("/meeting/attendee/onlineList", call -> {
                throw new StandInServer.Fail(500, "down");
            });
            transferScreen(false);
            // Stops waiting on either a crash or the view model's failure log; the crash list must
            // then be empty.
            waitFor(() -> !crashes.isEmpty() || !ShadowLog.getLogsForTag("TransferHostViewModel").isEmpty());
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Restores the default handler so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void transferOnQuitLeavesTheMeetingAndClosesItsScreens() throws Exception {
        meeting(0);
        // With quit set, a confirmed transfer also removes u-1 from the room, leaves the RTC
        // session, drops the local host role and closes the screen.
        TransferHostActivity screen = transferScreen(true);
        RecyclerView list = screen.findViewById(R.id.meeting_dialog_transfer_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        transferToFirst(screen, list);
        waitFor(screen::isFinishing);
        assertEquals("u-2", room.getString("hostUserId"));
        assertFalse(room.getJSONObject("users").has("u-1"));
        assertFalse(MeetingLifeCycleHelper.getInstance().getRtcSession().isJoined());
        assertFalse(MeetingLifeCycleHelper.getInstance().isHost());
    }
}
