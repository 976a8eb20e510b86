/*
 * Shows the primitive expense and income categories in two lists that the user switches between
 * with two tab frames, and opens a bottom sheet to add or edit a category. Both lists are backed
 * by ArrayLists of CategoryModel that setUpCategories clears and refills from Realm on every
 * onResume and whenever the sheet calls back through onItemClick, so changes made in the sheet
 * appear on return. Tapping a row packs that category's fields into a Bundle for the sheet, while
 * adding passes a null bundle and takes the side from whichever list is visible. A banner or
 * native ad fills the top container in the same way as AddAlarmActivity.
 */
package com.renralin.appsol.expensemanager.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.adapters.AddCategoriesAdapter;
import com.renralin.appsol.expensemanager.fragments.BottomCategorySheet;
import com.renralin.appsol.expensemanager.models.Category;
import com.renralin.appsol.expensemanager.models.CategoryModel;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import io.realm.RealmResults;

import java.util.ArrayList;

public class CategoriesActivity extends AppCompatActivity implements BottomCategorySheet.ItemClickListener {

    /**
     * Rows for the expense list; filled by setUpCategories and read by position in the expense row
     * click handler, and the list handed to the expense adapter.
     */
    ArrayList<CategoryModel> categoryModels = null;
    /**
     * Rows for the income list, used in the same way by the income adapter and its click handler.
     */
    ArrayList<CategoryModel> incomeCategoryModels = null;
    private AddCategoriesAdapter adapter = null;
    private AddCategoriesAdapter adapterIncome = null;
    /**
     * The native ad on screen, kept so that a newly loaded one can destroy it before taking its
     * place.
     */
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses the dark or light
        // style.
        if (Constants.isDarkTheme(this)) {
            setTheme(R.style.MyTheme_Dark);
        } else {
            setTheme(R.style.MyTheme);
        }
        setContentView(Constants.isDarkTheme(this) ? R.layout.activity_categories_dark :
                R.layout.activity_categories);

        try {
            // Calling run() rather than start() executes this body synchronously on the UI thread,
            // so the view calls inside run on that thread.
            new Thread(() -> {
                final FrameLayout frameLayout = findViewById(R.id.banner_container);
                if (Constants.isNetworkConnectionAvailable(CategoriesActivity.this)) {
                    // The stored preference chooses a banner over a native ad and defaults to a
                    // banner when it was never set.
                    boolean isBanner = PreferenceUtils.getInstance(CategoriesActivity.this).getBoolanValue(Constants.IsBannerAd, true);
                    if (isBanner) {
                        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });
                        // The banner is attached to the container first; loadBanner then sizes it
                        // before requesting, since an AdView needs a size before loadAd.
                        AdView mAdView = new AdView(CategoriesActivity.this);
                        mAdView.setAdUnitId(getString(R.string.admob_banner));
                        frameLayout.addView(mAdView);
                        loadBanner(mAdView);
                    } else {
                        AdLoader.Builder builder = new AdLoader.Builder(CategoriesActivity.this, getResources().getString(R.string.admob_native));
                        builder.forNativeAd(
                                nativeAd -> {
                                    // Only one native ad is kept alive: the previous one is
                                    // destroyed before the field points at the new one.
                                    if (CategoriesActivity.this.nativeAd != null) {
                                        CategoriesActivity.this.nativeAd.destroy();
                                    }
                                    CategoriesActivity.this.nativeAd = nativeAd;
                                    LayoutInflater inflater = (LayoutInflater) getSystemService
                                            (Context.LAYOUT_INFLATER_SERVICE);
                                    // Inflated with no parent; the container is then emptied and
                                    // given this view, so the ad replaces anything shown before.
                                    NativeAdView adView = (NativeAdView) inflater.inflate(Constants.isDarkTheme(this) ?
                                            R.layout.unified_ad_small_dark : R.layout.unified_ad_small, null);
                                    Constants.populateUnifiedNativeAdViewSmall(nativeAd, adView);
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);
                                });
                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(false)
                                .build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();
                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(
                                new AdListener() {
                                }).build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                } else {
                    // Offline, the ad container is hidden rather than left as empty space.
                    frameLayout.setVisibility(View.GONE);
                }
            }).run();
        } catch (Exception e) {
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar and shows the back indicator as its home button.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout expFrameLayout = findViewById(R.id.frame_expense);
        FrameLayout incomeFrameLayout = findViewById(R.id.frame_income);
        TextView txtIn = findViewById(R.id.txt_in);
        TextView txtOut = findViewById(R.id.txt_out);
        ImageView imgIn = findViewById(R.id.img_in);
        ImageView imgOut = findViewById(R.id.img_out);

        RecyclerView rvExpenseCategories = findViewById(R.id.rv_categories_exp);
        RecyclerView rvIncomeCategories = findViewById(R.id.rv_categories_income);

        rvExpenseCategories.setLayoutManager(new LinearLayoutManager(this));
        rvIncomeCategories.setLayoutManager(new LinearLayoutManager(this));

        // One layout animation controller is shared by both lists, so they animate their rows in
        // the same way.
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(this, R.anim.anim);
        rvExpenseCategories.setLayoutAnimation(controller);
        rvIncomeCategories.setLayoutAnimation(controller);

        // Both lists start empty here; their first fill happens in onResume, which runs after
        // onCreate.
        categoryModels = new ArrayList<>();
        incomeCategoryModels = new ArrayList<>();
        // Clicking an expense row copies that row's id, name and four icon fields into a Bundle
        // and opens the sheet for the expense side.
        adapter = new AddCategoriesAdapter(this, categoryModels, position -> {
            Bundle args = new Bundle();
            args.putInt(Constants.CATEGORY_COL_ID, categoryModels.get(position).getId());
            args.putString(Constants.CATEGORY_COL_NAME, categoryModels.get(position).getName());
            args.putString(Constants.CATEGORY_COL_ICON, categoryModels.get(position).getIcon());
            args.putString(Constants.CATEGORY_COL_ICON_DARK, categoryModels.get(position).getIcon_dark());
            args.putString(Constants.CATEGORY_COL_ICON_SMALL, categoryModels.get(position).getIconSmall());
            args.putString(Constants.CATEGORY_COL_ICON_SMALL_DARK, categoryModels.get(position).getIconSmallDark());
            // The expense flag is written into the bundle and also passed to the sheet as a
            // separate argument.
            args.putBoolean(Constants.CATEGORY_COL_IS_EXPENSE, true);
            showBottomSheet(args, true);
        });
        // Same as the expense handler, but reads from the income list and marks the side as
        // income.
        adapterIncome = new AddCategoriesAdapter(this, incomeCategoryModels, position -> {
            Bundle args = new Bundle();
            args.putInt(Constants.CATEGORY_COL_ID, incomeCategoryModels.get(position).getId());
            args.putString(Constants.CATEGORY_COL_NAME, incomeCategoryModels.get(position).getName());
            args.putString(Constants.CATEGORY_COL_ICON, incomeCategoryModels.get(position).getIcon());
            args.putString(Constants.CATEGORY_COL_ICON_DARK, incomeCategoryModels.get(position).getIcon_dark());
            args.putString(Constants.CATEGORY_COL_ICON_SMALL, incomeCategoryModels.get(position).getIconSmall());
            args.putString(Constants.CATEGORY_COL_ICON_SMALL_DARK, incomeCategoryModels.get(position).getIconSmallDark());
            args.putBoolean(Constants.CATEGORY_COL_IS_EXPENSE, false);
            showBottomSheet(args, false);
        });
        rvExpenseCategories.setAdapter(adapter);
        rvIncomeCategories.setAdapter(adapterIncome);
        // Selecting the expense tab shows its marker and list and hides the income ones; the label
        // colours swap at the same time.
        expFrameLayout.setOnClickListener(view -> {
            imgOut.setVisibility(View.VISIBLE);
            imgIn.setVisibility(View.INVISIBLE);
            // The selected label gets otherColor in the dark theme and otherWhite in the light
            // one, and the other label gets the opposite colour.
            txtOut.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.otherColor : R.color.otherWhite));
            txtIn.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.otherWhite : R.color.otherColor));
            rvExpenseCategories.setVisibility(View.VISIBLE);
            rvIncomeCategories.setVisibility(View.GONE);
        });
        // Mirror of the expense tab: shows the income marker and list and hides the expense ones.
        incomeFrameLayout.setOnClickListener(view -> {
            imgOut.setVisibility(View.INVISIBLE);
            imgIn.setVisibility(View.VISIBLE);
            txtOut.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.otherWhite : R.color.otherColor));
            txtIn.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.otherColor : R.color.otherWhite));
            rvIncomeCategories.setVisibility(View.VISIBLE);
            rvExpenseCategories.setVisibility(View.GONE);
        });
    }


    /**
     * Rebuilds both lists from Realm, using only categories flagged primitive and splitting them
     * by the expense flag. Each Realm Category is copied field by field into a new CategoryModel
     * marked unselected, and each adapter is notified right after its list is refilled. With no
     * matching rows, that list just ends up empty.
     */
    private void setUpCategories() {
        // Clearing first keeps repeated calls from onResume and onItemClick from stacking
        // duplicate rows.
        categoryModels.clear();
        incomeCategoryModels.clear();

        RealmResults<Category> expenseCategories = RealmSingleton.getRealm().where(Category.class).equalTo(Constants.CATEGORY_COL_PRIMITIVE, true).and().equalTo(Constants.CATEGORY_COL_IS_EXPENSE, true)
                .findAll();
        for (Category c : expenseCategories) {
            CategoryModel cat = new CategoryModel();
            cat.setId(c.getId());
            cat.setName(c.getName());
            cat.setIcon(c.getIcon());
            cat.setIcon_dark(c.getIcon_dark());
            cat.setIconSmall(c.getIconSmall());
            cat.setIconSmallDark(c.getIconSmallDark());
            cat.setExpense(c.isExpense());
            cat.setSelected(false);
            cat.setIconSmall(c.getIconSmall());
            categoryModels.add(cat);
        }
        adapter.notifyDataSetChanged();


        RealmResults<Category> incomeCategories = RealmSingleton.getRealm().where(Category.class).equalTo(Constants.CATEGORY_COL_PRIMITIVE, true).and().equalTo(Constants.CATEGORY_COL_IS_EXPENSE, false)
                .findAll();
        for (Category c : incomeCategories) {
            CategoryModel cat = new CategoryModel();
            cat.setId(c.getId());
            cat.setName(c.getName());
            cat.setIcon(c.getIcon());
            cat.setIcon_dark(c.getIcon_dark());
            cat.setIconSmall(c.getIconSmall());
            cat.setIconSmallDark(c.getIconSmallDark());
            cat.setExpense(c.isExpense());
            cat.setSelected(false);
            cat.setIconSmall(c.getIconSmall());
            incomeCategoryModels.add(cat);
        }
        adapterIncome.notifyDataSetChanged();
    }

    /**
     * Creates a new sheet on each call and gives it the row bundle, which is null when adding, and
     * the side. It is shown on the support fragment manager with an empty tag.
     */
    public void showBottomSheet(Bundle bundle, boolean isExpense) {
        BottomCategorySheet fragment = BottomCategorySheet.newInstance();
        if (getFragmentManager() != null) {
            fragment.setBundle(bundle);
            fragment.setExpense(isExpense);
            fragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Selects one tab: the first image, label and list are the picked tab's, the second ones the
     * other tab's. The same work as the frame_expense and frame_income click handlers.
     */
    public void handleCategoryClick(ImageView firstImage, ImageView secondImage, TextView firstLabel, TextView secondLabel, RecyclerView firstList, RecyclerView secondList, View view) {
        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.INVISIBLE);
        firstLabel.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.otherColor : R.color.otherWhite));
        secondLabel.setTextColor(ContextCompat.getColor(this, Constants.isDarkTheme(this) ? R.color.otherWhite : R.color.otherColor));
        firstList.setVisibility(View.VISIBLE);
        secondList.setVisibility(View.GONE);
    }

    /**
     * The side of a new category follows whichever list is on screen: expense when the expense
     * list is visible, otherwise income. The interstitial is requested after the sheet is opened.
     */
    public void addNewCategory(View view) {
        if (findViewById(R.id.rv_categories_exp).getVisibility() == View.VISIBLE) {
            showBottomSheet(null, true);
        } else {
            showBottomSheet(null, false);
        }
        ((ExpenseManagerApp) getApplicationContext()).showIntersitial(CategoriesActivity.this);
    }

    /**
     * Reloading on every resume keeps both lists current after returning from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setUpCategories();
    }

    /**
     * Called by the bottom sheet; the item text is ignored and both lists are fully reloaded.
     */
    @Override
    public void onItemClick(String item) {
        setUpCategories();
    }

    /**
     * The size must be set before loadAd; a fresh request is built for each load.
     */
    private void loadBanner(AdView mAdView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdSize(getAdSize());
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent width: 1080 px at density 2.75 gives 392.7,
        // truncated to 392 dp for the adaptive banner.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
