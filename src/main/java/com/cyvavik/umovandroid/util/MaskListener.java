/*
 * Formats text-field input with fixed digit patterns (CNPJ, CPF, phone) and with currency formats,
 * and strips those formats back to digits. The static helpers keep no state: mask fills '#' slots,
 * unmask removes punctuation, and applyMask picks patterns from the Field's flags. Each instance
 * is tied to one EditText, and its change handlers share the ignoreNextChange flag. Every handler
 * sets that flag before calling setText, so the change event that setText raises is skipped
 * instead of being reformatted. Currency input is read as whole cents and shown as that amount
 * divided by 100.
 */
package com.cyvavik.umovandroid.util;

import android.widget.EditText;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.util.mask.MaskLowercase;
import com.cyvavik.umovandroid.util.mask.MaskUppercase;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MaskListener {
    public static String PHONE_MASK_SHORT = "(##) ####-####";
    public static String PHONE_MASK_LONG = "(##) #####-####";
    public static String CNPJ_MASK = "##.###.###/####-##";
    public static String CPF_MASK = "###.###.###-##";

    private String maskPattern;
    /**
     * Set just before this listener writes to the EditText, and cleared by the next handler call,
     * which then returns early.
     */
    private boolean ignoreNextChange;
    private EditText editText;

    private Field field;
    /**
     * Rebuilt by each getCurrencyFormat call and used by onTextChangedMaskCurrency.
     */
    private NumberFormat currencyFormat;
    private boolean maskCurrency;

    /**
     * Written in front of amounts as the positive prefix, and before the minus sign for negative
     * amounts.
     */
    private static String US_CURRENCY_SYMBOL = "US$ ";
    private static String BR_CURRENCY_SYMBOL = "R$ ";

    public MaskListener(String maskPattern, EditText editText,boolean maskCurrency){
        this.maskPattern = maskPattern;
        this.editText = editText;
        this.maskCurrency = maskCurrency;
    }

    /**
     * Builds the currency format from the field's mask code at construction.
     */
    public MaskListener(EditText editText,boolean maskCurrency,Field field){
        this("",editText,maskCurrency);
        this.field = field;
        this.currencyFormat = getCurrencyFormat(this.field);
    }

    /**
     * Leaves editText null, so only methods that do not touch the EditText can be used.
     */
    public MaskListener() {
    }

    /**
     * Masks are applied in order to the digits, so a later matching flag replaces an earlier
     * result. The password flag replaces the text with six asterisks, and the case flags then act
     * on whatever text remains. With no flags set, the input is returned unchanged, not unmasked.
     */
    public static String applyMask(Field field,String text){
        String unmastText = unmask(text);
        if(field.isApplyCNPJMask()){
            text = mask(CNPJ_MASK, unmastText);
        }
        if(field.isApplyCPFMask()){
            text = mask(CPF_MASK,unmastText);
        }
        if(field.isApplyPhoneMask()){
            text = mask(getPhoneMaskType(unmastText), unmastText);
        }
        if(field.isApplyPasswordMask()){
            text = "******";
        }
        if(field.isApplyLowercaseMask()){
            MaskLowercase maskLowercase = MaskLowercase.INSTANCE;
            text = maskLowercase.mask(text);
        }
        if(field.isApplyUppercaseMask()){
            MaskUppercase maskUppercase = MaskUppercase.INSTANCE;
            text = maskUppercase.mask(text);
        }

        return text;
    }

    /**
     * Ten digits select the short pattern, so "5133334444" becomes "(51) 3333-4444". Any other
     * length gets the long pattern.
     */
    private static String getPhoneMaskType(String unmaskText) {
        if(unmaskText.length() == 10){
            return PHONE_MASK_SHORT;
        }else{
            return PHONE_MASK_LONG;
        }
    }

    /**
     * Literal mask characters are copied, and each '#' takes the next text character. When the
     * text runs out, the loop stops at the next '#', so literals before that slot stay: CPF_MASK
     * with "1234" gives "123.4". Characters beyond the end of the mask are dropped.
     */
    public static String mask(String mask,String text){
        if(text.isEmpty()) return "";

        String maskReturn = "";
        int textStartIndex = 0;
        for (char m : mask.toCharArray()) {
            if (m != '#') {
                maskReturn += m;
                continue;
            }
            try {
                maskReturn += text.charAt(textStartIndex);
            } catch (Exception e) {
                break;
            }
            textStartIndex++;
        }
        return maskReturn;
    }

    public static String unmask(String s) {
        return unmask(s,false);
    }

    /**
     * Each bracket is a character class, so the letters R, U and S, '$', spaces, commas and dots
     * are all removed one by one: "R$ 1.234,56" becomes "123456".
     */
    public static String unmaskCurrency(String valueCompare){
        return valueCompare.replaceAll("[R$ ]", "")
                .replaceAll("[US$ ]", "")
                .replaceAll("[,]", "")
                .replaceAll("[.]", "");
    }

    public String applyMaskCurrency(Field field,FieldHistorical fieldHistorical){
        String text = fieldHistorical.getValue();
        if(field.isApplyMaskCurrency()){
            // The flag is cleared for the inner call so that it always formats, then restored so
            // the listener's pending skip is kept.
            boolean ignore = ignoreNextChange;
            ignoreNextChange = false;
            String masked = applyMaskCurrency(text,field);
            ignoreNextChange = ignore;
            return masked;
        }else{
            return text;
        }
    }
    protected String applyMaskCurrency(String text, Field field) {

        // Shares the skip flag with the change handlers. A call made while the flag is set only
        // clears it and returns an empty string.
        if(ignoreNextChange){
            ignoreNextChange = false;
            return "";
        }
        ignoreNextChange = true;

        String maskReturn = text.toString();

        // Text that already contains separators is stripped to digits first, so it can be parsed
        // as cents.
        if(maskReturn.indexOf(".") > -1 || maskReturn.indexOf(",") > -1){
            maskReturn = unmaskCurrency(maskReturn);
        }

        try {
            // Dividing by 100 always gives an exact decimal. Example with mask code 5: "12345"
            // becomes 123.45 and is formatted as "R$ 123,45". Empty or non-numeric text ends in
            // the catch and gives an empty string.
            BigDecimal parsed = new BigDecimal(maskReturn).divide(new BigDecimal(100));
            String formatted = getCurrencyFormat(field).format(parsed);

            // Keeps only digits, commas, dots, minus signs and the characters of the two symbols;
            // anything else the formatter produced is removed.
            return formatted.replaceAll("[^\\d\\,\\.,R$ ,US$ ,\\-]", "");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public NumberFormat getCurrencyFormat(Field field) {
        // The base format comes from the field's mask code. Its symbol and both prefixes are then
        // replaced, so a negative amount shows the symbol followed by '-', as in "R$ -1,00".
        this.currencyFormat = getCurrencyFormatAccordingMask(field);

        DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) currencyFormat).getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol(getCurrencySymbol(field));
        ((DecimalFormat) currencyFormat).setDecimalFormatSymbols(decimalFormatSymbols);

        ((DecimalFormat)currencyFormat).setNegativePrefix((getCurrencySymbol(field)) + "-");
        ((DecimalFormat)currencyFormat).setPositivePrefix((getCurrencySymbol(field)));

        return currencyFormat;
    }

    private NumberFormat getCurrencyFormatAccordingMask(Field field) {
        // Code 5 gives Brazilian Portuguese, code 6 gives US English, and any other code gives the
        // device's default locale.
        switch (field.getApplyMask()){
            case 5:
                return NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            case 6:
                return NumberFormat.getCurrencyInstance(new Locale("en", "US"));
        }
        return NumberFormat.getCurrencyInstance();
    }

    private String getCurrencySymbol(Field field) {
        // Codes other than 5 and 6 get no symbol, so the prefixes become empty and "-".
        switch (field.getApplyMask()){
            case 5:
                return BR_CURRENCY_SYMBOL;
            case 6:
                return US_CURRENCY_SYMBOL;
        }
        return "";
    }

    public boolean isMaskCurrency() {
        return maskCurrency;
    }

    /**
     * Removes dots, hyphens, slashes, parentheses and spaces. When the flag is true, plus signs
     * are removed as well; hyphens are removed in both cases.
     */
    public static String unmask(String s, boolean mantemMenosPositivo) {

        if(mantemMenosPositivo)
            return s.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "")
                .replaceAll("[ ]", "")
                .replaceAll("[+]","");
        else
            return s.replaceAll("[.]", "")
                .replaceAll("[-]", "")
                .replaceAll("[/]", "")
                .replaceAll("[(]", "")
                .replaceAll("[)]", "")
                .replaceAll("[ ]", "");
    }

    /**
     * Meant to be called after each text change. It re-masks only when the digit count has grown
     * since the last masked write, so deleting keeps the typed text and lets the user remove
     * literal characters. For example, typing a fourth digit after "123" under CPF_MASK writes
     * "123.4".
     */
    public void onTextChangedMask(CharSequence s) {
        String unmaskString = unmask(s.toString());
        // This call is the echo of this listener's own setText, so its digits are recorded as the
        // new baseline and the method stops.
        if (ignoreNextChange) {
            ignoreNextChange = false;
            lastUnmaskedText = unmaskString;
            return;
        }

        String maskedString = unmaskString.length() > lastUnmaskedText.length() ? mask(maskPattern,
                unmaskString) : s.toString();

        // Set before setText because setText raises the change event again, and that event must
        // not re-enter formatting.
        ignoreNextChange = true;
        this.editText.setText(maskedString);
        this.editText.setSelection(maskedString.length());
    }

    private String lastUnmaskedText = "";

    public void onTextChangedMaskCurrency(String valueCompare, Field field) {
        if(ignoreNextChange){
            ignoreNextChange = false;
            return;
        }

        ignoreNextChange = true;

        // Already formatted value: strip the currency formatting before parsing it again
        if(valueCompare.indexOf(".") > -1 || valueCompare.indexOf(",") > -1 ){
            valueCompare = unmaskCurrency(valueCompare);

            // For a field of size 3, once the stripped value exceeds three digits, the field's
            // current stripped text minus its last digit is used instead, unless that text begins
            // with '0'.
            if(valueCompare.length() > 3 && field.getFieldSize() == 3){
                String textAnterior = unmaskCurrency(editText.getText().toString());
                if(textAnterior.charAt(0) != '0'){
                    valueCompare = textAnterior.substring(0,textAnterior.length()-1);
                }
            }
        }

        try {
            // Formats with currencyFormat as last built by getCurrencyFormat. Text that does not
            // parse leaves the EditText unchanged.
            BigDecimal parsed = new BigDecimal(valueCompare).divide(new BigDecimal(100));
            String formatted = this.currencyFormat.format(parsed);
            formatted = formatted.replaceAll("[^\\d\\,\\.\\-,R$ ,US$ ]", "");
            editText.setText(formatted);
            // Keeps the cursor at the end, where the next digit is appended.
            editText.setSelection(editText.getText().length());
        } catch (NumberFormatException e) {
        }
    }
}
