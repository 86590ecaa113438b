/*
 * Scans the folder named after the app on external storage in a background task, sorts the files
 * by modification time and shows them in a RecyclerView whose adapter reads the shared
 * ImageStore.savedDrawings list directly. Selection state lives in selectedFlags and isSelectMode.
 * The toolbar buttons, the back handler and the row listeners all change that state and then call
 * notifyDataSetChanged to rebind rows. Deleting removes the chosen files, asks the media scanner
 * to rescan each path and then restarts the activity so the load task runs again. Tapping a
 * thumbnail outside selection mode hands its path to the share screen.
 */
package draw.dlwapp.rangolidraw.drw_activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.imagelist.ImageItem;
import draw.dlwapp.rangolidraw.drw_helperclasses.ImageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the drawings saved in the app's folder on external storage, newest first, and offers
 * multi-select delete. The selectedFlags list must stay index-aligned with
 * ImageStore.savedDrawings: the adapter reads and writes a flag by row position.
 */
public class drw_createddrawimages extends AppCompatActivity {
    public RecyclerView recyclerView;
    Context context;
    /**
     * Holds one flag per row of savedDrawings. It is filled with false only after the load task
     * finds images, so it stays empty while loading and when the folder holds no files.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<>();
    SharedPreferences prefs;
    ImageView backButton, deleteButton, selectButton, selectAllButton;
    /**
     * When true, rows show their checkboxes and thumbnail taps toggle a flag instead of opening
     * the drawing.
     */
    boolean isSelectMode;
    /**
     * Assigned only in onPostExecute, and only when at least one image was found.
     */
    ImageAdapter adapter;
    TextView noImageText;

    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Converts the screen width from pixels to density-independent pixels, which the adaptive
     * banner call takes; for example 1080 px at density 3.0 gives 360 dp, and the cast drops any
     * fraction.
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
     * Runs after adView exists and its ad unit id is set, as onCreate arranges; the size is
     * applied before the request is sent.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The delete button is visible only in selection mode, so its visibility decides whether
        // back leaves selection mode or leaves the screen.
        if (deleteButton.getVisibility() == View.VISIBLE) {
            // Leave selection mode and clear all selections
            if (ImageStore.savedDrawings.size() > 0) {
                // Replacing the flags with one false per drawing clears every choice while keeping
                // the list the same length as savedDrawings.
                selectedFlags.clear();
                selectedFlags = new ArrayList<>();
                for (int i = 0; i < ImageStore.savedDrawings.size(); i++) {
                    selectedFlags.add(false);
                }
            }
            isSelectMode = false;
            adapter.notifyDataSetChanged();
            selectButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        } else {
            // Outside selection mode, back opens the start screen and closes this one instead of
            // relying on the back stack.
            startActivity(new Intent(getApplicationContext(), drw_start.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drw_createddrawimage);
        adContainer = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_banner));
        adContainer.addView(adView);
        loadAd();
        prefs = getSharedPreferences("colrrateus", MODE_PRIVATE);
        TextView textView= findViewById(R.id.drawscrtext);
        noImageText = findViewById(R.id.drwnoimage);
        deleteButton = findViewById(R.id.drwseldelete);
        selectButton = findViewById(R.id.drwselphoto);
        selectAllButton = findViewById(R.id.drw_imgselectall);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "drw_comontext_semibold.otf"));
        // Keeps the screen on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.backButton = findViewById(R.id.drawscrback);
        this.recyclerView = findViewById(R.id.drawstoreimggrid);
        this.context = this;

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are gathered when Delete is tapped, before the dialog opens, so the dialog
                // acts on that snapshot.
                final ArrayList<String> selectedPaths = new ArrayList<>();
                boolean isAnySelected = false;
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (selectedFlags.get(i)) {
                        isAnySelected = true;
                        // Relies on selectedFlags and savedDrawings having the same size; a flag
                        // past the end of the image list would throw.
                        selectedPaths.add(ImageStore.savedDrawings.get(i).path);
                    }
                }
                if (isAnySelected) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(drw_createddrawimages.this);
                    alertDialogBuilder.setMessage("Are you sure to delete selected drawings ?");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Files that no longer exist are skipped silently, so deleting the
                            // same drawing twice is harmless. A file that stays is reported.
                            boolean allDeleted = true;
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                File file = new File(selectedPaths.get(i));
                                if (file.exists()) {
                                    // The &= keeps allDeleted false once any delete fails; for
                                    // example results true, false, true leave it false.
                                    allDeleted &= file.delete();
                                    // Each path is rescanned after deletion so media listings drop
                                    // the removed file; the completion callback does nothing.
                                    MediaScannerConnection.scanFile(drw_createddrawimages.this, new String[]{file.getAbsolutePath()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String str, Uri uri) {
                                                }
                                            });
                                }
                            }
                            Toast.makeText(drw_createddrawimages.this, allDeleted ? "Selected drawings are deleted"
                                    : "Some drawings could not be deleted", Toast.LENGTH_SHORT).show();
                            // Restart this screen without animation to reload the list
                            finish();
                            // Zero animations on both the finish and the new start make the reload
                            // look like an in-place refresh; the new instance runs its own load
                            // task, which rebuilds savedDrawings and selectedFlags.
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        }
                    });
                    // A null listener on No just dismisses the dialog and leaves the selection as
                    // it was.
                    alertDialogBuilder.setNegativeButton("No", null);
                    alertDialogBuilder.create().show();
                    // Returning here skips the prompt below, which is reached only when no flag is
                    // set, including when selectedFlags is empty.
                    return;
                }
                Toast.makeText(drw_createddrawimages.this, "Please select drawings", Toast.LENGTH_SHORT).show();
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering selection mode keeps the current flags and rebinds every row so the
                // checkboxes appear.
                isSelectMode = true;
                adapter.notifyDataSetChanged();
                selectButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
            }
        });

        selectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty list; otherwise it replaces the flags with one true per
                // drawing and enters selection mode even if it was not active.
                if (ImageStore.savedDrawings.size() > 0) {
                    selectedFlags.clear();
                    selectedFlags = new ArrayList<>();
                    for (int i = 0; i < ImageStore.savedDrawings.size(); i++) {
                        selectedFlags.add(true);
                    }
                    isSelectMode = true;
                    adapter.notifyDataSetChanged();
                    selectButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    selectAllButton.setVisibility(View.VISIBLE);
                }
            }
        });

        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the toolbar button follows the same two-step
                // exit as the system back key.
                onBackPressed();
            }
        });
        // Until onPostExecute runs, the adapter is not set and selectedFlags is empty.
        new LoadImagesTask().execute();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate before the activity is destroyed.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Rebuilds savedDrawings off the main thread and returns whether any file was found; views are
     * touched only in onPreExecute and onPostExecute on the main thread.
     */
    class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog = null;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Clearing first means each run starts from an empty list, so reloading after a delete
            // does not duplicate entries.
            if (ImageStore.savedDrawings.size() > 0) {
                ImageStore.savedDrawings.clear();
            }
            // The path is the external storage root plus the app name string. mkdirs creates the
            // folder on first use, and if that fails isDirectory is false and nothing is listed.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        // Only plain files become rows; subfolders are skipped and no extension
                        // check is made.
                        if (listFiles[i].isFile()) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = listFiles[i].getAbsolutePath();
                            ImageStore.savedDrawings.add(imageItem);
                        }
                    }
                }
            }
            if (ImageStore.savedDrawings.size() > 0) {
                // Newest drawings first
                Collections.sort(ImageStore.savedDrawings, new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem imageItem, ImageItem imageItem2) {
                        File file = new File(imageItem.path);
                        File file2 = new File(imageItem2.path);
                        if (file.lastModified() > file2.lastModified()) {
                            return -1;
                        }
                        return file.lastModified() < file2.lastModified() ? 1 : 0;
                    }
                });
                // The result tells onPostExecute whether to build the list or show the empty
                // state.
                return true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean hasImages) {
            // The dialog shown in onPreExecute is dismissed whichever branch follows.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (hasImages) {
                // Appends one false per drawing; each activity instance starts with an empty flag
                // list and runs this task once, so the two lists end up the same size.
                for (int i = 0; i < ImageStore.savedDrawings.size(); i++) {
                    selectedFlags.add(false);
                }
                noImageText.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(drw_createddrawimages.this));
                adapter = new ImageAdapter(drw_createddrawimages.this);
                recyclerView.setAdapter(adapter);
                return;
            }
            // In the empty state only the message stays visible, and the selection buttons are
            // hidden so their handlers cannot run without an adapter.
            noImageText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and not cancelable, so the user waits for
            // the scan.
            progressDialog = new ProgressDialog(drw_createddrawimages.this.context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads savedDrawings and selectedFlags from the enclosing activity by position, so any change
     * to either must be followed by notifyDataSetChanged.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        LayoutInflater inflater = null;

        public ImageAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemCount() {
            return ImageStore.savedDrawings.size();
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, final int position) {
            holder.checkBox.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
            // Storing the position as the view id lets the shared checkbox listener find its flag
            // from the clicked view alone; the id is rewritten whenever a recycled holder is
            // rebound.
            holder.checkBox.setId(position);
            holder.thumbnail.setId(position);

            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode, tapping anywhere on the row acts as a tap on its
                    // checkbox, so both paths toggle the same flag.
                    if (isSelectMode) {
                        holder.checkBox.performClick();
                    }
                }
            });
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Flips the flag for the row whose position is in the view id; the checkbox
                    // toggles its own checked state on click, so no rebind is needed.
                    selectedFlags.set(id, !selectedFlags.get(id));
                }
            });
            // A new listener is made on each bind so it captures that bind's position.
            holder.thumbContainer.setOnClickListener(new ThumbnailClickListener(this, holder, position));

            try {
                // Glide loads the file path asynchronously and centre-crops it into the thumbnail;
                // an exception thrown while starting the load is only logged.
                Glide.with(drw_createddrawimages.this).load(ImageStore.savedDrawings.get(position).path).centerCrop().into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setChecked does not fire the click listener, so this only shows the stored flag
            // without changing it.
            holder.checkBox.setChecked(selectedFlags.get(position));

            holder.position = position;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = this.inflater.inflate(R.layout.drw_creationsubitem, parent, false);
            return new ImageViewHolder(convertView);
        }

        /**
         * Handles taps on the thumbnail area after a 100 ms delay. It then either toggles
         * selection or shows the pressed background and opens the drawing 50 ms later.
         */
        class ThumbnailClickListener implements OnClickListener {
            final ImageAdapter imageAdapter;
            final ImageViewHolder holder;
            final int position;

            ThumbnailClickListener(ImageAdapter imageAdapter, ImageViewHolder imageViewHolder, int position) {
                this.imageAdapter = imageAdapter;
                this.holder = imageViewHolder;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The Handler is created on the main thread, where clicks arrive, so the delayed
                // runnable also runs there.
                new Handler().postDelayed(new ThumbnailPressRunnable(this), 100);
            }

            class ThumbnailPressRunnable implements Runnable {
                final ThumbnailClickListener clickListener;

                ThumbnailPressRunnable(ThumbnailClickListener thumbnailClickListener) {
                    this.clickListener = thumbnailClickListener;
                }

                @Override
                public void run() {
                    if (!isSelectMode) {
                        // Show the pressed state briefly before opening the drawing
                        this.clickListener.holder.thumbContainer.setBackgroundResource(R.drawable.drw_myworkitempressed);
                        new Handler().postDelayed(new OpenImageRunnable(this), 50);
                        return;
                    }
                    // In selection mode a thumbnail tap flips the flag at the captured position
                    // and rebinds all rows so the checkbox shows the change.
                    selectedFlags.set(this.clickListener.position, !selectedFlags.get(this.clickListener.position));
                    adapter.notifyDataSetChanged();
                }

                class OpenImageRunnable implements Runnable {
                    final ThumbnailPressRunnable pressRunnable;

                    OpenImageRunnable(ThumbnailPressRunnable thumbnailPressRunnable) {
                        this.pressRunnable = thumbnailPressRunnable;
                    }

                    @Override
                    public void run() {
                        // Restores the normal border, then opens the drawing at the position
                        // captured when the row was bound.
                        this.pressRunnable.clickListener.holder.thumbContainer.setBackgroundResource(R.drawable.drw_myworkitemborder);
                        openImage(this.pressRunnable.clickListener.position);
                    }
                }
            }
        }

        /**
         * Holds the row's views, looked up once when the holder is created; position is rewritten
         * on each bind.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            int position;
            ImageView thumbnail;
            LinearLayout container;
            CheckBox checkBox;
            LinearLayout thumbContainer;

            ImageViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.drawstorageimgthumb);
                this.container = view.findViewById(R.id.drwlin);
                this.checkBox = view.findViewById(R.id.drwchkbox);
                this.thumbContainer = view.findViewById(R.id.flThumbContainer);
            }
        }
    }

    /**
     * Opens the drawing at the given position of savedDrawings in the share screen and closes
     * this one.
     */
    public void openImage(int position) {
        Intent intent = new Intent(this, drw_sharedraw.class);
        // The share screen receives the absolute file path under the ImagePath key.
        intent.putExtra("ImagePath", ImageStore.savedDrawings.get(position).path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
