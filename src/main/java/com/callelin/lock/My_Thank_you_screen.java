/*
 * Shows a thank-you image loaded through Picasso and, 1400 ms later, sends the user to the home
 * screen unless the activity is destroyed first.
 */
package com.callelin.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class My_Thank_you_screen extends AppCompatActivity {

    /**
     * Created on the main thread, so the delayed task runs there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_thank_you_screen);
        ImageView imageView = findViewById(R.id.img_thank_you);

        Picasso.with(this).load(R.drawable.thank_you).into(imageView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goHome();
            }
        },1400);

    }

    @Override
    protected void onDestroy() {
        // Leaving within 1400 ms cancels the pending home screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * MAIN with the HOME category resolves to the home launcher, so the app moves to the
     * background; this activity is not finished here.
     */
    public void goHome(){
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
