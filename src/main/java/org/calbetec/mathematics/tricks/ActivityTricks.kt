/*
 * Shows a menu of math tricks grouped under six operator categories, each with a collapsible
 * submenu. Tapping a category toggles its submenu and arrow icon. Tapping a trick entry opens
 * ActivityLearnTricks at that trick's position, and the minimize button shows or hides every
 * submenu at once. onCreate has to fill categoryLayouts, arrowIcons and trickLayouts before any
 * click arrives, because findSubmenu and onClick find views by comparing against those
 * collections.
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
import org.calbetec.mathematics.R
import org.calbetec.mathematics.Operator
import org.calbetec.mathematics.TrickType
import org.calbetec.mathematics.Tricks.TrickState

class ActivityTricks : AppCompatActivity() , View.OnClickListener
{
    // Holds the state the minimize button last applied to all submenus; single-category toggles do
    // not change it.
    private var menuVisibility = View.VISIBLE

    private var cachedTheme: Resources.Theme? = null

    private val trickLayouts = ArrayList<LinearLayout>()
    // One slot per Operator, indexed by Operator.code, which must stay within 0 to 5.
    private val categoryLayouts = arrayOfNulls<LinearLayout>(6)
    // Keyed by the category layout so a click can find the arrow drawn beside it.
    private val arrowIcons = HashMap<LinearLayout, ImageView>()

    // Any layout that matches none of the first five slots gets the percent submenu, so the Per
    // slot needs no branch of its own.
    private fun findSubmenu(button: LinearLayout): LinearLayout? = when (button)
    {
        categoryLayouts[Operator.Add.code] -> findViewById(R.id.add_menu)
        categoryLayouts[Operator.Sub.code] -> findViewById(R.id.subtraction_menu)
        categoryLayouts[Operator.Mult.code] -> findViewById(R.id.multiplication_menu)
        categoryLayouts[Operator.Div.code] -> findViewById(R.id.division_menu)
        categoryLayouts[Operator.Pow.code] -> findViewById(R.id.power_menu)
        else -> findViewById(R.id.percent_menu)
    }

    private fun setSubmenuVisibility(button: LinearLayout, visibility: Int)
    {
        if (visibility == View.GONE) arrowIcons[button]?.setImageResource(R.drawable.ic_arrow_up_white)
        else arrowIcons[button]?.setImageResource(R.drawable.ic_arrow_down_white)

        findSubmenu(button)?.visibility = visibility
    }

    private fun toggleSubmenus()
    {
        // Because single toggles leave this field alone, a press can hide submenus that were
        // already hidden, and the next press then shows all of them.
        menuVisibility = if (menuVisibility == View.VISIBLE) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.minimize).setImageResource(
            if (menuVisibility == View.VISIBLE) R.drawable.ic_arrow_double_up_gray
            else R.drawable.ic_arrow_double_down_gray
        )
        // Slots never filled stay null and are skipped.
        for (button in categoryLayouts) button?.let { setSubmenuVisibility(it, menuVisibility) }
    }

    override fun finish()
    {
        super.finish()
        // Runs after super.finish() so this exit animation replaces the default one.
        overridePendingTransition(R.anim.show, R.anim.right_in)
    }

    override fun getTheme(): Resources.Theme
    {
        // On the first call only, the base theme is taken and AppTheme_NoActionBar is layered on
        // with force true, so its attributes win. Later calls return the same instance.
        if (cachedTheme == null)
        {
            cachedTheme = super.getTheme()
            cachedTheme?.applyStyle(R.style.AppTheme_NoActionBar, true)
        }
        return cachedTheme ?: super.getTheme()
    }

    override fun onClick(view: View)
    {
        // A trick's list position is its TrickType id, because onCreate adds entries in index
        // order 0 until count.
        if (trickLayouts.contains(view))
        {
            startActivity(Intent(this, ActivityLearnTricks::class.java).also {
                it.putExtra(TrickState.KEY_POSITION, trickLayouts.indexOf(view))
            })
            overridePendingTransition(R.anim.left_in, R.anim.hide)
        }
        else
        {
            // Apart from trick entries, only the category layouts are registered with this
            // listener, so the cast holds.
            val submenu = findSubmenu(view as LinearLayout)
            // A hidden submenu is shown; a visible one, or a missing one, is set to GONE.
            setSubmenuVisibility(view, if (submenu?.visibility == View.GONE) View.VISIBLE else View.GONE)
        }
    }

    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tricks_menu)

        categoryLayouts[Operator.Add.code] = findViewById(R.id.add)
        categoryLayouts[Operator.Sub.code] = findViewById(R.id.subtraction)
        categoryLayouts[Operator.Mult.code] = findViewById(R.id.multiplication)
        categoryLayouts[Operator.Div.code] = findViewById(R.id.division)
        categoryLayouts[Operator.Pow.code] = findViewById(R.id.power)
        categoryLayouts[Operator.Per.code] = findViewById(R.id.percent)

        // The cast throws if the slot is still null, which happens when findViewById found no such
        // view.
        arrowIcons[categoryLayouts[Operator.Add.code] as LinearLayout] = findViewById(R.id.iv_add)
        arrowIcons[categoryLayouts[Operator.Sub.code] as LinearLayout] = findViewById(R.id.iv_subtraction)
        arrowIcons[categoryLayouts[Operator.Mult.code] as LinearLayout] = findViewById(R.id.iv_multiplication)
        arrowIcons[categoryLayouts[Operator.Div.code] as LinearLayout] = findViewById(R.id.iv_division)
        arrowIcons[categoryLayouts[Operator.Pow.code] as LinearLayout] = findViewById(R.id.iv_power)
        arrowIcons[categoryLayouts[Operator.Per.code] as LinearLayout] = findViewById(R.id.iv_percent)

        findViewById<ImageView>(R.id.minimize).setOnClickListener { toggleSubmenus() }
        findViewById<View>(R.id.close).setOnClickListener(this::onFinish)

        for (operation in categoryLayouts) operation?.setOnClickListener(this)

        // Trick entries are laid out with ids "position<N>", looked up by name
        for (index in 0 until TrickType.getCount())
        {
            // For example, a pageCode of 3 gives the id name "position3", which getIdentifier
            // resolves to that view's id.
            val position = TrickType.fromId(index)
            val linearId = findViewById<LinearLayout>(
                resources.getIdentifier("position" + position.pageCode, "id", packageName)
            )
            // Adding in loop order keeps list index equal to the TrickType id that onClick sends.
            trickLayouts.add(linearId)
            linearId.setOnClickListener(this)
        }
    }

    // Marked @Keep so shrinking tools leave it in place for the close button's click handler.
    @Keep fun onFinish(view : View) = finish()
}
