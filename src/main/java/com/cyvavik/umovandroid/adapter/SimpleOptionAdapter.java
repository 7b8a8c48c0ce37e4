/*
 * Shows a list of selectable options in a RecyclerView and runs an option's action when its row is
 * tapped. Each row has an icon, a description and optional details. Binding fills a row through
 * setIcon, setDescription, setDetails and onSelected, which subclasses may override. Icons come
 * either from a drawable resource or from a download through the links service, at a size read
 * once from resources. Every row shares the dialog given to setDialog and dismisses it after each
 * action, so setDialog must be called before any row is clicked.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.List;

public class SimpleOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SimpleOptionModel> models;
    private Dialog dialog;
    /**
     * Icon width and height in pixels, read once in the constructor from a dimension resource and
     * passed to every URL download.
     */
    private int iconSize;
    private MultimediaLinksService linksService;

    public SimpleOptionAdapter(Context context, List<SimpleOptionModel> models) {
        this.context = context;
        this.models = models;
        this.linksService = new MultimediaLinksService(this.context);
        iconSize = (int) this.context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SimpleOptionModel model = models.get(position);
        // Holders only come from onCreateViewHolder, which builds nothing but OptionViewHolder, so
        // this cast holds for every view type.
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;

        setIcon(optionViewHolder.icon, model);
        setDescription(optionViewHolder.description, model);
        setDetails(optionViewHolder.details, model);
        onSelected(optionViewHolder.rootView, model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.simple_option_element, null);
        OptionViewHolder optionViewHolder = new OptionViewHolder(rootView);
        return optionViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {

        final ImageView icon;
        final TextView description;
        final TextView details;
        final View rootView;

        public OptionViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.icon = (ImageView) rootView.findViewById(R.id.simpleOptionIcon);
            this.description = (TextView) rootView.findViewById(R.id.simpleOptionDescription);
            this.details = (TextView) rootView.findViewById((R.id.simpleOptionDetails));
        }
    }

    /**
     * A resource id of 0 means the icon is fetched from the model's URLs with a default-URL
     * fallback. An id of -10 removes the icon from the layout, and any other id is set directly as
     * the drawable.
     */
    protected void setIcon(ImageView imageView, SimpleOptionModel model) {
        if (model.getResourceImageId() == 0) {
            linksService.setImageByUrlOrDefaultImage(model.getUrlDefaultIconDownload(), model.getUrlIconDownload(), imageView,
                    false,0, iconSize, iconSize);
        } else {
            if (model.getResourceImageId() == -10) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(model.getResourceImageId());
            }
        }
    }

    protected void setDescription(TextView view, SimpleOptionModel model) {
        view.setText(model.getDescription());
    }

    protected void setDetails(TextView view, SimpleOptionModel model) {
        // TextUtils.isEmpty treats null and the empty string alike, so both hide the details.
        // VISIBLE is set again in the other branch because a recycled row may have been hidden for
        // an earlier model.
        if(TextUtils.isEmpty(model.getDetails())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(model.getDetails());
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A new listener is set on each bind, so a recycled row always runs the action of the model it
     * currently shows.
     */
    protected void onSelected(View view, final SimpleOptionModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model chooses whether its action runs through executeOnCurrentThread or
                // through execute.
                if (model.isExecuteActionOnCurrentThread()) {
                    model.getAction().executeOnCurrentThread();
                } else {
                    model.getAction().execute();
                }
                dialog.dismiss();
            }
        });
    }
}
