/*
 * Level picker for times-table mode. On each resume it reads stored results from the database and
 * binds one ResultView per level. Each view id is found by reflection on
 * AppResources.GameItemFields fields named game_item1, game_item2 and so on. Tapping a level
 * starts Game with that view's level as an extra, and the back button finishes with a custom
 * transition.
 */
package org.calbetec.mathematics.TimesTable;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Map;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.ResultView;

public class ChoiceGame extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key carrying the level to play; Game.onCreate reads it, and Result sets it when
     * restarting or advancing.
     */
    public static String EXTRA_LEVEL = "choice_level";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_choice);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        final MathematicsDatabase progressStore = MathematicsDatabase.getInstance(this.getApplicationContext());
        final Map<Integer, ProgressState> progress = progressStore.getTimesTableResults();
        // Binding in onResume rather than onCreate lets the list show results stored by a game
        // that was just played.
        for(int i=1;i<=GameSession.MAX_LEVEL; i++) {
            try {
                // The first exception of any kind, such as a missing field, a null view or a view
                // of another type, breaks out of the loop, so every later level stays unbound.
                final Field field = AppResources.GameItemFields.class.getField("game_item" + String.valueOf(i));
                final ResultView resultView = (ResultView) findViewById(field.getInt(0));
                resultView.setResult(progress.get(resultView.getLevel()));
                resultView.setClickListener(this);
            } catch (Exception e) {
                break;
            }
        }

        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                // Any clicked view other than back is cast to ResultView, since only the back
                // button and the level views get this listener here.
                final ResultView resultView = (ResultView) view;
                Intent intent = new Intent(this, Game.class);
                intent.putExtra(EXTRA_LEVEL, resultView.getLevel());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }
}
