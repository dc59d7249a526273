/*
 * Reformats the number in an EditText after every edit, inserting comma thousands separators and
 * moving the cursor to the end. afterTextChanged normalizes the raw text and then rewrites it
 * through getDecimalFormattedString. It detaches itself first so that its own setText calls do not
 * re-enter it.
 */
package com.dravodex.converters.lib.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

/**
 * Formats the numeric content of an EditText with thousands separators while typing.
 */
public class NumberTextWatcher implements TextWatcher
{
  protected EditText editText;

  public NumberTextWatcher(EditText editText)
  {
    this.editText = editText;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    try {
      editText.removeTextChangedListener(this);
      String value = editText.getText().toString();

      if (StringHelper.hasText(value)) {
        if (value.startsWith("."))
          editText.setText("0" + value);
        // Checks the original value, so ".5" becomes "0.5" and survives, while "05" clears the
        // field.
        if (value.startsWith("0") && !value.startsWith("0."))
          editText.setText("");
        // Commas from the previous pass are stripped before regrouping, so typing a 5 after
        // "1,234" turns "1,2345" into "12,345".
        String str = editText.getText().toString().replaceAll(",", "");
        if (!value.equals(""))
          editText.setText(getDecimalFormattedString(str));
        editText.setSelection(editText.getText().toString().length());
      }
    } catch(Throwable ex) { /* nothing */ }
    // Runs outside the try, so the watcher is attached again even after a swallowed failure.
    editText.addTextChangedListener(this);
  }

  /**
   * Groups digits from right to left: "1234567.89" becomes "1,234,567.89", and a trailing dot as
   * in "1234." is kept, giving "1,234.". Empty input makes charAt throw, which afterTextChanged
   * swallows.
   */
  protected String getDecimalFormattedString(String value) {
    StringTokenizer tokenizer = new StringTokenizer(value, ".");
    String integerPart = value, fractionPart = "";
    if (tokenizer.countTokens() > 1) {
      integerPart = tokenizer.nextToken();
      fractionPart = tokenizer.nextToken();
    }
    String formatted = "";
    int digitsInGroup = 0, lastIndex = integerPart.length() - 1;
    if (integerPart.charAt(integerPart.length() - 1) == '.') {
      lastIndex--;
      formatted = ".";
    }
    for (int k = lastIndex; ; k--) {
      if (k < 0) {
        if (fractionPart.length() > 0)
          formatted = formatted + "." + fractionPart;
        return formatted;
      }
      if (digitsInGroup == 3) {
        formatted = "," + formatted;
        digitsInGroup = 0;
      }
      formatted = integerPart.charAt(k) + formatted;
      digitsInGroup++;
    }
  }
}
