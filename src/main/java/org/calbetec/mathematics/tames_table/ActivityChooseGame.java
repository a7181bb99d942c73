/*
 * Shows the times-table level picker. On every resume it loads the stored progress map from
 * MathematicsDatabase, gives each ResultView on the layout its level's state, and makes this
 * activity its click listener. A tap on a ResultView starts ActivityGame with that view's level in
 * the "choice_level" extra. Closing the screen plays a custom transition.
 */
package org.calbetec.mathematics.tames_table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;

public final class ActivityChooseGame extends AppCompatActivity implements View.OnClickListener {
    public static final Companion Companion = new Companion();

    /**
     * Maps levels 1 to 20 to their layout ids; any other level gives 0, which is never a valid
     * view id, though onResume's loop never asks outside that range.
     */
    private final int itemIdForLevel(int level) {
        switch (level) {
            case 1: return R.id.game_item1;
            case 2: return R.id.game_item2;
            case 3: return R.id.game_item3;
            case 4: return R.id.game_item4;
            case 5: return R.id.game_item5;
            case 6: return R.id.game_item6;
            case 7: return R.id.game_item7;
            case 8: return R.id.game_item8;
            case 9: return R.id.game_item9;
            case 10: return R.id.game_item10;
            case 11: return R.id.game_item11;
            case 12: return R.id.game_item12;
            case 13: return R.id.game_item13;
            case 14: return R.id.game_item14;
            case 15: return R.id.game_item15;
            case 16: return R.id.game_item16;
            case 17: return R.id.game_item17;
            case 18: return R.id.game_item18;
            case 19: return R.id.game_item19;
            case 20: return R.id.game_item20;
            default: return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tames_table_choice);
    }

    @Override
    public void onResume() {
        // Read again on each resume rather than once in onCreate, so a result saved by a finished
        // game shows as soon as the user comes back here.
        Map<Integer, ProgressState> result = MathematicsDatabase.getInstance(getApplicationContext()).getTimesTableResults();
        int i = 1;
        while (true) {
            if (i >= 21) {
                break;
            }
            // Stops at the first item that is missing from the layout
            try {
                // A null from findViewById passes the cast; it surfaces as a NullPointerException
                // on the next line, which the catch turns into the end of the loop.
                ResultView item = (ResultView) findViewById(itemIdForLevel(i));
                // The state is looked up by the level the view reports, not by i; a level absent
                // from the map passes null to setResult.
                item.setResult(result.get(item.getLevel()));
                item.setClickListener(this);
                i++;
            } catch (Exception e) {
                break;
            }
        }
        super.onResume();
    }

    /**
     * Closes the screen through the overridden finish below, so the custom transition plays.
     */
    @Keep
    public final void onFinish(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ResultView) {
            Intent intent = new Intent(this, ActivityGame.class);
            // The key must match the one ActivityGame reads in onCreate, where a missing value
            // falls back to level 1.
            intent.putExtra("choice_level", ((ResultView) view).getLevel());
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so these enter and exit animations replace the default
        // transition for this close.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
