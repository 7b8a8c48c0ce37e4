/*
 * Splits search input into terms, adjusts scanned barcodes according to a feature toggle, and
 * checks whether a query produced a single exact alternative-id match.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemQuery;
import com.cyvavik.umovandroid.service.FeatureToggleService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {
    /**
     * Matches a double-quoted phrase, or otherwise a run of non-space characters, so quoted text
     * stays one term.
     */
    private static Pattern searchPattern = Pattern.compile("(\\\"[^\\\"]+\\\")|([^ ]+)");

    /**
     * Example: 'a "b c" d' yields a, b c and d, with the quotes removed. Empty or null input gives
     * a list holding one empty string.
     */
    public static List<String> formatSearchText(String searchKeywords) {
        if(TextUtils.isEmpty(searchKeywords))
            return Arrays.asList("");

        List<String> words = new ArrayList<>();

        Matcher matcher = searchPattern.matcher(searchKeywords);
        if (matcher != null) {
            while (matcher.find()) {
                String word = matcher.group();
                if (word.startsWith("\"") && word.endsWith("\""))
                    word = word.replaceAll("\"", "");
                words.add(word);
            }
        }
        return words;
    }

    public static String[] searchTextFormatted(String searchText){
        List<String> searchTextList = formatSearchText(searchText);
        String[] searchFormatted = new String[searchTextList.size()];
        for (int i = 0; i < searchTextList.size(); i++){
            searchFormatted[i] = searchTextList.get(i);
        }

        return searchFormatted;
    }

    /**
     * With the EAN-13 toggle on, any answer shorter than 13 characters gets exactly one leading
     * zero, so 12 digits become 13.
     */
    public static String addZeroInAnswerWhenContainsZeroInStartBarcodeRead(Context context, String answer){
        final FeatureToggleService featureToggleService = new FeatureToggleService(context);

        if(featureToggleService.getFeatureToggle().isUseReadBarcodeWithBarcodeTypeEAN13() && answer.length() < 13){
            return "0"+answer;
        }
        return answer;
    }

    /**
     * True only when the query returned exactly one item whose alternative id equals the search
     * keywords exactly.
     */
    public static boolean filterItemsByIdEquals(DataResult<Item> dataResult, ItemQuery itemQuery) {
        return dataResult.getQueryResult().size() == 1 && dataResult.getQueryResult().get(0).getAlternativeId()
                .equals(itemQuery.getSearchKeywords());

    }
}
