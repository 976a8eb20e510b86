package com.renralin.appsol.expensemanager.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.advance.expensemanager.moneymanager.expensetracker.R
import text.TextReplacer
import menu.DrawerMenu
import x0.i_2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class NewMainParentActivity : AppCompatActivity() {

    /**
     * This is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var navController: i_2
    /**
     * This must be non-null before onRatingClickOpenAppLock runs, because that method dereferences
     * it with !!.
     */
    private var clickFeedback: DrawerMenu? = null
    /**
     * This holds the full processed expense text, not just one word. It stays null until an
     * expense loader runs on a non-empty asset. The Greek and Spanish loaders both write here, so
     * whichever runs last wins.
     */
    private var balanceLabel: String? = null


    /**
     * Reads the asset, applies the Greek replacements in order and stores the whole resulting text
     * in balanceLabel. balanceLabel stays unchanged when the asset is empty.
     */
    private fun loadGreekExpenseLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val ins: InputStream? = try {
            activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        // readLine strips line terminators and the lines are appended with no separator, so the
        // text is joined into one line before any replacement runs.
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // A null line marks end of stream. Only then are the replacements applied, the reader
            // closed and the loop left through the return below.
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var stringString = stringBuilder.toString()

                    // An empty asset skips every replacement and leaves balanceLabel as it was.
                    if (!stringString.contentEquals("")) {
                        stringString = stringBuilder.toString()
                        //Home
                        stringString = TextReplacer("Home").replaceText(stringString, "Σπίτι")
                        //Groceries
                        stringString =
                            TextReplacer("Groceries").replaceText(stringString, "Είδη παντοπωλείου")
                        //Transportation
                        stringString = TextReplacer("Transportation").replaceText(
                            stringString,
                            "Μεταφορά"
                        )
                        //Health
                        stringString = TextReplacer("Health").replaceText(stringString, "Υγεία")
                        //Fuel
                        stringString = TextReplacer("Fuel").replaceText(stringString, "Καύσιμα")
                        //Food
                        stringString = TextReplacer("Food").replaceText(stringString, "Τροφή")
                        //Train
                        stringString = TextReplacer("Train").replaceText(stringString, "Τρένο")
                        //Mobile
                        stringString = TextReplacer("Mobile").replaceText(stringString, "Κινητό")
                        //Shopping
                        stringString = TextReplacer("Shopping").replaceText(stringString, "Ψώνια")
                        //Bills
                        stringString = TextReplacer("Bills").replaceText(stringString, "Λογαριασμοί")
                        //Entertainment
                        stringString =
                            TextReplacer("Entertainment").replaceText(stringString, "Ψυχαγωγία")
                        //Income
                        stringString = TextReplacer("Income").replaceText(stringString, "Εισόδημα")
                        //Expense
                        stringString = TextReplacer("Expense   ").replaceText(stringString, "Δαπάνη")
                        //Cash
                        stringString = TextReplacer("Cash").replaceText(stringString, "Μετρητά")
                        //click on any icon to add
                        stringString = TextReplacer("Click on any icon to add").replaceText(
                            stringString,
                            "Κάντε κλικ σε οποιοδήποτε εικονίδιο για προσθήκη"
                        )
                        //EXPENSE or INCOME
                        stringString = TextReplacer("EXPENSE or INCOME").replaceText(
                            stringString,
                            "ΕΞΟΔΑ ή ΕΣΟΔΑ"
                        )
                        //From Account
                        stringString = TextReplacer("From Account").replaceText(
                            stringString,
                            "Από λογαριασμό"
                        )
                        //Savings
                        stringString = TextReplacer("Savings").replaceText(stringString, "Οικονομίες")
                        //To Category
                        stringString =
                            TextReplacer("To Category").replaceText(stringString, "Προς Κατηγορία")
                        //Today
                        stringString = TextReplacer("Today").replaceText(stringString, "Σήμερα")
                        //Expense added successfully
                        stringString = TextReplacer("Expense added successfully").replaceText(
                            stringString,
                            "Τα έξοδα προστέθηκαν με επιτυχία"
                        )
                        //Select Account
                        stringString = TextReplacer("Select Account").replaceText(
                            stringString,
                            "Επιλέξτε Λογαριασμός"
                        )
                        //Card
                        stringString = TextReplacer("Card").replaceText(stringString, "Κάρτα")
                        //Balance
                        activity.balanceLabel = TextReplacer("Balance").replaceText(stringString, "Ισορροπία")
                    }


                    // The reader is closed only here, after end of stream.
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }


    /**
     * The dialog is dismissed before the store is launched, so it is closed whichever URI ends up
     * opening.
     */
    private fun openAppInStore(dialog: Dialog, context: Context, view: View) {
        dialog.dismiss()
        val packageName: String =
            context.applicationContext.packageName // getPackageName() from Context or Activity object
        try {
            // The market scheme is handled by the store app. When nothing on the device handles
            // it, the catch below falls back to the web page for the same package id.
            val uri = Uri.parse("market://details?id=$packageName")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT together with
            // MULTIPLE_TASK opens it in its own task instead of on top of this one.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            context.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            // This is the fallback for devices without an app that handles the market scheme. It
            // uses the same package id as the market URI.
            val uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.applicationContext.packageName)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * The click animation starts and clickFeedback is closed first. The new activity is launched
     * only after the delay.
     */
    private fun onRatingClickOpenAppLock(activity: NewMainParentActivity, v: View) {
        v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
        activity.clickFeedback!!.close()
        // Posting to the main looper runs the launch on the UI thread after 400 ms. This gives the
        // click animation and the close of clickFeedback time to show before AppLockActivity
        // starts.
        Handler(activity.mainLooper).postDelayed({
            startAppLockActivity(
                activity
            )
        }, 400)
    }

    private fun dismissDialog2(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun startAppLockActivity(activity: NewMainParentActivity) {
        val intent = Intent(activity, AppLockActivity::class.java)
        activity.startActivity(intent)
    }
    /**
     * This holds the full processed budget text. It stays null until a budget loader runs on a
     * non-empty asset, and the last loader to run wins.
     */
    private var budgetAddedMessage: String? = null
    // GREEK
    private fun loadGreekBudgetLabels(activity: NewMainParentActivity) {
        val stringBuilder = StringBuilder()
        val ins: InputStream? = try {
            activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        // Same reading loop as the expense loader. The result goes into budgetAddedMessage
        // instead.
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var stringString = stringBuilder.toString()
                    // Each call takes the previous call's output, so a later pattern sees text
                    // that earlier calls have already replaced. Reordering the calls can change
                    // the result.
                    if (!stringString.contentEquals("")) {
                        stringString = stringBuilder.toString()
                        //"Add Budget",
                        stringString =
                            TextReplacer("Add Budget").replaceText(stringString, "Προσθήκη προϋπολογισμού")
                        //"Non Budgeted Categories",
                        stringString =
                            TextReplacer("Non Budgeted Categories").replaceText(stringString, "Μη Προϋπολογιζόμενες Κατηγορίες")
                        //"Health",
                        stringString =
                            TextReplacer("Health").replaceText(stringString, "Υγεία")
                        //"Utilities",
                        stringString =
                            TextReplacer("Utilities").replaceText(stringString, "Βοηθητικά προγράμματα")
                        //"Mobile",
                        stringString =
                            TextReplacer("Mobile").replaceText(stringString, "Κινητό")
                        //"Home"
                        stringString =
                            TextReplacer("Home").replaceText(stringString, "Σπίτι")
                        //"Transport",
                        stringString =
                            TextReplacer("Transport").replaceText(stringString, "Μεταφορά")
                        //"Fuel",
                        stringString =
                            TextReplacer("Fuel").replaceText(stringString, "Καύσιμα")
                        //"Clothes",
                        stringString =
                            TextReplacer("Clothes").replaceText(stringString, "Ρούχα")
                        //"Set Budget",
                        stringString =
                            TextReplacer("Set Budget").replaceText(stringString, "Ορισμός προϋπολογισμού")
                        //"Budget Categories, March",
                        stringString =
                            TextReplacer("Budget Categories, March").replaceText(stringString, "Κατηγορίες Προϋπολογισμού, Μάρτιος")
                        //"March",
                        stringString =
                            TextReplacer("March").replaceText(stringString, "Μάρτιος")
                        //"Budget for this month",
                        stringString =
                            TextReplacer("Budget for this month").replaceText(stringString, "Προϋπολογισμός αυτού του μήνα")
                        //"Today",
                        stringString =
                            TextReplacer("Today").replaceText(stringString, "Σήμερα")
                        //"Enter Your Budget Amount",
                        stringString =
                            TextReplacer("Enter Your Budget Amount").replaceText(stringString, "Εισαγάγετε το ποσό του προϋπολογισμού σας")
                        //"Limit",
                        stringString =
                            TextReplacer("Limit").replaceText(stringString, "Οριο")
                        //"Spent",
                        stringString =
                            TextReplacer("Spent").replaceText(stringString, "Ξοδεύτηκε")
                        //"Remaining",
                        stringString =
                            TextReplacer("Remaining").replaceText(stringString, "Παραμένων")
                        //"$200.00",
                        stringString =
                            TextReplacer("$200.00").replaceText(stringString, "$200,00")
                        //"$0.00",
                        stringString =
                            TextReplacer("$0.00").replaceText(stringString, "$0,00")
                        //"$200.00",
                        stringString =
                            TextReplacer("$200.00").replaceText(stringString, "$200,00")
                        //"Your budget is added successfully",
                        activity.budgetAddedMessage = TextReplacer("Your budget is added successfully").replaceText(stringString, "Ο προϋπολογισμός σας προστέθηκε με επιτυχία")
                    }

                    // The reader is closed only once end of stream is reached.
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    //Spanish Expnes
    private fun loadSpanishExpenseLabels(activity: NewMainParentActivity) {
        // Same steps as loadGreekExpenseLabels with Spanish text. The processed result goes into
        // balanceLabel, and the Greek and Spanish results overwrite each other.
        val stringBuilder = StringBuilder()
        val ins: InputStream? = try {
            activity.assets.open("anim_add_expense.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var stringString = stringBuilder.toString()

                    if (!stringString.contentEquals("")) {
                        stringString = stringBuilder.toString()
                        stringString = TextReplacer("Home").replaceText(stringString, "Hogar")
                        stringString = TextReplacer("Groceries").replaceText(
                            stringString,
                            "Comestibles"
                        )
                        stringString = TextReplacer("Transportation").replaceText(
                            stringString,
                            "Transporte"
                        )
                        stringString = TextReplacer("Health").replaceText(stringString, "Salud")
                        stringString = TextReplacer("Fuel").replaceText(stringString, "Combustible")
                        stringString = TextReplacer("Food").replaceText(
                            stringString,
                            "Alimento"
                        )
                        stringString = TextReplacer("Train").replaceText(stringString, "Tren")
                        stringString = TextReplacer("Mobile").replaceText(stringString, "Móvil")
                        stringString = TextReplacer("Shopping").replaceText(stringString, "Compras")
                        stringString = TextReplacer("Bills").replaceText(
                            stringString,
                            "Facturas"
                        )
                        stringString =
                            TextReplacer("Entertainment").replaceText(
                                stringString,
                                "Entretenimiento"
                            )
                        stringString =
                            TextReplacer("Income").replaceText(stringString, "Ingreso")
                        // The pattern is matched as written, including the trailing spaces.
                        // "Expense added successfully" is replaced by its own call further down.
                        stringString =
                            TextReplacer("Expense   ").replaceText(
                                stringString,
                                "Gastos"
                            )
                        stringString = TextReplacer("Cash").replaceText(
                            stringString,
                            "Dinero"
                        )
                        stringString = TextReplacer("Click on any icon to add").replaceText(
                            stringString,
                            "Haga clic en cualquier icono para agregar"
                        )
                        stringString = TextReplacer("EXPENSE or INCOME").replaceText(
                            stringString,
                            "GASTOS o INGRESOS"
                        )
                        stringString =
                            TextReplacer("From Account").replaceText(
                                stringString,
                                "De la cuenta"
                            )
                        stringString =
                            TextReplacer("Savings").replaceText(stringString, "Ahorros")
                        stringString =
                            TextReplacer("To Category").replaceText(
                                stringString,
                                "A categoría"
                            )
                        stringString = TextReplacer("Today").replaceText(stringString, "Hoy")
                        stringString = TextReplacer("Expense added successfully").replaceText(
                            stringString,
                            "Gasto añadido con éxito"
                        )
                        stringString = TextReplacer("Select Account").replaceText(
                            stringString,
                            "Seleccionar cuenta"
                        )
                        stringString =
                            TextReplacer("Card").replaceText(stringString, "Tarjeta")
                        // The pattern and the replacement are the same word here. The point of
                        // this call is the assignment of the whole processed text to balanceLabel.
                        activity.balanceLabel =
                            TextReplacer("Balance").replaceText(stringString, "Balance")
                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }

    //Spanish Budget
    private fun loadSpanishBudgetLabels(activity: NewMainParentActivity) {
        // Same steps as loadGreekBudgetLabels with Spanish text. The result goes into
        // budgetAddedMessage.
        val stringBuilder = StringBuilder()
        val ins: InputStream? = try {
            activity.assets.open("anim_add_budget.json")
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        val bufferedReader = BufferedReader(InputStreamReader(ins, StandardCharsets.UTF_8))
        var str: String? = ""
        while (true) {
            try {
                str = bufferedReader.readLine()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (str != null) {
                stringBuilder.append(str)
            } else {
                try {
                    var stringString = stringBuilder.toString()
                    if (!stringString.contentEquals("")) {
                        stringString = stringBuilder.toString()
                        stringString =
                            TextReplacer("Add Budget").replaceText(stringString, "Agregar presupuesto")
                        stringString =
                            TextReplacer("Non Budgeted Categories").replaceText(stringString, "Categorías no presupuestadas")
                        stringString =
                            TextReplacer("Health").replaceText(stringString, "Salud")
                        stringString =
                            TextReplacer("Utilities").replaceText(stringString, "Utilidades")
                        stringString =
                            TextReplacer("Mobile").replaceText(stringString, "Móvil")
                        stringString =
                            TextReplacer("Home").replaceText(stringString, "Hogar ")
                        stringString =
                            TextReplacer("Transport").replaceText(stringString, "Transporte")
                        stringString =
                            TextReplacer("Fuel").replaceText(stringString, "Combustible")
                        stringString =
                            TextReplacer("Clothes").replaceText(stringString, "Ropa")
                        stringString =
                            TextReplacer("Set Budget").replaceText(stringString, "Establecer presupuesto")
                        // The longer phrase, which contains "March", runs before the "March" call
                        // so that it is replaced as a whole.
                        stringString =
                            TextReplacer("Budget Categories, March").replaceText(stringString, "Categorías presupuestarias, Marzo")
                        stringString =
                            TextReplacer("March").replaceText(stringString, "Marzo")
                        stringString =
                            TextReplacer("Budget for this month").replaceText(stringString, "Presupuesto para este mes")
                        stringString =
                            TextReplacer("Today").replaceText(stringString, "Hoy")
                        stringString =
                            TextReplacer("Enter Your Budget Amount").replaceText(stringString, "Ingrese el monto de su presupuesto")
                        stringString =
                            TextReplacer("Limit").replaceText(stringString, "Límite")
                        stringString =
                            TextReplacer("Spent").replaceText(stringString, "Gastado")
                        stringString =
                            TextReplacer("Remaining").replaceText(stringString, "Restante")
                        // In Kotlin a "$" followed by a digit is not a string template, so
                        // "$200.00" is literal text. The same pattern appears twice. This first
                        // call maps it to itself, so the later call still finds "$200.00".
                        stringString =
                            TextReplacer("$200.00").replaceText(stringString, "$200.00")
                        stringString =
                            TextReplacer("$0.00").replaceText(stringString, "$0,00")
                        stringString =
                            TextReplacer("$200.00").replaceText(stringString, "$200,00")
                        // The final call's output is assigned straight to the field, so every
                        // earlier replacement is part of the stored message.
                        activity.budgetAddedMessage =
                            TextReplacer("Your budget is added successfully").replaceText(stringString, "Su presupuesto se agregó con éxito")
                    }
                    bufferedReader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
        }
    }
}
