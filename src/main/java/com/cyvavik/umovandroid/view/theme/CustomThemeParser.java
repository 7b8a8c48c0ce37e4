/*
 * Applies the user's custom theme (primary color, buttons icons group and activity background) to
 * an activity's action bar and its whole view tree. applyCustomThemeOnActivity themes the action
 * bar, sets the shared background on the root view, and hands the root to applyCustomThemeOnView.
 * That method picks a handler by view type and walks down through every ViewGroup. Most decisions
 * rest on the view's String tag: markers such as "noCustomTheme", "parentBackground" or
 * "primaryColor" are found by substring, and tags starting with "image=" are parsed into a name
 * plus "|"-separated key=value attributes. All theme values come from the CustomThemeService given
 * at construction.
 */
package com.cyvavik.umovandroid.view.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.component.TTDateTimePicker;
import com.cyvavik.umovandroid.component.editphoto.ActivityDrawEditPhoto;
import com.cyvavik.umovandroid.component.editphoto.ActivityEditPhotoView;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.view.drawable.ButtonBackgroundSelectorUMovTheme20;

import java.util.HashMap;

public class CustomThemeParser
{
	private CustomThemeService customThemeService;
	private Context context;

	private static final String TAG_ATTRIBUTE_IMAGE_BUTTON_ONLY_IMAGE = "onlyImage";
	private static final String TAG_ATTRIBUTE_ALIGNMENT = "alignment";
	private static final String TAG_ATTRIBUTE_IMAGE_BUTTON_MUST_RENDER_IMAGE = "mustRenderImage";

	/**
	 * Builds its own CustomThemeService from the same context.
	 */
	public CustomThemeParser(Context context)
	{
		this(context, new CustomThemeService(context));
	}

	/**
	 * Lets the caller supply the service that provides every theme value used here.
	 */
	public CustomThemeParser(Context context, CustomThemeService customThemeService)
	{
		this.context = context;
		this.customThemeService = customThemeService;
	}

	/**
	 * Only AppCompatActivity instances are themed; any other activity keeps its action bar as it
	 * is.
	 */
	private void applyCustomThemeOnActionBar(Activity activity)
	{
		if (activity instanceof AppCompatActivity)
		{
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			actionBar.show();
			actionBar.setDisplayShowCustomEnabled(true);

			if ((activity instanceof ActivityEditPhotoView) || (activity instanceof ActivityDrawEditPhoto)) //Verifica se é a tela de edição ou de desenho de imagens
			{
				//Não aplica o tema do usuário na ActionBar das Activities de edição de imagens
				actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.gray_edit_photo_primary)));
			} else
			{
				// Every other activity gets the theme's primary color, and any custom view it has
				// is themed like the rest of the tree.
				CustomTheme customTheme = customThemeService.getCustomTheme();
				actionBar.setBackgroundDrawable(new ColorDrawable(customTheme.getComponentsPrimaryColor()));
                
                //adicionar tema nos botoes da toolbar
				View view = actionBar.getCustomView();
				applyCustomThemeOnView(view);
				
			}
		}
	}

	/**
	 * The text color follows the buttons icons group only when the tag asks for it; a
	 * "noCustomTheme" tag leaves the background untouched. Otherwise a disabled button loses its
	 * background (and so does its parent when tagged "parentBackground"), and an enabled one gets
	 * the themed selector.
	 */
	private void applyCustomThemeOnButton(Button buttonView)
	{
		boolean noCustomTheme = isNoCustomTheme(buttonView);

		if (isMustPaintTextColorAsButtonsIconsGroup(buttonView)) {
			this.setButtonTextColorForUMovTheme20AsButtonsIconsGroup(buttonView);
		}

		// The "parentBackground" case needs the button's parent to be a LinearLayout.
		if (!noCustomTheme && !buttonView.isEnabled() && isParentBackground(buttonView))
		{
			buttonView.setBackgroundDrawable(null);
			((LinearLayout) buttonView.getParent()).setBackgroundDrawable(null);
		} else if (!noCustomTheme && !buttonView.isEnabled())
		{
			buttonView.setBackgroundDrawable(null);
		} else if (!noCustomTheme)
		{
			buttonView.setBackgroundDrawable(new ButtonBackgroundSelectorUMovTheme20(customThemeService.getCustomTheme()));
		}
	}

	/**
	 * Pressed and normal states share the primary color, so pressing gives no color change.
	 */
	private void applyCustomThemeOnClansFloatingActionButton(FloatingActionButton floatingActionButton)
	{
		floatingActionButton.setColorNormal(customThemeService.getCustomTheme().getComponentsPrimaryColor());
		floatingActionButton.setColorPressed(customThemeService.getCustomTheme().getComponentsPrimaryColor());
	}

	/**
	 * Only disabled edit texts tagged "parentBackground" are changed: both their own background
	 * and their LinearLayout parent's background are cleared. Enabled ones keep their look.
	 */
	private void applyCustomThemeOnEditText(EditText editText)
	{
		if (!editText.isEnabled() && isParentBackground(editText))
		{
			editText.setBackgroundDrawable(null);
			((LinearLayout) editText.getParent()).setBackgroundDrawable(null);
		}
	}

	private void applyCustomThemeOnFloatingActionButton(com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButton)
	{
		// Tints the button's background with the primary color; invalidate makes it redraw with
		// the new tint.
		floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(customThemeService.getCustomTheme().getComponentsPrimaryColor()));
		floatingActionButton.invalidate();
	}

	/**
	 * A "noCustomTheme" tag keeps the image button's own background.
	 */
	private void applyCustomThemeOnImageButton(ImageButton imageButtonView)
	{
		boolean noCustomTheme = isNoCustomTheme(imageButtonView);

		if (!noCustomTheme) {
			imageButtonView.setBackgroundDrawable(new ButtonBackgroundSelectorUMovTheme20(customThemeService.getCustomTheme()));
		}
	}

	private boolean containsOthersTagAttributes(String tagName)
	{
		return tagName.contains("|");
	}

	/**
	 * Substring match, so "primaryColor" is also true for a tag holding "onPrimaryColor", and
	 * "header" for "listHeader".
	 */
	private boolean containsTagAttribbute(View view, String tagAttribute)
	{
		return (view.getTag() != null && view.getTag() instanceof String && ((String) view.getTag()).contains(tagAttribute));
	}

	/**
	 * Returns the text between the first '=' and the first '|', or to the end when there is no
	 * '|'; e.g. "image=logo|onlyImage=true" and "image=logo" both give "logo".
	 */
	private String getImageNameFromImageTag(String tagName)
	{
		if (containsOthersTagAttributes(tagName))
		{
			String imageName = tagName.substring(tagName.indexOf('=') + 1, tagName.indexOf("|"));

			return imageName;
		}
		else {
			String imageName = tagName.substring(tagName.indexOf('=') + 1);
			return imageName;
		}
	}

	/**
	 * Skips the first "|" segment (the image name) and maps each later key=value pair; e.g.
	 * "image=logo|alignment=left|mustRenderImage=true" gives {alignment=left,
	 * mustRenderImage=true}. Returns an empty map when there is no image tag or no "|".
	 */
	private HashMap<String, String> getTagAttributesAndValues(View viewWithImageTag)
	{
		HashMap<String, String> response = new HashMap<String, String>();

		if (hasImageTag(viewWithImageTag))
		{
			String tagName = (String) viewWithImageTag.getTag();

			//inicialmente dividimos a tag para isolarmos apenas os atributos
			String[] tagNameSplit = TextUtils.split(tagName, "\\|");

			//testamos o tamanho para saber se temos atributos
			if(tagNameSplit.length > 1)
			{
				for (int i = 1; i < tagNameSplit.length; i++)
				{
					//dividimos os atributos pelo sinal de igual (=)
					String[] attributeAndValueSplit = TextUtils.split(tagNameSplit[i], "\\=");

					//adicionamos ao hashmap tendo como chave o nome do atributo e valor o valor do atributo
					response.put(attributeAndValueSplit[0], attributeAndValueSplit[1]);
				}
			}
		}

		//não tendo uma tag de imagem retornamos um hashmap vazio
		return response;
	}

	/**
	 * Tags that start with "image=" are the only ones parsed for attributes.
	 */
	private boolean hasImageTag(View view)
	{
		return ((view.getTag() instanceof String) && ((String) view.getTag()).startsWith("image="));
	}

	private boolean isFooter(View view)
	{
		return containsTagAttribbute(view, "footer");
	}

	private boolean isHeader(View view)
	{
		return containsTagAttribbute(view, "header");
	}

	private boolean isListHeader(View view)
	{
		return containsTagAttribbute(view, "listHeader");
	}

	private boolean isMenuNavigationDrawerWithData(View view)
	{
		return containsTagAttribbute(view, "menuNavigationDrawerWithData");
	}

	private boolean isMenuNavigationDrawerWithMenu(View view)
	{
		return containsTagAttribbute(view, "menuNavigationDrawerWithMenu");
	}

	private boolean isMustPaintTextColorAsButtonsIconsGroup(View view) {
		return containsTagAttribbute(view, "mustPaintTextColorAsButtonsIconsGroup");
	}

	private boolean isNoCustomTheme(View view)
	{
		return containsTagAttribbute(view, "noCustomTheme");
	}

	private boolean isOnPrimaryColor(View view)
	{
		return containsTagAttribbute(view, "onPrimaryColor");
	}

	private boolean isParentBackground(View view)
	{
		return containsTagAttribbute(view, "parentBackground");
	}

	private boolean isPrimaryColor(View view)
	{
		return containsTagAttribbute(view, "primaryColor");
	}

	private boolean isSeparator(View view)
	{
		return containsTagAttribbute(view, "separator");
	}

	/**
	 * True only when the attribute exists and its value equals the given string exactly
	 * (case-sensitive); false when the tag has no attributes.
	 */
	private boolean verifyTagAttribute(View viewWithImageTag, String tagAttributeName, String tagAttributeValue)
	{
		HashMap<String, String> tagAttributesAndValues = getTagAttributesAndValues(viewWithImageTag);

		if (!tagAttributesAndValues.isEmpty())
		{
			//verificar se possui o atributo
			if (tagAttributesAndValues.containsKey(tagAttributeName))
			{
				//verificar se o atributo possui o valor passado por parâmetro
				return tagAttributesAndValues.get(tagAttributeName).equals(tagAttributeValue);
			}
		}

		return false;
	}

	/**
	 * The action bar is themed even when there is no root view to style.
	 */
	public void applyCustomThemeOnActivity(View activityRootView, Activity activity)
	{
		applyCustomThemeOnActionBar(activity);

		if (activityRootView != null)
		{
			// The background is built once with the first context passed in and reused by later
			// activities until CustomActivityBackground is released or refreshed.
			Drawable activityBackground = CustomActivityBackground.getInstance(activity).getBackground();

			activityRootView.setBackgroundDrawable(activityBackground);

			applyCustomThemeOnView(activityRootView);
		}
	}

	public void applyCustomThemeOnView(View view)
	{
		// Both floating action button types are checked first, so their own handling wins over the
		// more general branches below. Button and EditText come before TextView because they are
		// TextView subclasses and would otherwise get only the text color treatment.
		if (view instanceof FloatingActionButton)
		{
			applyCustomThemeOnClansFloatingActionButton((FloatingActionButton) view);
		} else if (view instanceof com.google.android.material.floatingactionbutton.FloatingActionButton)
		{
			applyCustomThemeOnFloatingActionButton((com.google.android.material.floatingactionbutton.FloatingActionButton) view);
		} else if (view instanceof Button)
		{
			applyCustomThemeOnButton((Button) view);
		} else if (view instanceof ImageButton)
		{
			applyCustomThemeOnImageButton((ImageButton) view);
		} else if (view instanceof EditText)
		{
			applyCustomThemeOnEditText((EditText) view);
		} else if (view instanceof TextView)
		{
			// "onPrimaryColor" is checked first because the substring test for "primaryColor" also
			// matches it; such text is drawn white to read on a primary-colored background.
			if (isOnPrimaryColor(view))
				((TextView) view).setTextColor(Color.WHITE);
			else if (isPrimaryColor(view))
				((TextView) view).setTextColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
		} else if (view instanceof ViewGroup)
		{
			applyCustomThemeOnViewGroup((ViewGroup) view);
		} else if (view instanceof TTDateTimePicker)
		{
			// Only the picker's date and time buttons are themed, using the button rules.
			TTDateTimePicker dateTimePicker = (TTDateTimePicker) view;
			applyCustomThemeOnButton(dateTimePicker.getDatePickerButton());
			applyCustomThemeOnButton(dateTimePicker.getTimePickerButton());
		}
	}

	/**
	 * The group's own background is set first, then each child is themed recursively, then list
	 * styling is applied.
	 */
	public void applyCustomThemeOnViewGroup(ViewGroup viewGroup)
	{
		if (isPrimaryColor(viewGroup))
		{
			viewGroup.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
		}

		for (int i = 0; i < viewGroup.getChildCount(); i++)
		{
			View child = viewGroup.getChildAt(i);

			applyCustomThemeOnView(child);
		}

		if (viewGroup instanceof ListView)
		{
			ListView listView = (ListView) viewGroup;

			// Navigation drawer menu lists get a white background; drawer data lists get side
			// padding (in pixels), a gray background and a gray divider; any other list gets the
			// standard gray divider.
			if (isMenuNavigationDrawerWithMenu(listView))
			{
				listView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_1));
				listView.setCacheColorHint(ContextCompat.getColor(context, R.color.white_1));
			} else if (isMenuNavigationDrawerWithData(listView))
			{
				listView.setPadding(15, 0, 15, 0);

				listView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_6));
				listView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.gray_3)));
				listView.setCacheColorHint(ContextCompat.getColor(context, R.color.gray_6));
			} else
			{
				listView.setDivider(ContextCompat.getDrawable(context, R.drawable.list_view_divider_gray_2));
				listView.setCacheColorHint(ContextCompat.getColor(context, R.color.white_1));
			}
			// Set after setDivider because setDivider replaces the height with the drawable's own
			// height; this gives every themed list a 1-pixel divider.
			listView.setDividerHeight(1);

		}
	}

	/**
	 * Group 1 gives white text, 2 black and 3 gray. The hint color is changed only when requested
	 * and the view is an EditText. Any other group value leaves the colors unchanged.
	 */
	public void applyTextColorByButtonsGroup(TextView textView, boolean hintIsNecessary) {
		Integer g = customThemeService.getCustomTheme().getButtonsIconsGroup();
		switch (g) {
			case 1:
				textView.setTextColor(ContextCompat.getColor(context, R.color.white_1));
				if (hintIsNecessary && textView instanceof EditText) {
					EditText editText = (EditText) textView;
					editText.setHintTextColor(ContextCompat.getColor(context, R.color.transparent_white));
				}
			break;
			case 2:
				textView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
				if (hintIsNecessary && textView instanceof EditText) {
					EditText editText = (EditText) textView;
					editText.setHintTextColor(ContextCompat.getColor(context, R.color.transparent_black));
				}
			break;
			case 3:
				textView.setTextColor(ContextCompat.getColor(context, R.color.gray_1));
				if (hintIsNecessary && textView instanceof EditText) {
					EditText editText = (EditText) textView;
					editText.setHintTextColor(ContextCompat.getColor(context, R.color.transparent_gray));
				}
			break;
			default:
				break;
		}
	}

	/**
	 * Same group-to-color mapping as applyTextColorByButtonsGroup but without hints; group values
	 * other than 1, 2 or 3 leave the text color as it is.
	 */
	public void setButtonTextColorForUMovTheme20AsButtonsIconsGroup(Button buttonView) {
		Integer g = customThemeService.getCustomTheme().getButtonsIconsGroup();
		switch (g) {
			case 1:
				buttonView.setTextColor(ContextCompat.getColor(context, R.color.white_1));
				break;
			case 2:
				buttonView.setTextColor(ContextCompat.getColor(context, R.color.black_1));
				break;
			case 3:
				buttonView.setTextColor(ContextCompat.getColor(context, R.color.gray_1));
				break;
			default:
				break;
		}
	}
}
