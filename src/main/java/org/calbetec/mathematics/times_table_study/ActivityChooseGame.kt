/*
 * Times-table study level picker. On every resume it loads the stored study results and fills up
 * to ten ResultItem views with the result for each item's level. It also registers the activity as
 * their click listener. Clicking an item starts ActivityGame with that item's level in the intent
 * extra stored under levelKey.
 */
package org.calbetec.mathematics.times_table_study

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import org.calbetec.mathematics.MathematicsDatabase
import org.calbetec.mathematics.R

class ActivityChooseGame : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_choose_game)
    }

    /**
     * Maps levels 1 to 10 to their item ids. Any other level gives 0.
     */
    private fun getGameItemId(level: Int): Int {
        var id = 0
        when (level) {
            1 -> id = R.id.game_item1
            2 -> id = R.id.game_item2
            3 -> id = R.id.game_item3
            4 -> id = R.id.game_item4
            5 -> id = R.id.game_item5
            6 -> id = R.id.game_item6
            7 -> id = R.id.game_item7
            8 -> id = R.id.game_item8
            9 -> id = R.id.game_item9
            10 -> id = R.id.game_item10
        }
        return id
    }

    @Keep
    fun onFinish(view: View) {
        finish()
    }

    public override fun finish() {
        super.finish()
        //custom animation
        overridePendingTransition(R.anim.show, R.anim.right_in)
    }

    protected override fun onResume() {
        val store = MathematicsDatabase.getInstance(this@ActivityChooseGame.getApplicationContext())
        val results = store.getTimesTableStudyResults()

        // Covers levels 1 to 10. Any exception, such as an item missing from the layout, ends the
        // loop and leaves the later items unfilled.
        var i = 1
        while (i < 11) {
            // stop at the first level item that cannot be found
            try {
                val resultItem =
                    findViewById<ResultItem>(getGameItemId(i))
                // The result is looked up by the level the item reports, not by the loop index i.
                resultItem.setResult(results.get(resultItem.getLevel()))
                resultItem.setClickListener(this)
                i++
            } catch (ignored: Exception) {
                break
            }
        }

        super.onResume()
    }

    override fun onClick(view: View) {
        if (view is ResultItem) {
            val intent =
                Intent(this, ActivityGame::class.java)
            intent.putExtra(levelKey, view.getLevel())
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Key of the intent extra that carries the chosen level to ActivityGame.
         */
        val levelKey: String = "choice_level"
    }
}
