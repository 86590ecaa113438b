package draw.dlwapp.rangolidraw.drw_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import draw.dlwapp.rangolidraw.R;

/**
 * Launcher screen: opens the design list or My creations. Both come back here with a new
 * instance, so this one finishes as it leaves.
 */
public class drw_start extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drw_start);
        findViewById(R.id.drwstartdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(drw_selectdrawimage.class);
            }
        });
        findViewById(R.id.drwmycreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(drw_createddrawimages.class);
            }
        });
    }

    /**
     * The started screen replaces this one in the task, so back from it never returns to this
     * instance.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        finish();
    }
}
