// Stand-in for ShareSDK's sign-in page (the platform's own page or app): it takes the screen, completes the
// sign-in it was started for (see Platform) and closes at once, so the screen that signed in is paused and resumed.
package cn.sharesdk.framework;

import android.app.Activity;
import android.os.Bundle;

public class AuthorizeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.getPlatform(getIntent().getStringExtra("platform")).answer(getIntent().getIntExtra("action", 0));
        finish();
    }
}
