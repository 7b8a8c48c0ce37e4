/*
 * A horizontal-by-default LinearLayout showing an image followed by a text, both coloured with the
 * custom theme's primary component colour. configureButton attaches an item, a section, an icon, a
 * label and a related line view in one call, and the getters hand these back to whoever handles
 * the button.
 */
package com.cyvavik.umovandroid.model.larepublica;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class CheckDataButton extends LinearLayout {

    private Item item;
    private Section section;

    private View line;

    private TextView textView;
    private ImageView imageView;

    public CheckDataButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.textView = new TextView(context);
        this.imageView = new ImageView(context);

        // Adding order fixes the layout order: image first, then text.
        addView(this.imageView);
        addView(this.textView);

        // The text gets the primary colour as its text colour and the image gets it as its
        // background, so a transparent icon shows on that colour.
        textView.setTextColor(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());
        imageView.setBackgroundColor(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());
    }

    /**
     * Sets item, image, text and section through the setters, then stores the line view as given,
     * which may be null.
     */
    public void configureButton(Item item, Section section, int resId, String text, View line)
    {
        setItem(item);
        setImage(resId);
        setText(text);
        setSection(section);

        this.line = line;
    }

    public Item getItem() {
        return item;
    }

    public View getLine() {
        return line;
    }

    public Section getSection() {
        return section;
    }

    public CharSequence getText()
    {
        return textView != null ? textView.getText() : "";
    }

    public void setImage(int resId)
    {
        // Only the image resource changes; the theme background set in the constructor stays
        // behind it.
        imageView.setImageResource(resId);
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setLine(View line) {
        this.line = line;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setText(String text)
    {
        if(textView != null)
            this.textView.setText(text);
    }
}
