/*
 * Displays a saved drawing, decoded from the file path in the "ImagePath" extra. The share button
 * hands that same file to a chooser of other apps. Both the back key and the on-screen back button
 * open a new start screen and close this one. imagePath is read once in onCreate and used by both
 * the display and shareImage, so sharing relies on onCreate having run first.
 */
package draw.dlwapp.rangolidraw.drw_activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import draw.dlwapp.rangolidraw.R;

import java.io.File;

/**
 * Shows the drawing named by the "ImagePath" extra and shares it with other apps.
 */
public class drw_sharedraw extends AppCompatActivity {
    /**
     * Absolute path of the drawing file; it is null when the intent carries no "ImagePath" extra.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drw_sharedraw);
        imagePath = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.drwshareimage)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.drawscrback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.drwsharebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    /** The file goes out as a content Uri of the manifest's FileProvider, readable by the receiver. */
    void shareImage() {
        // The authority is the package name plus ".fileprovider", so it has to match the provider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app could not open the content Uri, because the file
        // itself stays private to this app.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    @Override
    public void onBackPressed() {
        // A new start screen is opened instead of going back through the stack, because drw_start
        // finishes itself whenever it opens another screen.
        startActivity(new Intent(this, drw_start.class));
        finish();
    }
}
