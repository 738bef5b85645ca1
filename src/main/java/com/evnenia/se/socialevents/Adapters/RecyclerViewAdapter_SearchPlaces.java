/*
 * Binds a list of Lieu places to rows that show a Glide-loaded round avatar, the title, the
 * follower count, a distance and a follow icon whose picture and tint depend on the favourite
 * flag. The constructor keeps the list reference it is given, so getItemCount and onBindViewHolder
 * always read the list's current contents. Two optional listeners report taps: a tap on the whole
 * row goes to PlaceSelectedListener, and a tap on the follow area goes to
 * ButtonPlaceSelectedListener. Each listener field is read only when the tap happens, so the
 * setters may be called before or after rows are bound.
 */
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

import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapter_SearchPlaces extends RecyclerView.Adapter<RecyclerViewAdapter_SearchPlaces.ViewHolder>
{
    private Context mContext;
    private List<Lieu> mPlacesList;
    /**
     * Both listeners start null, so taps do nothing until the matching setter has been called.
     */
    private PlaceSelectedListener mPlaceSelectedListener = null;
    private ButtonPlaceSelectedListener mButtonPlaceSelectedListener = null;

    public RecyclerViewAdapter_SearchPlaces(Context p_Context, List<Lieu> p_PlacesList)
    {
        mContext = p_Context;
        mPlacesList = p_PlacesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_search_places, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Kept final so the two click lambdas below capture the place of this binding; a recycled
        // holder gets new lambdas on its next bind.
        final Lieu placeItem = mPlacesList.get(position);

        // The image address is a fixed prefix plus the avatar reference, so getImageAvatar() must
        // not be null here.
        Glide.with(mContext)
                .load("https://www.app-media.example/medias/original/" + placeItem.getImageAvatar().getReference())
                .into(holder.mCircleImageViewPlaceAvatar);

        holder.mTextViewPlaceName.setText(placeItem.getTitre());

        holder.mTextViewPlaceUserNumber.setText(String.valueOf(placeItem.getNbAbonnes()));

        // getDistance holds text: Double.parseDouble throws on null or non-numeric text, otherwise
        // the value goes through Utils.roundAt with 1 and becomes the argument of the new_distance
        // string resource.
        String distanceString = String.valueOf(Utils.roundAt(Double.parseDouble(placeItem.getDistance()), 1));
        holder.mTextViewPlaceDistance.setText(mContext.getString(R.string.new_distance, distanceString));

        // Both branches set picture and tint, because a recycled row would otherwise keep the
        // follow state of the place it showed before.
        if (placeItem.getFavoris().equals(true))
        {
            holder.mImageViewPlaceFollow.setImageResource(R.drawable.pictosse_42);
            holder.mImageViewPlaceFollow.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }
        else
        {
            holder.mImageViewPlaceFollow.setImageResource(R.drawable.pictosse_41);
            holder.mImageViewPlaceFollow.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
        }

        // The null check runs at tap time, so a listener set after this row was bound is still
        // called.
        holder.itemView.setOnClickListener(v ->
                                           {
                                               if (mPlaceSelectedListener != null)
                                               {
                                                   mPlaceSelectedListener.onPlaceSelected(placeItem);
                                               }
                                           });

        holder.mLinearLayoutFollow.setOnClickListener(v -> {
            if (mButtonPlaceSelectedListener != null)
            {
                mButtonPlaceSelectedListener.onButtonPlaceSelected(placeItem);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The count follows the shared list directly; after changing that list the owner has to
        // notify the adapter.
        return mPlacesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView mCircleImageViewPlaceAvatar;
        private TextView mTextViewPlaceName;
        private TextView mTextViewPlaceDistance;
        private ImageView mImageViewPlaceFollow;
        private TextView mTextViewPlaceUserNumber;
        private LinearLayout mLinearLayoutFollow;

        /**
         * Views are looked up once per holder so that binding does no findViewById calls; the
         * distance is written into the view with id textViewPlaceFilterMethodContent.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            mCircleImageViewPlaceAvatar = itemView.findViewById(R.id.circleImageViewPlaceAvatar);
            mTextViewPlaceName = itemView.findViewById(R.id.textViewPlaceName);
            mTextViewPlaceDistance = itemView.findViewById(R.id.textViewPlaceFilterMethodContent);
            mImageViewPlaceFollow = itemView.findViewById(R.id.imageViewPlaceFollow);
            mTextViewPlaceUserNumber = itemView.findViewById(R.id.textViewPlaceUserNumber);
            mLinearLayoutFollow = itemView.findViewById(R.id.linearLayoutFollow);
        }
    }

    /**
     * Place Selected Listener for the RecyclerView Search Places Items
     */
    public interface PlaceSelectedListener
    {
        void onPlaceSelected(Lieu selectedPlace);
    }// End of public interface PlaceSelectedListener {}

    /**
     * Setter for the PlaceSelectedListener
     *
     * @param p_PlaceSelectedListener The listener to set
     */
    public void setPlaceSelectedListener(PlaceSelectedListener p_PlaceSelectedListener)
    {
        mPlaceSelectedListener = p_PlaceSelectedListener;
    }// End of Setter for the PlaceSelectedListener

    /**
     * Button Selected Listener for the RecyclerView Search Places Items
     */
    public interface ButtonPlaceSelectedListener
    {
        void onButtonPlaceSelected(Lieu selectedPlace);
    }// End of public interface ButtonPlaceSelectedListener {}

    /**
     * Setter for the ButtonPlaceSelectedListener
     *
     * @param p_ButtonPlaceSelectedListener The listener to set
     */
    public void setButtonFollowPlaceSelectedListener(ButtonPlaceSelectedListener p_ButtonPlaceSelectedListener)
    {
        mButtonPlaceSelectedListener = p_ButtonPlaceSelectedListener;
    }// End of public void setButtonFollowPlaceSelectedListener(ButtonPlaceSelectedListener p_ButtonPlaceSelectedListener) {}
}// End of Class RecyclerViewAdapter_SearchPlaces}
