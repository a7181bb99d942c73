/*
 * Lists the infinite-mode games when the screen resumes. For each game number from 1 up to
 * OperationType.count(), it looks up the matching view ID by reflection and shows that game's
 * stored score from MathematicsDatabase on its ChoiceView. It also registers this activity as that
 * view's click listener. A click on any of those views starts Game with the chosen game's code
 * under selectedGameKey, while the back view, the home button and onFinish close the screen.
 */
package org.calbetec.mathematics.Infinite;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Map;

import org.calbetec.mathematics.AppResources;
import org.calbetec.mathematics.MathematicsDatabase;
import org.calbetec.mathematics.OperationType;
import org.calbetec.mathematics.R;

public class ChoiceGame extends AppCompatActivity  implements View.OnClickListener {
    // Intent extra key for the selected game
    public static String selectedGameKey = "selected_game";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_choice);
    }

    @Override
    public void onResume() {
        MathematicsDatabase db = MathematicsDatabase.getInstance(getApplicationContext());
        Map<Integer,Integer> results = db.getInfiniteScores();

        // Any exception stops the loop, so later games keep their previous display; this includes
        // a missing field and a game number with no stored score, where unboxing the map's null
        // fails.
        for (int i = 1; i <= OperationType.count(); i++) {
            try {
                // Internal game ID and built-in field IDs must match.
                Field field = AppResources.GameItemFields.class.getField("game_item" + String.valueOf(i));
                ChoiceView c = (ChoiceView) findViewById(field.getInt(0));
                int result = results.get(i);
                c.setResult(result);
                c.setClickListener(this);
            } catch (Exception e) {
                break;  // No more game items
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
                // Any view other than back that reaches here is cast to ChoiceView, so only
                // ChoiceViews may share this listener with back.
                ChoiceView v = (ChoiceView) view;
                Intent intent = new Intent(this, Game.class);
                intent.putExtra(selectedGameKey, v.getGameType().getCode());
                startActivity(intent);
                break;
        }
    }

    public void onFinish(View view) {
        finish();
    }

    @Override
    public void finish() {
        // All closing paths here go through this override, so each one gets the same exit
        // animation.
        super.finish();
        overridePendingTransition(R.anim.show, R.anim.right_in);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
