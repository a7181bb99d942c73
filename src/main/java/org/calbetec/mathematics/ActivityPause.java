/*
 * Shows a pause screen titled by the caller's header extra and ends with one of two outcomes.
 * Continue finishes with no result set, so the caller sees the default canceled result and keeps
 * its game. Restart returns RESULT_OK with reloadExtra set to true.
 */
package org.calbetec.mathematics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The pause screen that the games open for a result: the game's title over a PauseCircle, continue
 * (back to the game as it was) and restart (the result asks the game to reload).
 */
public class ActivityPause extends Activity
{
    /**
     * Key of the title text that the caller puts on the launching intent.
     */
    public static final String headerExtra = "header";
    /**
     * Key of the boolean extra that the caller reads back to decide whether to reload.
     */
    public static final String reloadExtra = "reload";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain pause_header; a missing header extra sets null text rather than
        // throwing.
        setContentView(R.layout.activity_pause);
        ((TextView) findViewById(R.id.pause_header)).setText(getIntent().getStringExtra(headerExtra));
    }

    public void onContinue(View view)
    {
        // No result is set, so the caller receives RESULT_CANCELED with no data.
        finish();
    }

    public void onRestartGame(View view)
    {
        Intent result = new Intent();
        result.putExtra(reloadExtra, true);
        // RESULT_OK together with the reload extra is the only way this screen asks for a restart.
        setResult(RESULT_OK, result);
        finish();
    }
}
