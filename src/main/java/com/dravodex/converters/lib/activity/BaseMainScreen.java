/*
 * Runs a two-currency converter screen where an amount typed in one currency is shown converted
 * into the other as the user types. onCreate sets the shared context, inflates the layout and
 * wires the views. It then shows a stored or default rate and asks ExchangeStorageManager for a
 * fresh one, whose arrival re-renders the rate and the output. The chosen direction lives in
 * currentState and is also saved through ExchangeStorage, so the next launch opens in it. Every
 * keystroke, direction change and rate change ends in updateOutputAmount, which reads the input,
 * converts it through the shared Converter and formats the result.
 */
package com.dravodex.converters.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravodex.converters.lib.Configuration;
import com.dravodex.converters.lib.R;
import com.dravodex.converters.lib.helper.Converter;
import com.dravodex.converters.lib.helper.NumberTextWatcher;
import com.dravodex.converters.lib.helper.StateListDrawableHelper;
import com.dravodex.converters.lib.helper.StringHelper;
import com.dravodex.converters.lib.model.ExchangeModel;
import com.dravodex.converters.lib.storage.ExchangeStorage;
import com.dravodex.converters.lib.storagemanager.ExchangeStorageManager;
import com.dravodex.converters.lib.view.CustomButton;
import com.dravodex.converters.lib.view.ViewHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BaseMainScreen extends Activity
{
    /**
     * These are the direction values for currentState. Any other value, including the initial 0,
     * is treated as B to A by calculateOutputAmount.
     */
    protected static final int STATE_A_TO_B = 1;
    protected static final int STATE_B_TO_A = 2;

    /**
     * This preferences key in the localPreferences file records that the cookie notice was closed
     * with its button.
     */
    private static final String CURRENCY_COOKIES_ACCEPTED_KEY = "CookiesAcceptedKey";

    private int currentState;
    private String aCurrency;
    private String bCurrency;
    private int aFlagResourceId;
    private int bFlagResourceId;
    private Drawable aFlag;
    private Drawable bFlag;
    /**
     * Fallback rate in units of B for one unit of A, used while storage holds no model.
     */
    private double defaultBAs1AExchangeRate;
    /**
     * Parsed once in the constructor; if the string cannot be parsed, it holds the time the
     * activity was constructed.
     */
    private Date defaultExchangeRateUpdatedAt;
    private String adMobAdUnitId;

    /**
     * Seeded with the default rate in the constructor and later given each new rate through
     * updateExchange1a.
     */
    private Converter converter;

    private ExchangeStorageManager exchangeStorageManager = null;

    private ImageView bannerImage;
    private CustomButton aToBButton;
    CustomButton bToAButton;
    private ImageView inputFlagImage;
    private TextView inputCurrencyView;
    private Button clearInputAmountButton;
    private EditText inputAmountView;
    private ImageView outputFlagImage;
    private TextView outputCurrencyView;
    private TextView outputAmountView;
    private TextView exchangeRateView;
    private TextView exchangeRateUpdatedAtView;
    private TextView privacyPolicyLinkView;
    private RelativeLayout adContainerView;

    /**
     * Only stores values and builds the Converter. Resources and views are not usable until
     * onCreate, which is why only the flag ids are kept here and the drawables are loaded later.
     */
    public BaseMainScreen(
            String aCurrency,
            String bCurrency,
            double defaultBAs1AExchangeRate,
            String defaultExchangeRateUpdatedAt,
            int aFlagResourceId,
            int bFlagResourceId,
            String adMobAdUnitId)
    {
        this.aCurrency = aCurrency;
        this.bCurrency = bCurrency;
        this.defaultBAs1AExchangeRate = defaultBAs1AExchangeRate;
        this.defaultExchangeRateUpdatedAt = parseStringDate(defaultExchangeRateUpdatedAt);
        this.converter = new Converter(this.defaultBAs1AExchangeRate);
        this.aFlagResourceId = aFlagResourceId;
        this.bFlagResourceId = bFlagResourceId;
        this.adMobAdUnitId = adMobAdUnitId;
    }

    /**
     * Reads yyyy-MM-dd at midnight in the device's default time zone, the zone the date is shown in.
     */
    protected Date parseStringDate(String date)
    {
        // Returned unchanged when parsing fails, so bad input yields the current time rather than
        // an exception.
        Date result = new Date();

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setCalendar(Calendar.getInstance(TimeZone.getDefault()));

        try
        {
            result = format.parse(date);
        } catch (Throwable t)
        {
            //NOOP
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come first, because Configuration.getContext and getString throw until a context is
        // set.
        Configuration.setContext(getApplicationContext());
        setContentView(R.layout.main_screen);
        // The views must exist before configureExchangeRate, because setting a rate writes to the
        // rate views and recomputes the output.
        configureView();
        configureExchangeRate();
        showCookiesInfoIfRequired();
    }

    protected void configureView()
    {
        // Flags and views are fetched before anything uses them. initializeView runs last, so the
        // listeners and the text watcher are attached before the first direction is applied.
        retrieveResources();
        retrieveViews();
        configureBanner();
        configureAToBBToAButtons();
        configureClearInputAmountButton();
        configureTextInput();
        configurePrivacyPolicy();
        configureAdMob();
        initializeView();
    }

    protected void retrieveResources()
    {
        // The same two Drawable objects are set on both buttons and swapped between the input and
        // output images on every direction change.
        aFlag = getResources().getDrawable(aFlagResourceId);
        bFlag = getResources().getDrawable(bFlagResourceId);
    }

    protected void retrieveViews()
    {
        bannerImage = findViewById(R.id.main_screen_banner);
        aToBButton = findViewById(R.id.main_screen_a_to_b_button);
        bToAButton = findViewById(R.id.main_screen_b_to_a_button);
        inputFlagImage = findViewById(R.id.main_screen_input_flag);
        inputCurrencyView = findViewById(R.id.main_screen_input_currency);
        clearInputAmountButton = findViewById(R.id.main_screen_clear_input_amount_button);
        inputAmountView = findViewById(R.id.main_screen_input_amount);
        outputFlagImage = findViewById(R.id.main_screen_output_flag);
        outputCurrencyView = findViewById(R.id.main_screen_output_currency);
        outputAmountView = findViewById(R.id.main_screen_output_amount);
        exchangeRateView = findViewById(R.id.main_screen_exchange_rate);
        exchangeRateUpdatedAtView = findViewById(R.id.main_screen_exchange_rate_updated_at);
        privacyPolicyLinkView = findViewById(R.id.main_screen_privacy_policy_link);
        adContainerView = findViewById(R.id.main_screen_ad_container);
    }

    protected void configureBanner()
    {
        bannerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToAdianteAppsWeb();
            }
        });
    }

    protected void configureAToBBToAButtons()
    {
        // Each button gets its from-flag first and its to-flag second, so the B-to-A button shows
        // B first.
        aToBButton.setFlagImages(aFlag, bFlag);
        bToAButton.setFlagImages(bFlag, aFlag);

        aToBButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setFromAToBState();
            }
        });

        bToAButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setFromBToAState();
            }
        });
    }

    protected void configureClearInputAmountButton()
    {
        StateListDrawable clearInputAmountButtonDrawable = StateListDrawableHelper.colorStateListDrawable(
                this,
                0xFFBBBBBB,
                0xFF888888,
                5.0);
        ViewHelper.setBackgroundDrawable(clearInputAmountButton, clearInputAmountButtonDrawable);

        clearInputAmountButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearInputAmount();
            }
        });
    }

    /**
     * Clearing the text fires the text watcher, so the output is recomputed for an empty input.
     * Focus is requested before the keyboard is asked for, because showSoftInput acts on the
     * focused view and SHOW_IMPLICIT is a request the system may decline.
     */
    protected void clearInputAmount()
    {
        inputAmountView.setText("");
        inputAmountView.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputAmountView, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void configureTextInput()
    {
        // Caps the field at 19 characters, counting every character in it.
        inputAmountView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        // The subclass lets NumberTextWatcher handle the edit first and then recomputes the
        // output. Every change to the field, including the setText in clearInputAmount, therefore
        // updates the result.
        inputAmountView.addTextChangedListener(new NumberTextWatcher(inputAmountView)
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                super.afterTextChanged(s);
                updateOutputAmount();
            }
        });
    }

    protected void configurePrivacyPolicy()
    {
        privacyPolicyLinkView.setText(R.string.privacy_policy);
        privacyPolicyLinkView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToPrivacyPolicyWeb();
            }
        });
    }

    protected void configureAdMob()
    {
        // Initializes the Mobile Ads SDK before the banner is created and its first request is
        // loaded.
        MobileAds.initialize(this);

        AdView adView = createAdView();
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Builds a standard banner with wrap-content params centred in the RelativeLayout container.
     * The ad unit id is set here because it must be in place before loadAd.
     */
    protected AdView createAdView()
    {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adMobAdUnitId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);

        return adView;
    }

    protected void initializeView()
    {
        // The direction is set before clearing, so the recompute triggered by clearing already
        // sees a valid currentState.
        setInitialAToBOrBToAState();
        clearInputAmount();
    }

    protected void setInitialAToBOrBToAState()
    {
        // Reads the direction saved by the last setFromAToBState or setFromBToAState call, so the
        // screen reopens in the direction last chosen.
        if (ExchangeStorage.conversionIsAToB())
        {
            setFromAToBState();
        }
        else
        {
            setFromBToAState();
        }
    }

    protected void setFromAToBState()
    {
        // Set before updateScreenState, because that method recomputes the output from
        // currentState.
        currentState = STATE_A_TO_B;

        aToBButton.setActivated();
        bToAButton.setDeactivated();
        updateScreenState(aCurrency, bCurrency, aFlag, bFlag);
        // Saved after the screen is updated and read back by setInitialAToBOrBToAState on the next
        // start.
        ExchangeStorage.setConversionIsAToB(true);
    }

    protected void setFromBToAState()
    {
        // Uses the same order as setFromAToBState: state first, then buttons, views and storage.
        currentState = STATE_B_TO_A;

        aToBButton.setDeactivated();
        bToAButton.setActivated();
        updateScreenState(bCurrency, aCurrency, bFlag, aFlag);
        ExchangeStorage.setConversionIsAToB(false);
    }

    /**
     * Takes the input side first: callers pass A then B for A to B, and B then A for the reverse.
     * The output is recomputed at the end using the currentState already set by the caller.
     */
    protected void updateScreenState(String inputCurrency, String outputCurrency, Drawable inputFlag, Drawable outputFlag)
    {
        inputFlagImage.setImageDrawable(inputFlag);
        outputFlagImage.setImageDrawable(outputFlag);
        inputCurrencyView.setText(inputCurrency);
        outputCurrencyView.setText(outputCurrency);
        updateOutputAmount();
    }

    protected void updateOutputAmount()
    {
        // Called from the text watcher, from updateScreenState and from updateExchangeRate, so the
        // output follows input, direction and rate alike.
        double inputAmount = getInputAmount();
        double outputAmount = calculateOutputAmount(inputAmount);
        String outputAmountText = StringHelper.formatAmount(outputAmount, 2);
        outputAmountView.setText(outputAmountText);
    }

    protected double getInputAmount()
    {
        // A null Editable is read as an empty string before parsing.
        String input = (inputAmountView.getText() != null) ? inputAmountView.getText().toString() : "";
        return StringHelper.parseAmount(input);
    }

    protected double calculateOutputAmount(double inputAmount)
    {
        // Both directions use the one Converter, so a rate passed to updateExchange1a affects
        // both.
        return (currentState == STATE_A_TO_B) ?
                converter.fromAToB(inputAmount) :
                converter.fromBToA(inputAmount);
    }

    protected void updateExchangeRateOnScreen(double exchangeRate, Date date)
    {
        // Always quotes the rate as one A in B, whatever the current direction, with 5 passed to
        // formatAmount.
        String updateRateText = aCurrency + " 1 = " + bCurrency + ' ' + StringHelper.formatAmount(exchangeRate, 5);
        exchangeRateView.setText(updateRateText);

        // Formats in the default time zone, the same zone parseStringDate reads in, so the default
        // date shows as the same calendar day it was written with.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = format.format(date);
        // The updated_at string resource must hold a single string placeholder that receives the
        // formatted date.
        String updatedAtText = String.format(getString(R.string.updated_at), formattedDate);
        exchangeRateUpdatedAtView.setText(updatedAtText);
    }

    protected void goToPrivacyPolicyWeb()
    {
        Uri uri = Uri.parse("https://privacy.example/privacy-policy");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    protected void goToAdianteAppsWeb()
    {
    }

    protected void configureExchangeRate()
    {
        // The stored or default rate is shown first, so the screen works without a network. The
        // server update replaces it only if it finishes with a model.
        exchangeStorageManager = ExchangeStorageManager.getInstance();
        setInitialExchangeRate();
        updateExchangeRateFromServer();
    }

    protected void setInitialExchangeRate()
    {
        // A null model means nothing is stored yet, so the built-in default rate and date are
        // used.
        ExchangeModel model = exchangeStorageManager.get();
        if (model == null)
        {
            updateExchangeRate(defaultBAs1AExchangeRate, defaultExchangeRateUpdatedAt);
        }
        else
        {
            updateExchangeRate(model.getExchangeRate(), model.getUpdatedAt());
        }
    }

    protected void updateExchangeRateFromServer()
    {
        // onUpdateFinished reads the result back from the manager rather than receiving it, and
        // does nothing if the manager still has no model.
        ExchangeStorageManager.ExchangeStorageManagerListener listener = new ExchangeStorageManager.ExchangeStorageManagerListener()
        {
            @Override
            public void onUpdateFinished()
            {
                ExchangeModel model = exchangeStorageManager.get();
                if (model != null)
                {
                    updateExchangeRate(model.getExchangeRate(), model.getUpdatedAt());
                }
            }

            @Override
            public void onUpdateError()
            {
            }
        };

        // Registered before startUpdate, so the listener is in place when the update reports back.
        exchangeStorageManager.registerListener(listener);
        exchangeStorageManager.startUpdate(aCurrency, bCurrency);
    }

    /**
     * Order matters: the Converter must get the new rate before updateOutputAmount recomputes, or
     * the output would still use the old rate.
     */
    protected void updateExchangeRate(double exchangeRate, Date date)
    {
        converter.updateExchange1a(exchangeRate);
        updateExchangeRateOnScreen(exchangeRate, date);
        updateOutputAmount();
    }

    protected void showCookiesInfoIfRequired()
    {
        // Uses an app-private preferences file. The flag defaults to false, so a fresh install
        // shows the notice.
        SharedPreferences preferences = getSharedPreferences("localPreferences", MODE_PRIVATE);
        boolean cookiesAccepted = preferences.getBoolean(CURRENCY_COOKIES_ACCEPTED_KEY, false);

        if (!cookiesAccepted)
        {
            showCookiesInfo(preferences);
        }
    }

    /**
     * Only the neutral button stores the flag, so closing the dialog any other way leaves the
     * notice to show again on the next onCreate.
     */
    protected void showCookiesInfo(final SharedPreferences settings)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cookies_message_title);
        builder.setMessage(R.string.cookies_message_content);

        builder.setNeutralButton(
                R.string.cookies_message_close_button_text,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // apply writes in the background. Once stored, the key keeps
                        // showCookiesInfoIfRequired from showing the notice again.
                        settings.edit().putBoolean(CURRENCY_COOKIES_ACCEPTED_KEY, true).apply();
                    }
                });

        // Swallow the back key so the dialog can only be closed with its button
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning true consumes the back key, so it never reaches the dialog's default
                // handling. Every other key returns false and keeps its usual behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    return true;
                }
                return false;
            }
        });

        builder.show();
    }
}
