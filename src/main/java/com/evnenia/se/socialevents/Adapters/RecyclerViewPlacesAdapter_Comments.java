package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.Note;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 *  Classe Adapter pour le RecyclerView de la liste des Commentaires d'un lieu.
 */
public class RecyclerViewPlacesAdapter_Comments extends RecyclerView.Adapter<RecyclerViewPlacesAdapter_Comments.ViewHolder>
{
    /**
     * Used for resources, strings and Glide on every bind.
     */
    private Context mContext;
    /**
     * The adapter keeps the caller's list itself, not a copy. It must not be null, since
     * getItemCount reads its size.
     */
    private List<Note> mCommentsList;

    // Listener :
    private CommentUserProfileSelected mCommentUserProfileSelectedListener = null;



    /**
     * Constructeur :
     *
     * @param context Context.
     * @param commentsList La liste des commentaires.
     */
    public RecyclerViewPlacesAdapter_Comments(Context context, List<Note> commentsList)
    {
        mContext = context;
        mCommentsList = commentsList;
    }



    /**
     * Only stars 2 to 5 are referenced, so the first star is never greyed and shows for every
     * comment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView mCircleImageViewLastCommentUserAvatar;
        private TextView mTextViewLastCommentUserName;
        private TextView mTextViewLastCommentDate;
        private TextView mTextViewLastCommentTitre;
        private TextView mTextViewLastCommentDescriptif;
        private ImageView mImageViewStar2;
        private ImageView mImageViewStar3;
        private ImageView mImageViewStar4;
        private ImageView mImageViewStar5;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mCircleImageViewLastCommentUserAvatar = (CircleImageView) itemView.findViewById(R.id.circleImageViewLastCommentUserAvatar);
            mTextViewLastCommentUserName = (TextView) itemView.findViewById(R.id.textViewLastCommentUserName);
            mTextViewLastCommentDate = (TextView) itemView.findViewById(R.id.textViewLastCommentDate);
            mTextViewLastCommentTitre = (TextView) itemView.findViewById(R.id.textViewLastCommentTitre);
            mTextViewLastCommentDescriptif = (TextView) itemView.findViewById(R.id.textViewLastCommentDescriptif);
            mImageViewStar2 = (ImageView) itemView.findViewById(R.id.imageViewStar2);
            mImageViewStar3 = (ImageView) itemView.findViewById(R.id.imageViewStar3);
            mImageViewStar4 = (ImageView) itemView.findViewById(R.id.imageViewStar4);
            mImageViewStar5 = (ImageView) itemView.findViewById(R.id.imageViewStar5);
        }
    }



    @Override
    public int getItemCount() { return mCommentsList.size(); }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // On récupére le commentaire correspondant :
        final Note note = mCommentsList.get(position);

        // On réinitialise les étoiles (la vue peut être recyclée) :
        holder.mImageViewStar2.clearColorFilter();
        holder.mImageViewStar3.clearColorFilter();
        holder.mImageViewStar4.clearColorFilter();
        holder.mImageViewStar5.clearColorFilter();

        // On ajoute les étoiles vides selon la note de l'élément :
        if(note.getNote().intValue()==1)
        {
            // A rating of n leaves stars 1 to n untouched and greys stars n+1 to 5; for example, 3
            // greys stars 4 and 5. intValue drops any fraction, so 3.7 counts as 3. A rating of 5,
            // 0 or any value outside 1 to 4 greys nothing and shows every star as filled.
            // getNote() must not be null.
            holder.mImageViewStar2.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            holder.mImageViewStar3.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            holder.mImageViewStar4.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            holder.mImageViewStar5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        // These are separate ifs, but a given value matches at most one of them, so at most one
        // block applies.
        if(note.getNote().intValue()==2)
        {
            holder.mImageViewStar3.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            holder.mImageViewStar4.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            holder.mImageViewStar5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        if(note.getNote().intValue()==3)
        {
            holder.mImageViewStar4.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            holder.mImageViewStar5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        if(note.getNote().intValue()==4)
        {
            holder.mImageViewStar5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        // L'avatar de l'utilisateur du commentaire :
        Glide.with(mContext)
                .load("https://www.app-media.example/medias/original/" + note.getUtilisateur().getImageAvatar().getReference())
                .into(holder.mCircleImageViewLastCommentUserAvatar);

        // Lorsqu'on clique sur l'avatar du commentaire :
        holder.mCircleImageViewLastCommentUserAvatar.setOnClickListener((View view) ->
        {
            // The position is the one captured at bind time. While no listener is set, a tap on
            // the avatar does nothing.
            if (mCommentUserProfileSelectedListener != null)
            {
                // On envoi la position de l'élément cliqué :
                mCommentUserProfileSelectedListener.onCommentUserProfileSelected(position);
            }
        });

        // Le nom de l'utilisateur :
        holder.mTextViewLastCommentUserName.setText(note.getUtilisateur().getUserSelectedName());
        holder.mTextViewLastCommentUserName.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

        // Date du commentaire :
        // On récupére la date du commentaire (timestamp) :
        long lastCommentTimestamp = note.getDateCreation();

        // On convertit le timestamp en date :
        String lastCommentDate = Utils.timestampGetDateToString(lastCommentTimestamp);

        // On modifie le champs :
        lastCommentDate = mContext.getString(R.string.date_comment, lastCommentDate);
        holder.mTextViewLastCommentDate.setText(lastCommentDate);
        holder.mTextViewLastCommentDate.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

        // Le titre du commentaire :
        holder.mTextViewLastCommentTitre.setVisibility(View.GONE);
        // The title is hidden before this check, so a recycled row never keeps the previous
        // comment's title. An empty but non-null title still makes the view visible.
        if(note.getTitre() != null)
        {
            holder.mTextViewLastCommentTitre.setVisibility(View.VISIBLE);
            holder.mTextViewLastCommentTitre.setText(note.getTitre());
            holder.mTextViewLastCommentTitre.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        // Le descriptif du commentaire :
        holder.mTextViewLastCommentDescriptif.setVisibility(View.GONE);
        // The description follows the same rule: it is hidden first and shown only when non-null.
        if(note.getDescriptif()!= null)
        {
            holder.mTextViewLastCommentDescriptif.setVisibility(View.VISIBLE);
            holder.mTextViewLastCommentDescriptif.setText(note.getDescriptif());
            holder.mTextViewLastCommentDescriptif.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }
    }



    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
     * only so the row's layout params apply.
     */
    @NonNull
    @Override
    public RecyclerViewPlacesAdapter_Comments.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // On crée un objet LayoutInflater pour le contexte :
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Puis on crée l'objet View correspondant à item_comment.xml :
        View view = layoutInflater.inflate(R.layout.item_comment, parent, false);

        // On retourne notre ViewHolder de cet item :
        return new ViewHolder(view);
    }



    /** Interface pour que l'activité appelante implémente le clic sur l'avatar du commentaire. */
    public interface CommentUserProfileSelected
    {
        /**
         * Déclencher lorsque l'utilisateur clique sur l'image d'un commentaire :
         *
         * @param position La position de l'élément.
         */
        void onCommentUserProfileSelected(int position);
    }
    /**
     * Méthode Listener de la classe interne implémentée dans l'activité pour gérer le clic
     * sur l'avatar. Cette interface ne contient qu'une seule méthode : onCommentUserProfileSelected.
     *
     * @param commentUserProfileSelectedListener
     */
    public void setOnCommentUserProfileSelectedListener(CommentUserProfileSelected commentUserProfileSelectedListener)
    {
        // On affecte le listener (qu'on implémente dans l'activité :
        mCommentUserProfileSelectedListener = commentUserProfileSelectedListener;
    }
}
