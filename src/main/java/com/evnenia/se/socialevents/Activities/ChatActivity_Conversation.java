/*
 * Each field is filled once in onCreate from the conversation that MainController holds, with
 * nothing fetched here. The toolbar up button, the back key and any other exit all end in finish,
 * which clears that shared selection before the activity closes. Reopening the screen therefore
 * needs a new selection first.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Conversation;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;

/**
 * The conversation selected in MainController (set by ChatFragment): its title, its participants
 * and its last message. The web service has no message list, so the screen is read-only.
 */
public class ChatActivity_Conversation extends AppCompatActivity {

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_conversation);

        // There is no null check: the screen may only be started after a conversation has been
        // selected, and it reads that selection only here.
        Conversation conversation = MainController.getInstance().getSelectedConversation();

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbarChatConversationActivity);
        // The AppCompat back arrow is tinted with the primary colour. SRC_ATOP paints only where
        // the arrow is opaque, so its shape is kept.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        // Titre: sans titre, le nom du premier participant, comme dans la liste des conversations
        if (conversation.getTitre() != null && !conversation.getTitre().isEmpty())
            setTitle(conversation.getTitre());
        else
            setTitle(conversation.getParticipants().get(0).getUserSelectedName());

        // Participants
        StringBuilder participants = new StringBuilder();
        for (Utilisateur participant : conversation.getParticipants()) {
            // A separator goes before every name but the first, giving for example "Ana, Ben,
            // Chloé". With no participants the text is empty.
            if (participants.length() > 0) participants.append(", ");
            participants.append(participant.getUserSelectedName());
        }
        ((TextView) findViewById(R.id.textViewChatConversationParticipants)).setText(participants.toString());

        // Dernier message
        if (conversation.getLastMessage() != null) {
            ((TextView) findViewById(R.id.textViewChatConversationLastMessage)).setText(conversation.getLastMessage().getText());
            ((TextView) findViewById(R.id.textViewChatConversationLastMessageDate)).setText(Utils.timestampGetHours(conversation.getLastMessage().getDateCreation()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up takes the same path as the back key, so it also ends in finish.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Nothing to pop here: back finishes, which also drops the selected conversation.
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The selection is cleared before super.finish, so every way of leaving drops it.
        MainController.getInstance().removeSelectedConversation();
        super.finish();
    }
}
