package com.cydator.example;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.cydator.sdk.GameSpeedZhipianSdk;

/** An example game: its content is its game view, an H5 page in a WebView, and it starts the SDK. */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView gameView = new WebView(this);
        gameView.getSettings().setJavaScriptEnabled(true);
        // The empty script keeps a 16 ms interval running, about 60 ticks a second, as a game loop
        // would.
        gameView.loadData("<html><body><canvas id=\"game\"></canvas>"
                + "<script>setInterval(function(){}, 16);</script></body></html>", "text/html", "utf-8");
        setContentView(gameView);
        // The SDK starts only after setContentView, so the game view is already the activity's
        // content.
        GameSpeedZhipianSdk.start(this);
    }
}
