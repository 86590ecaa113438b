/*
 * Shows a grid of thumbnails in a RecyclerView and remembers the last tapped cell in the "mypref"
 * shared preferences under "clickpos". Each cell's image is looked up in ImageStore.assetImageIds
 * by adapter position, while items only sets how many cells exist. A tap flashes the pressed
 * border, and 50 ms later stores the position and calls the listener. On bind, the cell whose
 * position equals the stored value shows its overlay.
 */
package draw.dlwapp.rangolidraw.imagelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.drw_helperclasses.ImageStore;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Integer[]> items = new ArrayList<>();
    Context context;
    SharedPreferences prefs;

    /**
     * Used only as the fallback when "clickpos" has not been saved. It is never assigned in this
     * class, so it is 0, and cell 0 shows the overlay until a tap is stored.
     */
    int clickPos;


    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    private ItemClickListener listener;

    public ImageGridAdapter(Context context, ArrayList<Integer[]> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        prefs = context.getSharedPreferences("mypref",
                Context.MODE_PRIVATE);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView keeps a separate holder pool per
        // position and never rebinds one cell's view for another.
        return position;
    }


    class ItemClickHandler implements View.OnClickListener {
        final int position;
        ImageViewHolder holder;

        ItemClickHandler(int position, ImageViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }


        @Override
        public void onClick(final View view) {

            holder.parentLayout.setBackgroundResource( R.drawable.drw_squreborderpress);
            // The Handler is bound to the thread that handled the click, the UI thread. The 50 ms
            // delay lets the pressed border be seen before it is reset.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    holder.parentLayout.setBackgroundResource(R.drawable.drw_squreborder);
                    Log.e("position","position"+position);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("clickpos",position);
                    // commit() writes synchronously, so the new position is saved before the
                    // listener runs and any rebind it triggers reads the updated value.
                    editor.commit();
                    listener.onItemClick(view, position);
                }
            }, 50);



        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        holder.setIsRecyclable(false);
        final ImageViewHolder vh = (ImageViewHolder) holder;


        // The drawable comes from ImageStore.assetImageIds, not from items. That array needs at least
        // getItemCount() entries.
        vh.thumb.setImageDrawable(context.getResources().getDrawable(ImageStore.assetImageIds[pos]));
        // show the overlay on the last clicked position
        if(pos == prefs.getInt("clickpos",clickPos))
        {
            vh.overlay.setVisibility(View.VISIBLE);
        }

        // A new handler is created on each bind, so it captures this holder and the position it
        // was bound at.
        vh.itemView.setOnClickListener(new ItemClickHandler(pos, vh));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drw_imagesubitem, parent, false);

        return new ImageViewHolder(v);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public LinearLayout overlay;
        RelativeLayout parentLayout;


        public ImageViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.drawfullimagevw);
            overlay = itemView.findViewById(R.id.drawlinlayimagethumb);
            parentLayout =itemView.findViewById(R.id.listparent);

        }


    }

}
