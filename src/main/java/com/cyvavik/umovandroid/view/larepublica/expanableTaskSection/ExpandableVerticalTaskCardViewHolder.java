/*
 * Holds the views of one vertical task card, looked up once by id when the holder is created so
 * binding does not search the view tree again. A view missing from the inflated layout leaves its
 * field null. The base section's text and WebView helpers accept null views, so layouts may leave
 * some out.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;

public class ExpandableVerticalTaskCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * The whole card, used as the target for clicks and long clicks.
     */
    public final View rootView;

    /**
     * Passed to the image loader so the bar tracks the icon download.
     */
    public final ProgressBar progressBar;

    public final ImageView imgItem;

    public final ImageView taskStatus;

    public final TextView taskSectionFirstDetail;

    public final TextView taskSectionSecondDetail;

    public final TextView taskSectionThirthDetail;

    public final TextView taskSectionFourthDetail;

    public final WebView taskSectionFirstDetailAsWebView;

    public final WebView taskSectionSecondDetailAsWebView;

    public final WebView taskSectionThirthDetailAsWebView;

    public final WebView taskSectionFourthDetailAsWebView;

    /**
     * The fields named Thirth are bound to the ids spelled taskSectionThirdDetail and
     * taskSectionThirdDetailAsWebView.
     */
    public ExpandableVerticalTaskCardViewHolder(View view) {
        super(view);
        this.rootView = view;
        this.progressBar = (ProgressBar) view.findViewById(R.id.taskSectionProgressBar);
        this.imgItem = (ImageView) view.findViewById(R.id.imgItem);
        this.taskStatus = (ImageView) view.findViewById(R.id.taskStatus);
        this.taskSectionFirstDetail = (TextView) view.findViewById(R.id.taskSectionFirstDetail);
        this.taskSectionSecondDetail = (TextView) view.findViewById(R.id.taskSectionSecondDetail);
        this.taskSectionThirthDetail = (TextView) view.findViewById(R.id.taskSectionThirdDetail);
        this.taskSectionFourthDetail = (TextView) view.findViewById(R.id.taskSectionFourthDetail);
        this.taskSectionFirstDetailAsWebView = (WebView) view.findViewById(R.id.taskSectionFirstDetailAsWebView);
        this.taskSectionSecondDetailAsWebView = (WebView) view.findViewById(R.id.taskSectionSecondDetailAsWebView);
        this.taskSectionThirthDetailAsWebView = (WebView) view.findViewById(R.id.taskSectionThirdDetailAsWebView);
        this.taskSectionFourthDetailAsWebView = (WebView) view.findViewById(R.id.taskSectionFourthDetailAsWebView);
    }

}
