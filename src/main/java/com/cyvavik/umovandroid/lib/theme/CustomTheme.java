package com.cyvavik.umovandroid.lib.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;

/**
 * Theme settings; the button icon group starts at 2 unless it is set.
 */
public class CustomTheme {

	
    /* Ícones dos botões */
    private int buttonsIconsGroup = 2;

    private boolean showFieldTypeIcon;

    /* Cor do componente */
    private int componentsPrimaryColor;

    public int getButtonsIconsGroup() {
		return buttonsIconsGroup;
	}
	
    /**
     * Recuperar a cor a partir do grupo de ícones atual dos botões
     * @return cor do grupo de ícones, ou 0 para um grupo desconhecido
     */
    public int getColorByButtonGroup(Context context) {
        int color = 0;

        switch (getButtonsIconsGroup()) {
            // Branco
            case 1:
                color = ContextCompat.getColor(context, R.color.white_1);
                break;

            // Preto
            case 2:
                color = ContextCompat.getColor(context, R.color.black_1);
                break;

            // Cinza
            case 3:
                color = ContextCompat.getColor(context, R.color.gray_1);
                break;
        }

        return color;
    }

	public int getComponentsPrimaryColor() {
		return componentsPrimaryColor;
	}
	
	public boolean isShowFieldTypeIcon() {
		return showFieldTypeIcon;
	}

	public void setButtonsIconsGroup(int buttonsIconsGroup) {
		this.buttonsIconsGroup = buttonsIconsGroup;
	}
	
	public void setComponentsPrimaryColor(int componentsPrimaryColor) {
		this.componentsPrimaryColor = componentsPrimaryColor;
	}
	
	public void setShowFieldTypeIcon(boolean showFieldTypeIcon) {
		this.showFieldTypeIcon = showFieldTypeIcon;
	}
	
	
}
