/*
 * Language picker screen that stores the chosen language and applies it as a locale. onCreate
 * reads the stored code and checks the matching radio button before it attaches the change
 * listener. Selecting a button maps its id to a Language code and saves that code. It then sets
 * the default locale and updates the application's resource configuration. Finally it shows a
 * "saved" toast and closes with a custom transition. The "default" code is stored as given but
 * resolved to the language of the activity's current configuration when applied.
 */
package org.calbetec.mathematics.activities

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import org.calbetec.mathematics.Language
import org.calbetec.mathematics.R
import org.calbetec.mathematics.SettingsStore
import org.calbetec.mathematics.TimeFormatter
import java.util.Locale

class ActivityLanguage : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {
    private lateinit var settings: SettingsStore
    private var languageGroup: RadioGroup? = null
    /**
     * Holds the stored or last chosen code. If onCheckedChanged gets an id that matches no button,
     * this keeps its previous value and that value is applied again.
     */
    private var languageCode = "default"

    /**
     * Persists the raw code first, so "default" is saved as "default" rather than as the resolved
     * language.
     */
    private fun applyLanguage(language: String) {
        settings!!.setLanguage(language)
        var lang: String?
        lang = language
        // On API 24 and above, the first entry of the locale list is used. For example, a
        // configuration whose first locale is French turns "default" into "fr" here.
        if (lang == "default") {
            lang =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0].getLanguage() else resources.configuration.locale.language
        }
        val locale = Locale(lang)
        Locale.setDefault(locale)
        // A new, empty Configuration is filled with only the locale before it is passed to
        // updateConfiguration.
        val configuration = Configuration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale)
        } else {
            configuration.locale = locale
        }
        // Applied to the application's resources on every version, as MainApplication does.
        application.baseContext.resources.updateConfiguration(configuration, null)
    }

    /**
     * Clears any existing check first so that exactly one button ends checked. The code may be
     * null and is passed to Language.fromCode unchanged.
     */
    private fun checkLanguageButton(language: String?) {
        languageGroup?.clearCheck()
        val lang = Language.fromCode(language)
        var resource = 0
        // Any code Language does not map to one of these, including DEFAULT, selects the
        // default button.
        when (lang) {
            Language.AR -> {
                resource = R.id.radioButton_ar
            }

            Language.EN -> {
                resource = R.id.radioButton_us
            }

            Language.ES -> {
                resource = R.id.radioButton_es
            }

            Language.FR -> {
                resource = R.id.radioButton_fr
            }

            Language.IT -> {
                resource = R.id.radioButton_it
            }

            Language.JA -> {
                resource = R.id.radioButton_ja
            }

            Language.DE -> {
                resource = R.id.radioButton_de
            }

            Language.NL -> {
                resource = R.id.radioButton_nl
            }

            Language.PT -> {
                resource = R.id.radioButton_pt
            }

            Language.RU -> {
                resource = R.id.radioButton_ru
            }

            Language.ZH -> {
                resource = R.id.radioButton_zh
            }

            Language.ZH_CN -> {
                resource = R.id.radioButton_zh_cn
            }

            else -> {
                resource = R.id.radioButton_default
            }
        }

        val radioButton = findViewById<RadioButton>(resource)
        radioButton.isChecked = true
    }

    /**
     * The transition is set right after finish so it is used for this activity's exit.
     */
    public override fun finish() {
        super.finish()
        //custom animation
        overridePendingTransition(R.anim.show, R.anim.right_in)
    }

    /**
     * Runs on every checked change, so the first tap saves the language and closes the screen.
     */
    public override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radioButton_ar -> {
                languageCode = Language.AR.code
            }

            R.id.radioButton_us -> {
                languageCode = Language.EN.code
            }

            R.id.radioButton_es -> {
                languageCode = Language.ES.code
            }

            R.id.radioButton_fr -> {
                languageCode = Language.FR.code
            }

            R.id.radioButton_it -> {
                languageCode = Language.IT.code
            }

            R.id.radioButton_ja -> {
                languageCode = Language.JA.code
            }

            R.id.radioButton_de -> {
                languageCode = Language.DE.code
            }

            R.id.radioButton_nl -> {
                languageCode = Language.NL.code
            }

            R.id.radioButton_pt -> {
                languageCode = Language.PT.code
            }

            R.id.radioButton_ru -> {
                languageCode = Language.RU.code
            }

            R.id.radioButton_zh -> {
                languageCode = Language.ZH.code
            }

            R.id.radioButton_zh_cn -> {
                languageCode = Language.ZH_CN.code
            }

            R.id.radioButton_default -> {
                languageCode = Language.DEFAULT.code
            }
        }
        applyLanguage(languageCode)
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        settings = SettingsStore.getInstance(this@ActivityLanguage)

        val actionBar = getSupportActionBar()
        actionBar?.setDisplayHomeAsUpEnabled(true)

        languageGroup = findViewById<RadioGroup>(R.id.group_language)

        // The stored choice is checked before the listener is attached at the next steps, so this
        // check does not save the language or close the activity.
        languageCode = settings!!.getLanguage()
        checkLanguageButton(languageCode)

        languageGroup?.setOnCheckedChangeListener(this)
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = getMenuInflater()
        inflater.inflate(org.calbetec.mathematics.R.menu.menu_help_translate, menu)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                // Response to the action bar's Up/Home button
                finish()
                return true
            }

            R.id.help_translate -> {
                // Opens the translation page through TimeFormatter and consumes the menu event.
                TimeFormatter.openTranslationPage(this)
                return true
            }

            else ->         // If we got here, the user's action was not recognized.
// Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Runs once when the class is loaded, so AppCompat vector drawables from resources are
         * enabled before any instance inflates its layout.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
