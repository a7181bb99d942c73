/*
 * Shows a menu of tricks grouped under six operation rows, each with a collapsible submenu and an
 * arrow icon. onCreate must fill operationLayouts and iconViews and register listeners before any
 * click, because getSubMenu and setSubMenuVisibility look views up through them. A single onClick
 * serves both kinds of row: a trick row opens ActivityLearnTricks with that row's index, and an
 * operation row toggles only its own submenu. The toggle-all button flips the shared
 * menuVisibility flag and applies it to every submenu, and the close button calls onFinish.
 */
package org.calbetec.mathematics.tricks

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import org.calbetec.mathematics.Operator
import org.calbetec.mathematics.R
import org.calbetec.mathematics.TrickType
import org.calbetec.mathematics.databinding.TricksBinding

class NotSlideActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: TricksBinding
    /**
     * Shared state for the toggle-all button. It starts VISIBLE, so the first press collapses
     * every submenu.
     */
    private var menuVisibility: Int = View.VISIBLE
    private var appliedTheme: Resources.Theme? = null
    private val trickLayouts = ArrayList<LinearLayout>()
    /**
     * Indexed by each Operator's code. With six slots, the six codes used in onCreate must fall in
     * 0..5.
     */
    private val operationLayouts = arrayOfNulls<LinearLayout>(6)
    /**
     * Maps each operation row to the arrow icon that mirrors its submenu state.
     */
    private val iconViews = HashMap<LinearLayout, ImageView>()

    /**
     * Matches the row against the array entries by equality. Any row that matches none of the
     * first five, the percent row included, falls through to the percent menu.
     */
    private fun getSubMenu(operationLayout: LinearLayout) = when (operationLayout) {
        operationLayouts[Operator.Add.code] -> binding.addMenu
        operationLayouts[Operator.Sub.code] -> binding.subtractionMenu
        operationLayouts[Operator.Mult.code] -> binding.multiplicationMenu
        operationLayouts[Operator.Div.code] -> binding.divisionMenu
        operationLayouts[Operator.Pow.code] -> binding.powerMenu
        else -> binding.percentMenu
    }

    /**
     * Sets the icon and the submenu from the same state so they stay in step: GONE shows the up
     * arrow, and any other state shows the down arrow.
     */
    private fun setSubMenuVisibility(operationLayout: LinearLayout, state: Int) {
        when (state) {
            View.GONE -> iconViews[operationLayout]?.setImageResource(R.drawable.ic_arrow_up_white)
            else -> iconViews[operationLayout]?.setImageResource(R.drawable.ic_arrow_down_white)
        }
        getSubMenu(operationLayout).visibility = state
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onToggleButtonClick(view: View) = toggleAllSubMenus()

    private fun toggleAllSubMenus() {
        // Every submenu is forced to the new shared value, whatever its own state was. For
        // example, if one menu was opened by hand and the flag was VISIBLE, all of them become
        // GONE.
        menuVisibility = if (menuVisibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.toggleAllButton.setImageResource(
            if (menuVisibility == View.VISIBLE) R.drawable.ic_arrow_double_up_gray
            else R.drawable.ic_arrow_double_down_gray
        )
        // Slots that onCreate has not filled are skipped.
        for (layout in operationLayouts) layout?.let {
            setSubMenuVisibility(it, menuVisibility)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.show, R.anim.right_in)
    }

    /**
     * Builds the theme once, on the first call, by forcing the NoActionBar style onto the base
     * theme. Later calls return the same cached object.
     */
    override fun getTheme(): Resources.Theme {
        if (appliedTheme == null) {
            appliedTheme = super.getTheme()
            appliedTheme?.applyStyle(R.style.AppTheme_NoActionBar, true)
        }
        return appliedTheme ?: super.getTheme()
    }

    override fun onClick(v: View) {
        // Trick rows are checked first. Any other view reaching this listener is an operation row,
        // so the cast below holds.
        if (trickLayouts.contains(v)) {
            val index = trickLayouts.indexOf(v)
            val intent = Intent(this, ActivityLearnTricks::class.java).apply {
                // The extra is the row's position in trickLayouts, which equals the i passed to
                // TrickType.fromId when the rows were added.
                putExtra("TRICKS_POSITION", index)
            }
            startActivity(intent)
            overridePendingTransition(R.anim.left_in, R.anim.hide)
            return
        }

        // Toggles based on this submenu's current visibility, not on menuVisibility, so single
        // toggles do not change the shared flag.
        when (getSubMenu(v as LinearLayout).visibility) {
            View.GONE -> setSubMenuVisibility(v, View.VISIBLE)
            else -> setSubMenuVisibility(v, View.GONE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TricksBinding.inflate(layoutInflater)
        setContentView(binding.root)

        operationLayouts[Operator.Add.code] = findViewById(R.id.add)
        operationLayouts[Operator.Sub.code] = findViewById(R.id.subtraction)
        operationLayouts[Operator.Mult.code] = findViewById(R.id.multiplication)
        operationLayouts[Operator.Div.code] = findViewById(R.id.division)
        operationLayouts[Operator.Pow.code] = findViewById(R.id.power)
        operationLayouts[Operator.Per.code] = findViewById(R.id.percent)

        // The !! relies on the six findViewById calls above having stored their layouts.
        iconViews[operationLayouts[Operator.Add.code]!!] = findViewById(R.id.iv_add)
        iconViews[operationLayouts[Operator.Sub.code]!!] = findViewById(R.id.iv_subtraction)
        iconViews[operationLayouts[Operator.Mult.code]!!] = findViewById(R.id.iv_multiplication)
        iconViews[operationLayouts[Operator.Div.code]!!] = findViewById(R.id.iv_division)
        iconViews[operationLayouts[Operator.Pow.code]!!] = findViewById(R.id.iv_power)
        iconViews[operationLayouts[Operator.Per.code]!!] = findViewById(R.id.iv_percent)

        binding.toggleAllButton.setOnClickListener { onToggleButtonClick(it) }
        // The close button goes through onFinish, which ends the activity with the transition set
        // in finish.
        findViewById<View>(R.id.close).setOnClickListener(this::onFinish)

        operationLayouts.forEach {
            it?.setOnClickListener(this)
        }

        // Trick rows are found by the resource name "position" plus the trick's pageCode. They are
        // added in loop order, so a row's index in trickLayouts is the i that onClick sends.
        for (i in 0 until TrickType.getCount()) {
            val trick = TrickType.fromId(i)
            val positionId = "position${trick.pageCode}"
            val rId = resources.getIdentifier(positionId, "id", packageName)
            val layout = findViewById<LinearLayout>(rId)
            trickLayouts.add(layout)
            layout.setOnClickListener(this)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Keep
    fun onFinish(view: View) {
        finish()
    }
}
