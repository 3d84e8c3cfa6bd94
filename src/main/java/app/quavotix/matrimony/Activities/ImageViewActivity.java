/*
 * Full-screen viewer for the image whose address arrives in the img intent extra, closing when its
 * back icon is tapped. onCreate sets the layout before calling loadImage, so the view lookups
 * there find their views.
 */
package app.quavotix.matrimony.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.quavotix.matrimony.R;
import app.quavotix.matrimony.Utility.ApiHelper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageViewActivity extends AppCompatActivity {

    Activity hostActivity = this;
    ImageView imageView, backButton;
    String imageUrl = "";

    private void loadImage() {
        ApiHelper apiHelper = new ApiHelper(hostActivity);
        imageView = findViewById(R.id.iv_img);
        backButton = findViewById(R.id.iv_back);

        imageUrl = getIntent().getStringExtra("img");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Picasso shows the progress animation drawable until the download completes; no error
        // drawable is set, so a failed load leaves that placeholder in place.
        RequestCreator request = Picasso.get().load(imageUrl);
        request.placeholder(R.drawable.progress_animation);
        request.into(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        loadImage();
    }
}
