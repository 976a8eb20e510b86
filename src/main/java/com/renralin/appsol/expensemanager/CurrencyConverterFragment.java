/*
 * Provides a keypad converter from a dollar amount to the currency whose code is shown in
 * outputSymbol. Key buttons edit the amount text in inputCurrency. The convert button sends a GET
 * for the USD-based rate and multiplies the amount by that rate. The result is shown in
 * outputCurrency. The text views are bound in onCreateView and shared by all listeners and the
 * response callback. The Volley queue is created on the first conversion and stopped in onDestroy.
 */
package com.renralin.appsol.expensemanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renralin.appsol.expensemanager.utils.Constants;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyConverterFragment extends Fragment {
    /**
     * Appends the tapped button's own label, then adds a "$" prefix if none is present. Tapping
     * "7" then "5" on an empty field gives "$7", then "$75".
     */
    private final android.view.View.OnClickListener digitListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            inputCurrency.setText(TextUtils.concat(inputCurrency.getText().toString(), ((TextView)v).getText().toString()));
            // Input amount is always shown in dollars
            if(!inputCurrency.getText().toString().contains("$")) {
                inputCurrency.setText(TextUtils.concat("$", inputCurrency.getText().toString()));
            }
        }
    };
    /**
     * The typed amount, with its "$" prefix once any key listener has added one.
     */
    private TextView inputCurrency;
    private TextView outputCurrency;
    /**
     * Its text is both the target code sent in the request and the key looked up in the response's
     * rates.
     */
    private TextView outputSymbol;
    private TextView sample;
    /**
     * One Volley queue for this fragment's requests, made on the first conversion and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * The host activity, or null while this fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Inflates the keypad layout and binds the ten buttons b0 to b9 to digitListener. Point,
     * clear, backspace and convert each get their own lambda. The four text views are kept in
     * fields so that later callbacks can reach them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.currency_converter_usd, container, false);
        Button b0 = view.findViewById(R.id.auto);
        Button b1 = view.findViewById(R.id.autoComplete);
        Button b2 = view.findViewById(R.id.autoCompleteToEnd);
        Button b3 = view.findViewById(R.id.autoCompleteToStart);
        Button b4 = view.findViewById(R.id.automatic);
        Button b5 = view.findViewById(R.id.banner_container);
        Button b6 = view.findViewById(R.id.barrier);
        Button b7 = view.findViewById(R.id.baseline);
        Button b8 = view.findViewById(R.id.beginOnFirstDraw);
        Button b9 = view.findViewById(R.id.beginning);

        Button bdot = view.findViewById(R.id.bottomLayout);
        Button bc = view.findViewById(R.id.bestChoice);
        Button bback = view.findViewById(R.id.bounceEnd);
        Button bconv = view.findViewById(R.id.bottom);

        inputCurrency = view.findViewById(R.id.right_side);
        outputCurrency = view.findViewById(R.id.rootView);
        outputSymbol = view.findViewById(R.id.screen);
        sample = view.findViewById(R.id.rounded);

        b1.setOnClickListener(digitListener);
        b2.setOnClickListener(digitListener);
        b3.setOnClickListener(digitListener);
        b4.setOnClickListener(digitListener);
        b5.setOnClickListener(digitListener);
        b6.setOnClickListener(digitListener);
        b7.setOnClickListener(digitListener);
        b8.setOnClickListener(digitListener);
        b9.setOnClickListener(digitListener);
        b0.setOnClickListener(digitListener);
        // The point is added only if the amount has none. It adds no "$", so tapping the point
        // then "5" gives ".5", which digitListener turns into "$.5".
        bdot.setOnClickListener(v -> {
            if(!inputCurrency.getText().toString().contains(".")) {
                inputCurrency.setText(TextUtils.concat(inputCurrency.getText().toString(), ((TextView) v).getText().toString()));
            }
        });
        // Clears both the amount and the previous result.
        bc.setOnClickListener(v -> {
            inputCurrency.setText("");
            outputCurrency.setText("");
        });
        // Removes one character at a time, the "$" included. "$7" becomes "$", then "". An empty
        // field stays empty.
        bback.setOnClickListener(v -> {
            String amount = inputCurrency.getText().toString();
            if(amount.length() > 0) {
                amount = amount.substring(0, amount.length()-1);
            }
            inputCurrency.setText(amount);
        });
        bconv.setOnClickListener(v -> {
            // No request is sent while the input holds no digit ("", "$", "." or "$.").
            if(!inputCurrency.getText().toString().replace("$", "").replace(".", "").equalsIgnoreCase("")) {
                // The base currency is fixed to USD. The text of outputSymbol is sent as the
                // target code and read back as the key in "rates".
                // The system property ratesapi.url may point it elsewhere (local rates server).
                String url = System.getProperty("ratesapi.url", "https://api.ratesapi.io") + "/api/latest?base=USD&symbols=" + outputSymbol.getText().toString();
                // The amount is read when the response arrives, not when the request is sent, so
                // edits made in between are used. With input "$10" and rate "1.5", this gives 15.0
                // and the text "15.0฿". ".5" parses as 0.5.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        JSONObject rates = new JSONObject(response).getJSONObject("rates");
                        String rate = rates.getString(outputSymbol.getText().toString());
                        String input = inputCurrency.getText().toString().contains("$") ?
                                inputCurrency.getText().toString().replace("$", "") : inputCurrency.getText().toString();
                        float output = Float.parseFloat(input) * Float.parseFloat(rate);
                        outputCurrency.setText(TextUtils.concat(String.valueOf(output), "฿"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // Every network or HTTP failure produces the same generic toast, while attached.
                    if (getLifecycleActivity() != null) {
                        Toast.makeText(getLifecycleActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                });
                // The fragment's one Volley queue, made on the first conversion request.
                if (requestQueue == null) {
                    // The queue uses the host activity as its context and is reused by later
                    // conversions.
                    requestQueue = Volley.newRequestQueue(getLifecycleActivity());
                }
                requestQueue.add(stringRequest);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue exists only if a conversion was requested; stopping it ends dispatch of
        // requests still queued.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
