/*
 * Lists the bundled drawings from ImageStore.assetImageIds through ImageGridAdapter. A tap clears
 * the shared editor state in DrawState, saves the tapped position and opens the editor with that
 * position as its image id. Back replaces this screen with the start screen. A banner ad is sized
 * to the screen width and released on destroy.
 */
package draw.dlwapp.rangolidraw.drw_activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.imagelist.ImageGridAdapter;
import draw.dlwapp.rangolidraw.drw_helperclasses.DrawState;
import draw.dlwapp.rangolidraw.drw_helperclasses.ImageStore;

public class drw_selectdrawimage extends AppCompatActivity {
    private RecyclerView recyclerView;
    ImageView backButton;
    SharedPreferences prefs;
    private ImageGridAdapter adapter ;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Divides the width in pixels by the density to get the dp width the adaptive banner takes,
     * dropping any fraction.
     */
    private AdSize createAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Lets the toolbar back button share the system back behaviour.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * The position arrives as a string under image_id, and this screen finishes so it is not kept
     * behind the editor.
     */
    private void openEditor(String imageId) {
        Intent intent = new Intent(this, drw_editor.class);
        intent.putExtra("image_id", imageId);
        // The same flags are applied both here and on the back navigation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, drw_start.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.drw_selectdrawimage);
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_banner));
        adContainer.addView(adView);
        loadAd();
        // Opened here because the click listener writes the tapped position into it.
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        backButton = findViewById(R.id.drawscrback);
        backButton.setOnClickListener(new View.OnClickListener()
        {
             @Override
             public void onClick(View view) {drw_selectdrawimage.this.onBackClick(view);}});

        TextView textView = findViewById(R.id.drawscrtext);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "drw_comontext_semibold.otf"));

        recyclerView = findViewById(R.id.drawstorimgrecyclr);
        // Cleared first so reopening this screen does not keep adding to the static list.
        DrawState.imageList.clear();
        for (int i = 0; i < ImageStore.assetImageIds.length; i++) {
            // Adds the whole assetImageIds array once per element, so the list ends up holding
            // assetImageIds.length references to the same array.
            DrawState.imageList.add(ImageStore.assetImageIds);
        }

        recyclerView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter reports taps to ImageItemClickListener together with the row position.
        adapter = new ImageGridAdapter(this, DrawState.imageList, new ImageItemClickListener());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
    class ImageItemClickListener implements ImageGridAdapter.ItemClickListener
    {
        @Override
        public void onItemClick(View view, int position)
        {
            // Reset the editor state before opening the chosen drawing
            DrawState.currentDrawing = null;
            DrawState.drawCount = 0;
            // The same position is kept in DrawState, stored in preferences and passed as
            // image_id.
            DrawState.selectedPosition = position;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("clickpos", position);
            // commit writes synchronously, so clickpos is stored before the editor starts.
            edit.commit();
            openEditor(String.valueOf(DrawState.selectedPosition));
        }
    }
}
