/*
 * Screen for creating a new account or editing a stored one, with a name field and an
 * icon-and-color picker dialog. onCreate reads an optional id from the intent extras. When a
 * matching Account exists in Realm, its name, icon, color and include-in-total flag fill the form;
 * otherwise the default color is recorded. The picker writes the chosen drawable name and hex
 * color into the shared fields iconName and iconColor, which the Save button checks before calling
 * saveAccount. saveAccount builds a fresh Account and writes it with copyToRealmOrUpdate, reusing
 * the stored id when editing so the existing record is replaced, then closes the screen.
 */
package com.renralin.appsol.expensemanager.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.GridLayoutManager
import com.renralin.appsol.expensemanager.ExpenseManagerApp
import com.renralin.appsol.expensemanager.utils.AppUtils
import com.renralin.appsol.expensemanager.utils.PrefsManager
import com.renralin.appsol.expensemanager.utils.RealmHelper
import com.advance.expensemanager.moneymanager.expensetracker.R
import com.renralin.appsol.expensemanager.adapters.IconAdapter
import java.util.Date
import com.renralin.appsol.expensemanager.databinding.AddNewAccountBinding
import com.renralin.appsol.expensemanager.databinding.IconPickerBinding
import com.renralin.appsol.expensemanager.models.Account

class AddNewAccountActivity : AppCompatActivity() {
    private lateinit var binding: AddNewAccountBinding
    /**
     * Taken from the stored account when editing, otherwise false; nothing on this screen changes
     * it, and saveAccount writes it back as it is.
     */
    private var includeInTotal = false
    /**
     * -1 marks a new account; any other value makes onCreate load, and saveAccount overwrite, the
     * Account with this id.
     */
    private var accountId = -1
    /**
     * Drawable resource name, turned into a resource id with getIdentifier wherever the icon is
     * drawn.
     */
    private var iconName: String? = null
    /**
     * Color as a "#RRGGBB" string; for a new account it stays null until a color is picked or the
     * picker is cancelled, and while null it blocks both Done and Save.
     */
    private var iconColor: String? = null
    /**
     * Color that Cancel restores: the stored color when editing, "#4FBEA3" otherwise, set near the
     * end of onCreate.
     */
    private var defaultIconColor: String? = null

    /**
     * Copies defaultIconColor into iconColor and tints the form's color swatch and icon with it;
     * it does nothing while no default is set, and it leaves the icon layout's background tint as
     * it was.
     */
    private fun applyDefaultIconColor() {
        val color = defaultIconColor ?: return
        iconColor = color
        binding.viewColor.setBackgroundColor(color.toColorInt())
        binding.imgIcon.setColorFilter(color.toColorInt())
        binding.viewColor.background.setColorFilter(color.toColorInt(), PorterDuff.Mode.SRC_IN)
    }

    private fun showIconPicker(context: Context) {
        val dialog = Dialog(context)
        val dialogBinding =
            IconPickerBinding.inflate(context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        dialog.setContentView(dialogBinding.root)

        // Drawable names of the icons offered for accounts
        val iconNames = arrayListOf(
            "ic_bank_cards",
            "ic_cash_1",
            "ic_cash_in_hand",
            "ic_cash_in_hand_1",
            "ic_check_dollar",
            "ic_coins",
            "ic_coins_1",
            "ic_coins_2",
            "ic_euro_money",
            "ic_expensive_price",
            "ic_gift",
            "ic_gift_1",
            "ic_gift_card",
            "ic_mastercard",
            "ic_money_bag",
            "ic_money_bag_bitcoin",
            "ic_money_box",
            "ic_money_pound",
            "ic_receive_cash",
            "ic_receive_cash_1",
            "ic_shopping_bag",
            "ic_treasure_chest",
            "ic_visa",
            "ic_wallet",
            "ic_airplane",
            "ic_broken_bone",
            "ic_certificate",
            "ic_course_assign",
            "ic_dog_park",
            "ic_dog_paw",
            "ic_gifts",
            "ic_health_book",
            "ic_hotel_room_key",
            "ic_makeup",
            "ic_map",
            "ic_mascara",
            "ic_mortarboard",
            "ic_music",
            "ic_reading",
            "ic_reading_1",
            "ic_sail_boat",
            "ic_shopping_1",
            "ic_shopping_basket",
            "ic_shopping_2",
            "ic_shuttle",
            "ic_traveler",
            "ic_world",
            "ic_world_map",
        )

        // Opening the picker keeps the icon already chosen (an edited account's stored one) and
        // preselects the first icon only when there is none; Cancel puts back the icon it opened with.
        if (iconName == null)
            iconName = iconNames[0]
        // Captured after the first icon may have been preselected, so for a new account Cancel
        // leaves that first icon chosen, and Save can pass once a color exists.
        val openedIconName = iconName
        // Until a color is chosen, the preview is tinted with colorPrimary; iconColor itself stays
        // unchanged.
        dialogBinding.imgPreview.setColorFilter(if (iconColor != null) Color.parseColor(iconColor) else ContextCompat.getColor(
            this,
            R.color.colorPrimary
        ))
        dialogBinding.layoutPreview.background.setColorFilter(
            iconColor?.toColorInt() ?: ContextCompat.getColor(this, R.color.colorPrimary),
            PorterDuff.Mode.SRC_IN
        )
        dialogBinding.imgPreview.setImageResource(
            resources.getIdentifier(
                iconName, "drawable", packageName
            )
        )

        // Tab switching logic
        dialogBinding.tabIcons.setOnClickListener {
            dialogBinding.viewIconsTab.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_400))
            dialogBinding.viewColorsTab.setBackgroundColor(ContextCompat.getColor(context, R.color.lightBlack))
            dialogBinding.rvIcons.visibility = View.VISIBLE
            dialogBinding.layoutColors.visibility = View.GONE
        }
        dialogBinding.tabColors.setOnClickListener {
            dialogBinding.viewIconsTab.setBackgroundColor(ContextCompat.getColor(context, R.color.lightBlack))
            dialogBinding.viewColorsTab.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_400))
            dialogBinding.rvIcons.visibility = View.GONE
            dialogBinding.layoutColors.visibility = View.VISIBLE
        }

        // Grid for Available Icons
        dialogBinding.rvIcons.layoutManager = GridLayoutManager(this, 4)
        // One flag per icon name, all false, handed to the adapter together with the names so both
        // lists have the same length.
        val availableSelection = ArrayList<Boolean>(iconNames.size).apply {
            repeat(iconNames.size) { add(false) }
        }
        // A tap on a grid cell only updates iconName and the preview; the form's own icon changes
        // only when Done is pressed.
        val availableAdapter =
            IconAdapter(this@AddNewAccountActivity, iconNames, availableSelection, "#4FBEA3") { position ->
                iconName = iconNames[position]
                dialogBinding.imgPreview.setImageResource(
                    resources.getIdentifier(
                        iconNames[position], "drawable", packageName
                    )
                )
            }
        dialogBinding.rvIcons.adapter = availableAdapter

        // Color picker logic
        dialogBinding.colorPicker.setOnColorChangedListener { c ->
            iconColor =
                String.format("#%06X", 0xFFFFFF and dialogBinding.colorPicker.selectedColor)
            // The mask above drops the alpha byte, so a selected 0xFF4FBEA3 is stored as
            // "#4FBEA3". Unlike the icon, the form's swatch is updated at once, before Done.
            binding.viewColor.setBackgroundColor(dialogBinding.colorPicker.selectedColor)
            dialogBinding.imgPreview.setColorFilter(iconColor!!.toColorInt())
            dialogBinding.layoutPreview.background.setColorFilter(iconColor!!.toColorInt(), PorterDuff.Mode.SRC_IN)
        }

        dialogBinding.btnCancel.setOnClickListener {
            // This restores the color captured in onCreate and the icon the picker opened with.
            applyDefaultIconColor()
            iconName = openedIconName
            dialog.dismiss()
        }

        dialogBinding.btnDone.setOnClickListener {
            // iconName is always set once the picker has opened, so in practice the else branch
            // means no color yet: it shows the instruction and switches to the Colors tab.
            // Non-null but empty values leave the dialog open with no message.
            if (iconColor != null && iconName != null) {
                if (iconName!!.isNotEmpty() && iconColor!!.isNotEmpty()) {
                    binding.imgIcon.setImageResource(resources.getIdentifier(iconName, "drawable", packageName))
                    binding.imgIcon.setColorFilter(iconColor!!.toColorInt())
                    // DST_OVER draws the color beneath the background drawable's own pixels, while
                    // the SRC_IN used for the preview fills the drawable's shape with it.
                    binding.layoutIcon.background.setColorFilter(iconColor!!.toColorInt(), PorterDuff.Mode.DST_OVER)
                    dialog.dismiss()
                }
            } else {
                Toast.makeText(context, getString(R.string.acct_instruction), Toast.LENGTH_LONG).show()
                if (iconColor == null)
                    dialogBinding.tabColors.performClick()
            }
        }

        dialog.show()
        val window: Window? = dialog.window
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddNewAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extra = intent.extras
        // Any extras switch the title to edit mode; the id read here decides below whether a
        // stored account is loaded.
        extra?.let {
            accountId = extra.getInt(AppUtils.KEY_ID)
            binding.txtTitle.text = (getString(R.string.txt_edit_account))
        }
        // Focus the name field and simulate a tap so the keyboard opens
        Handler(mainLooper).postDelayed({
            binding.edtAccName.requestFocus()
            // The synthetic down and up events at (0,0) go straight to the field 500 ms after
            // onCreate, once the layout is on screen.
            binding.edtAccName.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                0f,
                0f,
                0
            ))
            binding.edtAccName.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                0f,
                0f,
                0
            ))
        }, 500)

        binding.layoutIcon.setOnClickListener {
            showIconPicker(this@AddNewAccountActivity)
        }

        binding.btnBack.setOnClickListener {
            finish()
        }
        binding.btnSave.setOnClickListener {
            // Save is refused while the name is empty or the icon or color is missing; an empty
            // name field is shaken first, otherwise the icon box. A new account whose picker was
            // never opened has no iconName, so it stops here.
            if (iconName == null || iconColor == null || binding.edtAccName.text.isEmpty()) {
                val view = if (binding.edtAccName.text.isEmpty())
                    binding.edtAccName
                else binding.layoutIcon

                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this@AddNewAccountActivity,
                        R.anim.click_anim
                    )
                )
            } else {
                // When an interstitial may be shown, saveAccount runs in the ad's completion
                // callback instead of at once, so the account is written only after the ad step
                // ends.
                if (AppUtils.shouldShowAds(this) && (applicationContext as ExpenseManagerApp).canShowInterstitialAd()) {
                    (this.applicationContext as ExpenseManagerApp).showInterstitialAd(
                        this,
                        binding.layoutAdLoading.adLoadingContainer,
                        binding.layoutAdLoading.adLoadingView
                    ) {
                        saveAccount()

                    }
                } else saveAccount()
            }
        }

        // The return at the end of this block keeps an edited account's stored color as
        // defaultIconColor; if no record matches the id, the new-account defaults below apply.
        if (accountId != -1) {
            val data =
                RealmHelper.getRealm().where(Account::class.java).equalTo(AppUtils.KEY_ID, accountId).findFirst()
            data?.let {
                includeInTotal = data.isIncludeInTotal()
                iconName = data.getIcon()
                iconColor = data.getIconColor()
                defaultIconColor = iconColor

                binding.viewColor.setBackgroundColor(data.getIconColor().toColorInt())
                binding.edtAccName.setText(
                    data.getLocalizedName(PrefsManager.getInstance(this@AddNewAccountActivity).getString("app_lang", "en"))
                )
                if (binding.edtAccName.text.isNotEmpty())
                    // Puts the cursor before the last character, e.g. offset 3 for "Cash"; the
                    // range selection further down replaces it.
                    binding.edtAccName.setSelection(binding.edtAccName.length() - 1)
                binding.imgIcon.setImageResource(
                    resources.getIdentifier(
                        data.getIcon(),
                        "drawable", this@AddNewAccountActivity.packageName
                    )
                )
                binding.imgIcon.setColorFilter(Color.parseColor(data.getIconColor()))
                binding.layoutIcon.background.setColorFilter(
                    data.getIconColor().toColorInt(), PorterDuff.Mode.DST_OVER
                )

                // This selects every character except the last one of the loaded name, if it has one.
                if (binding.edtAccName.text.isNotEmpty())
                    binding.edtAccName.setSelection(0, binding.edtAccName.text.length - 1)
                return
            }
        }
        defaultIconColor = "#4FBEA3"
        includeInTotal = false
    }

    private fun saveAccount() {
        // Building and writing the account happen in one Realm transaction; the toast and finish
        // are also issued from inside it.
        RealmHelper.getRealm().executeTransaction { realm ->
            val account = Account()
            account.setName(binding.edtAccName.text.trim().toString())

            // Every translated name starts out as the entered name
            val name = account.getName()
            account.setNameTranslation1(name)
            account.setNameTranslation2(name)
            account.setNameTranslation4(name)
            account.setNameTranslation10(name)
            account.setNameTranslation3(name)
            account.setNameTranslation5(name)
            account.setNameTranslation6(name)
            account.setNameTranslation7(name)
            account.setNameTranslation8(name)
            account.setNameTranslation9(name)
            account.setNameTranslation11(name)

            account.setIncludeInTotal(includeInTotal)
            // These non-null assertions rely on the Save button's check having passed before
            // saveAccount is called.
            account.setIcon(iconName!!)
            account.setIconColor(iconColor!!)
            // The creation date is reset to now on every save, edits included.
            account.setCreatedAt(Date())
            // Copying the stored id and isDefault flag makes copyToRealmOrUpdate overwrite the
            // existing record instead of adding a new one, and keeps the record's default status.
            if (accountId != -1) {
                val data =
                    RealmHelper.getRealm().where(Account::class.java).equalTo(AppUtils.KEY_ID, accountId).findFirst() as Account
                account.setId(data.getId())
                account.isDefault = data.isDefault
            }
            realm.copyToRealmOrUpdate(account)
            // The created message is the fallback; any account id other than -1 switches it to the
            // updated message.
            var message = R.string.txt_acct_created
            if (accountId != -1)
                message = R.string.txt_acct_updated
            Toast.makeText(this@AddNewAccountActivity, getString(message), Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
