/*
 * Shows two swipeable pages, an expense fragment at position 0 and an income fragment at position
 * 1, switched either by swiping or by two tab buttons that move a pair of indicators and swap
 * label fonts. onCreate wires the buttons and the pager listener, starts a background thread that
 * attaches or hides a banner ad container, and posts a delayed coach-mark overlay. When the stored
 * language is one of nine non-English codes, it also starts a thread that reads a Lottie animation
 * JSON from assets and substitutes translated strings into it. The result is kept in
 * localizedJson, which the help button later passes to a dialog that plays the animation. For
 * English, the dialog loads the asset file by name instead.
 */
package com.renralin.appsol.expensemanager.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.airbnb.lottie.LottieAnimationView
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import com.renralin.appsol.expensemanager.databinding.ActivityArrangeCategoriesBinding
import com.renralin.appsol.expensemanager.fragment.ExpenseFragment
import com.renralin.appsol.expensemanager.fragment.IncomeFragment
import com.google.android.gms.ads.AdView

/**
 * localizedJson is written by one translation thread and read by the help button on the main
 * thread. binding is assigned at the start of onCreate, before any listener or posted task that
 * reads views through it is registered.
 */
class ArrangeCategoriesActivity : AppCompatActivity() {

    /**
     * Holds the translated animation JSON. It stays null for English, for language codes without a
     * loader, for an empty asset, and until the translation thread finishes. While it is null, the
     * non-English help button shows nothing.
     */
    private var localizedJson: String? = null
    private lateinit var binding: ActivityArrangeCategoriesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityArrangeCategoriesBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // The page count of 2 matches the two cases in CategoryPagerAdapter.getItem. A larger
        // count would fill every extra page with another ExpenseFragment.
        val pagerAdapter = CategoryPagerAdapter(supportFragmentManager, 2)
        binding.viewPager.adapter = pagerAdapter
        // act captures this activity for the lambdas below, which pass it to the handler methods
        // as their context argument.
        val act = this
        binding.backButton.setOnClickListener { onBackClicked(act, it) }

        binding.firstTabButton.setOnClickListener { selectFirstTab(act, it) }

        binding.secondTabButton.setOnClickListener { selectSecondTab(act, it) }

        // Keeps the indicators in step with swipes. Only indicator visibility changes here; label
        // typefaces are set only by the two tab buttons.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(pos: Int, offset: Float, offPx: Int) {

            }

            // With pageCount 2 the index is 0 or 1. Any other index would leave both indicators as
            // they are.
            override fun onPageSelected(index: Int) {
                when (index) {
                    0 -> {
                        binding.tab2Indicator.visibility = View.INVISIBLE
                        binding.tab1Indicator.visibility = View.VISIBLE
                    }
                    1 -> {
                        binding.tab1Indicator.visibility = View.INVISIBLE
                        binding.tab2Indicator.visibility = View.VISIBLE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        binding.helpButton.setOnClickListener { onHelpClicked(act, it) }

        // The network check and the ads-removed preference read run on a separate thread.
        // loadAdBanner posts every view change back to the UI thread.
        Thread { loadAdBanner(act) }.start()

        // Posting to the main looper means the coach mark is requested 200 ms after being queued,
        // which is after onCreate has returned.
        Handler(mainLooper).postDelayed({ showTutorialOverlay(act) }, 200)

        // Reads the app_lang preference, defaulting to "en". English needs no translation thread
        // because onHelpClicked then loads the asset by name.
        if (!PrefsManager.getInstance(this).getString("app_lang", "en")!!.contentEquals("en")) {
            // Maps each of the nine codes to its loader. For example, "fr" selects
            // loadFrenchTranslation. A code such as "de" falls to the else branch, so no thread
            // starts and localizedJson stays null.
            val thread =
                if (PrefsManager.getInstance(this).getString("app_lang", "en")!!.contentEquals("af")) {
                    Thread { loadAfrikaansTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("el")
                ) {
                    Thread { loadGreekTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("es")
                ) {
                    Thread { loadSpanishTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("fr")
                ) {
                    Thread { loadFrenchTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("it")
                ) {
                    Thread { loadItalianTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("pl")
                ) {
                    Thread { loadPolishTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("pt")
                ) {
                    Thread { loadPortugueseTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("ru")
                ) {
                    Thread { loadRussianTranslation(act) }
                } else if (PrefsManager.getInstance(this).getString("app_lang", "en")!!
                        .contentEquals("tr")
                ) {
                    Thread { loadTurkishTranslation(act) }
                } else {
                    // This return skips only thread.start(), the last step of onCreate, because
                    // every listener and posted task above is already registered.
                    return
                }
            // The translation runs off the main thread. The help button sees a result only after
            // the thread assigns localizedJson at the end of its chain.
            thread.start()
        }
    }

    /**
     * Closes this screen; the clicked view is not used.
     */
    private fun onBackClicked(context: ArrangeCategoriesActivity, clickedView: View) {
        context.finish()
    }

    // Reads the tutorial animation JSON and swaps its English texts for Afrikaans ones.
    private fun loadAfrikaansTranslation(context: ArrangeCategoriesActivity) {
        // Collects the whole asset as one string. readLine drops line terminators, so consecutive
        // lines are joined with nothing between them.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            // This is the same asset the English help dialog loads directly by file name.
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        // Loops until readLine returns null at the end of the stream.
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            // An empty asset skips every substitution and leaves localizedJson null, so the help
            // button does nothing for this language.
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Each step feeds the previous result into the next pattern and replaces every
                // case-sensitive match anywhere in the JSON text, including keys and non-label
                // values. None of the patterns or replacements contains regex metacharacters, a
                // dollar sign or a backslash, so all of them behave as plain text. A new
                // replacement containing $ would be read as a group reference.
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(jsonString, "Rangskik kategorieë")
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Uitgawe")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Inkomste")
                // The order matters here: this long phrase is replaced before the lone Home
                // pattern further down. Run the other way round, "Home screen categories" would
                // first become "Tuis screen categories" and this pattern would no longer match.
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Tuisskermkategorieë"
                )
                // Because matching is by plain substring, any longer word that contains one of
                // these patterns is also rewritten in part. For example, "Groceries list" would
                // become "Kruideniersware list".
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "Kruideniersware")
                val mobileTranslation =
                    Regex("Mobile").replace(groceriesTranslation, "Selfoon")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Rekeninge")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Brandstof")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Kos")

                // Train runs before Transportation, and the two do not overlap, since "Trai" and
                // "Tran" differ in their fourth letter.
                val trainTranslation = Regex("Train").replace(foodTranslation, "Trein")

                val transportationTranslation = Regex("Transportation").replace(trainTranslation, "Vervoer")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Inkopies")
                // Matching is case-sensitive, so "Move to home", with its lowercase h, is left for
                // its own pattern below. "Home screen categories" was already replaced at the
                // fourth step.
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Tuis")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Vermaak")

                // The phrase "Other Categories" survives to this step because the first step
                // matched only "Arrange Categories", never "Categories" on its own.
                val otherCategoriesTranslation = Regex("Other Categories").replace(entertainmentTranslation, "Ander kategorieë")

                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Onderwys")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Titel")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(titleTranslation, "Wysig kategorie")
                val moveToHomeTranslation =
                    Regex("Move to home").replace(editCategoryTranslation, "Beweeg huis toe")
                // Only the twentieth and last step assigns the field, so it changes from null just
                // once, to the fully substituted text.
                localizedJson =
                    Regex("Delete Category").replace(moveToHomeTranslation, "Vee kategorie uit")

            }
            // Closing the BufferedReader also closes the wrapped asset stream. The close sits
            // inside the try, so an IOException from it is only logged.
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Greek ones.
    private fun loadGreekTranslation(context: ArrangeCategoriesActivity) {
        // Reads and joins the asset exactly as the Afrikaans loader does; only the replacement
        // texts differ.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Applies the same twenty patterns in the same order as every other loader in this
                // class. The first step turns "Arrange Categories" into "Τακτοποίηση Κατηγοριών".
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Τακτοποίηση Κατηγοριών"
                    )
                // The Greek replacement texts contain no Latin letters, so no later English
                // pattern in the chain can match inside text already substituted.
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Δαπάνη")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Εισόδημα")
                // This phrase runs before the lone Home step, for the same reason as in the
                // Afrikaans loader: "Home screen categories" must become "Κατηγορίες αρχικής
                // οθόνης" whole.
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Κατηγορίες αρχικής οθόνης"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(
                        homeScreenCategoriesTranslation,
                        "Είδη παντοπωλείου"
                    )
                val mobileTranslation =
                    Regex("Mobile").replace(groceriesTranslation, "Κινητό")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Λογαριασμοί")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Καύσιμα")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Τροφή")

                val trainTranslation = Regex("Train").replace(foodTranslation, "Τρένο")

                val transportationTranslation = Regex("Transportation").replace(trainTranslation, "Μεταφορά")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Ψώνια")
                // By this point, only standalone capitalised Home occurrences remain, and each
                // becomes "Σπίτι".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Σπίτι")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Ψυχαγωγία")

                val otherCategoriesTranslation =
                    Regex("Other Categories").replace(entertainmentTranslation, "Άλλες Κατηγορίες")

                val educationTranslation =
                    Regex("Education").replace(
                        otherCategoriesTranslation,
                        "Εκπαίδευση"
                    )
                val titleTranslation = Regex("Title").replace(educationTranslation, "Τίτλος")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(
                        titleTranslation,
                        "Επεξεργασία κατηγορίας"
                    )
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "Μετακίνηση στο σπίτι"
                    )
                // Assigns the field only after all twenty steps, so the help button never sees a
                // half-translated string.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Διαγραφή Κατηγορίας"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Spanish ones.
    private fun loadSpanishTranslation(context: ArrangeCategoriesActivity) {
        // Reads the same asset line by line into one string with no separators.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // The chain uses twenty substitutions in the shared order. Each substitution
                // returns a new string, and the next step reads it.
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Organizar categorías"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Gastos")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Ingreso")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Categorías de la pantalla de inicio"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(
                        homeScreenCategoriesTranslation,
                        "Comestibles"
                    )
                // Accented replacements such as "Móvil" are inserted unchanged. The asset is
                // decoded as UTF-8, so the whole result is ordinary Kotlin string text when passed
                // to Lottie.
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "Móvil")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Facturas")
                val fuelTranslation =
                    Regex("Fuel").replace(billsTranslation, "Combustible")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Alimento")

                val trainTranslation = Regex("Train").replace(foodTranslation, "Tren")

                val transportationTranslation = Regex("Transportation").replace(
                    trainTranslation,
                    "Transporte"
                )
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Compras")
                // Because of the earlier "Home screen categories" step, only separate capitalised
                // Home occurrences are left, and each becomes "Hogar".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Hogar")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Entretenimiento")

                val otherCategoriesTranslation =
                    Regex("Other Categories").replace(entertainmentTranslation, "Otra categoría")

                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Educación")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Título")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(
                        titleTranslation,
                        "Editar categoria"
                    )
                // The pattern is matched with its lowercase "home" exactly, so the earlier Home
                // step never touched this phrase.
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "mudarse a casa"
                    )
                // The final substitution is the only write to localizedJson in this loader.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Eliminar categoría"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for French ones.
    private fun loadFrenchTranslation(context: ArrangeCategoriesActivity) {
        // Reads the asset the same way as the other loaders; an empty result leaves localizedJson
        // null.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Runs the same twenty-step chain; for example, "Expense" becomes "Frais" at the
                // second step.
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Organiser les catégories"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Frais")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Revenu")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Catégories d'écrans d'accueil"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "Épiceries")
                // Mobile maps to the identical word, so this step leaves the text unchanged.
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "Mobile")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Factures")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Carburant")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Nourriture")
                val trainTranslation = Regex("Train").replace(foodTranslation, "Former")
                val transportationTranslation =
                    Regex("Transportation").replace(trainTranslation, "Transport")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Achats")
                // After the fourth step has consumed "Home screen categories", every remaining
                // capitalised Home becomes "Maison".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Maison")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Divertissement")

                val otherCategoriesTranslation = Regex("Other Categories").replace(entertainmentTranslation, "Autres catégories")

                val educationTranslation =
                    Regex("Education").replace(
                        otherCategoriesTranslation,
                        "Éducation"
                    )
                val titleTranslation = Regex("Title").replace(educationTranslation, "Titre")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(titleTranslation, "Modifier la catégorie")
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "Déménager à la maison"
                    )
                // localizedJson receives the text only once the final Delete Category step is
                // done.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Supprimer la catégorie"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Italian ones.
    private fun loadItalianTranslation(context: ArrangeCategoriesActivity) {
        // Uses the same read-and-join loop as the other loaders in this class.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Follows the shared twenty-pattern order; "Income" becomes "Reddito" at the third
                // step.
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Organizza le categorie"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Spese")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Reddito")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Categorie della schermata iniziale"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "Drogheria")
                // Mobile maps to itself here, so the step leaves the text unchanged.
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "Mobile")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Fatture")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Carburante")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Cibo")
                val trainTranslation = Regex("Train").replace(foodTranslation, "Treno")
                val transportationTranslation =
                    Regex("Transportation").replace(trainTranslation, "Trasporto")
                // Shopping also maps to itself, so the text stays the same at this step.
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Shopping")
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Casa")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Divertimento")

                val otherCategoriesTranslation =
                    Regex("Other Categories").replace(entertainmentTranslation, "Altre categorie")

                // A single English word becomes two Italian words here; the substitution does not
                // depend on the lengths of the texts.
                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Formazione scolastica")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Titolo")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(titleTranslation, "Modifica categoria")
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "Spostati a casa"
                    )
                // The result is stored only after the last substitution.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Elimina categoria"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Polish ones.
    private fun loadPolishTranslation(context: ArrangeCategoriesActivity) {
        // Reads the asset with the same loop as the other loaders.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Runs the same twenty-step chain; "Arrange Categories" becomes "Uporządkuj
                // kategorie".
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Uporządkuj kategorie"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Koszt")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Dochód")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Kategorie ekranu głównego"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "Artykuły spożywcze")
                // The replacement starts with a lowercase letter, unlike most others in this
                // loader; matching on the English side is still case-sensitive.
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "mobilny")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Rachunki")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Paliwo")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Żywność")
                val trainTranslation = Regex("Train").replace(foodTranslation, "Pociąg")
                val transportationTranslation =
                    Regex("Transportation").replace(trainTranslation, "Transport")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Zakupy")
                // After the earlier phrase step, each standalone capitalised Home becomes "Dom".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Dom")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Rozrywka")

                val otherCategoriesTranslation =
                    Regex("Other Categories").replace(entertainmentTranslation, "Inne kategorie")

                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Edukacja")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Tytuł")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(
                        titleTranslation,
                        "Edytuj kategorię"
                    )
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "Przenieś się do domu"
                    )
                // Only this final step writes localizedJson.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Usuń kategorię"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Portuguese ones.
    private fun loadPortugueseTranslation(context: ArrangeCategoriesActivity) {
        // Uses the same read-and-join loop; an unreadable or empty asset leaves the field null.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Applies the shared twenty patterns in order; "Income" becomes "Renda" at the
                // third step.
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Organizar categorias"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Despesa")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Renda")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Categorias da tela inicial"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "Mantimentos")
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "Móvel")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Contas")
                val fuelTranslation =
                    Regex("Fuel").replace(billsTranslation, "Combustível")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Comida")
                val trainTranslation = Regex("Train").replace(foodTranslation, "Trem")
                val transportationTranslation =
                    Regex("Transportation").replace(trainTranslation, "Transporte")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Compras")
                // Home is replaced only after the "Home screen categories" phrase, so the phrase
                // is never split; standalone Home becomes "Lar".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Lar")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Entretenimento")

                val otherCategoriesTranslation =
                    Regex("Other Categories").replace(entertainmentTranslation, "Outras categorias")

                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Educação")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Título")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(
                        titleTranslation,
                        "Editar categoria"
                    )
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "Mover para casa"
                    )
                // The field is assigned once, with the fully substituted text.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Excluir categoria"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Russian ones.
    private fun loadRussianTranslation(context: ArrangeCategoriesActivity) {
        // Reads and joins the asset like every other loader here.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Same twenty-step order. The Cyrillic replacements contain no Latin letters, so
                // no later English pattern can match inside them.
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Упорядочить категории"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "Расход")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Доход")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Категории главного экрана"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "продукты")
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "Мобильный")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "счета")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Топливо")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Еда")
                val trainTranslation = Regex("Train").replace(foodTranslation, "Тренироваться")
                val transportationTranslation =
                    Regex("Transportation").replace(trainTranslation, "Транспорт")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Покупка")
                // Each standalone capitalised Home left at this point becomes "Дом".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Дом")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Развлечение")

                val otherCategoriesTranslation =
                    Regex("Other Categories").replace(entertainmentTranslation, "Другие категории")

                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Образование")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Заголовок")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(
                        titleTranslation,
                        "Изменить категорию"
                    )
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "Переехать домой"
                    )
                // Only the last step stores the result in localizedJson.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Удалить категорию"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    // Reads the tutorial animation JSON and swaps its English texts for Turkish ones.
    private fun loadTurkishTranslation(context: ArrangeCategoriesActivity) {
        // Uses the same read-and-join loop as the other loaders.
        val info = StringBuilder()
        var reader: InputStream? = null
        try {
            reader = context.assets.open("anim_arrange_cats.json")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bReader =
            BufferedReader(InputStreamReader(reader, StandardCharsets.UTF_8))
        var line: String? = ""
        while (true) {
            try {
                val readLine = bReader.readLine()
                line = readLine
                if (readLine == null) {
                    break
                }
                info.append(line)
            } catch (e: IOException) {
                e.printStackTrace()
                info.append(line)
            }
        }
        try {
            if (!info.toString().contentEquals("")) {
                val jsonString = info.toString()
                // Runs the shared twenty-step chain; "Arrange Categories" becomes "Kategorileri
                // Düzenle".
                val arrangeCategoriesTranslation =
                    Regex("Arrange Categories").replace(
                        jsonString,
                        "Kategorileri Düzenle"
                    )
                val expenseTranslation =
                    Regex("Expense").replace(arrangeCategoriesTranslation, "gider")
                val incomeTranslation =
                    Regex("Income").replace(expenseTranslation, "Gelir")
                val homeScreenCategoriesTranslation = Regex("Home screen categories").replace(
                    incomeTranslation,
                    "Ana ekran kategorileri"
                )
                val groceriesTranslation =
                    Regex("Groceries").replace(homeScreenCategoriesTranslation, "bakkaliye")
                val mobileTranslation = Regex("Mobile").replace(groceriesTranslation, "mobil")
                val billsTranslation = Regex("Bills").replace(mobileTranslation, "Faturalar")
                val fuelTranslation = Regex("Fuel").replace(billsTranslation, "Yakıt")
                val foodTranslation = Regex("Food").replace(fuelTranslation, "Yiyecek")
                val trainTranslation = Regex("Train").replace(foodTranslation, "Tren")
                // A one-word pattern becomes two words here; later steps keep working on the
                // lengthened string.
                val transportationTranslation =
                    Regex("Transportation").replace(trainTranslation, "Toplu taşıma")
                val shoppingTranslation =
                    Regex("Shopping").replace(transportationTranslation, "Alışveriş")
                // With the phrase step already done, each remaining capitalised Home becomes "Ev".
                val homeTranslation = Regex("Home").replace(shoppingTranslation, "Ev")
                val entertainmentTranslation =
                    Regex("Entertainment").replace(homeTranslation, "Eğlence")

                val otherCategoriesTranslation = Regex("Other Categories").replace(entertainmentTranslation, "Diğer kategori")

                val educationTranslation =
                    Regex("Education").replace(otherCategoriesTranslation, "Eğitim")
                val titleTranslation = Regex("Title").replace(educationTranslation, "Başlık")
                val editCategoryTranslation =
                    Regex("Edit Category").replace(titleTranslation, "Kategoriyi Düzenle")
                val moveToHomeTranslation =
                    Regex("Move to home").replace(
                        editCategoryTranslation,
                        "eve taşın"
                    )
                // Writes localizedJson once, after the final substitution.
                localizedJson =
                    Regex("Delete Category").replace(
                        moveToHomeTranslation,
                        "Kategoriyi Sil"
                    )

            }
            bReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the expense page, with bold font and indicator on tab 1 and regular font on tab 2. The
     * indicators are set here as well as in onPageSelected because setting currentItem to the page
     * already shown does not fire onPageSelected.
     */
    private fun selectFirstTab(context: ArrangeCategoriesActivity, clickedView: View) {
        // roboto_medium marks the selected label and roboto_regular marks the other.
        val boldFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        val normalFont = ResourcesCompat.getFont(context, R.font.roboto_regular)
        binding.tab1Label.typeface = boldFont!!
        binding.tab2Label.typeface = normalFont!!
        binding.tab2Indicator.visibility = View.INVISIBLE
        binding.tab1Indicator.visibility = View.VISIBLE
        binding.viewPager.currentItem = 0
    }

    /**
     * Mirrors selectFirstTab for the income page at index 1, with the fonts and indicators
     * swapped.
     */
    private fun selectSecondTab(context: ArrangeCategoriesActivity, clickedView: View) {
        val boldFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
        val normalFont = ResourcesCompat.getFont(context, R.font.roboto_regular)
        binding.tab1Label.typeface = normalFont!!
        binding.tab2Label.typeface = boldFont!!
        binding.tab1Indicator.visibility = View.INVISIBLE
        binding.tab2Indicator.visibility = View.VISIBLE
        binding.viewPager.currentItem = 1
    }

    /**
     * English passes the asset file name with isJson false. Other languages pass the translated
     * JSON text with isJson true.
     */
    private fun onHelpClicked(activity: ArrangeCategoriesActivity, view: View) {
        val lang = PrefsManager.getInstance(activity).getString("app_lang", "en")!!
        if (lang.contentEquals("en")) {
            showDemoDialog(
                activity,
                "anim_arrange_cats.json",
                activity.getString(R.string.how_to_arrange_categories),
                false
            )
        } else {
            // If the translation thread has not finished, or the language has no loader,
            // localizedJson is null and the click shows no dialog.
            localizedJson?.let { json ->
                showDemoDialog(
                    activity,
                    json,
                    activity.getString(R.string.how_to_arrange_categories),
                    true
                )
            }
        }
    }

    /**
     * Runs on the thread started in onCreate. A banner is attached only when the network is
     * available and the ads-removed preference is false, which is its default. In both cases the
     * view change is posted to the UI thread.
     */
    private fun loadAdBanner(context: ArrangeCategoriesActivity) {
        if (AppUtils.isNetworkAvailable(context) &&
            !PrefsManager.getInstance(context).getBoolean(AppUtils.PREF_ADS_REMOVED, false)
        ) {
            val banner = AdView(context)
            banner.adUnitId = context.getString(R.string.admob_banner)
            context.runOnUiThread { attachAdView(context, banner) }
        } else {
            context.runOnUiThread { hideAdView(context) }
        }
    }

    /**
     * Removes any earlier child first, so repeated calls leave exactly one AdView in the
     * container. Then it hands the container to the application's loadBannerAd.
     */
    private fun attachAdView(context: ArrangeCategoriesActivity, adView: AdView) {
        if (binding.adBanner.adContainer.childCount > 0) {
            binding.adBanner.adContainer.removeAllViews()
        }
        binding.adBanner.adContainer.addView(adView)
        (context.applicationContext as ExpenseManagerApp).loadBannerAd(
            context,
            binding.adBanner.adContainer
        )
    }

    /**
     * GONE removes the container from layout, so unlike INVISIBLE it takes no space.
     */
    private fun hideAdView(context: ArrangeCategoriesActivity) {
        binding.adBanner.adContainer.visibility = View.GONE
    }

    /**
     * Passes the overlay's layout and target views to the application's showCoachMark, together
     * with a callback that calls onTutorialDone.
     */
    private fun showTutorialOverlay(context: ArrangeCategoriesActivity) {
        (context.applicationContext as ExpenseManagerApp).showCoachMark(
            context,
            binding.tutorialOverlay.tutorialLayout,
            binding.tutorialOverlay.tutorialTarget
        ) {
            onTutorialDone()
        }
    }

    /**
     * Has an empty body, so the coach-mark callback has no effect in this activity.
     */
    private fun onTutorialDone() {}

    /**
     * Builds a dialog from the demo_view layout and plays a Lottie animation in it. animSource is
     * an asset file name when isJson is false and raw JSON text when it is true.
     */
    private fun showDemoDialog(
        context: Context,
        animSource: String,
        title: String,
        isJson: Boolean
    ) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.demo_view)

        val titleTextView = dialog.findViewById<TextView>(R.id.txt_demo)
        val closeImageView = dialog.findViewById<ImageView>(R.id.img_exit_dialog)
        val animationView = dialog.findViewById<LottieAnimationView>(R.id.img_overlay)

        titleTextView.text = title
        // Lottie resolves the images referenced by the animation from this assets folder, for both
        // the asset-file path and the translated-JSON path.
        animationView.imageAssetsFolder = "arrange_category"

        if (isJson) {
            animationView.setAnimationFromJson(animSource)
        } else {
            animationView.setAnimation(animSource)
        }

        // Makes the close image visible once the animation repeats; see RepeatVisibilityListener.
        animationView.addAnimatorListener(RepeatVisibilityListener(closeImageView))

        closeImageView.setOnClickListener { dismissDialog(dialog, it) }

        // Touches outside the dialog do not close it; the close image does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        // window is nullable, so the size, centering and background are applied only when a window
        // exists. WRAP_CONTENT sizes the dialog to its content.
        dialog.window?.apply {
            setLayout(
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.CENTER)
            setBackgroundDrawableResource(R.drawable.bg_drawable)
        }
    }

    /**
     * Dismisses the dialog; the clicked view is not used.
     */
    private fun dismissDialog(dialog: Dialog, clickedView: View) {
        dialog.dismiss()
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, and
     * reuses that fragment afterwards.
     */
    class CategoryPagerAdapter(
        fragmentManager: FragmentManager,
        private val pageCount: Int
    ) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            // Position 0 is expenses and 1 is income. Any other position, such as 2 if pageCount
            // were 3, falls back to another ExpenseFragment.
            return when (position) {
                0 -> ExpenseFragment()
                1 -> IncomeFragment()
                else -> ExpenseFragment()
            }
        }

        /**
         * Returns the count passed in, which is 2 from onCreate.
         */
        override fun getCount(): Int = pageCount
    }
}
