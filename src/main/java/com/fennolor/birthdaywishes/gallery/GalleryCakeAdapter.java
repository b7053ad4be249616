/*
 * Feeds a RecyclerView from a list of GalleryModel. Each row inflates gallery_item, Picasso fills
 * its ImageView from the model's URL, and each holder listens for taps on its whole row. A tap
 * resolves the holder's current position, looks up that model's category and passes both to the
 * optional GalleryClickListener.
 */
package com.fennolor.birthdaywishes.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennolor.birthdaywishes.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of gallery pictures loaded from their urls; a tap reports the position and the category
 * to the click listener. The other category adapters share this behaviour.
 */
public class GalleryCakeAdapter extends RecyclerView.Adapter<GalleryCakeAdapter.PhotoHolder> {

    private Context context;
    private List<GalleryModel> itemList;
    /**
     * Stays null until setClickListener is called, and taps are ignored while it is null.
     */
    private GalleryClickListener clickListener;

    public GalleryCakeAdapter(Context context, List<GalleryModel> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public void setClickListener(GalleryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        // Picasso loads asynchronously and cancels any earlier request for the same ImageView, so
        // a recycled row does not end up with its previous item's picture.
        Picasso.with(context)
                .load(itemList.get(position).getUrl())
                .placeholder(R.drawable.loading)
                .into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photo;

        PhotoHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ivGalleryPhoto);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The live position, not the one at bind time; it is NO_POSITION while the item is
            // being removed or layout is pending, which the check below skips.
            int position = getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.itemPhotoClicked(v, position, itemList.get(position).getCategory());
            }
        }
    }
}
