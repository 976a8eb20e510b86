/*
 * Lets the user create an income or expense category, or edit, move or delete an existing one, and
 * stores the result in Realm. onCreate reads the intent extras and fills the shared fields
 * (category, categoryId, iconName, iconColor, defaultIconColor); the icon/colour picker and the
 * replace-category dialog then change those fields through their callbacks. The save button reads
 * the fields inside one Realm transaction. It either updates the loaded Category and changes
 * whether its linked Account2 is on the home screen, or inserts a new Category together with a new
 * Account2. The companion helpers take the activity as an argument and write its private fields
 * directly, so the dialogs must finish before the save runs for their choices to count.
 */
package com.renralin.appsol.expensemanager.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper

import com.renralin.appsol.expensemanager.adapters.HomeCategoryAdapter
import com.renralin.appsol.expensemanager.adapters.IconAdapter

import com.renralin.appsol.expensemanager.databinding.AddNewCategoryBinding
import com.renralin.appsol.expensemanager.databinding.IconPickerBinding
import com.renralin.appsol.expensemanager.databinding.ReplaceCategoryBinding

import com.renralin.appsol.expensemanager.models.Account2
import com.renralin.appsol.expensemanager.models.Category
import com.renralin.appsol.expensemanager.models.Transaction

import com.advance.expensemanager.moneymanager.expensetracker.R

/**
 * Holds the editing state across several dialogs; none of it is saved through a configuration
 * change, so it lives only as long as this instance.
 */
@Suppress("DEPRECATION")
class AddNewCategoryActivity : AppCompatActivity() {

    /**
     * Colour as a "#RRGGBB" string that Color.parseColor accepts. It stays unset on a new category
     * until the picker sets it, and the save button refuses to save while it is unset.
     */
    private lateinit var iconColor: String
    /**
     * Drawable resource name, resolved with getIdentifier wherever it is shown; unset on a new
     * category until the picker is opened.
     */
    private lateinit var iconName: String
    /**
     * Selects which set of accounts (income or expense) every home-screen count and query in this
     * class looks at; it is overwritten from the extras.
     */
    private var isIncome = true
    /**
     * Read from the "from_home" extra; missing extras leave it false. It decides the label of the
     * move switch and whether a newly inserted account goes on the home screen.
     */
    private var fromHome = false
    /**
     * Set only when CATEGORY_ID is non-zero or when a new category is saved. isInitialized on it
     * tells the save path to update rather than insert, and lets deleteCategory run.
     */
    private lateinit var category: Category
    /**
     * Colour the picker's Cancel returns to: the stored colour when editing, otherwise "#4FBEA3".
     * It stays unset when the activity starts without extras.
     */
    private lateinit var defaultIconColor: String
    /**
     * Stays -1 for a new category. Account2 and Transaction rows are found by this id, and the
     * replace dialog leaves it out of its list.
     */
    private var categoryId = -1
    /**
     * Set only by the replace dialog's pick. It is read at save time when the home screen already
     * holds 10 categories; turning the switch off does not clear it.
     */
    private var replacementCategory: Category? = null
    private lateinit var binding: AddNewCategoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = AddNewCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without extras nothing is prefilled, the edit options stay as the layout declares them
        // and defaultIconColor stays unset.
        if (intent.extras != null) {
            // Bundle.getBoolean returns false for a missing key, so an absent "from_home" means
            // "not from home".
            fromHome = intent.extras!!.getBoolean("from_home")
            isIncome = intent.extras!!.getBoolean(AppUtils.EXTRA_IS_INCOME)
            if (fromHome) {
                // getInt gives 0 for a missing key, so 0 means "new category". Any other value
                // must match a stored Category, because !! turns a missing row into an exception
                // out of onCreate.
                if (intent.extras!!.getInt(AppUtils.CATEGORY_ID) != 0) {
                    categoryId = intent.extras!!.getInt(AppUtils.CATEGORY_ID)
                    isIncome = intent.extras!!.getBoolean(AppUtils.EXTRA_IS_INCOME)
                    category = RealmHelper.getRealm()
                        .where(Category::class.java)
                        .equalTo(AppUtils.ID, categoryId).findFirst()!!
                    binding.txtTitle.text = getString(R.string.txt_edit_category)
                    // Inside this branch fromHome is true, so the label is always
                    // txt_move_to_others. The save path compares against this exact text to decide
                    // which way the category moves.
                    binding.switchMoveToHome.text =
                        if (intent.extras!!.getBoolean("from_home")) getString(R.string.txt_move_to_others)
                        else getString(R.string.txt_move_to_home)
                    if (intent.extras!!.getBoolean("from_home")) binding.switchMoveToHome.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_other_cat_icon,
                        0,
                        0,
                        0
                    )
                    else binding.switchMoveToHome.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.move_to_home,
                        0,
                        0,
                        0
                    )
                    // Both icon extras are required when editing; !! throws if either is missing.
                    iconName = intent.extras!!.getString(AppUtils.EXTRA_ICON_NAME)!!
                    binding.edtNewCategoryName.setText(intent.extras!!.getString(AppUtils.EXTRA_NAME))
                    // getIdentifier returns 0 for an unknown name, which leaves the image empty.
                    binding.imgIcon.setImageResource(
                        resources.getIdentifier(
                            intent.extras!!.getString(AppUtils.EXTRA_ICON_NAME),
                            "drawable",
                            packageName
                        )
                    )
                    iconColor = intent.extras!!.getString(AppUtils.EXTRA_ICON_COLOR)!!
                    // Editing from home shows the stored colour at once; like the other branch it
                    // keeps it in defaultIconColor, which the picker's Cancel restores.
                    defaultIconColor = iconColor
                    binding.imgColor.setBackgroundColor(Color.parseColor(iconColor))
                } else {
                    // INVISIBLE hides delete and move for a new category but keeps their space in
                    // the layout.
                    binding.layoutEditOptions.visibility = View.INVISIBLE
                    // Only defaultIconColor gets the default here. iconColor stays unset, so a new
                    // category still needs a colour from the picker or the picker's Cancel before
                    // it can be saved.
                    defaultIconColor = "#4FBEA3"
                }
            } else {
                if (intent.extras!!.getInt(AppUtils.CATEGORY_ID) != 0) {
                    categoryId = intent.extras!!.getInt(AppUtils.CATEGORY_ID)
                    isIncome = intent.extras!!.getBoolean(AppUtils.EXTRA_IS_INCOME)
                    category = RealmHelper.getRealm()
                        .where(Category::class.java)
                        .equalTo(AppUtils.ID, categoryId).findFirst()!!
                    binding.txtTitle.text = getString(R.string.txt_edit_category)
                    // Here fromHome is false, so the label is always txt_move_to_home. Unlike the
                    // home branch, imgColor is not painted with the stored colour.
                    binding.switchMoveToHome.text =
                        if (intent.extras!!.getBoolean("from_home")) getString(R.string.txt_move_to_others)
                        else getString(R.string.txt_move_to_home)
                    if (intent.extras!!.getBoolean("from_home")) binding.switchMoveToHome.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_other_cat_icon,
                        0,
                        0,
                        0
                    )
                    else binding.switchMoveToHome.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.move_to_home,
                        0,
                        0,
                        0
                    )
                    iconName = intent.extras!!.getString(AppUtils.EXTRA_ICON_NAME)!!
                    binding.edtNewCategoryName.setText(intent.extras!!.getString(AppUtils.EXTRA_NAME))
                    binding.imgIcon.setImageResource(
                        resources.getIdentifier(
                            intent.extras!!.getString(AppUtils.EXTRA_ICON_NAME),
                            "drawable",
                            packageName
                        )
                    )
                    iconColor = intent.extras!!.getString(AppUtils.EXTRA_ICON_COLOR)!!
                    defaultIconColor = iconColor
                } else {
                    binding.layoutEditOptions.visibility = View.INVISIBLE
                    defaultIconColor = "#4FBEA3"
                }
            }
            // Tints the icon for any edited category, whichever branch loaded it.
            if (intent.extras!!.getInt(AppUtils.CATEGORY_ID) != 0) {
                binding.imgIcon.setColorFilter(Color.parseColor(intent.extras!!.getString(AppUtils.EXTRA_ICON_COLOR)))
            }
        }

        // Acts only when the label reads "move to home" (ignoring case) and the switch is turned
        // on. With 10 or more visible accounts of this income type it asks which home category to
        // replace. For example, 10 visible gives the dialog and 9 gives nothing, because the save
        // path then just adds the category.
        binding.switchMoveToHome.setOnCheckedChangeListener { _, isChecked ->
            if (binding.switchMoveToHome.text.toString().equals(
                    getString(R.string.txt_move_to_home),
                    true
                ) && isChecked
            ) {
                // Only intervene when the home screen is already full
                val accountsCount = RealmHelper.getRealm()
                    .where(Account2::class.java)
                    .equalTo(AppUtils.ACCOUNT_IS_INCOME, isIncome)
                    .equalTo(AppUtils.ACCOUNT_VISIBLE, true)
                    .count()
                    .toInt()

                if (accountsCount >= 10) {
                    showReplaceCategoryDialog(this@AddNewCategoryActivity, isIncome)
                }
            }
        }

        binding.imgDelete.setOnClickListener {
            showDeleteDialog(this@AddNewCategoryActivity)
        }

        // Focus the name field and put the cursor at its end
        Handler(mainLooper).postDelayed({
            // Sends a synthetic tap (down, then up at 0,0) 500 ms after onCreate, so the field
            // takes focus as if touched.
            binding.edtNewCategoryName
                .dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0f,
                        0f,
                        0
                    )
                )
            binding.edtNewCategoryName
                .dispatchTouchEvent(
                    MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0f,
                        0f,
                        0
                    )
                )
            // Extends the selection to the text length, placing the cursor after any prefilled
            // name.
            binding.edtNewCategoryName.extendSelection(binding.edtNewCategoryName.length())
        }, 500)

        binding.layoutIcon.setOnClickListener {
            showIconPicker(
                this@AddNewCategoryActivity
            )
        }

        // Leaves without saving; any colour the picker already wrote to the fields is dropped with
        // the activity.
        binding.imgCancel.setOnClickListener {
            finish()
        }

        binding.txtAddCategory.setOnClickListener {
            // Any exception in the save path, including the !! lookups, leaves the screen open
            // with a message; the transaction is rolled back, so nothing is saved.
            try {
                // A new category has iconName set only once the picker opens, and iconColor set
                // only by a colour change or the picker's Cancel. Until then the click only plays
                // the shake animation, on the name if it is empty, otherwise on the icon box.
                if (!::iconName.isInitialized || !::iconColor.isInitialized) {
                    val anim = AnimationUtils.loadAnimation(this, R.anim.click_anim)
                    if (binding.edtNewCategoryName.text.isEmpty()) {
                        binding.edtNewCategoryName.startAnimation(anim)
                    } else {
                        binding.layoutIcon.startAnimation(anim)
                    }
                } else {
                    // Only an empty field is refused; a name of spaces passes this check and is
                    // trimmed when stored.
                    if (binding.edtNewCategoryName.text.isNotEmpty()) {
                        RealmHelper.getRealm().executeTransaction { realm ->
                            var newAccount: Account2? = null
                            // Update branch: a category is loaded and its name for the current app
                            // language and its colour are non-empty. Any other case falls to the
                            // insert branch below, which replaces the field with a fresh Category.
                            if (::category.isInitialized && category.getName(
                                    PrefsManager
                                        .getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")).isNotEmpty() && category.getName(
                                    PrefsManager
                                        .getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")).isNotEmpty() &&
                                category.iconColor.isNotEmpty()
                            ) {
                                // For each supported language the name stored for that language is
                                // compared, ignoring case, with the untrimmed field text. For "en"
                                // the comparison is against category.name. Example: stored "Food",
                                // field "Food " → they differ, so all names are rewritten to
                                // "Food". A field of "food" matches, and nothing is renamed.
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "en"
                                ) {
                                    if (!category.name!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        // setCategoryNames copies the new name into every language
                                        // field, so renaming in one language replaces all
                                        // translations.
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                // A language code outside en, af, el, es, fr, it, pl, pt, ru and
                                // tr matches none of these checks, so the name is never changed
                                // for it.
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "af"
                                ) {
                                    if (!category.nameAf!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "el"
                                ) {
                                    if (!category.nameEl!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "es"
                                ) {
                                    if (!category.nameEs!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "fr"
                                ) {
                                    if (!category.nameFr!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "it"
                                ) {
                                    if (!category.nameIt!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "pl"
                                ) {
                                    if (!category.namePl!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "pt"
                                ) {
                                    if (!category.namePt!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "ru"
                                ) {
                                    if (!category.nameRu!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }
                                if (PrefsManager.getInstance(this@AddNewCategoryActivity)
                                        .getString("app_lang", "en")!! == "tr"
                                ) {
                                    if (!category.nameTr!!.equals(
                                            binding.edtNewCategoryName.text.toString(),
                                            true
                                        )
                                    ) {
                                        category.name =
                                            binding.edtNewCategoryName.text.toString().trim()
                                        setCategoryNames(category, category.name)
                                    }
                                }

                                // Icon and colour are written on every update, whether or not the
                                // picker changed them.
                                category.iconName = iconName
                                category.iconColor = iconColor
                                realm.insertOrUpdate(category)
                                // Compared with exact case. This label appears only when the
                                // screen was opened from home, so turning the switch on clears
                                // isDefault on the linked account and takes it off the home
                                // screen.
                                if (binding.switchMoveToHome.text.toString().equals(
                                        getString(R.string.txt_move_to_others),
                                        false
                                    )
                                ) {
                                    if (binding.switchMoveToHome.isChecked) {
                                        // The account is looked up by categoryId, which holds the
                                        // loaded category's id in this branch.
                                        newAccount = RealmHelper.getRealm()
                                            .where(Account2::class.java)
                                            .equalTo(AppUtils.ACCOUNT_CATEGORY_ID, categoryId)
                                            .findFirst()
                                        newAccount?.isDefault = false
                                    }
                                } else {
                                    // Label reads "move to home": the linked account is promoted
                                    // if there is room, otherwise it swaps with the category
                                    // picked in the replace dialog.
                                    if (binding.switchMoveToHome.isChecked) {
                                        val account = RealmHelper.getRealm()
                                            .where(Account2::class.java)
                                            .equalTo(AppUtils.ACCOUNT_CATEGORY_ID, categoryId)
                                            .findFirst()
                                        val accountsCount = realm.where(
                                            Account2::class.java
                                        ).equalTo(
                                            AppUtils.ACCOUNT_IS_INCOME,
                                            isIncome
                                        ).equalTo(
                                            AppUtils.ACCOUNT_VISIBLE, true
                                        ).count().toInt()
                                        // Example: 9 visible → the account is promoted directly
                                        // and becomes the 10th. With 10 visible and no pick, or a
                                        // pick with id 0, newAccount stays null: the rename and
                                        // colour still commit but nothing moves.
                                        if (accountsCount < 10) {
                                            newAccount = account
                                        } else {
                                            // A full home screen needs a category to swap places with
                                            val replaceCategory = replacementCategory
                                            if (replaceCategory != null && replaceCategory.id != 0) {
                                                val currentDefaultAccount = realm
                                                    .where(Account2::class.java)
                                                    .equalTo(
                                                        AppUtils.ACCOUNT_CATEGORY_ID,
                                                        replaceCategory.id
                                                    )
                                                    .findFirst()
                                                if (currentDefaultAccount != null && account != null) {
                                                    // The replaced account leaves home first, then the
                                                    // promoted one takes its position, so the home order
                                                    // keeps the same slot.
                                                    currentDefaultAccount.isDefault = false
                                                    realm.insertOrUpdate(currentDefaultAccount)
                                                    account.position = currentDefaultAccount.position
                                                    newAccount = account
                                                }
                                            }
                                        }
                                        // newAccount is null when no promotion took place, so
                                        // these assignments do nothing in that case.
                                        newAccount?.isDefault = true
                                        // A category on home is one in use: the entry dialog and the budget tab list it
                                        newAccount?.category?.isPrimitive = true
                                    }
                                }
                            } else {
                                // Insert branch: a new Category with budget 0 and hidden, custom
                                // and synced all false. It is inserted before the Account2 that
                                // points to it.
                                category = Category()
                                category.name =
                                    binding.edtNewCategoryName.text.trim().toString()
                                setCategoryNames(category, category.name)
                                category.budget = 0f
                                category.isCustom = false
                                category.iconName = iconName
                                category.iconColor = iconColor
                                category.isIncome = isIncome
                                category.isHidden = false
                                category.isSynced = false
                                realm.insert(category)
                                val account2 = Account2()
                                newAccount = account2
                                // The account links to the category both by object and by
                                // categoryId, because the rest of the class looks accounts up by
                                // ACCOUNT_CATEGORY_ID.
                                account2.category = category
                                account2.categoryId = category.id
                                // The new position is one past the highest visible position for
                                // this income type, or 0 when no such account exists (max() gives
                                // null then).
                                account2.position = realm.where(
                                    Account2::class.java
                                ).equalTo(
                                    AppUtils.ACCOUNT_IS_INCOME, isIncome
                                ).equalTo(
                                    AppUtils.ACCOUNT_VISIBLE, true
                                ).max(AppUtils.ACCOUNT_POSITION)?.toInt()?.plus(1) ?: 0
                                // The new account takes the screen's income type, so the counts
                                // for that type include it.
                                account2.isIncome = isIncome
                                // The account goes on the home screen only when opened from home
                                // with fewer than 10 visible accounts. The count does not yet
                                // include this unsaved account. Example: from home with 9 → true;
                                // with 10 → false; not from home → always false.
                                account2.isDefault = fromHome && countLinkedAccounts() < 10
                            }
                            // Writes the changed or new account. A null here means no account
                            // changed, and the category write alone commits.
                            newAccount?.let { realm.insertOrUpdate(it) }
                            // finish() only schedules the close; the transaction still commits
                            // when the block returns.
                            finish()
                        }
                    } else {
                        // Reached when the icon and colour are set but the name is empty.
                        binding.edtNewCategoryName
                            .startAnimation(
                                AnimationUtils.loadAnimation(
                                    this@AddNewCategoryActivity,
                                    R.anim.click_anim
                                )
                            )
                    }
                }
            } catch (e: Exception) {
                // Shows a generic message only; the exception itself is not reported anywhere.
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show()
            }
        }

        // Only size exactly 1 disables delete and move. 0 or 2 and more leave them enabled.
        // Screens not opened from home skip this check completely.
        if (fromHome) {
            // The last visible home category can be neither deleted nor moved
            binding.imgDelete.isEnabled = RealmHelper.getRealm()
                .where(Account2::class.java)
                .equalTo(AppUtils.ACCOUNT_IS_INCOME, isIncome)
                .and()
                .equalTo(AppUtils.ACCOUNT_VISIBLE, true)
                .findAll().size != 1
            if (binding.imgDelete.isEnabled) {
                binding.imgDelete.alpha = 1.0f
                binding.switchMoveToHome.isEnabled = true
            } else {
                binding.imgDelete.alpha = 0.6f
                binding.switchMoveToHome.alpha = 0.6f
                binding.switchMoveToHome.isEnabled = false
            }
        }
    }

    /**
     * Does nothing for a new category. It deletes the category, its linked Account2 and every
     * Transaction with the same category id in one transaction. The lookups use categoryId because
     * the managed category cannot be read after deleteFromRealm.
     */
    private fun deleteCategory() {
        if (::category.isInitialized) {
            RealmHelper.getRealm().executeTransaction { realm ->
                category.deleteFromRealm()
                val linkedAccount = realm
                    .where(Account2::class.java)
                    .equalTo(AppUtils.ACCOUNT_CATEGORY_ID, categoryId).findFirst()
                linkedAccount?.deleteFromRealm()
                val linkedTransactions = realm
                    .where(Transaction::class.java)
                    .equalTo(AppUtils.TRANSACTION_CATEGORY_ID, categoryId)
                    .findAll()
                for (transaction in linkedTransactions) {
                    transaction.deleteFromRealm()
                }
                // Called inside the transaction; the screen closes after the deletions commit.
                finish()
            }
        }
    }

    /**
     * Reuses the generic dialog layout with delete texts. OK goes through confirmDelete, and close
     * or cancel only dismiss. Touching outside does not close it.
     */
    private fun showDeleteDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog)
        val btnOK = dialog.findViewById<Button>(R.id.btnOK)
        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        val imgClose = dialog.findViewById<ImageView>(R.id.img_close)
        val txtTitle = dialog.findViewById<TextView>(R.id.txt_title)
        val txtInput = dialog.findViewById<TextView>(R.id.edtInput)
        txtTitle.text = getString(R.string.delete_category)
        txtInput.text = getString(R.string.delete_category_msg)
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_category, 0, 0, 0)
        btnOK.text = getString(R.string.delete_category)
        btnCancel.text = getString(R.string.no_dont_delete)
        imgClose.setOnClickListener { dismissDialogOnClose(dialog, it) }
        btnCancel.setOnClickListener { dismissDialogOnCancel(dialog, it) }
        btnOK.setOnClickListener { confirmDelete(dialog, this@AddNewCategoryActivity, it) }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // A transparent background inset by 5 px on each side, applied after show() once the
        // window exists.
        val inset =
            InsetDrawable(ContextCompat.getDrawable(this, android.R.color.transparent), 5)
        dialog.window!!.setBackgroundDrawable(inset)
    }

    /**
     * Same filter as the home-screen checks in onCreate: visible accounts of the current income
     * type. Used for the new account's isDefault decision.
     */
    private fun countLinkedAccounts(): Int = RealmHelper.getRealm()
        .where(Account2::class.java)
        .equalTo(AppUtils.ACCOUNT_IS_INCOME, isIncome)
        .equalTo(AppUtils.ACCOUNT_VISIBLE, true)
        .count().toInt()

    /**
     * The picker's Cancel (btnCancel, handled by onColorPickerCancel): overwrites iconColor with
     * defaultIconColor (the stored colour of an edited category, else the default), undoing what
     * onColorPicked stored.
     */
    private fun applyIconColor() {
        // When the activity started without extras this guard leaves iconColor untouched.
        if (::defaultIconColor.isInitialized) {
            iconColor = defaultIconColor
            binding.imgColor.setBackgroundColor(Color.parseColor(iconColor))
            // Also tints the main screen's icon, so a colour previewed live is visibly undone.
            binding.imgIcon.setColorFilter(Color.parseColor(iconColor))
            binding.imgColor.background
                .setColorFilter(Color.parseColor(iconColor), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Opening keeps the icon already chosen (an edited category's stored one) and preselects the
     * first icon, "ic_airplane", only when there is none; Cancel puts back the icon it opened with.
     */
    @SuppressLint("DefaultLocale", "UseCompatLoadingForDrawables")
    private fun showIconPicker(context: Context) {
        val dialog = Dialog(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogBinding = IconPickerBinding.inflate(inflater)
        dialog.setContentView(dialogBinding.root)
        // Grid cells map to these names by index; onIconPicked reads the name back from this same
        // list.
        val icons = arrayListOf(
            "ic_airplane", "ic_broken_bone", "ic_certificate",
            "ic_course_assign",
            "ic_dog_park", "ic_dog_paw", "ic_gifts", "ic_health_book",
            "ic_hotel_room_key", "ic_makeup", "ic_map", "ic_mascara",
            "ic_mortarboard", "ic_music", "ic_reading", "ic_reading_1",
            "ic_sail_boat", "ic_shopping_1", "ic_shopping_basket",
            "ic_shopping_2", "ic_shuttle", "ic_traveler", "ic_world", "ic_world_map",
            "ic_bank_cards", "ic_cash_1", "ic_cash_in_hand",
            "ic_cash_in_hand_1", "ic_check_dollar", "ic_coins", "ic_coins_1",
            "ic_coins_2", "ic_euro_money", "ic_expensive_price", "ic_gift",
            "ic_gift_1", "ic_gift_card", "ic_mastercard", "ic_money_bag",
            "ic_money_bag_bitcoin", "ic_money_box", "ic_money_pound",
            "ic_receive_cash", "ic_receive_cash", "ic_shopping_bag",
            "ic_treasure_chest", "ic_visa", "ic_wallet",
            "ic_baby", "ic_boat", "ic_cable", "ic_call", "ic_car",
            "ic_clothing", "ic_cycling", "ic_fastfood", "ic_friend",
            "ic_game", "ic_glasses", "ic_gym", "ic_helmet",
            "ic_internet", "ic_parking", "ic_pet", "ic_plant",
            "ic_security", "ic_smoking", "ic_sun", "ic_swimming",
            "ic_texi", "ic_umbrella"
        )
        // One false flag per icon, the same length as icons, handed to IconAdapter.
        val selectedIcon = arrayListOf<Boolean>()
        for (i in icons.indices) {
            selectedIcon.add(false)
        }
        if (!::iconName.isInitialized)
            iconName = icons[0]
        val openedIconName = iconName
        dialogBinding.ivPreview.setImageResource(
            resources.getIdentifier(iconName, "drawable", packageName)
        )
        // Preview uses the current colour, or colorPrimary while no colour is set yet.
        dialogBinding.ivPreview.setColorFilter(
            if (::iconColor.isInitialized) Color.parseColor(iconColor)
            else ContextCompat.getColor(
                this, R.color.colorPrimary
            )
        )
        dialogBinding.previewBg.background.setColorFilter(
            if (::iconColor.isInitialized) Color.parseColor(iconColor)
            else ContextCompat.getColor(
                this,
                R.color.colorPrimary
            ), PorterDuff.Mode.SRC_IN
        )
        // The two tabs switch between the icon grid and the colour panel; the helpers also swap
        // the indicator colours.
        dialogBinding.tabIcon.setOnClickListener { showIconTab(dialogBinding, context, it) }
        dialogBinding.tabColor.setOnClickListener { showColorTab(dialogBinding, context, it) }
        // Four icons per row.
        dialogBinding.rvIcons.layoutManager = GridLayoutManager(this, 4)
        dialogBinding.rvIcons.adapter =
            IconAdapter(
                this,
                icons,
                selectedIcon,
                "#4FBEA3"
            ) { pos ->
                onIconPicked(this@AddNewCategoryActivity, icons, dialogBinding, pos)
            }
        // Each colour change writes iconColor at once and repaints the main screen's swatch before
        // Confirm. That is why Cancel has to restore it.
        dialogBinding.colorPicker.addOnColorChangedListener { color -> onColorPicked(this@AddNewCategoryActivity, dialogBinding, color) }
        // Cancel restores the icon name the picker opened with, then the colour through
        // applyIconColor.
        dialogBinding.btnCancel.setOnClickListener { iconName = openedIconName; onColorPickerCancel(this@AddNewCategoryActivity, dialog, it) }
        dialogBinding.btnIconConfirm.setOnClickListener { onIconPickerConfirm(this@AddNewCategoryActivity, dialog, context, dialogBinding, it) }
        dialog.show()
        // Layout and background are set after show(), sizing the window to its content with a
        // transparent background.
        dialog.window?.let { win ->
            win.setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT
            )
            win.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    /**
     * Writes the same string to every per-language name and to name, so all languages show the
     * custom name.
     */
    private fun setCategoryNames(category: Category, name: String) {
        category.nameEn = name
        category.nameAf = name
        category.nameEl = name
        category.nameEs = name
        category.nameFr = name
        category.nameIt = name
        category.namePl = name
        category.namePt = name
        category.nameRu = name
        category.nameTr = name
        category.name = name
    }

    /**
     * Lists the categories of the visible accounts of the given income type in three columns,
     * leaving out the one being edited. Picking one stores it in replacementCategory for the save
     * path. Closing without a pick leaves any earlier choice in place.
     */
    private fun showReplaceCategoryDialog(context: Context, isIncome: Boolean) {
        val dialog = Dialog(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogBinding = ReplaceCategoryBinding.inflate(inflater)
        dialogBinding.txtTitle.text = getString(R.string.select_home_category_to_be_replaced)
        dialogBinding.rvCategories.layoutManager = GridLayoutManager(context, 3)
        val linkedAccounts: List<Account2> = RealmHelper.getRealm().where(
            Account2::class.java
        ).equalTo(
            AppUtils.ACCOUNT_IS_INCOME, isIncome
        ).equalTo(
            AppUtils.ACCOUNT_VISIBLE, true
        ).findAll()
        val homeCategories = ArrayList<Category>()
        // Accounts whose category id matches no Category row are skipped.
        for (account in linkedAccounts) {
            val category = RealmHelper.getRealm().where(
                Category::class.java
            ).equalTo(AppUtils.ID, account.categoryId).findFirst()
            if (category != null) {
                homeCategories.add(category)
            }
        }

        // For a new category categoryId is -1, so nothing is filtered out.
        val filterCategories: MutableCollection<Category> = java.util.ArrayList<Category>()
        for (cat in homeCategories) {
            if (cat.id != categoryId) {
                filterCategories.add(cat)
            }
        }
        // Refills the same list in place, so the adapter receives only the filtered categories.
        homeCategories.clear()
        homeCategories.addAll(filterCategories)
        val adapter = HomeCategoryAdapter(context, homeCategories, isIncome,
            object : HomeCategoryAdapter.OnCategoryPickedListener {
                override fun onCategoryPicked(category: Category?) {
                    // Storing the pick changes nothing in Realm; only the save button acts on it.
                    replacementCategory = category!!
                    dialog.dismiss()
                }
            })
        dialogBinding.rvCategories.adapter = adapter
        dialog.setContentView(dialogBinding.root)
        dialog.show()
        dialog.window?.let { win ->
            win.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT
            )
            // Inset of 30 px on each side around the full-width dialog.
            val inset =
                InsetDrawable(ContextCompat.getDrawable(this, android.R.color.transparent), 30)
            dialog.window!!.setBackgroundDrawable(inset)
        }
    }

    companion object {
        /**
         * The view argument is not read; the dialog closes without other effects.
         */
        private fun dismissDialogOnClose(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Same as dismissDialogOnClose; the delete dialog's Cancel button routes here.
         */
        private fun dismissDialogOnCancel(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * The dialog closes first. With a network and shouldShowAd() true, deletion runs from the
         * callback given to showAd; otherwise it runs at once.
         */
        private fun confirmDelete(dialog: Dialog, activity: AddNewCategoryActivity, view: View) {
            dialog.dismiss()
            if (AppUtils.isNetworkAvailable(activity) && (activity.applicationContext as ExpenseManagerApp).shouldShowAd()) {
                (activity.applicationContext as ExpenseManagerApp).showAd(
                    activity, activity.binding.adView.adLayout, activity.binding.adView.adView
                ) { deleteAfterAd(activity) }
            } else activity.deleteCategory()
        }

        /**
         * Callback target for the ad path; it runs the same deletion as the direct path.
         */
        private fun deleteAfterAd(activity: AddNewCategoryActivity) {
            activity.deleteCategory()
        }

        /**
         * Changes iconName and the dialog preview only. The main screen's icon changes only on
         * Confirm, and Cancel returns to the icon the picker opened with.
         */
        private fun onIconPicked(activity: AddNewCategoryActivity, icons: ArrayList<String>, dialogBinding: IconPickerBinding, position: Int) {
            activity.iconName = icons[position]
            dialogBinding.ivPreview.setImageResource(
                activity.resources.getIdentifier(icons[position], "drawable", activity.packageName)
            )
        }

        private fun onColorPicked(activity: AddNewCategoryActivity, dialogBinding: IconPickerBinding, color: Int) {
            // Masks off alpha and prints six upper-case hex digits. Example: 0xFF4FBEA3 and
            // 0xFFFFFF = 0x4FBEA3 → "#4FBEA3". Any transparency in the picked colour is lost.
            activity.iconColor = String.format("#%06X", dialogBinding.colorPicker.getSelectedColor() and 0xFFFFFF)
            // Paints the swatch with the full picker colour, alpha included, while the stored
            // string has no alpha.
            activity.binding.imgColor.setBackgroundColor(dialogBinding.colorPicker.getSelectedColor())
            dialogBinding.ivPreview.setColorFilter(Color.parseColor(activity.iconColor))
            dialogBinding.previewBg.background.setColorFilter(Color.parseColor(activity.iconColor), PorterDuff.Mode.SRC_IN)
        }

        /**
         * Restores the colour and closes; the icon name was already restored by the click handler
         * in showIconPicker.
         */
        private fun onColorPickerCancel(activity: AddNewCategoryActivity, dialog: Dialog, view: View) {
            activity.applyIconColor()
            dialog.dismiss()
        }

        /**
         * iconName is always set by then, since showIconPicker sets it on open, so the else branch
         * covers an unset colour. Example: icon chosen and no colour → message, then the colour
         * tab opens. Both set but one empty → nothing happens and the dialog stays open.
         */
        private fun onIconPickerConfirm(activity: AddNewCategoryActivity, dialog: Dialog, context: Context, dialogBinding: IconPickerBinding, view: View) {
            if (activity::iconColor.isInitialized && activity::iconName.isInitialized) {
                if (activity.iconName.isNotEmpty() && activity.iconColor.isNotEmpty()) {
                    activity.binding.imgIcon.setImageResource(
                        activity.resources.getIdentifier(activity.iconName, "drawable", activity.packageName)
                    )
                    activity.binding.imgIcon.setColorFilter(Color.parseColor(activity.iconColor))
                    // DST_OVER draws the colour behind the box's existing background, not over it.
                    activity.binding.layoutIcon.background
                        .setColorFilter(Color.parseColor(activity.iconColor), PorterDuff.Mode.DST_OVER)
                    dialog.dismiss()
                }
            } else {
                Toast.makeText(context, activity.getString(R.string.acct_instruction), Toast.LENGTH_LONG).show()
                if (!activity::iconColor.isInitialized) {
                    dialogBinding.tabColor.performClick()
                }
            }
        }

        /**
         * The active tab's indicator gets grey_400 and the inactive one colorPrimary; the icon
         * grid is shown and the colour panel removed from layout.
         */
        private fun showIconTab(dialogBinding: IconPickerBinding, context: Context, view: View) {
            dialogBinding.tabIconIndicator
                .setBackgroundColor(ContextCompat.getColor(context, R.color.grey_400))
            dialogBinding.tabColorIndicator
                .setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            dialogBinding.rvIcons.visibility = View.VISIBLE
            dialogBinding.colorPanel.visibility = View.GONE
        }

        /**
         * The mirror of showIconTab: the colour panel is shown and the icon grid is GONE.
         */
        private fun showColorTab(dialogBinding: IconPickerBinding, context: Context, view: View) {
            dialogBinding.tabIconIndicator
                .setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            dialogBinding.tabColorIndicator
                .setBackgroundColor(ContextCompat.getColor(context, R.color.grey_400))
            dialogBinding.rvIcons.visibility = View.GONE
            dialogBinding.colorPanel.visibility = View.VISIBLE
        }
    }

}
