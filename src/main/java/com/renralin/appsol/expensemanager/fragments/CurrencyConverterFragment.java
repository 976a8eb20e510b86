/*
 * Shows a keypad-driven converter between two currencies picked elsewhere in the app. The digit,
 * dot and delete buttons edit the amount text. The convert button fetches the latest rates for the
 * input code over Volley and multiplies the amount by the rate for the output code. Which
 * currencies appear comes from integer ids stored in preferences under "input" and "output" and
 * looked up in Realm. That lookup runs once when the view is built and again whenever the callback
 * registered on the application object runs. Tapping either currency row opens
 * InternationalCurrencies, and its "check" extra says which side is being picked.
 */
package com.renralin.appsol.expensemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renralin.appsol.expensemanager.ExpenseManagerApp;
import com.renralin.appsol.expensemanager.R;
import com.renralin.appsol.expensemanager.activities.InternationalCurrencies;
import com.renralin.appsol.expensemanager.models.InternationalCurrency;
import com.renralin.appsol.expensemanager.utils.Constants;
import com.renralin.appsol.expensemanager.utils.PreferenceUtils;
import com.renralin.appsol.expensemanager.utils.RealmSingleton;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyConverterFragment extends Fragment {

    private TextView inputSymbol, outputSymbol, inDesc, outDesc;
    private TextView inputCurrencySymbol;
    private ImageView inFlag, outFlag;
    /**
     * Package-private, unlike the other views, because DigitClickListener in this package reads
     * and writes it directly. It holds only the typed amount, with no currency code, so the
     * conversion can parse it as a number.
     */
    TextView inputCurrency;
    /**
     * Shows the result as a number, a space and the output code, or "0 " plus the code once an
     * output currency is loaded.
     */
    private TextView outputCurrency;
    /**
     * One Volley queue for this fragment's requests, made on the first conversion and stopped in
     * onDestroy.
     */
    private RequestQueue queue;

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme picks the dark or light layout. Every lookup below runs unchanged for both, so
        // both layouts must define the same ids.
        View view = inflater.inflate(Constants.isDarkTheme(getLifecycleActivity()) ? R.layout.fragment_currency_converter_dark : R.layout.fragment_currency_converter, container, false);

        Button btn0 = view.findViewById(R.id.btn0);
        inFlag = view.findViewById(R.id.img_flag);
        outFlag = view.findViewById(R.id.img_flag_o);
        inDesc = view.findViewById(R.id.txt_desc);
        outDesc = view.findViewById(R.id.txt_desc_o);
        inputCurrencySymbol = view.findViewById(R.id.txt_input_symbol);
        Button btn1 = view.findViewById(R.id.btn1);
        Button btn2 = view.findViewById(R.id.btn2);
        Button btn3 = view.findViewById(R.id.btn3);
        Button btn4 = view.findViewById(R.id.btn4);
        Button btn5 = view.findViewById(R.id.btn5);
        Button btn6 = view.findViewById(R.id.btn6);
        Button btn7 = view.findViewById(R.id.btn7);
        Button btn8 = view.findViewById(R.id.btn8);
        Button btn9 = view.findViewById(R.id.btn9);
        Button btnDot = view.findViewById(R.id.btnDot);
        Button btnX = view.findViewById(R.id.btnX);
        Button btnConvert = view.findViewById(R.id.btnConvert);
        inputCurrency = view.findViewById(R.id.txt_amount);
        outputCurrency = view.findViewById(R.id.txt_amount_o);
        inputSymbol = view.findViewById(R.id.txt_symbol);
        outputSymbol = view.findViewById(R.id.txt_symbol_o);

        btn1.setOnClickListener(digitListener);
        btn2.setOnClickListener(digitListener);
        btn3.setOnClickListener(digitListener);
        btn4.setOnClickListener(digitListener);
        btn5.setOnClickListener(digitListener);
        btn6.setOnClickListener(digitListener);
        btn7.setOnClickListener(digitListener);
        btn8.setOnClickListener(digitListener);
        btn9.setOnClickListener(digitListener);
        btn0.setOnClickListener(digitListener);

        // Touch feedback only changes text colour. Click handling is left to the listeners set
        // above.
        btn0.setOnTouchListener(touchListener);
        btn1.setOnTouchListener(touchListener);
        btn2.setOnTouchListener(touchListener);
        btn3.setOnTouchListener(touchListener);
        btn4.setOnTouchListener(touchListener);
        btn5.setOnTouchListener(touchListener);
        btn6.setOnTouchListener(touchListener);
        btn7.setOnTouchListener(touchListener);
        btn8.setOnTouchListener(touchListener);
        btn9.setOnTouchListener(touchListener);
        // The dot gets the same touch feedback as the digits. Delete and convert keep their
        // default look.
        btnDot.setOnTouchListener(touchListener);

        // Allows at most one dot, so pressing dot on "1.2" leaves it as "1.2". A dot on empty text
        // gives ".", which the conversion's parseFloat rejects, so no result appears for that
        // input.
        btnDot.setOnClickListener(view1 -> {
            if (!inputCurrency.getText().toString().contains(".")) {
                inputCurrency.setText(TextUtils.concat(inputCurrency.getText().toString(), ((TextView) view1).getText().toString()));
            }
        });

        // Drops the last character, e.g. "12.5" becomes "12.". On empty text it just sets the
        // empty string again.
        btnX.setOnClickListener(view12 -> {
            String temp = inputCurrency.getText().toString();
            if (temp.length() > 0) {
                temp = temp.substring(0, temp.length() - 1);
            }
            inputCurrency.setText(temp);
        });

        // The interstitial call runs on every tap, before any check, so it also fires for an empty
        // amount or matching codes.
        btnConvert.setOnClickListener(view13 -> {
            if (getLifecycleActivity() != null) {
                ((ExpenseManagerApp) (getLifecycleActivity()).getApplicationContext()).showIntersitial((AppCompatActivity) (getLifecycleActivity()));
            }
            // An empty amount sends no request and shows no message.
            if (!inputCurrency.getText().toString().equalsIgnoreCase("")) {
                // The codes are compared ignoring case. Picking the same currency on both sides
                // stops here with a toast and no request.
                if (inputSymbol.getText().toString().equalsIgnoreCase(outputSymbol.getText().toString())) {
                    Toast.makeText(getLifecycleActivity(), "Please choose different currencies!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The base is the code shown in inputSymbol. The output code shown in outputSymbol
                // must match a key of the response's "data" object.
                // The system property freecurrencyapi.url may point it elsewhere (local rates server).
                String url = System.getProperty("freecurrencyapi.url", "https://freecurrencyapi.net") + "/api/v2/latest?apikey=" + getString(R.string.api_key) + "&base_currency=" + inputSymbol.getText().toString();
                // The response is read when it arrives, so the amount and output code used are
                // whatever the views show at that moment. Example: amount "12.5" and rate "0.8"
                // give 10.0, shown as "10.00", a space and the code. The format uses the default
                // locale, so some locales print a comma instead of the dot. A missing "data"
                // object, a missing code key or non-numeric text ends in the catch, which only
                // prints the stack trace and leaves the output unchanged.
                StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject rates = object.getJSONObject("data");

                        float rate = Float.parseFloat(rates.getString(outputSymbol.getText().toString()));
                        float amount = Float.parseFloat(inputCurrency.getText().toString());
                        float converted = (rate * amount);

                        outputCurrency.setText(TextUtils.concat(String.format(Locale.getDefault(), "%.2f", converted), " ", outputSymbol.getText().toString()));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // A failure that comes back after the fragment is detached shows no toast.
                    if (getLifecycleActivity() != null) {
                        Toast.makeText(getLifecycleActivity(), "Unable to connect to the servers!", Toast.LENGTH_SHORT).show();
                    }
                });
                // The request is queued only while attached. The queue is made on the first
                // conversion and reused by later taps until onDestroy stops it.
                if (getLifecycleActivity() != null) {
                    if (queue == null) {
                        queue = Volley.newRequestQueue(getLifecycleActivity());
                    }
                    queue.add(request);
                }
            }

        });

        ConstraintLayout input = view.findViewById(R.id.input_currency_layout);
        ConstraintLayout output = view.findViewById(R.id.output_currency_layout);

        // Extra "check" 0 marks the input side. While detached, the intent is built but not
        // started.
        input.setOnClickListener(view14 -> {
            Intent intent = new Intent(getLifecycleActivity(), InternationalCurrencies.class)
                    .putExtra("check", 0)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().startActivity(intent);
            }
        });

        // Extra "check" 1 marks the output side, the same value OutputCurrencyClickListener sends.
        output.setOnClickListener(view15 -> {
            Intent intent = new Intent(getLifecycleActivity(), InternationalCurrencies.class)
                    .putExtra("check", 1)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().startActivity(intent);
            }
        });

        // Registered only if attached when the view is built. The callback clears both amount
        // texts, then reloads each side from its preference id. An id of 0 means nothing picked,
        // so no query runs and that side keeps its current labels.
        if (getLifecycleActivity() != null) {
            ((ExpenseManagerApp) (getLifecycleActivity()).getApplicationContext()).setCurrencyPicker(() -> {
                inputCurrency.setText("");
                outputCurrency.setText("");
                Realm realm = RealmSingleton.getRealm();
                // This local shadows the field of the same name. Inside this callback,
                // this.inputCurrency is the amount TextView and plain inputCurrency is the Realm
                // row.
                InternationalCurrency inputCurrency = null;
                if (PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("input", 0) != 0) {
                    inputCurrency = realm.where(InternationalCurrency.class)
                            .equalTo(Constants.CURRENCY_COL_ID, PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("input", 0))
                            .findFirst();
                }
                InternationalCurrency outputCurrency = null;
                if (PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("output", 0) != 0) {
                    outputCurrency = realm.where(InternationalCurrency.class)
                            .equalTo(Constants.CURRENCY_COL_ID, PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("output", 0))
                            .findFirst();
                }
                // A side is updated only when its row was found, its views are bound and the
                // fragment is still attached. Glide loads the flag resource that
                // Constants.getIdentifier resolves from the stored flag name, cropped to a circle.
                // The input code is written both to the picker row and next to the amount.
                if (this.inputCurrency != null && inFlag != null && inDesc != null && inputSymbol != null && inputCurrency != null && getLifecycleActivity() != null) {
                    Glide.with(getLifecycleActivity()).load(Constants.getIdentifier(getLifecycleActivity(), inputCurrency.getFlag())).circleCrop().into(inFlag);
                    inDesc.setText(inputCurrency.getCountry());
                    inputSymbol.setText(inputCurrency.getDescription());
                    inputCurrencySymbol.setText(inputCurrency.getDescription());
                }

                if (this.outputCurrency != null && outFlag != null && outDesc != null && outputSymbol != null && outputCurrency != null && getLifecycleActivity() != null) {
                    Glide.with(getLifecycleActivity()).load(Constants.getIdentifier(getLifecycleActivity(), outputCurrency.getFlag())).circleCrop().into(outFlag);
                    outDesc.setText(outputCurrency.getCountry());
                    outputSymbol.setText(outputCurrency.getDescription());
                    // Here this.outputCurrency is the result TextView. It is reset to "0 " plus
                    // the new code, replacing the empty text set at the start.
                    this.outputCurrency.setText(TextUtils.concat("0", " ", outputCurrency.getDescription()));
                }
            });
        }

        // The same lookup runs at creation. If either id is 0 or matches no row, that model is
        // null and its first use throws. The catch then leaves that row, and every row filled
        // after it, as the layout defines them. For example, with no input picked, the output row
        // is not filled either.
        try {
            if (getLifecycleActivity() != null) {
                Realm realm = RealmSingleton.getRealm();
                InternationalCurrency inputCurrencyModel = null;
                if (PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("input", 0) != 0) {
                    inputCurrencyModel = realm.where(InternationalCurrency.class)
                            .equalTo(Constants.CURRENCY_COL_ID, PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("input", 0))
                            .findFirst();
                }
                InternationalCurrency outputCurrencyModel = null;
                if (PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("output", 0) != 0) {
                    outputCurrencyModel = realm.where(InternationalCurrency.class)
                            .equalTo(Constants.CURRENCY_COL_ID, PreferenceUtils.getInstance(getLifecycleActivity()).getIntValue("output", 0))
                            .findFirst();
                }
                Glide.with(getLifecycleActivity()).load(Constants.getIdentifier(getLifecycleActivity(), inputCurrencyModel.getFlag())).circleCrop().into(inFlag);
                inDesc.setText(inputCurrencyModel.getCountry());
                inputSymbol.setText(inputCurrencyModel.getDescription());
                inputCurrencySymbol.setText(inputCurrencyModel.getDescription());
                Glide.with(getLifecycleActivity()).load(Constants.getIdentifier(getLifecycleActivity(), outputCurrencyModel.getFlag())).circleCrop().into(outFlag);
                outDesc.setText(outputCurrencyModel.getCountry());
                outputSymbol.setText(outputCurrencyModel.getDescription());
                outputCurrency.setText(TextUtils.concat("0", " ", outputCurrencyModel.getDescription()));
            }
        } catch (Exception e) {
            //do nothing
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the shared queue's dispatchers when the fragment is destroyed. The queue is still
        // null if no conversion was ever requested.
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Appends the pressed button's label with no length limit and keeps leading zeros, e.g. "0"
     * then "5" gives "05", which parseFloat reads as 5.
     */
    private final View.OnClickListener digitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            inputCurrency.setText(TextUtils.concat(inputCurrency.getText().toString(), ((TextView) view).getText().toString()));
        }
    };

    /**
     * On press the text takes the highlight colour for the theme, and on release it goes back.
     * Returning false lets the click reach its listener. While detached it returns true, which
     * consumes the touch so no digit is appended.
     */
    private final View.OnTouchListener touchListener = (view, motionEvent) -> {
        if (getLifecycleActivity() != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (Constants.isDarkTheme(getLifecycleActivity())) {
                    ((Button) view).setTextColor(ContextCompat.getColor((getLifecycleActivity()), R.color.colorBlack));
                } else {
                    ((Button) view).setTextColor(ContextCompat.getColor((getLifecycleActivity()), R.color.colorWhite));
                }
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (Constants.isDarkTheme(getLifecycleActivity())) {
                    ((Button) view).setTextColor(ContextCompat.getColor((getLifecycleActivity()), R.color.colorWhite));
                } else {
                    ((Button) view).setTextColor(ContextCompat.getColor((getLifecycleActivity()), R.color.colorBlack));
                }
            }
            return false;
        }
        return true;
    };
}
