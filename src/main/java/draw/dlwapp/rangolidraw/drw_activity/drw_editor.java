/*
 * Runs a step-by-step drawing editor in which the user draws over a 320x400 canvas, is walked
 * through the steps stored for one image, and saves the result as a PNG. onCreate measures the
 * screen, then bindViews wires the views and loads the step list for the "image_id" extra,
 * setupScreenLayout places the layers and zooms the container, and syncStepState picks the first
 * step to show. The next-step button runs goToNextStep, which calls showStep to animate the
 * frame's scale and load that step's path, or saves once no step is left. Saving goes from the
 * store button through SaveImageTask, which captures the drawing, crops it, pads it and writes it,
 * then opens drw_sharedraw. Most of the editor's state is held in public static fields here and in
 * DrawState, so every exit path (back, clear, successful save) resets those statics before it
 * leaves.
 */
package draw.dlwapp.rangolidraw.drw_activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import draw.dlwapp.rangolidraw.R;
import draw.dlwapp.rangolidraw.drw_helperclasses.ColorPickerDialog;
import draw.dlwapp.rangolidraw.drw_helperclasses.DrawState;
import draw.dlwapp.rangolidraw.drw_helperclasses.ImageStore;
import draw.dlwapp.rangolidraw.drw_helperclasses.StepStore;
import draw.dlwapp.rangolidraw.drw_helperclasses.TouchHandler;
import draw.dlwapp.rangolidraw.drw_helperclasses.drw_custompen;
import draw.dlwapp.rangolidraw.drw_helperclasses.drw_downpath;
import draw.dlwapp.rangolidraw.drw_helperclasses.drw_imagepathview;
import draw.dlwapp.rangolidraw.drw_helperclasses.drw_line;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements View.OnClickListener so that one switch on view id in onClick handles the twelve
 * toolbar buttons that bindViews registers with this activity.
 */
public class drw_editor extends AppCompatActivity implements View.OnClickListener {

    /**
     * Its background shows a custom colour from the picker as a filled oval; it is reset to a
     * transparent oval whenever a preset palette colour is in use.
     */
    ImageView colorPickerButton ;
    /**
     * Size of the step list loaded in bindViews, counting zero entries too; syncStepState and
     * showStep compare DrawState.shareCount and DrawState.selectedStep against it.
     */
    int totalSteps;

    /**
     * Stays null until the load callback succeeds and is set back to null on failure;
     * showInterstitialAd does nothing while it is null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Asks for confirmation when lineView reports drawing or started steps (goToNextStep marks
     * steps as started); otherwise it leaves at once. Both paths reset the static flags, clear
     * DrawState.stepValues and return to drw_selectdrawimage.
     */
    @Override
    public void onBackPressed() {

if(lineView.isDrawing() || lineView.isStepsStarted()){
    AlertDialog.Builder b = new AlertDialog.Builder(this);
    b.setMessage("Do you want to discard changes ?");

    b.setCancelable(false);
    b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            // These are static fields, so they outlive this activity instance; without the reset,
            // the next editor would open still flipped, zoomed or past its first step.
            isFlipped = false;
            drawModeOn = true;
            pendingReset = false;
            firstStepDone = false;
            sizeChanged = false;
            isZoomed = false;
            // stepValues is static in DrawState, so clearing it keeps the next image from starting
            // with this image's step list.
            DrawState.stepValues.clear();


            Intent in = new Intent(drw_editor.this, drw_selectdrawimage.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        }

    });
    // A null listener makes No just close the dialog; because the dialog is not cancelable, only
    // its two buttons can dismiss it.
    b.setNegativeButton("No", null);
    b.create().show();
}else {

    drawModeOn = true;


    isFlipped = false;

    firstStepDone = false;
    sizeChanged = false;

    isZoomed = false;
    DrawState.stepValues.clear();
    Intent in = new Intent(drw_editor.this, drw_selectdrawimage.class);
    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(in);
    finish();
}


    }




    /**
     * True while the zoom container has no pan/zoom listener, so touches reach the drawing views;
     * the draw-mode button toggles it, and goToNextStep clicks that button to turn drawing back
     * on.
     */
    public static boolean drawModeOn = true;
public static RelativeLayout frameParent;
    /**
     * The saved* values capture the container transform in bindViews; showStep and goToNextStep
     * write them back to undo any later zoom, pan or rotation.
     */
    public static float savedRotationX;
    public static float savedRotationY;
    public static float savedRotation;
    public static float savedTranslationY;
    public static float savedTranslationX;
    public static float savedScaleX;
    public static float savedScaleY;
    /**
     * Created in bindViews and installed on zoomContainer only while draw mode is off.
     */
    public static TouchHandler touchListener;
    private Point screenSize;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator ;
    public static drw_downpath belowPath;
    /**
     * Chooses the step zoom in showStep (1.8 both ways when true, 1.1 when false); goToNextStep
     * sets it after a view reset, and it is cleared by save, clear and back.
     */
    public static boolean isZoomed;
    int screenHeight;
    int screenWidth;
    public static Button nextStepButton;
    public static ImageView undoButton, redoButton;
    public static Context appContext;
    public static boolean imageSaved;
    public static boolean isFlipped;
    public static boolean pendingReset;
    public static boolean firstStepDone;
    /**
     * Consumed once by goToNextStep, which clears it and restores the saved container transform.
     */
    public static boolean needsViewReset;
    public static boolean sizeChanged;
    public static ImageView flipButton;
    public static ImageView drawModeButton;

    /**
     * Sizes drawView to the full screen, centres the top path, lower path and background layers on
     * a fixed 320x400 box, and gives customPen the full screen plus the offset of that box. On a
     * 1080x1920 screen the offset is ((1080-320)/2, (1920-400)/2) = (380, 760). Must run after
     * bindViews, since it uses the views found there.
     */
    @TargetApi(13)
    private void setupScreenLayout() {

        // Fills screenSize, which LayoutReadyListener later halves to get the screen centre.
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        // drawView is already attached to zoomContainer, so these are the FrameLayout params set
        // in bindViews; the screen size from DisplayMetrics replaces their WRAP_CONTENT.
        drawView.getLayoutParams().height = screenHeight;
        drawView.getLayoutParams().width = screenWidth;

        // All three layers share this one params object, so they all get the same 320x400 centred
        // box.
        RelativeLayout.LayoutParams centeredLayout = new RelativeLayout.LayoutParams(320, 400);
        centeredLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams fullScreenLayout = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        fullScreenLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        topPathView.setLayoutParams(centeredLayout);
        belowPath.setLayoutParams(centeredLayout);
        backgroundImage.setLayoutParams(centeredLayout);

        customPen.offsetX = (screenWidth - 320) / 2;
        customPen.offsetY = (screenHeight - 400) / 2;

        customPen.setLayoutParams(fullScreenLayout);

        // The listener is never removed, so it recomputes the DrawState geometry on every layout
        // pass, not just the first.
        zoomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener());
        // Scale is applied about the view's pivot, which defaults to its centre, so the 2x zoom
        // grows the container evenly in every direction.
        zoomContainer.setScaleX(2.0f);
        zoomContainer.setScaleY(2.0f);
    }

    /**
     * Decides which step to show first by comparing DrawState.shareCount with totalSteps. With 5
     * steps and shareCount 2, selectedStep becomes 2 and drawing is false; with shareCount 5,
     * selectedStep becomes -1 and drawing is true, so the next-step button saves the image at
     * once.
     */
    private void syncStepState() {
        int stepCount = totalSteps;

        Log.e("stepCount",""+stepCount);
        DrawState.savedPaths.clear();

        Log.e("share count", DrawState.shareCount+"///"+stepCount);
        if (DrawState.shareCount == stepCount) {
            DrawState.selectedStep = -1;
            drw_imagepathview.drawing = true;
        } else {
            DrawState.selectedStep = DrawState.shareCount;
            drw_imagepathview.drawing = false;
        }
    }


    /**
     * Finds and wires every view, sets the starting pen, eraser and colour state, inflates the
     * drawing layout into the zoom container, and loads the step list for the image id. Must run
     * before setupScreenLayout and syncStepState, which read the views and totalSteps set here.
     */
    private void bindViews() {
        zoomContainer=findViewById(R.id.drawlinzomcontr);

        nextStepButton=findViewById(R.id.drawnextstpimage);
        touchListener=new TouchHandler();

        frameParent = findViewById(R.id.frmparent);

        // The transform is read here, before setupScreenLayout changes the scale. The saved*
        // statics therefore hold the starting transform that later code restores.
        savedScaleX = zoomContainer.getScaleX(); savedScaleY = zoomContainer.getScaleY();
        savedTranslationX = zoomContainer.getTranslationX(); savedTranslationY = zoomContainer.getTranslationY();
        savedRotation = zoomContainer.getRotation(); savedRotationX = zoomContainer.getRotationX(); savedRotationY = zoomContainer.getRotationY();

        eraserButton=findViewById(R.id.draweditoreraser);

        sizeButton=findViewById(R.id.draweditorsize);
        // Top-level palette; each position in it selects one sub-palette in loadSubColors.
        colorNames = Arrays.asList(getResources().getStringArray(R.array.drawingcolorarr));
        colorRecycler=findViewById(R.id.drwrecycolor);
        subColorRecycler=findViewById(R.id.drwsubcolorlist);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);

        colorAdapter=new ColorAdapter(this,colorNames);


        colorRecycler.setAdapter(colorAdapter);

        subColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor1));
        // The last sub-colour is selected by default; with eight entries that is index 7.
        selectedSubColorIndex = subColors.size() - 1;

        // The colour is kept as its resource string, and the same string is later passed to
        // lineView.setDrawingColor.
        DrawState.selectedColor = subColors.get(selectedSubColorIndex);
        DrawState.colorIndex = selectedSubColorIndex;

        SubColorAdapter sca = new SubColorAdapter();
        subColorRecycler.setAdapter(sca);

        subColorRecycler.scrollToPosition(selectedSubColorIndex);

        colorLayout=findViewById(R.id.drawlinlaycolr);
        penSizeLayout=findViewById(R.id.drawlinlaypensek);
        eraserLayout =findViewById(R.id.eraserlinlay);
        penButton=findViewById(R.id.draweditorpen);

        storeButton=findViewById(R.id.storedrawimage);


        backButton=findViewById(R.id.drawscrback);
        clearButton=findViewById(R.id.drwclear);

        redoButton=findViewById(R.id.drawredoimage);
        undoButton=findViewById(R.id.drawundoimage);
        penSizeText =findViewById(R.id.drawtexpensiz);
        stepIndicator=findViewById(R.id.stepindicator);
        flipButton=findViewById(R.id.flipimage);
        flipContainer = findViewById(R.id. relflipdraw);
        drawModeButton=findViewById(R.id.drawmodeimg);

          eraserSizeText = findViewById(R.id.erasersizetex);
        eraserSeekBar = findViewById(R.id.eraserseekbar);
        penSizeSeekBar =findViewById(R.id.drawpensek);
        // Both sizes start at 6, matching the seek bar progress and the pointer width set on
        // lineView further down.
        DrawState.strokeSize = 6; DrawState.brushSize = 6;

        penSizeSeekBar.setProgress(6);
        // Progress 6 is set before the maximum, which works because 6 is within both the default
        // maximum and the new maximum of 10.
        penSizeSeekBar.setMax(10);


        penSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The fromUser check stops the setProgress(1) call below from re-entering this
                // branch, because programmatic changes arrive with fromUser false.
                if(fromUser) {
                    sizeChanged = true;
                    penSizeText.setText("Size : " + progress);
                    // Progress 0 is clamped to 1, so the brush size never reaches zero; at the
                    // minimum the circle pointer is shown until onStopTrackingTouch hides it.
                    if (progress <= 1) {
                        penSizeSeekBar.setProgress(1);
                        penSizeText.setText("Size : 1");
                        DrawState.brushSize = 1f;
                        lineView.setDrawcirclepointer(true);
                        lineView.setPointerstrokewidth(1);
                    } else {
                        DrawState.brushSize = progress;
                        lineView.setPointerstrokewidth(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lineView.setDrawcirclepointer(false);
            }
        });
        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 and 1 are ignored, so the eraser keeps its last size above 1;
                // dragging from 5 down to 0 leaves strokeSize at 2.
                if(fromUser && progress > 1) {
                    eraserSizeText.setText("Eraser : " + progress);

                    DrawState.strokeSize = progress;
                    lineView.setPointerstrokewidth(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        storeButton.setEnabled(true);
       // Inflated with no parent so that it can be added to zoomContainer below; the centred
       // FrameLayout params set after addView replace the defaults that addView supplied.
       drawView=getLayoutInflater().inflate(R.layout.drw_custmdrawlay, null);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            zoomContainer.addView(drawView);
            drawView.setLayoutParams(params);
        // These views live inside the inflated layout, so they are looked up on drawView rather
        // than on the activity.
        topPathView=drawView.findViewById(R.id.drawtoppath);

        belowPath=drawView.findViewById(R.id.drawbelowpth);
        lineView=drawView.findViewById(R.id.drawpintview);
        lineView.setPointerstrokewidth(6);


        customPen=drawView.findViewById(R.id.drawcustmpenview);

        backgroundImage=drawView.findViewById(R.id.drawbkgimage);

        opacityView =drawView.findViewById(R.id.drawimagopacty);
        drawRelative=drawView.findViewById(R.id.drawrelativepnt);

        fullImageView=drawView.findViewById(R.id.drawfulimgvw);
       colorPickerButton=findViewById(R.id.drawimagecolrpckr);

        colorPickerButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        penButton.setOnClickListener(this);

        eraserButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        drawModeButton.setOnClickListener(this);

        drw_line.eraseMode = false;

       // DrawState.opacity is read as a percentage and turned into alpha: 30 gives 0.7, and 0
       // leaves the overlay fully opaque.
       opacityView.setAlpha(1.0f - DrawState.opacity / 100f);

        // Key used to load the step list here and each step's path in showStep's delayed task.
        imageId = getIntent().getStringExtra("image_id");

        topPathView. initPaint();
        // The clear acts on the previous list object; the next line replaces the reference with
        // the list loaded for this image.
        DrawState.stepValues.clear();

        DrawState.stepValues = StepStore.loadSteps(imageId);
        DrawState.drawBitmap = null;
        completedSteps = 0;
        // Counts the non-zero entries as the real steps: for [3, 0, 2], completedSteps is 2 while
        // totalSteps is 3, so the indicator reads "1 / 2".
        for (int ai = 0; ai < DrawState.stepValues.size(); ai++) {
            if (DrawState.stepValues.get(ai) != 0) {
                completedSteps++;
            }
        }

       totalSteps = DrawState.stepValues.size();

        stepIndicator.setText("1" + " / " + completedSteps);

        // A transparent 320x400 ARGB bitmap that matches the size of the layer box used in
        // setupScreenLayout.
        DrawState.drawBitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);

        // Stroke history is static on drw_line, so it is emptied here to keep strokes from an
        // earlier session out of this one.
        drw_line.strokes.clear();

        if (DrawState.drawBitmap != null) {
            backgroundImage.setVisibility(View.GONE);
            nextStepButton.setBackgroundResource(R.drawable.drw_startbutns);
            lineView.setVisibility(View.VISIBLE);
            lineView.refreshCanvas();
            lineView.setEnabled(true);
            undoButton.setEnabled(true);
            // Redo is enabled only when drw_line still holds undone strokes.
            if (drw_line.undoneStrokes.size() > 0) {
                redoButton.setEnabled(true);
            }
            redoButton.setImageResource(R.drawable.drw_actionredo);
            undoButton.setImageResource(R.drawable.drw_actionundo);
        }
    }
    SeekBar penSizeSeekBar,eraserSeekBar;
    public static View drawView;
    /**
     * Position of the enlarged item in the main palette; onColorSelected sets it to -1 so that no
     * preset is highlighted after a custom colour is chosen.
     */
    int selectedColorIndex = 0;
    int selectedSubColorIndex = -1;
    public static ImageView fullImageView;
    public static LinearLayout colorLayout,penSizeLayout, eraserLayout;
    public static ImageView backButton;
    public static ImageView backgroundImage;
    public static drw_imagepathview topPathView;
    public static drw_custompen customPen;
    TextView stepIndicator;

    public static TextView clearButton;

    public static ImageView penButton;
    public static ImageView storeButton;
    public static drw_line lineView;
    public static FrameLayout zoomContainer;

    TextView penSizeText;
    TextView eraserSizeText;
    RelativeLayout flipContainer;
    private ImageView eraserButton;
    private ImageView sizeButton;

    List<String> colorNames;
    RecyclerView colorRecycler;
    ColorAdapter colorAdapter;
    RecyclerView subColorRecycler;
    List<String> subColors = new ArrayList<>();
    /**
     * Tells the picker's onCancel whether to show the sub-colour row again; it becomes false after
     * a custom colour and true again when loadSubColors runs.
     */
    boolean isPresetColor = true;
    /**
     * completedSteps is the indicator's denominator; drawnStepCount is its numerator, raised by
     * showStep.
     */
    int completedSteps = 0;
    int drawnStepCount = 0;
    private ImageView opacityView;
    private RelativeLayout drawRelative;
    private String imageId;
    SharedPreferences prefs;
    /**
     * Gates saveStepPreference; goToNextStep sets it to false before any save can follow.
     */
    private Boolean saveDisabled = false;

    /**
     * Starts an asynchronous interstitial load from onCreate; the callback stores the ad for
     * showInterstitialAd, or nulls it on failure.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd1) {
                        interstitialAd = interstitialAd1;
                    }
                });
    }
    /**
     * Copies the view's drawing cache into a new bitmap before the cache is disabled, so the
     * returned pixels stay valid after the cache is released.
     */
    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = view.getDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(cachedBitmap);
        view.setDrawingCacheEnabled(false);
        return bmp;
    }
 //interstial ad

    private void showInterstitialAd(){
        // Shows the ad only if it has finished loading by save time; otherwise nothing is shown.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }

    }

    /**
     * Broadcasts a media-scan request for the saved file's URI so gallery apps can list the new
     * PNG; SaveImageTask calls it after its own MediaScannerConnection.scanFile.
     */
    private void notifyMediaScanner(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Records the selected position under key "clickpos" plus that position, with the position
     * itself as the value (position 3 writes "clickpos3" = 3). Position 0 also sets "isFirst".
     * Needs prefs, which onCreate assigns last.
     */
    private void saveStepPreference() {
        if (!saveDisabled) {
            Log.e("prev path list","size"+drw_line.strokes.size());

            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt("clickpos" + DrawState.selectedPosition, DrawState.selectedPosition);
            // commit() writes synchronously on the UI thread; the second commit below reuses the
            // same editor for the extra flag.
            ed.commit();

            if (DrawState.selectedPosition == 0) {
                ed.putBoolean("isFirst", true);
                ed.commit();
            }
        }
    }

    /**
     * Swaps the sub-colour row to the array for the tapped palette position. Positions 0 to 5 read
     * arrays 1 to 6, and positions 6 to 19 read arrays 8 to 21. Any other position keeps the
     * current list but still reselects its last entry.
     */
    void loadSubColors(int colorIndex){
        subColorRecycler.setVisibility(View.VISIBLE);

        switch(colorIndex){
            case 0:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor1));break;
            case 1:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor2));break;
            case 2:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor3));break;
            case 3:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor4));break;
            case 4:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor5));break;
            case 5:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor6));break;
            case 6:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor8));break;
            case 7:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor9));break;
            case 8:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor10));break;
            case 9:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor11));break;
            case 10:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor12));break;
            case 11:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor13));break;
            case 12:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor14));break;
            case 13:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor15));break;
            case 14:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor16));break;
            case 15:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor17));break;
            case 16:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor18));break;
            case 17:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor19));break;
            case 18:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor20));break;
            case 19:subColors = Arrays.asList(getResources().getStringArray(R.array.drwchildcolor21));break;


        }

        // Any palette tap returns to preset colours, so cancelling the picker later shows the
        // sub-colour row again.
        isPresetColor = true;

        selectedSubColorIndex = subColors.size() - 1;

        DrawState.selectedColor = subColors.get(selectedSubColorIndex);
        DrawState.colorIndex = selectedSubColorIndex;

        // A new adapter is built because SubColorAdapter reads subColors directly and the list
        // reference has just been replaced.
        SubColorAdapter sca = new SubColorAdapter();
        subColorRecycler.setAdapter(sca);

        subColorRecycler.scrollToPosition(selectedSubColorIndex);
        // Replaces any custom-colour oval on the picker button with a transparent one, since a
        // preset is now the active colour.
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(Color.TRANSPARENT);
            colorPickerButton.setBackground(gradientDrawable);
        }catch(Exception e){}

    }
        /**
         * Listens for the end of the final zoom-out animation that showStep plays when drawing is
         * true. It re-enables lineView and sets selectedStep to -1, so the next goToNextStep call
         * saves instead of showing a step.
         */
        class StepAnimationListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("dataaaaaa",ImageStore.savedCount+"///"+DrawState.viewWidth);

                         lineView.setEnabled(true);

                         DrawState.selectedStep = -1;

                     }

            @Override
            public void onAnimationCancel(Animator a) {

            }

            @Override
            public void onAnimationRepeat(Animator a) {

            }

        }

        /**
         * Advances the guided steps in one of two modes. When drawing is true, it resets the
         * transforms, blanks the background and zooms frameParent to 1.7 (negative X when flipped)
         * over one second, after which free drawing is enabled. Otherwise it marks whether the
         * next call is the last, saves if selectedStep has reached totalSteps, or zooms in and
         * loads the path of the selected step. With 3 steps, selectedStep 0 leaves drawing false
         * and selectedStep 2 sets it true.
         */
        public void showStep() {
            int stepCount = 0;
            try {
                stepCount = totalSteps;
                Log.e("stepCount", "" + stepCount);
            }catch(Exception e){e.printStackTrace();}
            Log.e("saaaa", stepCount + "///" + DrawState.selectedStep);

        if (drw_imagepathview.drawing) {
            flipContainer.setVisibility(View.VISIBLE);
            nextStepButton.setVisibility(View.GONE);
            // A fresh transparent 320x400 bitmap replaces the background image, so no step picture
            // stays behind the free drawing.
            DrawState.stepBitmap = null;
            Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
            backgroundImage.setImageBitmap(bitmap);
            zoomContainer.clearAnimation();
            lineView.setTranslationX(0);

            drawView.setTranslationX(0);
            drawView.setTranslationY(0);
            drawView.invalidate();

            // Restores the starting container transform captured in bindViews, undoing the 2x zoom
            // from setupScreenLayout and any pan or rotation the user made.
            zoomContainer.setScaleX(savedScaleX);
            zoomContainer.setScaleY(savedScaleY);
            zoomContainer.setTranslationX(savedTranslationX);
            zoomContainer.setTranslationY(savedTranslationY);
            zoomContainer.setRotation(savedRotation);
            zoomContainer.setRotationX(savedRotationX);
            zoomContainer.setRotationY(savedRotationY);
            zoomContainer.invalidate();
            Log.e("last path","last path");

            // The negative scale keeps the mirror set by the flip button while zooming.
            scaleXAnimator = isFlipped ? ObjectAnimator.ofFloat(frameParent, "scaleX", -1.7f)
                    : ObjectAnimator.ofFloat(frameParent, "scaleX", 1.7f);

                    scaleYAnimator = ObjectAnimator.ofFloat(frameParent, "scaleY", 1.7f);
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(1000);
            animatorSet.start();
            // The listener is added after start(), but the one-second animation ends on a later
            // frame, so onAnimationEnd still reaches StepAnimationListener.
            animatorSet.addListener(new StepAnimationListener());
         } else {
            // Decides the mode for the next call: reaching the index of the last step switches to
            // the drawing branch.
            if (stepCount - 1 == DrawState.selectedStep) {
                Log.e("clickIF", "yes");
                drw_imagepathview.drawing = true;
            } else {
                Log.e("clickELSE", "yes");
                drw_imagepathview.drawing = false;
            }

            // selectedStep equal to the step count means every step has been shown, so the editor
            // saves through the store button instead of animating.
            if (stepCount == DrawState.selectedStep) {
                Log.e("stepCount == selectedStep", "" + stepCount);
                lineView.setEnabled(true);
                storeButton.performClick();
            } else {


                DrawState.tempPaths.clear();

                float animX = 1.8f, animY = 1.1f;

                Log.e("stepValues size", "" + DrawState.stepValues.size());

                // Index selectedStep must be below the list size; the check above keeps it below
                // totalSteps, which is that size. A zero entry keeps the previous remainingSteps
                // value.
                int targetStep = DrawState.stepValues.get(DrawState.selectedStep);
                if (targetStep != 0) {
                    DrawState.remainingSteps = targetStep;
                }

                // Runs once until firstStepDone is reset: it blanks the background with a
                // transparent bitmap and moves the indicator numerator from 0 to 1.
                if (!firstStepDone) {
                    firstStepDone = true;
                    DrawState.stepBitmap = null;
                    Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
                    backgroundImage.setImageBitmap(bitmap);

                    drawnStepCount++;
                    stepIndicator.setText(drawnStepCount + " / " + completedSteps);

                }

                // Controls that could change the view or the drawing are disabled while a step
                // animates; the delayed task below also disables save, back, undo and redo.
                drawModeButton.setEnabled(false);
                flipButton.setVisibility(View.VISIBLE);
                flipButton.setEnabled(false);
                clearButton.setEnabled(false);

                nextStepButton.setVisibility(View.GONE);
                // A null tag passes the check in onClick's next-step case, so the button is ready
                // to advance once it is shown again.
                nextStepButton.setTag(null);
                lineView.setEnabled(false);

                // Hidden during the zoom and shown again in onAnimationEnd before the step path is
                // loaded into it.
                topPathView.setVisibility(View.GONE);

                // zoomed: 1.8 on both axes, otherwise 1.1 on both axes
                if (isZoomed) {
                    animY = 1.8f;
                } else {
                    animX = 1.1f;
                }

                // Flipping negates only X, so zoomed and flipped gives (-1.8, 1.8) and not zoomed
                // gives (1.1, 1.1).
                if (isFlipped) {
                    animX *= -1;
                }

                Log.e("first time scale x", frameParent.getScaleX() + "-");

                scaleXAnimator = ObjectAnimator.ofFloat(frameParent, "scaleX", animX);
                scaleYAnimator = ObjectAnimator.ofFloat(frameParent, "scaleY", animY);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                animatorSet.setDuration(500);

                // The float comparison is exact; when frameParent already sits at the target
                // scale, a 1 ms run makes onAnimationEnd and the path load follow almost at once.
                if ((frameParent.getScaleX() == animX) && (frameParent.getScaleY() == animY)) {
                    animatorSet.setDuration(1);
                }

                animatorSet.start();
                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        Log.e("enddd", "enddd" + DrawState.remainingSteps);
                        topPathView.setVisibility(View.VISIBLE);

                        class DelayedRedrawTask implements Runnable {
                            @Override
                            public void run() {
                                Log.e("enddd11", "enddd11");

                                storeButton.setEnabled(false);
                                backButton.setEnabled(false);
                                undoButton.setEnabled(false);
                                redoButton.setEnabled(false);

                                topPathView.loadPath(imageId);
                            }
                        }

                        // Posting defers the path load to a later message on the UI thread, after
                        // the current animation callback has returned.
                        zoomContainer.post(new DelayedRedrawTask());
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }

                });

            }
        }
    }

    /**
     * Tints the bitmap in place through a LightingColorFilter, which computes each channel as
     * source times multiplier / 255 plus the added colour, clamped to 255. The multiplier is the
     * bitmap's own top-left pixel, and the added colour is the requested colour. The bitmap must
     * be mutable, and the filtered result is drawn over the original pixels.
     */
    Bitmap applyColorFilter(Bitmap bitmap,int color){
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        int rgbColor = bitmap.getPixel(0,0);
        paint.setColorFilter(new LightingColorFilter(rgbColor,color));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Mirrors about the bitmap centre: -1 on an axis flips it, and filtering is on, so non-trivial
     * transforms are smoothed; the result is a new bitmap of the same size.
     */
    Bitmap flipBitmap(Bitmap src, boolean flipHorizontal, boolean flipVertical) {
        Matrix matrix = new Matrix();
        float scaleX = flipHorizontal ? -1f : 1f;
        float scaleY = flipVertical ? -1f : 1f;
        matrix.postScale(scaleX, scaleY, src.getWidth() / 2f, src.getHeight() / 2f);

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    /**
     * Builds the target path from the external storage root, the app name and a resource prefix.
     * appName is set in onCreate, and SaveImageTask creates the same app-name folder before it
     * writes here.
     */
    public String buildOutputPath() {
        String dirPath = Environment.getExternalStorageDirectory() + "/" + appName + "/";

        // The current time in milliseconds keeps each saved name unique. The data written to it
        // is PNG.
        String fileName = getResources().getString(R.string.defltfilnam) + System.currentTimeMillis() +  ".png";

        return dirPath + fileName;
    }

    /**
     * Filled in onCreate from the app_name resource.
     */
    String appName;
    /**
     * Set on SaveImageTask's worker thread and read later in the success runnable to pass the path
     * to drw_sharedraw.
     */
    File savedFile;

    /**
     * Marks the steps as started (which makes back ask for confirmation), turns draw mode back on
     * by clicking its button, restores the container transform if a reset is pending, and
     * re-enables saving. It then shows the selected step, or saves when selectedStep is -1.
     */
    void goToNextStep(){
        lineView.setIsstepsstart(true);
                        flipContainer.setVisibility(View.VISIBLE);
                        if (!drawModeOn) {
                            drawModeButton.performClick();
                        }

                        if (needsViewReset) {
                            needsViewReset = false;
                            isZoomed = true;

                            // Only a scale change triggers the restore; a pan or rotation at
                            // unchanged scale leaves the transform as it is.
                            if (zoomContainer.getScaleX() != savedScaleX ||
                                    zoomContainer.getScaleY() != savedScaleY) {
                                zoomContainer.setScaleX(savedScaleX);
                                zoomContainer.setScaleY(savedScaleY);
                                zoomContainer.setTranslationX(savedTranslationX);
                                zoomContainer.setTranslationY(savedTranslationY);
                                zoomContainer.setRotation(savedRotation);
                                zoomContainer.setRotationX(savedRotationX);
                                zoomContainer.setRotationY(savedRotationY);
                                zoomContainer.invalidate();
                            }
                        }
                        saveDisabled = false;

                        Log.e("selectedStep", "" + DrawState.selectedStep);
                        // -1 is set by syncStepState and StepAnimationListener once no step is
                        // left to show.
                        if (DrawState.selectedStep != -1) {
                            showStep();
                        } else {
                            lineView.setEnabled(true);
                            storeButton.performClick();
                        }

    }

    /**
     * Order matters here: appName and the screen size in DrawState must be set before bindViews,
     * and bindViews must run before setupScreenLayout and syncStepState. syncStepState then
     * overwrites the selectedStep of 0 set here. prefs is assigned last, which is enough because
     * it is only read from a click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drw_editor);

        loadInterstitialAd();
        appName = getResources().getString(R.string.app_name);
        DrawState.selectedStep = 0;
        DrawState.pathIndex = 0;

        // Stored statically so that code such as the next-step toast can reach a Context without a
        // reference to this instance.
        appContext = this;

        try {
            System.gc();
        } catch (Exception e) {
        }

        // heightPixels and widthPixels become the full-screen size of drawView and the base for
        // the customPen offsets.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        DrawState.screenWidth = screenWidth;
        DrawState.screenHeight = screenHeight;

        bindViews();

        setupScreenLayout();

        syncStepState();

        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
    }

    /**
     * Receives results from ColorPickerDialog. A cancel shows the sub-colour row again only while
     * a preset colour is active. A pick converts the colour to "#rrggbb" for lineView and
     * DrawState, paints the picker button and hides the sub-colour row.
     */
    class ColorPickerListener implements ColorPickerDialog.ColorPickerCallback{

        @Override
        public void onCancel(ColorPickerDialog colorPickerDialog) {

            if(isPresetColor) {
                subColorRecycler.setVisibility(View.VISIBLE);
                try {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    gradientDrawable.setColor(Color.TRANSPARENT);
                    colorPickerButton.setBackground(gradientDrawable);
                }catch(Exception e){}
            }else{
                subColorRecycler.setVisibility(View.GONE);
            }

        }

        @Override
        public void onColorSelected(ColorPickerDialog colorPickerDialog, int colour) {

            isPresetColor = false;

            int r= Color.red(colour);
            int b= Color.blue(colour);
            int g=Color.green(colour);


            // Alpha is dropped and hex digits are lower case: 0xFF10A0FF gives r 16, g 160, b 255
            // and so "#10a0ff".
            String hex = String.format("#%02x%02x%02x", r, g, b);
           lineView.setDrawingColor(hex);
            DrawState.selectedColor = hex;

            try {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setColor(Color.parseColor(hex));
                colorPickerButton.setBackground(gradientDrawable);
            }catch(Exception e){}

            subColorRecycler.setVisibility(View.GONE);

            // -1 matches no position, so after rebinding no palette item stays enlarged.
            selectedColorIndex = -1;
            colorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the main palette. Each item is a shared asset shape tinted with its colour string, and
     * tapping it sets the pen colour and loads the matching sub-palette.
     */
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
        Activity activity; List<String> colors =new ArrayList<String>();
        DisplayMetrics metrics;

        public ColorAdapter(Activity activity, List<String> colors){
            this.activity=activity;
            this.colors =colors;

            metrics = activity.getResources().getDisplayMetrics();
        }
        @Override
        public int getItemCount() {
            return colors.size();
        }

        /**
         * The selected item is sized to a fifth of the screen and the others to a ninth; on
         * 1080x1920 that is 216x384 against 120x213. Any exception from asset loading or colour
         * parsing is printed, and the item is left partly bound.
         */
        @Override
        public void onBindViewHolder(final ColorHolder holder, final int position) {
            try {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                params.width=metrics.widthPixels/9;
                params.height=(metrics.heightPixels/9);

                // selectedColorIndex belongs to the outer activity, so changing it and calling
                // notifyDataSetChanged resizes every item.
                if(selectedColorIndex == position){
                    RelativeLayout.LayoutParams paramsd = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsd.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    paramsd.width = metrics.widthPixels / 5;
                    paramsd.height = (metrics.heightPixels / 5);

                   holder.colorImage.setLayoutParams(paramsd);
                    holder.thumbImage.setLayoutParams(paramsd);
                }else {
                    holder.colorImage.setLayoutParams(params);
                    holder.thumbImage.setLayoutParams(params);
                   holder.selectionImage.setImageBitmap(null);
                }

                AssetManager assetManager = activity.getAssets();
                // The asset is opened and decoded on every bind, and its stream closed.
                // The copy is needed because applyColorFilter draws into the bitmap.
                InputStream istr = assetManager.open("colortrnsprntshape.png");
                Bitmap bitmap=BitmapFactory.decodeStream(istr);
                istr.close();
                Bitmap clone=bitmap.copy(Bitmap.Config.ARGB_8888, true);
              holder.colorImage.setImageBitmap(applyColorFilter(clone,Color.parseColor(colors.get(position))));
                holder.colorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is disabled while the click's work runs and re-enabled at its
                        // end, all within the same call on the UI thread.
                        holder.colorImage.setEnabled(false);
                        selectedColorIndex = position;
                        notifyDataSetChanged();

                        lineView.setDrawingColor(colors.get(position));
                        // The position in the list doubles as the index for loadSubColors, so the
                        // palette array and the switch cases there must stay in the same order.
                        loadSubColors(position);

                        holder.colorImage.setEnabled(true);
                    }
                });

            }catch(Exception e){e.printStackTrace();}
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drw_subcolors, parent, false);
            ColorHolder vhItem = new ColorHolder(itemView);
            return vhItem;
        }

        /**
         * The selection image is hidden on creation; bind code only clears its bitmap.
         */
        public class ColorHolder extends RecyclerView.ViewHolder {
           ImageView colorImage,thumbImage,selectionImage;

            public ColorHolder(View v) {
                super(v);
               colorImage = v.findViewById(R.id.colradptrimg);
                 thumbImage =v.findViewById(R.id.colrthumbimgtrns);
               selectionImage =v.findViewById(R.id.selimg);
             selectionImage.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Shows the sub-colours of the current palette entry. It reads the outer subColors list
     * directly, so loadSubColors builds a new adapter each time it swaps that list.
     */
    class SubColorAdapter extends RecyclerView.Adapter<SubColorAdapter.SubColorHolder>{
        DisplayMetrics metrics;
        public SubColorAdapter(){
            metrics=getResources().getDisplayMetrics();
        }
        @Override
        public int getItemCount() {
            return subColors.size();
        }

        /**
         * Each item gets the one-ninth size first and is then resized again by the selection
         * check, with the selected item at one fifth of the screen.
         */
        @Override
        public void onBindViewHolder(final SubColorHolder holder, final int position) {


            try {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
               params.width = metrics.widthPixels / 9;
                params.height = (metrics.heightPixels / 9);
               holder.colorImage.setLayoutParams(params);
                holder.thumbImage.setLayoutParams(params);

                if (selectedSubColorIndex == position) {
                    RelativeLayout.LayoutParams paramsd = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsd.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    paramsd.width = metrics.widthPixels / 5;
                    paramsd.height = (metrics.heightPixels / 5);
                    holder.colorImage.setLayoutParams(paramsd);
                    holder.thumbImage.setLayoutParams(paramsd);
                } else {
                    holder.colorImage.setLayoutParams(params);
                    holder.thumbImage.setLayoutParams(params);
                    holder.selectionImage.setImageBitmap(null);
                }

                AssetManager assetManager = getAssets();
                InputStream istr = assetManager.open("colortrnsprntshape.png");
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                Bitmap clone = bitmap.copy(Bitmap.Config.ARGB_8888, true);
             holder.colorImage.setImageBitmap(applyColorFilter(clone, Color.parseColor(subColors.get(position))));
                holder.colorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.colorImage.setEnabled(false);

                        selectedSubColorIndex = position;
                        notifyDataSetChanged();

                        // The string, its index and the pen colour are updated together, so
                        // DrawState matches what lineView draws with; a failed save later restores
                        // the pen from DrawState.selectedColor.
                        DrawState.selectedColor = subColors.get(position);
                        lineView.setDrawingColor(subColors.get(position));
                        DrawState.colorIndex = position;

                        try {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setShape(GradientDrawable.OVAL);
                            gradientDrawable.setColor(Color.TRANSPARENT);
                            colorPickerButton.setBackground(gradientDrawable);
                        }catch(Exception e){}

                        holder.colorImage.setEnabled(true);
                    }
                });
            }catch(Exception e){e.printStackTrace();}

        }

        @Override
        public SubColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.drw_subcolors, parent, false);
            SubColorHolder vhItem = new SubColorHolder(itemView);
            return vhItem;
        }

        class SubColorHolder extends RecyclerView.ViewHolder {
           ImageView colorImage,thumbImage,selectionImage;

            public SubColorHolder(View v) {
                super(v);
               colorImage = v.findViewById(R.id.colradptrimg);
               thumbImage =v.findViewById(R.id.colrthumbimgtrns);
               selectionImage =v.findViewById(R.id.selimg);
             selectionImage.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Dispatches every toolbar button by view id.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.drawimagecolrpckr:

                // The dialog is given 0 as its starting colour, with ColorPickerListener for its
                // result.
                ColorPickerDialog cpd = new ColorPickerDialog(this, 0, new ColorPickerListener());
                cpd.show();

                break;
            case R.id.drawscrback:
                onBackPressed();
                break;

            // Switches to the eraser by setting drw_line's static erase flag, hiding the palettes,
            // pen-size panel and next-step button, and sizing the pointer from the eraser seek
            // bar.
            case R.id.draweditoreraser:

                penButton.setImageResource(R.drawable.drw_editrpenimgunprs);
                eraserButton.setImageResource(R.drawable.drw_erserimageprs);

                sizeButton.setImageResource(R.drawable.drw_pnsizeimageunprs);
                sizeChanged = false;
                drw_line.eraseMode = true;
                drw_line.enableEraseMode();

                subColorRecycler. setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                penSizeLayout.setVisibility(View.GONE);

                nextStepButton.setVisibility(View.GONE);

                eraserLayout.setVisibility(View.VISIBLE);

                lineView.setPointerstrokewidth(eraserSeekBar.getProgress());

                break;

            // Returns to the pen. It clears the erase flag, shows both colour rows and the
            // next-step button, and hides the size and eraser panels.
            case R.id.draweditorpen:
                penButton.setImageResource(R.drawable.drw_editrpenimgprs);
                eraserButton.setImageResource(R.drawable.drw_erserimageunprs);

                sizeButton.setImageResource(R.drawable.drw_pnsizeimageunprs);
                drw_line.eraseMode = false;
                colorRecycler.setVisibility(View.VISIBLE);
                subColorRecycler. setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);

                if(lineView.isDrawing()) {
                    lineView.isStepsStarted();
                }
                nextStepButton.setVisibility(View.VISIBLE);

                penSizeLayout.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);

                break;

            // Shows the pen-size panel with the pointer at the current pen progress, and hides the
            // colour rows and the eraser panel.
            case R.id.draweditorsize:
                penButton.setImageResource(R.drawable.drw_editrpenimgunprs);
                eraserButton.setImageResource(R.drawable.drw_erserimageunprs);

                sizeButton.setImageResource(R.drawable.drw_pnsizeimageprs);
                drw_line.eraseMode = false;
                colorRecycler.setVisibility(View.GONE);
                subColorRecycler.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                eraserLayout.setVisibility(View.GONE);

                penSizeLayout.setVisibility(View.VISIBLE);
                lineView.setPointerstrokewidth(penSizeSeekBar.getProgress());

                break;

            // The pressed icon shows for 100 ms, then the icon resets and undo runs; a false
            // result from lineView.undo() shows a toast.
            case R.id.drawundoimage:

                undoButton.setImageResource(R.drawable.drw_actionundoprs);

                Handler uh = new Handler();
                uh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        undoButton.setImageResource(R.drawable.drw_actionundounprs);
                        if (!lineView.undo()) {

                            Toast.makeText(drw_editor.this, "No stroke to make undo", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);

                break;

            // Saves only when drw_line holds strokes. Disabling the button prevents a second save
            // until a failure re-enables it in onPostExecute, and the step preference is written
            // before the background task starts.
            case R.id.storedrawimage:
                if (drw_line.strokes.size() > 0) {
                    try {
                        storeButton.setEnabled(false);
                        isZoomed = false;

                        // The drawing colour is set to fully transparent before
                        // capture, so the pointer does not appear in the saved image.
                        lineView.setDrawingColor(Color.TRANSPARENT);
                        saveStepPreference();

                        SaveImageTask saveImageTask = new SaveImageTask();
                        saveImageTask.execute();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(this, "Please draw to save", Toast.LENGTH_SHORT).show();
                }
                break;

            // After a 50 ms icon flash, asks before clearing. Yes wipes the strokes, resets the
            // statics and restarts this activity with its own intent (so the same image id) and no
            // transition animation.
            case R.id.drwclear:
                clearButton.setBackgroundColor(Color.TRANSPARENT);
                Handler ch = new Handler();
                ch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearButton.setBackgroundResource(R.drawable.drw_clear_border);
                        if (lineView.isDrawing()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(drw_editor.this);
                            builder.setMessage("Do you want to clear drawing ?");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Toast.makeText(drw_editor.this, "Clear drawing", Toast.LENGTH_SHORT).show();
                                    lineView.clearAll();
                                    lineView.invalidate();
                                    isFlipped = false;
                                    drawModeOn = true;
                                    firstStepDone = false;
                                    pendingReset = false;
                                    sizeChanged = false;
                                    isZoomed = false;
                                    DrawState.stepBitmap = null;
                                    DrawState.selectedStep = 0;
                                    DrawState.stepValues.clear();

                                    flipContainer.setVisibility(View.VISIBLE);

                                    // finish() runs before startActivity, so the new instance
                                    // starts from the reset statics above.
                                    finish();
                                    overridePendingTransition(0, 0);

                                    Intent intent = getIntent();
                                    intent. setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                    overridePendingTransition(0, 0);

                                }
                            });
                            builder.setNegativeButton("No",null);
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {
                            Toast.makeText(drw_editor.this, "Draw something", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 50);

                break;

            case R.id.drawredoimage:

                redoButton.setImageResource(R.drawable.drw_actionredoprs);

                Handler rh = new Handler();
                rh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redoButton.setImageResource(R.drawable.drw_actionredounprs);
                        if (!lineView.redo()) {
                            Toast.makeText(drw_editor.this, "No stroke to make redo", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, 100);

                break;

            // Mirrors the frame by flipping the sign of its X scale while keeping the size: 1.8
            // becomes -1.8, and when un-flipping the absolute value brings back 1.8. showStep
            // reads isFlipped to keep the mirror in its animations.
            case R.id.flipimage:
                float currentScaleX = frameParent.getScaleX();
                if (isFlipped == true) {
                    isFlipped = false;
              flipButton.setImageResource(R.drawable.drw_flipdrawimg);
                    currentScaleX = Math.abs(currentScaleX);
                } else {
                    isFlipped = true;

                    flipButton.setImageResource(R.drawable.drw_flipdrawimg_press);

                    currentScaleX = -currentScaleX;
                }

                frameParent.setScaleX(currentScaleX);
                frameParent.invalidate();
                break;


            // A null or "draw" tag allows the move to the next step; any other tag only shows a
            // toast.
            case R.id.drawnextstpimage:
                String tag = (String) nextStepButton.getTag();
                if (tag == null || tag.equalsIgnoreCase("draw")) {
                    goToNextStep();
                } else {

                        Toast.makeText(appContext, "Draw previous step to go to next step", Toast.LENGTH_SHORT).show();
                }


                break;

            // Off installs the shared TouchHandler on the zoom container. On replaces it with a
            // listener that returns false, so the container consumes no touches itself.
            case R.id.drawmodeimg:
                if (drawModeOn == true) {
                    drawModeOn = false;
                    drawModeButton.setImageResource(R.drawable.draw_mode_off);

                    zoomContainer.setOnTouchListener(touchListener);

                } else {
                    drawModeOn = true;
                    drawModeButton.setImageResource(R.drawable.draw_mode_on);

                    zoomContainer.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                }


                break;

        }
    }



    /**
     * Recomputes the shared DrawState geometry after each layout pass. getWidth and getHeight
     * ignore the 2x scale transform, so the values are in unscaled layout pixels. A 1080-wide
     * container with a 320-wide top view gives offsetX 540 - 160 = 380.
     */
    class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            DrawState.limitX = zoomContainer.getWidth() / 2;
            DrawState.limitY = zoomContainer.getHeight() / 2;

            DrawState.screenCenterX = screenSize.x / 2;
            DrawState.screenCenterY = screenSize.y / 2;

            DrawState.viewWidth = drawView.getWidth();
            DrawState.viewHeight = drawView.getHeight();
            DrawState.offsetX = (zoomContainer.getWidth() / 2) - (topPathView.getWidth() / 2);
            DrawState.offsetY = (zoomContainer.getHeight() / 2) - (topPathView.getHeight() / 2);

            // Fit factor of the 320x400 box into drawView: at 1080x1920 it is min(3.375, 4.8) =
            // 3.375.
            DrawState. scale = Math.min(DrawState.viewWidth / 320f, DrawState.viewHeight / 400f);

        }
    }

    AnimatorSet animatorSet;

    /**
     * Saves the drawing off the UI thread. onPreExecute captures the drawing and shows a blocking
     * dialog, doInBackground crops, pads and writes the PNG, and onPostExecute either moves on to
     * sharing or restores the editor.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        boolean saveSucceeded;

        /**
         * The progress dialog is not cancelable, so the user cannot interact with the editor while
         * the file is written.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The drawing is captured here, on the UI thread, from the view cache, which holds
            // the view without the mirror that flip puts on its parent, so the saved file is
            // unmirrored.
            Bitmap stripped = captureViewBitmap(drawRelative);
            DrawState.currentBitmap = stripped;

            dialog = new ProgressDialog(drw_editor.this);
            dialog.setCancelable(false);
            dialog.setMessage("Saving");
            dialog.show();
        }

        /**
         * Runs on a worker thread. Any exception from creating the folder, opening the file or
         * compressing is caught and reported only through saveSucceeded.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // mkdir creates only this last folder, so the storage root must already exist.
                String dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator
                        + getResources().getString(R.string.app_name);
                File directory = new File(dirPath);

                if (!directory.exists()) {
                    directory.mkdir();
                }

                String path = buildOutputPath();
                savedFile = new File(path);
                Log.e("File Path", savedFile.toString() + "");

                if (savedFile.exists()) {
                    savedFile.delete();
                }

                // The URI is set before the write, so it already points at the new path even if
                // the write then fails.
                ImageStore.imageUri = Uri.parse("file://" + savedFile.getPath());

                // finally closes the stream even when compress or flush throws; the outer catch
                // then marks the save as failed.
                FileOutputStream fos = new FileOutputStream(savedFile);
                try {
                    // The captured bitmap is first trimmed to its drawn area and then placed on a
                    // white canvas, which also gives the transparent areas a white background.
                    Bitmap cropped = cropToContent(DrawState.currentBitmap);

                    Bitmap finalBtm = padToCanvas(cropped);
                    finalBtm.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    fos.flush();
                } finally {
                    fos.close();
                }

                MediaScannerConnection.scanFile(drw_editor.this, new String[]{savedFile.getAbsolutePath()},
                        new String[]{"image/png"}, null);

                notifyMediaScanner(savedFile);

                saveSucceeded = true;
            } catch (Exception e) {

                saveSucceeded = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            super.onPostExecute(arg);

            // Runs on the UI thread after the background save. A failure re-enables the save
            // button and gives the pen back its colour, so the user can go on and retry.
            dialog.dismiss();

            // On success, an ad-loading dialog shows for one second, then the drawing and statics
            // are reset, drw_sharedraw is started with the file path, the ad is shown and this
            // activity finishes.
            if (saveSucceeded) {

                final ProgressDialog adLoadingDialog = new ProgressDialog(drw_editor.this);
                adLoadingDialog.setMessage("Showing ads...");
                adLoadingDialog.setCancelable(false);
                adLoadingDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Dismiss loader
                            adLoadingDialog.dismiss();

                            lineView.clearAll();
                            lineView.invalidate();

                            isFlipped = false;
                            drawModeOn = true;
                            firstStepDone = false;

                            pendingReset = false;
                            DrawState.stepBitmap = null;
                            DrawState.selectedStep = 0;
                            DrawState.stepValues. clear();

                            // An application context is used to start the activity, so
                            // FLAG_ACTIVITY_NEW_TASK is needed for the launch.
                            Intent intent = new Intent(getApplicationContext(), drw_sharedraw.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("ImagePath", savedFile.getAbsolutePath());
                            startActivity(intent);
                            // Static flag set after a successful save.
                            imageSaved = true;
                            showInterstitialAd();
                            finish();

                        }
                    }, 1000);
                }

            else
            {
                storeButton.setEnabled(true);
                lineView.setDrawingColor(DrawState.selectedColor);
                Toast.makeText(drw_editor.this, "Saving failed", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /** Crop the transparent border from bitmap */
    Bitmap cropToContent(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        // The defaults keep the whole bitmap when no pixel is non-transparent. right and bottom
        // are one past the last column and row, both as defaults and when found.
        int left = 0, top = 0, right = width, bottom = height;
        // scan for leftmost non-transparent
        outer:
        for (int x = 0; x < src.getWidth(); x++) {
            for (int y = 0; y < src.getHeight(); y++) {
                // Only a pixel whose ARGB int is exactly 0 counts as empty; a fully transparent
                // pixel with any colour bits still counts as content.
                if (pixels[x + y * src.getWidth()] != 0) {
                    left = x;
                    break outer;
                }
            }
        }
        // scan for top
        outer:
        for (int y = 0; y < src.getHeight(); y++) {
            // The columns left of the found left edge are all empty, so the scan starts at that
            // edge.
            for (int x = left; x < src.getWidth(); x++) {
                if (pixels[x + y * src.getWidth()] != 0) {
                    top = y;
                    break outer;
                }
            }
        }
        // scan for right
        outer:
        for (int x = src.getWidth() - 1; x >= left; x--) {
            // Content must lie below the found top row, so the column scan stops there.
            for (int y = src.getHeight() - 1; y >= top; y--) {
                if (pixels[x + y * src.getWidth()] != 0) {
                    right = x + 1;
                    break outer;
                }
            }
        }
        // scan for bottom
        outer:
        for (int y = src.getHeight() - 1; y >= top; y--) {
            for (int x = src.getWidth() - 1; x >= left; x--) {
                if (pixels[x + y * src.getWidth()] != 0) {
                    bottom = y + 1;
                    break outer;
                }
            }
        }

        // For a 10x10 bitmap drawn only at x 2 to 5 and y 3 to 7, the scans give left 2, top 3,
        // right 6, bottom 8, so the crop is 4x5 starting at (2, 3).
        return Bitmap.createBitmap(src, left, top, right - left, bottom - top);
    }

    /** Centre the cropped bitmap on a white 400x425 canvas; if it is too wide, keep its size on white */
    Bitmap padToCanvas(Bitmap src) {
        // Fixed size of the padded output.
        int targetWidth = 400;
        int targetHeight = 425;

        Bitmap canvas = Bitmap.createBitmap(targetWidth, targetHeight, src.getConfig());
        Canvas c = new Canvas(canvas);

        // fill with white background
        c.drawColor(Color.WHITE);

        // A 300x350 source gives left 50 and top 37.5, which centres it. Only width decides the
        // branch: a narrow source taller than 425 gets a negative top, so its top and bottom rows
        // fall outside the canvas.
        float left = (targetWidth - src.getWidth()) / 2f;
        float top = (targetHeight - src.getHeight()) / 2f;


        // A margin of 10 pixels or less on each side drops the padding. A 390-wide source gives
        // left 5 and takes the else branch, so its output keeps the source size instead of
        // 400x425.
        if(left > 10f){
            // draw src onto center
            c.drawBitmap(src, left, top, null);
        }else{
            // The new canvas replaces the 400x425 one and is filled white before the source is
            // drawn at its origin.
            canvas = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            c = new Canvas(canvas);

            // fill with white background
            c.drawColor(Color.WHITE);
            c.drawBitmap(src, 0, 0, null);

        }

        return canvas;
    }

}
