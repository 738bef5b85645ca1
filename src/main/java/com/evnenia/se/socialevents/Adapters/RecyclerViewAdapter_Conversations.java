package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.Conversation;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * One row per conversation. It shows the avatar and name of the first participant, plus the text
 * and hour of the last message when there is one.
 */
public class RecyclerViewAdapter_Conversations extends RecyclerView.Adapter<RecyclerViewAdapter_Conversations.ItemViewHolder>
{
    private Context mContext;
    private List<Conversation> mConversationsList;

    //L'interface ItemSelected permet d'implémenter le click sur un item dans les méthodes setItemSelectedListener() et onBindViewHolder()
    private ItemSelected mItemSelectedListener = null;
    public interface ItemSelected
    {
        void onItemSelected(Conversation clickedItem);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView mCircleImageViewConversationUserAvatar;
        private TextView mTextViewConversationUserName, mTextViewConversationUserLastMessage, mTextViewConversationLastMessageDate;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            mCircleImageViewConversationUserAvatar = itemView.findViewById(R.id.circleImageViewConversationUserAvatar);
            mTextViewConversationUserName = itemView.findViewById(R.id.textViewConversationUserName);
            mTextViewConversationUserLastMessage = itemView.findViewById(R.id.textViewConversationUserLastMessage);
            mTextViewConversationLastMessageDate = itemView.findViewById(R.id.textViewConversationLastMessageDate);
        }
    }

    public RecyclerViewAdapter_Conversations(Context context, List<Conversation> rvList)
    {
        mContext = context;
        mConversationsList =  rvList;
    }

    @Override
    public int getItemCount()
    {
        return mConversationsList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position)
    {
        // Every conversation needs at least one participant: get(0) throws on an empty participant
        // list. Glide is called only when that participant has an avatar.
        final Conversation conversation = mConversationsList.get(position);

        //Récupérer l'user dans la conversation via un getParticipants().get(0);

        //Vérifier que l'user possède une image d'avatar
        if(conversation.getParticipants().get(0).getImageAvatar() != null)
        {
            //Charger l'avatar de l'user avec l'url (+ la ref image)
            Glide.with(mContext)
                    .load("https://media-host.example/medias/original/" + conversation.getParticipants().get(0).getImageAvatar().getReference())
                    .into(holder.mCircleImageViewConversationUserAvatar);
        }
        else
            Glide.with(mContext).clear(holder.mCircleImageViewConversationUserAvatar);

        // The name comes from the same first participant as the avatar.
        holder.mTextViewConversationUserName.setText(conversation.getParticipants().get(0).getUserSelectedName());

        //Vérifier que l'user possède un message dans la conversation
        if(conversation.getLastMessage() != null)
        {
            // Text and hour are set only when a last message exists; a conversation without
            // messages clears both.
            holder.mTextViewConversationUserLastMessage.setText(conversation.getLastMessage().getText());

            //Afficher la Timestamp en heures du dernier contenu de la conversation
            holder.mTextViewConversationLastMessageDate.setText(Utils.timestampGetHours(conversation.getLastMessage().getDateCreation()));
        }
        else
        {
            holder.mTextViewConversationUserLastMessage.setText(null);
            holder.mTextViewConversationLastMessageDate.setText(null);
        }


        //Mettre aussi un item click pour avoir l'accés à la conversation de la liste...
        holder.itemView.setOnClickListener(v ->
        {
            // Read at click time, so a listener set after binding still receives the click.
            if(mItemSelectedListener != null)
                mItemSelectedListener.onItemSelected(conversation);
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Passing parent with false keeps the XML layout params and lets RecyclerView attach the
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_conversations, parent, false);

        //Appel du constructeur de la classe interne ViewHolder
        return new ItemViewHolder(view);
    }


    //Déclaration de la méthode setItemSelectedListener() pour l'item click
    public void setItemSelectedListener(ItemSelected listener) {
        mItemSelectedListener = listener;
    }

}//class RecyclerViewAdapter_Conversations
