/*
 * Shows twenty times-table level tiles, fills each with its stored result from MathematicsDatabase
 * every time the screen resumes, and starts Game for the tapped tile. The tapped tile's level
 * travels in the "choice_level" extra. Leaving through the back view finishes with the
 * show/right_in transition.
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
import org.calbetec.mathematics.ResultView;

public final class ChoiceGame extends AppCompatActivity implements View.OnClickListener {
    static {
        new Companion();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit plays these two animations instead of the default
        // transition.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public void onClick(View view) {
        // Only ResultView tiles carry a level, so clicks from any other view do nothing here.
        if (view instanceof ResultView) {
            Intent intent = new Intent(this, Game.class);
            // Sends the tile's own level rather than its position; Game falls back to level 1 if
            // this extra is missing.
            intent.putExtra("choice_level", ((ResultView) view).getLevel());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_choice);
        // The back view routes to onFinish, so it ends with the same custom transition as the
        // system finish.
        findViewById(R.id.back).setOnClickListener(this::onFinish);
    }

    @Keep
    public final void onFinish(View view) {
        finish();
    }

    @Override
    public void onResume() {
        // Results are read again on every resume, so a tile shows a level just finished in Game.
        // The map is keyed by level, and a level with no stored result yields null from map.get,
        // which is passed to setResult as is.
        Map<Integer, ProgressState> map = MathematicsDatabase.getInstance(getApplicationContext()).getTimesTableResults();
        int level = 1;
        while (true) {
            try {
                // getItemViewId maps positions 1 to 20 to tile ids. If the layout lacks a tile,
                // the cast or the calls below throw, and the catch ends the loop.
                ResultView resultView = (ResultView) findViewById(getItemViewId(level));
                // The lookup uses the tile's getLevel, not the loop counter, so the tile decides
                // which result it shows.
                resultView.setResult(map.get(resultView.getLevel()));
                resultView.setClickListener(this);
                // Tile 20 is the last id that getItemViewId knows, so the loop stops after binding
                // it.
                if (level == 20) {
                    break;
                }
                level++;
            } catch (Exception unused) {
                // Stop at the first item that cannot be bound
                break;
            }
        }
        super.onResume();
    }

    public final int getItemViewId(int position) {
        // Any position outside 1 to 20 returns 0; onResume only asks for 1 to 20.
        switch (position) {
            case 1:
                return R.id.game_item1;
            case 2:
                return R.id.game_item2;
            case 3:
                return R.id.game_item3;
            case 4:
                return R.id.game_item4;
            case 5:
                return R.id.game_item5;
            case 6:
                return R.id.game_item6;
            case 7:
                return R.id.game_item7;
            case 8:
                return R.id.game_item8;
            case 9:
                return R.id.game_item9;
            case 10:
                return R.id.game_item10;
            case 11:
                return R.id.game_item11;
            case 12:
                return R.id.game_item12;
            case 13:
                return R.id.game_item13;
            case 14:
                return R.id.game_item14;
            case 15:
                return R.id.game_item15;
            case 16:
                return R.id.game_item16;
            case 17:
                return R.id.game_item17;
            case 18:
                return R.id.game_item18;
            case 19:
                return R.id.game_item19;
            case 20:
                return R.id.game_item20;
            default:
                return 0;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
