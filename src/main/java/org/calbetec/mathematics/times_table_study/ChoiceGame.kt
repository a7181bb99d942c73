/*
 * Shows a grid of ten times-table levels, each filled with stored study results, and opens Game
 * for whichever level is tapped. Results are reloaded on every resume, so returning from a Game
 * run refreshes the grid. The back button and all other closes leave through the same custom
 * transition.
 */
package org.calbetec.mathematics.times_table_study

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import org.calbetec.mathematics.MathematicsDatabase
import org.calbetec.mathematics.R
import org.calbetec.mathematics.ResultView

class ChoiceGame : AppCompatActivity(), View.OnClickListener {

    companion object {
        private var levelKey = "choice_level"

        fun getLevelKey(): String {
            return levelKey
        }
    }

    /**
     * Translates an item number into its layout view id; numbers outside 1..10 yield 0.
     */
    fun getItemViewId(item: Int): Int {
        val result = 0
        return when (item) {
            1 -> R.id.game_item1
            2 -> R.id.game_item2
            3 -> R.id.game_item3
            4 -> R.id.game_item4
            5 -> R.id.game_item5
            6 -> R.id.game_item6
            7 -> R.id.game_item7
            8 -> R.id.game_item8
            9 -> R.id.game_item9
            10 -> R.id.game_item10
            else -> result
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timetablestudy_choice)
        findViewById<View>(R.id.back).setOnClickListener(this::onFinish)
    }

    /**
     * Every close of this screen, including the back button via onFinish, gets the custom exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.show, R.anim.right_in)
    }

    @Keep
    fun onFinish(view: View) {
        finish()
    }

    override fun onResume() {
        val store = MathematicsDatabase.getInstance(applicationContext)
        val resultMap = store.getTimesTableStudyResults()
        val startLevel = 1
        val endLevel = 10
        // Fill every level view in order; the first missing or unexpected view ends the loop.
        try {
            for (level in startLevel..endLevel) {
                val resultView = findViewById<View>(getItemViewId(level)) as ResultView
                // Results are looked up by the view's own level, not the loop index.
                resultView.setResult(resultMap[resultView.level])
                resultView.setClickListener(this)
            }
        } catch (ignored: Exception) {
        }
        super.onResume()
    }

    override fun onClick(view: View) {
        if (view is ResultView) {
            val intent = Intent(this, Game::class.java)
            // The level goes out under the same key getLevelKey returns.
            intent.putExtra(levelKey, view.level)
            startActivity(intent)
        }
    }
}
