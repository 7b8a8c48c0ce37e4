package com.cyvavik.umovandroid.view.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.view.drawable.ActivityBackground;

/**
 * Classe que implementa o background a ser utilizado em uma Activity Android.
 *
 */
public class CustomActivityBackground
{
	private static CustomActivityBackground instance;
	private Context context;
	private Drawable background;

	/**
	 * Getter GETINSTANCE
	 * @param context Contexto
	 * @return Instancia
	 */
	public static CustomActivityBackground getInstance(Context context)
	{
		// Lazy singleton: the first caller's context is kept, and later contexts are ignored until
		// releaseInstance() clears the instance.
		if (instance == null)
		{
			instance = new CustomActivityBackground();
			// The context has to be set before loading, because loadActivityBackground() builds
			// its services from it.
			instance.context = context;
			
			instance.loadActivityBackground();
		}
		
		return instance;
	}

	/**
	 * Carrega o background da Activity aplicando o tema do UMov
	 *
	 */
	private void loadActivityBackground()
	{
		MultimediaLinksService multimediaLinkService = new MultimediaLinksService(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		//Se temos imagem de fundo (background) então setamos esta imagem, senão setamos o fundo com base no tema atual
		if (multimediaLinkService.mediaBackgroundImageExistsOnRootPath("BACKGROUND_IMAGE"))
		{
			Drawable activityBackground =
					multimediaLinkService.getBitmapDrawable(multimediaLinkService.getFile("BACKGROUND_IMAGE"),
							display.getWidth(), display.getHeight());

			// This writes to the static instance and not to this object, so it only works after
			// instance has been assigned.
			instance.background = activityBackground;
		}else{

			CustomThemeService customThemeService = new CustomThemeService(context);
			Drawable activityBackground = new ActivityBackground(context, customThemeService.getCustomTheme());
			instance.background = activityBackground;
		}
	}

	/**
	 * Libera a instância atual
	 */
	public static void releaseInstance(){
		// The next getInstance() builds a new object and reloads the background with the context
		// it is given.
		instance = null;
	}

	/**
	 * Getter GETBACKGROUND
	 * @return Background
	 */
	public Drawable getBackground()
	{
		return background;
	}

	/**
	 * Recarrega o background
	 *
	 */
	public void refresh(){
		// Reloads into the shared instance with the context stored first, for example after the
		// theme or background image changes.
		instance.loadActivityBackground();
	}

}
