/*
 * Decides whether the items screen needs a filter dialog, or whether it can chain straight to the
 * collected-items action. doAction checks three conditions: the collected-items option, existing
 * item tags, and stored additional item info. If any of them holds, openFilterList builds the
 * dialog on the UI thread. It sets the title, the three mode buttons, the tag list and the apply
 * button, and showTags then creates the dialog and gives it to every child action. The
 * apply-filter action is created only while the apply button is set up, so showTags must run after
 * manageButtonApplyFilters or it would pass the dialog to a null action. The section is read once,
 * at construction, and all visibility checks use that snapshot.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsTagsAdapterMD;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragmentMD;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;

public class ActionShowFilterItemsOptions  extends LinkedAction {

    private ActionApplyItemsTagsFilter actionApplyItemsTagsFilter;
    private ActionManageCollectedItemsViewMode actionShowCollectedItems;
    private ActionManageCollectedItemsViewMode actionShowNotCollectedItems;
    private ActionShowOnlyItemsWithAdditionalInfo actionShowOnlyItemsWithAdditionalInfo;
    private AdditionalItemInfoService additionalItemInfoService;
    private boolean thereAreHistoricals;
    private ItemsFragmentMD itemsFragment;
    private ItemsTagsAdapterMD itemsTagsAdapter;
    /**
     * Field initializers run after super(activity) returns and before the constructor body, so
     * getActivity() is already usable here.
     */
    private CustomTheme customTheme = new CustomThemeService(getActivity()).getCustomTheme();
    private Section section;
    private boolean hasAdditionalItemInfo;

    public ActionShowFilterItemsOptions(Activity activity, boolean thereAreHistoricals, ItemsFragmentMD itemsFragment, boolean hasAdditionalItemInfo) {
        super(activity);
        // The same action class is built with mode 1 for the collected button and mode 2 for the
        // not-collected button; both reuse this fragment.
        actionShowCollectedItems = new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 1);
        actionShowNotCollectedItems = new ActionManageCollectedItemsViewMode(getActivity(), itemsFragment, 2);
        actionShowOnlyItemsWithAdditionalInfo = new ActionShowOnlyItemsWithAdditionalInfo(getActivity(), itemsFragment);
        additionalItemInfoService = new AdditionalItemInfoService(getActivity());
        this.thereAreHistoricals = thereAreHistoricals;
        this.itemsFragment = itemsFragment;
        this.hasAdditionalItemInfo = hasAdditionalItemInfo;
        // Captured once; the visibility checks below read this instance instead of asking the
        // manager again.
        section = TaskExecutionManager.getInstance().getCurrentSection();
    }

    @Override
    public void doAction() {

        // The dialog is skipped only when all three checks fail; then the collected-items action
        // is chained as the next action instead. This check queries the service for additional
        // info, while the featured button's visibility uses the hasAdditionalItemInfo constructor
        // flag.
        if (!mustShowCollectedItemsOption() && !hasItemsTags() && !mustShowAdditionalItemInfo()) {
            getResult().setNextAction(actionShowCollectedItems);
        } else {
            this.openFilterList();
        }
    }

    /**
     * True as soon as the shared tag list has at least one entry.
     */
    private boolean hasItemsTags() {

        return TaskExecutionManager.getInstance().getItemsTags().size() > 0;
    }

    /**
     * True only when neither the current activity task nor the captured section is a consultation.
     */
    private boolean isNotConsultationActivityTaskAndSection() {

        boolean isConsultation = TaskExecutionManager.getInstance().getCurrentActivityTask().isConsultation();
        boolean isConsultationSection = section.isConsultationSection();

        return !isConsultation && !isConsultationSection;
    }

    private void manageAdapterItemsTags(View view) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tags);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The adapter gets every tag plus the currently selected ones, so the dialog opens with
        // the previous selection. It is kept in a field so the apply click can read the selection
        // later.
        itemsTagsAdapter = new ItemsTagsAdapterMD(this.getActivity(), TaskExecutionManager.getInstance().getItemsTags(), TaskExecutionManager.getInstance().getSelectedItemsTags(), customTheme);

        recyclerView.setAdapter(itemsTagsAdapter);
    }

    private void manageButtonCollectedItems(View view) {

        Button button = (Button) view.findViewById(R.id.collectedItems);

        // Hidden buttons get GONE rather than INVISIBLE, so they take no space in the dialog
        // layout.
        if (this.mustShowCollectedItemsOption()) {

            button.setVisibility(View.VISIBLE);
            button.setText(LanguageService.getValue(this.getActivity(), "general.collectedItems"));
            this.setPaintedDrawable(button);
            button.setOnClickListener(actionShowCollectedItems);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void manageButtonFeaturedItems(View view) {
        Button button = (Button) view.findViewById(R.id.featuredItems);

        if (this.hasAdditionalItemInfo) {
            button.setVisibility(View.VISIBLE);
            button.setText(this.getActivity().getString(R.string.featuredItems));
            this.setPaintedDrawable(button);
            button.setOnClickListener(actionShowOnlyItemsWithAdditionalInfo);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void manageButtonNotCollectedItems(View view) {

        Button button = (Button) view.findViewById(R.id.notCollectedItems);

        if (this.mustShowNotCollectedItemsOption()) {

            button.setVisibility(View.VISIBLE);
            button.setText(this.getActivity().getString(R.string.notCollectedItems));
            this.setPaintedDrawable(button);
            button.setOnClickListener(actionShowNotCollectedItems);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private boolean mustShowAdditionalItemInfo() {
        long taskLocalLocationId = TaskExecutionManager.getInstance().getCurrentTask().getLocationId();
        long sectionId = section.getId();

        return additionalItemInfoService.hasAdditionalItemInfoByLocationAndSection(taskLocalLocationId, sectionId);
    }

    private boolean mustShowCollectedItemsOption() {

        // Collected-items mode 2 hides the option outright, whatever the history or consultation
        // state.
        if (section.getCollectedItemsMode() == 2) {
            return false;
        }

        // True only when historicals exist and neither task nor section is a consultation.
        // Example: thereAreHistoricals false gives false even outside consultation.
        return !this.thereAreHistoricals || !this.isNotConsultationActivityTaskAndSection() ? false : true;
    }

    private boolean mustShowNotCollectedItemsOption() {

        if (section.getCollectedItemsMode() == 2) {
            return false;
        }

        // Same rule as the collected option but without the historicals requirement, so with mode
        // not 2 and no consultation it is true even with no history.
        return !this.isNotConsultationActivityTaskAndSection() ? false : true;
    }

    private void openFilterList() {

        // Inflation and dialog display are posted to the UI thread, as Android requires for view
        // work.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LayoutInflater inflater = getActivity().getLayoutInflater();

                // Inflated with no parent; the view becomes the dialog's content in showTags.
                View view = inflater.inflate(R.layout.layout_list_tags, null);

                setTitle(view);

                manageButtonCollectedItems(view);

                manageButtonNotCollectedItems(view);

                manageButtonFeaturedItems(view);

                manageAdapterItemsTags(view);

                // Must run before showTags, because it creates the apply action that showTags
                // hands the dialog to.
                manageButtonApplyFilters(view);

                showTags(view);
            }
        });
    }

    private void setPaintedDrawable(Button button) {

        Drawable buttonPaint = ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.button_with_round_corners, null);
        // SRC_ATOP paints the theme's primary color over the rounded shape and keeps the shape's
        // outline and transparency.
        buttonPaint.setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        button.setBackgroundDrawable(buttonPaint);
    }

    private void setTitle(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);

        title.setText(LanguageService.getValue(this.getActivity(), "general.dofilter"));
        title.setTextColor(customTheme.getComponentsPrimaryColor());
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {
    }

    public void manageButtonApplyFilters(View view) {

        // A new apply action is created on each dialog build, so each dialog gets its own
        // instance.
        actionApplyItemsTagsFilter = new ActionApplyItemsTagsFilter(this.getActivity(), itemsFragment);

        Button button = (Button) view.findViewById(R.id.applyFilters);

        // The apply button appears only when tags exist, matching the tag list it acts on.
        if (this.hasItemsTags()) {

            button.setVisibility(View.VISIBLE);
            button.setText(LanguageService.getValue(this.getActivity(), "general.applyFilters"));
            this.setPaintedDrawable(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The selection is read from the adapter at click time, so toggles made while
                    // the dialog is open are included.
                    actionApplyItemsTagsFilter.setSelectedItemsTags(itemsTagsAdapter.getSelectedItemTags());

                    actionApplyItemsTagsFilter.execute();

                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void showTags(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.AppCompatAlertDialogStyle);

        builder.setView(view);

        Dialog dialog = builder.create();

        // Tapping outside the dialog cancels it without applying anything.
        dialog.setCanceledOnTouchOutside(true);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // All four child actions get the same dialog instance before it is shown.
        actionShowCollectedItems.setItemsTagsDialog(dialog);
        actionShowNotCollectedItems.setItemsTagsDialog(dialog);
        actionApplyItemsTagsFilter.setItemsFilterDialog(dialog);
        actionShowOnlyItemsWithAdditionalInfo.setItemsFilterDialog(dialog);

        dialog.show();
    }
}
