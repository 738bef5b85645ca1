package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.Conversation;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_Conversations;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.SwipeItemTouchActions;
import com.evnenia.se.socialevents.Utils.SwipeItemTouchHelper;

import java.util.ArrayList;

/**
 * Sections of conversations. Each row holds a vertical list of conversations that supports clicks
 * and swipes, and both are forwarded to the listeners set here.
 */
public class RecyclerViewAdapter_ConversationsSections extends RecyclerView.Adapter<RecyclerViewAdapter_ConversationsSections.SectionViewHolder>
{
    private ArrayList<RecyclerViewSection_Conversations> mRecyclerViewSectionConversationsArrayList;
    private Context mContext;

    //L'interface ItemSelected permet d'implémenter le click sur un item dans les méthodes setItemSelectedListener() et onBindViewHolder()
    private ItemSelected mItemSelectedListener = null;
    public interface ItemSelected
    {
        void onItemSelected(Conversation clickedItem);
    }

    private ItemSwiped mItemSwipedListener = null;
    public interface ItemSwiped
    {
        /**
         * The conversation of the swiped row, taken from the section that the row belongs to.
         */
        void onItemSwiped(Conversation conversation);
    }


    class SectionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextViewSectionTitle;
        private RecyclerView mRecyclerViewConversations;

        public SectionViewHolder(View itemView)
        {
            super(itemView);

            mTextViewSectionTitle = itemView.findViewById(R.id.textViewSectionTitle);
            mRecyclerViewConversations = itemView.findViewById(R.id.recyclerViewConversationsSections);
        }
    }

    public RecyclerViewAdapter_ConversationsSections(Context context, ArrayList<RecyclerViewSection_Conversations> arrayList)
    {
        mContext = context;
        mRecyclerViewSectionConversationsArrayList =  arrayList;
    }

    @Override
    public int getItemCount()
    {
        return mRecyclerViewSectionConversationsArrayList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position)
    {
        RecyclerViewSection_Conversations section = mRecyclerViewSectionConversationsArrayList.get(position);

        //Liaison des données au Views des items
        holder.mTextViewSectionTitle.setText(section.getSectionLabel());
        // Content changes won't resize the inner list, so RecyclerView can skip relayout. With
        // nested scrolling off, only the outer list scrolls.
        holder.mRecyclerViewConversations.setHasFixedSize(true);
        holder.mRecyclerViewConversations.setNestedScrollingEnabled(false);

        //Gestion du RecyclerView Vertical
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        holder.mRecyclerViewConversations.setLayoutManager(verticalLayoutManager);

        //Insertion du 2ème RecyclerView sur le 1er adapter
        RecyclerViewAdapter_Conversations dataAdapter = new RecyclerViewAdapter_Conversations(mContext, section.getItemArrayList());
        // A new inner adapter is built on every bind, so a recycled row always shows its current
        // section's conversations.
        holder.mRecyclerViewConversations.setAdapter(dataAdapter);

        //Appel de la méthode setItemSelectedListener() de l'interface implémentée Click
        dataAdapter.setItemSelectedListener(conversationClicked ->
        {
            // Read at click time, so a listener set after binding still receives the click.
            if(mItemSelectedListener != null)
                mItemSelectedListener.onItemSelected(conversationClicked);
        });


        //Gérer l'action de SwipeToDelete
        // Attached once, at the holder's first bind: a holder bound again keeps that helper and
        // its drawing instead of stacking new ones.
        if(holder.mRecyclerViewConversations.getItemDecorationCount() > 0)
            return;
        SwipeItemTouchHelper swipeItemTouchHelper = new SwipeItemTouchHelper(new SwipeItemTouchActions()
        {
            // This parameter hides the section position of onBindViewHolder: it is the row inside
            // the section this holder shows now, whose conversation is forwarded.
            @Override
            public void onRightClicked(int position)
            {
                if(mItemSwipedListener != null)
                    mItemSwipedListener.onItemSwiped(mRecyclerViewSectionConversationsArrayList.get(holder.getAdapterPosition()).getItemArrayList().get(position));
            }
        });

        //Dessiner le RecyclerView avec le swipe
        new ItemTouchHelper(swipeItemTouchHelper).attachToRecyclerView(holder.mRecyclerViewConversations);
        // This decoration calls the swipe helper's onDraw() on every draw pass of the inner list.
        // ItemDecoration.onDraw runs before the rows are drawn, so whatever it paints lies beneath
        // them.
        holder.mRecyclerViewConversations.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
            {
                // swipeItemTouchHelper is effectively final, which lets this anonymous class
                // capture it.
                swipeItemTouchHelper.onDraw(c);
            }
        });

    }//onBindViewHolder


    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_conversations_sections, parent, false);

        //Appel du constructeur de la classe interne ViewHolder
        return new SectionViewHolder(view);
    }


    //Déclaration de la méthode setItemSelectedListener() pour l'item click
    public void setItemSelectedListener(ItemSelected listener)
    {
        mItemSelectedListener = listener;
    }

    //Déclaration de la méthode setItemSwipedListener() pour l'item swipe
    public void setItemSwipedListener(ItemSwiped listener)
    {
        mItemSwipedListener = listener;
    }
}//class RecyclerViewAdapter_ConversationsSections
