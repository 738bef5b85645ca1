package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 *  Classe Adapter pour le RecyclerView de la liste des Lieux.
 */
public class RecyclerViewPlacesAdapter extends RecyclerView.Adapter<RecyclerViewPlacesAdapter.ViewHolder>
{
    /**
     * Used for resources, strings and Glide on every bind, so it must stay valid for as long as
     * the adapter is attached.
     */
    private Context mContext;
    /**
     * The adapter keeps the caller's list object itself, not a copy. getItemCount and
     * onBindViewHolder read it directly, so it must not be null. Changes to it show only after the
     * caller notifies the adapter.
     */
    private List<Lieu> mPlacesList;

    // Listener :
    private ItemSelected mItemSelectedListener = null;
    /**
     * Every listener starts null and each click handler checks for null, so a tap on a zone whose
     * listener was never set does nothing.
     */
    private ItemPlaceFollowSelected mItemPlaceFollowSelectedListener = null;
    private ItemPlaceNoteSelected mItemPlaceNoteSelectedListener = null;
    private ItemPlaceShareSelected mItemPlaceShareSelectedListener = null;
    private ItemPlaceStorySelected mItemPlaceStorySelectedListener = null;



    /**
     * Constructeur :
     *
     * @param context Context.
     * @param placesList La liste des lieux.
     */
    public RecyclerViewPlacesAdapter(Context context, List<Lieu> placesList)
    {
        mContext = context;
        mPlacesList = placesList;
    }



    /**
     * Holds the row's views, looked up once when the row is inflated, so each bind only sets
     * values. findViewById returns null for an id that item_recycler_view_places lacks, and the
     * bind would then fail on that field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTextViewPlaceName;
        private TextView mTextViewPlaceFilterMethodContent;
        private ImageView mImageViewFilterMethod;
        private ImageView mImageViewPlaceCover;
        private TextView mTextViewPlaceSlogan;
        private CircleImageView mCircleImageViewPlaceAvatar;
        private CircleImageView mCircleImageViewBars;
        private CircleImageView mCircleImageViewClubs;
        private CircleImageView mCircleImageViewRestaurants;
        private CircleImageView mCircleImageViewStades;
        private CircleImageView mCircleImageViewMusées;
        private CircleImageView mCircleImageViewConcerts;
        private CircleImageView mCircleImageViewExpos;
        private CircleImageView mCircleImageViewEphémères;
        private CircleImageView mCircleImageViewAutres;
        private TextView mTextViewPlaceDistance;
        private TextView mTextViewPlaceUserNumber;
        private TextView mTextViewPlaceBrand;
        private ImageView mImageViewPlaceDistance;
        private ImageView mImageViewPlaceFollow;
        private ImageView mImageViewPlaceNote;
        private ImageView mImageViewPlaceGetBeacons;
        private LinearLayout mLinearLayoutUsers;
        private LinearLayout mLinearLayoutStar;
        private LinearLayout mLinearLayoutStory;
        private LinearLayout mLinearLayoutDistance;
        private LinearLayout mLinearLayoutShare;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);

            mTextViewPlaceName = (TextView) itemView.findViewById(R.id.textViewPlaceName);
            mTextViewPlaceFilterMethodContent = (TextView) itemView.findViewById(R.id.textViewPlaceFilterMethodContent);
            mImageViewFilterMethod = (ImageView) itemView.findViewById(R.id.imageViewFilterMethod);
            mImageViewPlaceCover = (ImageView) itemView.findViewById(R.id.imageViewPlaceCover);
            mTextViewPlaceSlogan = (TextView) itemView.findViewById(R.id.textViewPlaceSlogan);
            mCircleImageViewPlaceAvatar = (CircleImageView) itemView.findViewById(R.id.circleImageViewPlaceAvatar);
            mCircleImageViewBars = (CircleImageView) itemView.findViewById(R.id.circleImageViewBars);
            mCircleImageViewClubs = (CircleImageView) itemView.findViewById(R.id.circleImageViewClubs);
            mCircleImageViewRestaurants = (CircleImageView) itemView.findViewById(R.id.circleImageViewRestaurants);
            mCircleImageViewStades = (CircleImageView) itemView.findViewById(R.id.circleImageViewStades);
            mCircleImageViewMusées = (CircleImageView) itemView.findViewById(R.id.circleImageViewMusées);
            mCircleImageViewConcerts = (CircleImageView) itemView.findViewById(R.id.circleImageViewConcerts);
            mCircleImageViewExpos = (CircleImageView) itemView.findViewById(R.id.circleImageViewExpos);
            mCircleImageViewEphémères = (CircleImageView) itemView.findViewById(R.id.circleImageViewEphémères);
            mCircleImageViewAutres = (CircleImageView) itemView.findViewById(R.id.circleImageViewAutres);
            mTextViewPlaceDistance = (TextView) itemView.findViewById(R.id.textViewPlaceDistance);
            mTextViewPlaceUserNumber = (TextView) itemView.findViewById(R.id.textViewPlaceUserNumber);
            mTextViewPlaceBrand = (TextView) itemView.findViewById(R.id.textViewPlaceBrand);
            mImageViewPlaceDistance = (ImageView) itemView.findViewById(R.id.imageViewPlaceDistance);
            mImageViewPlaceFollow = (ImageView) itemView.findViewById(R.id.imageViewPlaceFollow);
            mImageViewPlaceNote = (ImageView) itemView.findViewById(R.id.imageViewPlaceNote);
            mImageViewPlaceGetBeacons = (ImageView) itemView.findViewById(R.id.imageViewPlaceGetBeacons);
            mLinearLayoutUsers = (LinearLayout) itemView.findViewById(R.id.linearLayoutUsers);
            mLinearLayoutStar = (LinearLayout) itemView.findViewById(R.id.linearLayoutStar);
            mLinearLayoutStory = (LinearLayout) itemView.findViewById(R.id.linearLayoutStory);
            mLinearLayoutDistance = (LinearLayout) itemView.findViewById(R.id.linearLayoutDistance);
            mLinearLayoutShare = (LinearLayout) itemView.findViewById(R.id.linearLayoutShare);

        }
    }



    @Override
    public int getItemCount() { return mPlacesList.size(); }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        // On récupére le lieu correspondant :
        final Lieu lieu = mPlacesList.get(position);

        // Le titre du lieu :
        holder.mTextViewPlaceName.setText(lieu.getTitre());

        // Le slogan du lieu :
        holder.mTextViewPlaceSlogan.setText(lieu.getSlogan());

        // L'icone GetBeacons :
        if(lieu.getBeacons().isEmpty()) // S'il n'y a aucun beacons associés à ce lieu.
        {
            holder.mImageViewPlaceGetBeacons.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }
        else // S'il y a des beacons associés à ce lieu.
        {
            // Rows are recycled, so the grey tint set for a place without beacons has to be
            // removed here. Otherwise a place with beacons could inherit the tint from a
            // previously shown row.
            holder.mImageViewPlaceGetBeacons.clearColorFilter();
        }

        // L'image de couverture :
        Glide.with(mContext)
                .load("https://www.app-media.example/medias/original/"+lieu.getImageCouverture().getReference())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.se_logo_placeholder)
                        .error(R.drawable.se_logo_placeholder))
                .into(holder.mImageViewPlaceCover);

        // L'avatar du lieu :
        Glide.with(mContext)
                .load("https://www.app-media.example/medias/original/"+lieu.getImageAvatar().getReference())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.se_icon_02_1024)
                        .error(R.drawable.se_icon_02_1024))
                .into(holder.mCircleImageViewPlaceAvatar);

        // La distance et son arrondi :
        String distance = String.valueOf(Utils.roundAt(Double.parseDouble(lieu.getDistance()),1));
        // distance is computed before the switch because the "distance" case reuses it.
        // lieu.getDistance() must be a parsable number: Double.parseDouble throws
        // NumberFormatException on other text and NullPointerException on null, which stops the
        // bind.
        holder.mTextViewPlaceDistance.setText(mContext.getString(R.string.new_distance, distance));

        // Le nombre d'abonnés du lieu :
        holder.mTextViewPlaceUserNumber.setText(String.valueOf(lieu.getNbAbonnes()));

        // On vérifie si l'élément possède une note :
        if(lieu.getMoyenne() == 0.0)
        {
            // An average of exactly 0.0 means "not rated" here, so a real zero average is also
            // shown as "-/5".
            holder.mTextViewPlaceBrand.setText("-/5");
        }
        else
        {
            // On arrondit la note avec une décimale :
            String brand = String.valueOf(Utils.roundAt(lieu.getMoyenne(),1));

            // On supprimme la virgule dans le cas où il n'y a pas de décimale :
            if(brand.indexOf(".") >= 0)
            {
                // Trailing zeros are only trimmed once a dot has been found. "4.0" becomes "4."
                // and then "4" on the next line, and "3.5" stays "3.5". A value without a dot,
                // such as "40", is never cut to "4".
                brand = brand.replaceAll("0*$", "");
                brand = brand.replaceAll("\\.$", "");
            }

            holder.mTextViewPlaceBrand.setText(mContext.getString(R.string.note_average, brand));
        }

        // On s'occupe de filter les différents résultats avec la méthode de filtre :
        switch(MainController.getInstance().getFilterMethod(mContext))
        {
            // The value must match one of these three labels exactly, accents included. Any other
            // value runs no case and leaves the three layouts and the filter field as a recycled
            // row last had them. A null value makes the switch throw NullPointerException.
            case "notes":

                // On masque l'élément notes puisque la méthode de filtre utilisée est notes.
                holder.mLinearLayoutStar.setVisibility(View.GONE);

                // On affiche l'élément utilisateurs :
                holder.mLinearLayoutUsers.setVisibility(View.VISIBLE);

                // On affiche l'élément distance :
                holder.mLinearLayoutDistance.setVisibility(View.VISIBLE);

                // On ajoute moyenne dans le champ et sa couleur :
                // On vérifie si l'élément possède une note :
                if(lieu.getMoyenne() == 0.0)
                {
                    holder.mTextViewPlaceFilterMethodContent.setText("-/5");
                }
                else
                {
                    // On arrondit la note avec une décimale :
                    String filterMethodBrand = String.valueOf(Utils.roundAt(lieu.getMoyenne(),1));

                    // On supprimme la virgule dans le cas où il n'y a pas de décimale :
                    if(filterMethodBrand.indexOf(".") >= 0)
                    {
                        filterMethodBrand = filterMethodBrand.replaceAll("0*$", "");
                        filterMethodBrand = filterMethodBrand.replaceAll("\\.$", "");
                    }

                    holder.mTextViewPlaceFilterMethodContent.setText(mContext.getString(R.string.note_average, filterMethodBrand));
                }
                holder.mImageViewFilterMethod.setImageResource(R.drawable.pictos_content_08_3x);
                holder.mImageViewFilterMethod.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));

                break;
            // Each case sets all three layouts, not only the one it hides. A recycled holder may
            // still hide a different layout from a row bound under another filter.
            case "distance":

                // On masque l'élément distance puisque la méthode de filtre utilisée est distance.
                holder.mLinearLayoutDistance.setVisibility(View.GONE);

                // On affiche l'élément utilisateurs :
                holder.mLinearLayoutUsers.setVisibility(View.VISIBLE);

                // On affiche l'élément note :
                holder.mLinearLayoutStar.setVisibility(View.VISIBLE);

                // On ajoute distance dans le champ et sa couleur :
                holder.mTextViewPlaceFilterMethodContent.setText(mContext.getString(R.string.new_distance, distance));
                holder.mImageViewFilterMethod.setImageResource(R.drawable.pictos_content_23_3x);
                holder.mImageViewFilterMethod.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));

                break;
            case "abonnés":

                // On masque l'élément utilisateurs puisque la méthode de filtre utilisée
                // est abonnés.
                holder.mLinearLayoutUsers.setVisibility(View.GONE);

                // On affiche l'élément distance :
                holder.mLinearLayoutDistance.setVisibility(View.VISIBLE);

                // On affiche l'élément note :
                holder.mLinearLayoutStar.setVisibility(View.VISIBLE);

                // On ajoute le nombre d'abonnés dans le champ :
                holder.mTextViewPlaceFilterMethodContent.setText(String.valueOf(lieu.getNbAbonnes()));
                holder.mImageViewFilterMethod.setImageResource(R.drawable.pictosse_42);
                holder.mImageViewFilterMethod.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));

                break;
        }

        // Cacher tous les CircleImageView des catégories :
        holder.mCircleImageViewBars.setVisibility(View.GONE);
        // All nine badges are hidden before the checks below, so only those checks decide what is
        // shown. Without this reset, a recycled row would keep the badges of a previous place.
        holder.mCircleImageViewClubs.setVisibility(View.GONE);
        holder.mCircleImageViewRestaurants.setVisibility(View.GONE);
        holder.mCircleImageViewStades.setVisibility(View.GONE);
        holder.mCircleImageViewMusées.setVisibility(View.GONE);
        holder.mCircleImageViewConcerts.setVisibility(View.GONE);
        holder.mCircleImageViewExpos.setVisibility(View.GONE);
        holder.mCircleImageViewEphémères.setVisibility(View.GONE);
        holder.mCircleImageViewAutres.setVisibility(View.GONE);

        // Vérifier si l'element appartient à la catégorie bars (id 1).
        if(lieu.getCategories().contains(1))
        {
            // The checks are independent. A place in several categories shows several badges, and
            // one whose categories hold none of 1 to 9 shows none.
            holder.mCircleImageViewBars.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie clubs (id 2).
        if(lieu.getCategories().contains(2))
        {
            holder.mCircleImageViewClubs.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie restaurants (id 3).
        if(lieu.getCategories().contains(3))
        {
            holder.mCircleImageViewRestaurants.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie stades (id 4).
        if(lieu.getCategories().contains(4))
        {
            holder.mCircleImageViewStades.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie musees (id 5).
        if(lieu.getCategories().contains(5))
        {
            holder.mCircleImageViewMusées.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie concert (id 6).
        if(lieu.getCategories().contains(6))
        {
            holder.mCircleImageViewConcerts.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie expo (id 7).
        if(lieu.getCategories().contains(7))
        {
            holder.mCircleImageViewExpos.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie evenement (id 8).
        if(lieu.getCategories().contains(8))
        {
            holder.mCircleImageViewEphémères.setVisibility(View.VISIBLE);
        }

        // Vérifier si l'element appartient à la catégorie autres (id 9).
        if(lieu.getCategories().contains(9))
        {
            holder.mCircleImageViewAutres.setVisibility(View.VISIBLE);
        }

        // Lorsqu'on clique sur l'élément (sans une zone particulière comme une image ou un bouton-link).
        holder.itemView.setOnClickListener((View view) ->
        {
            // On test si l'activité a implémentée le listener :
            if (mItemSelectedListener != null)
            {
                // On appelle la méthode onItemSelected de l'activité :
                mItemSelectedListener.onItemSelected(lieu);
            }
        });

        // Si le lieu est dans les favoris :
        if(lieu.getFavoris().equals(true))
        {
            // getFavoris() must not be null, since equals is called on it. Both branches set the
            // icon and the tint, so a recycled row never keeps the favourite state of another
            // place.
            holder.mImageViewPlaceFollow.setImageResource(R.drawable.pictosse_42);
            holder.mImageViewPlaceFollow.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }
        else // Si le lieu n'est pas dans les favoris :
        {
            holder.mImageViewPlaceFollow.setImageResource(R.drawable.pictosse_41);
            holder.mImageViewPlaceFollow.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        // Lorsqu'on clique sur l'image users :
        holder.mLinearLayoutUsers.setOnClickListener((View view) ->
        {
            // On test si l'activité a implémentée le listener :
            if (mItemPlaceFollowSelectedListener != null)
            {
                // On appelle la méthode onItemPlaceFollowSelected de l'activité :
                mItemPlaceFollowSelectedListener.onItemPlaceFollowSelected(position);
            }
        });

        // Si l'utilisateur a déjà noté ce lieu :
        if(lieu.getNote() != null)
        {
            // Only whether getNote() is null matters here, not its value. Both branches set the
            // tint so that recycled rows stay correct.
            holder.mImageViewPlaceNote.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }
        else // Si l'utilisateur n'a pas noté ce lieu :
        {
            holder.mImageViewPlaceNote.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        // Lorsqu'on clique sur l'image note :
        holder.mLinearLayoutStar.setOnClickListener((View view) ->
        {
            // On test si l'activité a implémentée le listener :
            if (mItemPlaceNoteSelectedListener != null)
            {
                // On appelle la méthode onItemPlaceNoteSelected de l'activité :
                mItemPlaceNoteSelectedListener.onItemPlaceNoteSelected(position);
            }
        });

        // Lorsqu'on clique sur l'image story :
        holder.mLinearLayoutStory.setOnClickListener((View view) ->
        {
            // Like the follow, note and share handlers, this passes the position captured when the
            // row was bound, while the whole-row click passes the Lieu itself. If the list changes
            // without a rebind, that position can point to another place.
            if (mItemPlaceStorySelectedListener != null)
            {
                // On appelle la méthode onItemPlaceStorySelected de l'activité :
                mItemPlaceStorySelectedListener.onItemPlaceStorySelected(position);
            }
        });

        // Lorsqu'on clique sur l'image share :
        holder.mLinearLayoutShare.setOnClickListener((View view) ->
        {
            // On test si l'activité a implémentée le listener :
            if (mItemPlaceShareSelectedListener != null)
            {
                // On appelle la méthode onItemPlaceShareSelected de l'activité :
                mItemPlaceShareSelectedListener.onItemPlaceShareSelected(position);
            }
        });
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
     * lets the row's layout params from the layout file apply.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // On crée un objet LayoutInflater pour le contexte :
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Puis on crée l'objet View correspondant à item_recycler_view_places.xml :
        View view = layoutInflater.inflate(R.layout.item_recycler_view_places, parent, false);

        // On retourne notre ViewHolder de cet item :
        return new ViewHolder(view);
    }



    /** Interface pour que l'activité appelante implémente le clic sur un élément. */
    public interface ItemSelected
    {
        /**
         * Déclencher lorsque l'utilisateur clique sur un élément :
         */
        void onItemSelected(Lieu lieu);
    }
    /**
     * Méthode Listener de la classe interne implémentée dans l'activité pour gérer le clic
     * sur un élément. Cette interface ne contient qu'une seule méthode : onItemSelected.
     *
     * @param itemSelectedListener
     */
    public void setItemSelectedListener(ItemSelected itemSelectedListener)
    {
        // On affecte le listener (qu'on implémente dans l'activité :
        mItemSelectedListener = itemSelectedListener;
    }

    /** Interface pour que l'activité appelante implémente le clic sur les favoris de l'élément. */
    public interface ItemPlaceFollowSelected
    {
        /**
         * Déclencher lorsque l'utilisateur clique sur l'image "favoris" :
         *
         * @param position La position de l'élément.
         */
        void onItemPlaceFollowSelected(int position);
    }
    /**
     * Méthode Listener de la classe interne implémentée dans l'activité pour gérer le clic sur l'image favoris.
     * Cette interface ne contient qu'une seule méthode : onItemPlaceFollowSelected.
     *
     * @param itemPlaceFollowSelectedListener
     */
    public void setItemPlaceFollowSelectedListener(ItemPlaceFollowSelected itemPlaceFollowSelectedListener)
    {
        // On affecte le listener (qu'on implémente dans l'activité :
        mItemPlaceFollowSelectedListener = itemPlaceFollowSelectedListener;
    }

    /** Interface pour que l'activité appelante implémente le clic sur la note de l'élément. */
    public interface ItemPlaceNoteSelected
    {
        /**
         * Déclencher lorsque l'utilisateur clique sur l'image note :
         *
         * @param position La position de l'élément.
         */
        void onItemPlaceNoteSelected(int position);
    }
    /**
     * Méthode Listener de la classe interne implémentée dans l'activité pour gérer le clic sur l'image note.
     * Cette interface ne contient qu'une seule méthode : onItemPlaceNoteSelected.
     *
     * @param itemPlaceNoteSelectedListener
     */
    public void setItemPlaceNoteSelectedListener(ItemPlaceNoteSelected itemPlaceNoteSelectedListener)
    {
        // On affecte le listener (qu'on implémente dans l'activité :
        mItemPlaceNoteSelectedListener = itemPlaceNoteSelectedListener;
    }

    /** Interface pour que l'activité appelante implémente le clic sur l'image story. */
    public interface ItemPlaceStorySelected
    {
        /**
         * Déclencher lorsque l'utilisateur clique sur l'image story :
         *
         * @param position La position de l'élément.
         */
        void onItemPlaceStorySelected(int position);
    }
    /**
     * Méthode Listener de la classe interne implémentée dans l'activité pour gérer le clic sur l'image story.
     * Cette interface ne contient qu'une seule méthode : onItemPlaceStorySelected.
     *
     * @param itemPlaceStorySelectedListener
     */
    public void setItemPlaceStorySelectedListener(ItemPlaceStorySelected itemPlaceStorySelectedListener)
    {
        // On affecte le listener (qu'on implémente dans l'activité :
        mItemPlaceStorySelectedListener = itemPlaceStorySelectedListener;
    }

    /** Interface pour que l'activité appelante implémente le clic sur le share de l'élément. */
    public interface ItemPlaceShareSelected
    {
        /**
         * Déclencher lorsque l'utilisateur clique sur l'image "share" :
         *
         * @param position La position de l'élément.
         */
        void onItemPlaceShareSelected(int position);
    }
    /**
     * Méthode Listener de la classe interne implémentée dans l'activité pour gérer le clic sur l'image share.
     * Cette interface ne contient qu'une seule méthode : onItemPlaceShareSelected.
     *
     * @param itemPlaceShareSelectedListener
     */
    public void setItemPlaceShareSelectedListener(ItemPlaceShareSelected itemPlaceShareSelectedListener)
    {
        // On affecte le listener (qu'on implémente dans l'activité :
        mItemPlaceShareSelectedListener = itemPlaceShareSelectedListener;
    }
}
