/*
 * Lets the user pick the app's display language from a fixed, searchable list and applies it.
 * onCreate builds LanguageModel entries marked against the stored "app_lang" preference, hands
 * them to LanguageAdapter, and wires the search box to the adapter's filter. When the adapter
 * reports a tap, onLanguageSelected saves the new code and pushes a Locale into the default locale
 * and the resource configuration. It then starts the next screen and finishes this one. The
 * "app_lang" preference, read as "en" when unset, is shared state read by the list builder, the
 * selection handler and the back handler.
 */
package com.renralin.appsol.expensemanager.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.appsol.expensemanager.IAPActivity
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.adapters.LanguageAdapter
import com.renralin.appsol.expensemanager.databinding.ActivityAppLanguageSelectorBinding
import com.renralin.appsol.expensemanager.models.LanguageModel
import java.util.Locale

class AppLanguageSelector : AppCompatActivity() {


    /* Language selection */
    private fun onLanguageSelected(activity: AppLanguageSelector, languageModel: LanguageModel) {
        // The code is force-unwrapped, so an entry without a code throws here; every entry built
        // in buildLanguageList sets one.
        val selectedCode = languageModel.code!!
        val currentCode = PrefsManager.getInstance(activity).getString("app_lang", "en")


        // Re-selecting the language already stored does nothing: there is no save and no restart.
        // Example: with "en" stored, tapping English leaves the screen open, while tapping French
        // ("fr") runs the block.
        if (!selectedCode.contentEquals(currentCode)) {
            PrefsManager.getInstance(activity)
                .putString("app_lang", languageModel.code)
            val config: Configuration = activity.resources.configuration
            // The language is read back from the preference just written, so lang holds the
            // selected code, e.g. "fr" giving Locale("fr").
            val lang: String = PrefsManager.getInstance(activity)
                .getString("app_lang", "en")
            val locale = Locale(lang)
            // The JVM default locale is set as well as the configuration, so code that formats
            // with Locale.getDefault() also follows the new language.
            Locale.setDefault(locale)
            config.setLocale(locale)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.createConfigurationContext(config)
            }
            // updateConfiguration applies the new locale to this activity's Resources in place,
            // using the current display metrics.
            activity.resources.updateConfiguration(
                config,
                activity.resources.displayMetrics
            )

            // When AppUtils.isAdsRemoved is true the user goes straight to NewMainParentActivity;
            // otherwise IAPActivity is opened with the "langChange" extra set to true.
            val intent = if (AppUtils.isAdsRemoved(activity))
                Intent(activity, NewMainParentActivity::class.java)
            else
                Intent(activity, IAPActivity::class.java).putExtra("langChange", true)

            // FLAG_ACTIVITY_NEW_TASK is added before starting, and finish() then removes this
            // selector so back does not return to it.
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            activity.finish()
        }
    }

    /* Toolbar back */
    private fun onToolbarBackClick(activity: AppLanguageSelector, view: View) {
        // Delegates to the overridden onBackPressed below, so the toolbar title and the system
        // back key take the same path.
        activity.onBackPressed()
    }

    /* Build language list */
    private fun buildLanguageList(): ArrayList<LanguageModel> {
        // The list order here is the display order. Each entry's isSelected is true only when its
        // code equals the stored "app_lang" value, so with nothing stored English is marked. The
        // preference is read once per entry.
        return arrayListOf(
            LanguageModel().apply {
                name = "English"
                flag = "us"
                code = "en"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))
            },
            LanguageModel().apply {
                name = "Afrikaans"
                flag = "af"
                code = "af"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Greek"
                flag = "el"
                code = "el"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Spanish"
                flag = "es"
                code = "es"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "French"
                flag = "fr"
                code = "fr"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Italian"
                flag = "it"
                code = "it"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Polish"
                flag = "pl"
                code = "pl"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Portuguese"
                flag = "pt"
                code = "pt"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Russian"
                flag = "ru"
                code = "ru"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            },
            LanguageModel().apply {
                name = "Turkish"
                flag = "tr"
                code = "tr"
                isSelected =
                    code!!.contentEquals(PrefsManager.getInstance(this@AppLanguageSelector).getString("app_lang", "en"))

            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding only supplies the content view; the widgets below are looked up by id.
        var binding = ActivityAppLanguageSelectorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val revLanguage = findViewById<RecyclerView>(R.id.revLanguage)
        val title = findViewById<TextView>(R.id.toolbar_title)

        // The trailing lambda is the adapter's selection callback; it routes each tapped
        // LanguageModel to onLanguageSelected.
        val adapter = LanguageAdapter(
            this,
            buildLanguageList()
        ) { onLanguageSelected(this, it) }

        revLanguage.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@AppLanguageSelector)
            this.adapter = adapter
        }

        // Tapping the toolbar title acts as the back control.
        title.setOnClickListener { onToolbarBackClick(this, it) }

        val searchView = findViewById<SearchView>(R.id.searchView)

        // SearchView keeps its text field internal. Looking up the platform id
        // "android:id/search_src_text" by name gives access to that field so its colours can be
        // set.
        val searchEditId = searchView.context.resources.getIdentifier(
            "android:id/search_src_text",
            null,
            null
        )

        val searchTextView = searchView.findViewById<TextView>(searchEditId)

        // Search text colours follow the current theme
        searchTextView.setTextColor(
            if (AppUtils.isDarkTheme(this))
                Color.WHITE
            else
                ContextCompat.getColor(this, R.color.colorPrimary)
        )

        // The hint colour also depends on the theme: gray on dark, a fixed lighter hex colour
        // otherwise.
        searchTextView.setHintTextColor(
            if (AppUtils.isDarkTheme(this))
                Color.GRAY
            else
                Color.parseColor("#B4B4B4")
        )




        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting adds nothing; returning false lets SearchView run its default submit
            // action.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Every text change re-filters the adapter's list with the current text; returning
                // false leaves SearchView's own handling in place.
                adapter.filter.filter(newText)
                return false
            }
        })
    }


    override fun onBackPressed() {

        // Reads the stored language, which comes back as "en" when unset.
        var lang = PrefsManager.getInstance(this).getString("app_lang", "en")
        // Only when the stored language is English is "en" written back and IAPActivity opened
        // with "langChange"; for any other stored language, back simply closes this screen.
        if (lang!!.contentEquals("en")) {
            PrefsManager.getInstance(this).putString("app_lang", "en")
            startActivity(
                Intent(this, IAPActivity::class.java).putExtra("langChange", true)
            )
        }
        // finish() runs in both cases instead of calling super, so this screen is always closed
        // here.
        finish()
    }

}
