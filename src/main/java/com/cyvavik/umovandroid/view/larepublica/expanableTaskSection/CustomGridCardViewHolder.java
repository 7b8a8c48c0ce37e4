/*
 * Holds direct references to the views of a grid row that shows two task cards side by side. It
 * looks them up once, when the holder is created, so binding code can set them without searching
 * again. Fields ending in 1 belong to the first card and fields ending in 2 to the second. Each
 * card has a root view, an image, four detail slots in both TextView and WebView form, and a
 * progress bar.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;

public class CustomGridCardViewHolder extends RecyclerView.ViewHolder {
    public View rootView1;
    public ImageView imgItem1;
    public TextView taskSectionFirstDetail1AsTextView;
    public TextView taskSectionSecondDetail1AsTextView;
    public TextView taskSectionThirthDetail1AsTextView;
    public TextView taskSectionFourthDetail1AsTextView;
    /**
     * Each of the four detail slots is looked up twice, once as a TextView and once as a WebView,
     * so both forms are available to whatever fills the card.
     */
    public WebView taskSectionFirstDetail1AsWebView;
    public WebView taskSectionSecondDetail1AsWebView;
    public WebView taskSectionThirthDetail1AsWebView;
    public WebView taskSectionFourthDetail1AsWebView;
    public ProgressBar progressBar1;

    public View rootView2;
    public ImageView imgItem2;
    public TextView taskSectionFirstDetail2AsTextView;
    public TextView taskSectionSecondDetail2AsTextView;
    public TextView taskSectionThirthDetail2AsTextView;
    public TextView taskSectionFourthDetail2AsTextView;
    public WebView taskSectionFirstDetail2AsWebView;
    public WebView taskSectionSecondDetail2AsWebView;
    public WebView taskSectionThirthDetail2AsWebView;
    public WebView taskSectionFourthDetail2AsWebView;
    public ProgressBar progressBar2;

    /**
     * itemView must be the inflated row layout that holds both cards' ids. findViewById returns
     * null for any id the layout lacks, which leaves that field null. A view of a different type
     * at an id makes its cast throw ClassCastException.
     */
    public CustomGridCardViewHolder(View itemView) {
        super(itemView);

        //view1
        this.rootView1 = itemView.findViewById(R.id.rootView1);
        this.imgItem1 = ((ImageView) itemView.findViewById(R.id.imgItem1));
        this.taskSectionFirstDetail1AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionFirstDetail1));
        this.taskSectionSecondDetail1AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionSecondDetail1));
        // The Thirth-named fields are bound to the ids spelled Third, here and in the matching
        // WebView and second-card lookups.
        this.taskSectionThirthDetail1AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionThirdDetail1));
        this.taskSectionFourthDetail1AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionFourthDetail1));

        this.taskSectionFirstDetail1AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionFirstDetail1AsWebView));
        this.taskSectionSecondDetail1AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionSecondDetail1AsWebView));
        this.taskSectionThirthDetail1AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionThirdDetail1AsWebView));
        this.taskSectionFourthDetail1AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionFourthDetail1AsWebView));

        this.progressBar1 = (ProgressBar) itemView.findViewById(R.id.taskSectionProgressBar1);

        //view2
        this.rootView2 = itemView.findViewById(R.id.rootView2);
        this.imgItem2 = ((ImageView) itemView.findViewById(R.id.imgItem2));
        this.taskSectionFirstDetail2AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionFirstDetail2));
        this.taskSectionSecondDetail2AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionSecondDetail2));
        this.taskSectionThirthDetail2AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionThirdDetail2));
        this.taskSectionFourthDetail2AsTextView = ((TextView) itemView.findViewById(R.id.taskSectionFourthDetail2));

        this.taskSectionFirstDetail2AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionFirstDetail2AsWebView));
        this.taskSectionSecondDetail2AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionSecondDetail2AsWebView));
        this.taskSectionThirthDetail2AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionThirdDetail2AsWebView));
        this.taskSectionFourthDetail2AsWebView = ((WebView) itemView.findViewById(R.id.taskSectionFourthDetail2AsWebView));

        this.progressBar2 = (ProgressBar) itemView.findViewById(R.id.taskSectionProgressBar2);
    }
}
