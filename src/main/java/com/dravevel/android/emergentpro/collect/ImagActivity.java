/*
 * Shows one image, loaded by Glide from the URL in the intent extra "hh", and closes the screen on
 * the first touch of that image.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.daqsoft.emergent.R;
import com.bumptech.glide.Glide;

public class ImagActivity extends Activity {
    String imgUrl=null;
    private ImageView img;
    int inh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imag);
        setView();

    }

    private void setView() {
        img=(ImageView)findViewById(com.example.tianmapproject.R.id.image);
        // The caller must put the image URL under the extra key "hh"; nothing else is read from
        // the intent.
        imgUrl=getIntent().getStringExtra("hh");
        Glide.with(this)
                .load(imgUrl)
                .into(img);
        // any touch on the image closes the viewer
        img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ImagActivity.this.finish();
                // Returning false does not consume the touch; the activity has already been asked
                // to finish.
                return false;
            }
        });
    }
}
