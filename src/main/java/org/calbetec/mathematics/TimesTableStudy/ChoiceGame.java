/*
 * Level-choice screen for the times-table study. Each time it comes to the front, it reads the
 * stored progress for every level from MathematicsDatabase and shows it on the level items.
 * Tapping an item starts Game with that item's level in EXTRA_LEVEL. The activity is the click
 * listener for both the back button and every level item, so onClick tells them apart by view id.
 */
package org.calbetec.mathematics.TimesTableStudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.ProgressState;
import org.calbetec.mathematics.R;
import org.calbetec.mathematics.ResultView;

public class ChoiceGame extends AppCompatActivity implements View.OnClickListener {

    public static String EXTRA_LEVEL = "choice_level";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetablestudy_choice);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        MathematicsDatabase storage = MathematicsDatabase.getInstance(getApplicationContext());
        Map<Integer, ProgressState> results = storage.getTimesTableStudyResults();

        // Item i is found by reflection on the field named game_item plus i. If a field is missing
        // or a view is not a ResultView, the loop stops at that level and the later items stay
        // without result or listener.
        for(int i=1; i<=GameSession.LEVEL_COUNT; i++) {
            try {
                // Level items are looked up by their resource field name
                ResultView view = (ResultView) this.findViewById(AppResources.GameItemFields.class.getField("game_item"+String.valueOf(i)).getInt(0));
                // A level with no stored entry gives null from the map, and that null is passed on
                // to setResult as it is.
                ProgressState state = results.get(view.getLevel());
                view.setResult(state);
                view.setClickListener(this);
            }
            catch(Exception e) {
                break;
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back:
                finish();
                break;
            // Apart from back, only the level items get this listener (in onResume), so every
            // other click comes from a ResultView and the cast holds.
            default:
                ResultView resultView = (ResultView)v;
                Intent intent = new Intent(this, Game.class);
                intent.putExtra(EXTRA_LEVEL, resultView.getLevel());
                startActivity(intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that these animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }


}
