/*
 * Runs the chat screens end to end for a logged-in user. It opens the chat item of the navigation
 * drawer, checks the order and text of the conversation rows, and pulls the list to refresh. It
 * then opens one conversation and goes back, and picks and unpicks a contact for a new
 * conversation. Each step lets the host run, for a time or until a condition holds, before it
 * reads views. Views are always looked up through host.top(), so each read after a screen change
 * goes to the newest screen.
 */
package com.evnenia.se.socialevents;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.ChatActivity_Conversation;
import com.evnenia.se.socialevents.Activities.ChatActivity_NewConversation;
import com.evnenia.se.socialevents.Activities.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J56: the user's conversations, one opened, and contacts picked for a new one. */
public class ChatJobsTest extends AppTestCase {

    /**
     * Casts the found view to TextView, so an id that is missing or not a text view fails the test
     * with an exception rather than a wrong text.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void myConversationsOpenAndANewOneLetsMePickContacts() throws Exception {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        NavigationView navigationView = host.top().findViewById(R.id.navigationView);
        // The drawer item comes after the items whose indexes Constants fixes (pro area = 5).
        assertEquals(R.id.drawer_chat, navigationView.getMenu().getItem(6).getItemId());
        // Triggers the same handler a tap on the drawer item would, so the test needs no open
        // drawer or touch events.
        navigationView.getMenu().performIdentifierAction(R.id.drawer_chat, 0);
        host.run(300);

        // Newest first.
        RecyclerView rows = ((RecyclerView) host.top().findViewById(R.id.recyclerViewConversations))
                .getChildAt(0).findViewById(R.id.recyclerViewConversationsSections);
        assertEquals(2, rows.getChildCount());
        assertEquals("david", text(rows.getChildAt(0), R.id.textViewConversationUserName));
        assertEquals("Bob Durand", text(rows.getChildAt(1), R.id.textViewConversationUserName));
        assertEquals("À ce soir !", text(rows.getChildAt(1), R.id.textViewConversationUserLastMessage));

        // Pulled to refresh, the list is loaded again.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(host.top().findViewById(R.id.swipeRefreshLayoutConversations))).onRefresh();
        host.run(500);
        // Looked up again because the reload may bind new row views, and the old reference could
        // point at a detached list.
        rows = ((RecyclerView) host.top().findViewById(R.id.recyclerViewConversations)).getChildAt(0).findViewById(R.id.recyclerViewConversationsSections);
        // Counts the adapter's items rather than child views, so the check is on the reloaded data
        // and not on what happens to be laid out.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("david", text(rows.getChildAt(0), R.id.textViewConversationUserName));
        // The reload binds the section again: it keeps one swipe helper and one drawing of its button.
        assertEquals(2, rows.getItemDecorationCount());

        // The second row is the older conversation, whose title and participants the following
        // asserts check.
        rows.getChildAt(1).performClick();
        host.runUntil(() -> host.top() instanceof ChatActivity_Conversation);
        assertEquals("Bob et Alice", host.top().getTitle().toString());
        assertReadableBar(host.top(), R.id.toolbarChatConversationActivity);
        assertEquals("Bob Durand", text(host.top().getWindow().getDecorView(), R.id.textViewChatConversationParticipants));
        assertEquals("À ce soir !", text(host.top().getWindow().getDecorView(), R.id.textViewChatConversationLastMessage));
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof MainActivity);

        host.top().findViewById(R.id.buttonNewConversation).performClick();
        host.runUntil(() -> host.top() instanceof ChatActivity_NewConversation);
        RecyclerView contacts = ((RecyclerView) host.top().findViewById(R.id.recyclerViewMyConversationContacts))
                .getChildAt(0).findViewById(R.id.recyclerViewUserContacts);
        assertEquals("Bob Durand", text(contacts.getChildAt(0), R.id.textViewFriendName));
        // A second click on the same contact toggles it off: the picked list goes from 1 item to
        // 0, and the hint shows again.
        contacts.getChildAt(0).performClick();
        RecyclerView picked = host.top().findViewById(R.id.recyclerViewConversationContactsSelected);
        assertEquals(View.VISIBLE, picked.getVisibility());
        assertEquals(1, picked.getAdapter().getItemCount());
        contacts.getChildAt(0).performClick();
        assertEquals(0, picked.getAdapter().getItemCount());
        assertTrue(host.top().findViewById(R.id.textViewChooseContacts).isShown());
    }
}
