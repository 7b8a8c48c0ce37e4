/*
 * Builds one Android status-bar notification whose behaviour is chosen by an integer type, and
 * posts or removes it. The constructor stores the message and type and loads the settings. On Oreo
 * and later it prepares the channel. For type 4 it also appends a time-prefixed copy of the
 * message to the push-message list held by TaskExecutionManager. getNotificationCompat assembles
 * the notification from the private helpers (tap intent, large icon, small icon and colour, text,
 * big text, priority, sound) and then registers the channel. sendNotification and stopNotification
 * both use the type as the notification id, so a second notification of the same type replaces the
 * first.
 */
package com.cyvavik.umovandroid.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityOpenNotification;

import java.util.Date;
import java.util.List;

public class LocalNotificationService extends Service {
	
	private String message;
	/**
	 * Serves three roles: the notification id, the branch selector in every helper, and the extra
	 * passed to ActivityOpenNotification.
	 */
	private int notificationType;
	private NotificationManager notificationManager;
	/**
	 * Stays null below Oreo; every use below is guarded by the same Oreo check, so it is never
	 * touched there.
	 */
	private NotificationChannel notificationChannel;
	private SettingsProperties settingsProperties;
	
	public LocalNotificationService(Context context, String message, int notificationType) {
		super(context);
		
		this.message = message;
		this.notificationType = notificationType;
		this.settingsProperties = new SettingsPropertiesService(getContext()).getSettingsProperties();
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The importance comes from the same high-priority setting that getNotificationCompat
		// later maps to the builder priority, so both paths agree.
		if (UMovUtils.isOreoOrHigherVersion()) {
			String appName = new SettingsPropertiesService(getContext()).getSettingsProperties().getApkName();
			
			if (settingsProperties.isShowNotificationsWithHighPriority())
				this.notificationChannel = new NotificationChannel("uMovMeChannelNotificationlId_v2", appName, NotificationManager.IMPORTANCE_HIGH);
			else
				this.notificationChannel = new NotificationChannel("uMovMeChannelNotificationlId_v2", appName, NotificationManager.IMPORTANCE_LOW);
		}
		
		// This runs in the constructor so the new type 4 message is already the last list entry
		// when getContentText reads it.
		storePushMessages();
	}
	
	/**
	 * Only types 4 and 7 get a tap action. The type goes in as the extra, and request code 0 with
	 * FLAG_UPDATE_CURRENT makes a later notification reuse the same PendingIntent with refreshed
	 * extras.
	 */
	private void configureIntent(androidx.core.app.NotificationCompat.Builder mBuilder) {
		if (notificationType == 4 || notificationType == 7) {
			Intent i = new Intent(getContext(), ActivityOpenNotification.class);
			i.putExtra("notificationId", notificationType);
			mBuilder.setContentIntent(PendingIntent.getActivity(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}
	
	private void configureLargeIcon(androidx.core.app.NotificationCompat.Builder mBuilder) {
		Drawable logo = getContext().getPackageManager().getApplicationIcon(getContext().getApplicationInfo());
		
		mBuilder.setLargeIcon(drawableToBitmap(logo));
	}
	
	/**
	 * For type 4 it adds the default sound and vibration. Every other type silences the channel
	 * instead. That only works because getNotificationCompat calls this before
	 * createNotificationChannel, since channel settings are fixed when the channel is first
	 * created.
	 */
	private void configureSound(Notification notification) {
		if (notificationType == 4) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			if (UMovUtils.isOreoOrHigherVersion()) {
				notificationChannel.setSound(null, null);
			}
		}
	}
	
	/**
	 * Returns the drawable's own bitmap when it has one. Otherwise it renders the drawable: a
	 * 48x48 intrinsic size gives a 48x48 bitmap, while a size of -1 (no intrinsic size) gives a
	 * 1x1 bitmap.
	 */
	private static Bitmap drawableToBitmap (Drawable drawable) {
		
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            
            if (bitmapDrawable.getBitmap() != null)
                return bitmapDrawable.getBitmap();
        }
        
        Bitmap bitmap;
        
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or draw() paints at the drawable's previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        
        return bitmap;
    }
	
	/**
	 * For type 4 this shows the newest stored push message; for example, with ["a", "b"] it
	 * returns "b". When the message was empty, storePushMessages skipped it, so the previous last
	 * entry is shown. An empty list falls back to the raw message.
	 */
	private String getContentText() {
		if (notificationType == 4) {
			List<String> pMessages = TaskExecutionManager.getInstance().getPushMessages();
			if (pMessages.size() > 0)
				return pMessages.get(pMessages.size() - 1);
		}
		
		return this.message;
	}
	
	/**
	 * Below Lollipop it always returns defaultIcon. Types 1 and any type without a case also
	 * return defaultIcon, which is 0 when getNotificationCompat skipped the icon lookup.
	 */
	private int getNotificatonIcon(androidx.core.app.NotificationCompat.Builder mBuilder, int defaultIcon) {
		
		int notIcon = defaultIcon;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			switch (notificationType) {
			case 2:
				notIcon = R.drawable.send_and_get_data_from_background_sync;
				break;
			case 3:
				notIcon = R.drawable.mic;
				break;
			case 5:
				notIcon = R.drawable.audio_send_notification;
				break;
			case 6:
				notIcon = R.drawable.photo_send_notification;
				break;
			case 8:
				notIcon = R.drawable.document_send_notification;
				break;
			case 9:
				notIcon = R.drawable.video_send_notification;
				break;
			case 7:
			// Types 4 and 7 pick an icon by package name. Each matched package also tints the
			// notification with the custom theme's primary colour. Any other package gets the
			// green_2 colour and icon_lollipop.
			case 4:
				if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.neogrid")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_neogridlollipop;
				} else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.tdc")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_tdclollipop;
				} else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.figueiracosta")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_figueiracostalollipop;
				} else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.toptrade")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_toptradelollipop;
				} else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.sshampoo")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_sshampoolollipopi;
				}
				else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.banrisul")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_banrisullollipop;
				}
				else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.lansolver")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_lansolverlollipop;
				}
				else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.dipamfoodservice")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_dipamfoodservicelollipop;
				} 
				else if (getContext().getApplicationInfo().packageName.equalsIgnoreCase("com.cyvavik.jrclic")) {
					
					int color = new CustomThemeService(getContext().getApplicationContext()).getCustomTheme().getComponentsPrimaryColor();
					mBuilder.setColor(color);
					
					notIcon = R.drawable.icon_jrcliclollipop;
				} 
				else {
					mBuilder.setColor(ContextCompat.getColor(getContext(), R.color.green_2));

					notIcon = R.drawable.icon_lollipop;
				}
				
				break;
			}
		}
		
		return notIcon;
	}
	
	
	/**
	 * Only non-empty type 4 messages are stored. Each one is prefixed with the current time and "
	 * - ".
	 */
	private void storePushMessages() {
		if (this.notificationType == 4 && !TextUtils.isEmpty(this.message)) {
			DateFormatter dateFormatter = new DateFormatter();
			String newMessage = dateFormatter.parseDateToOnlyTimeWithoutSecondsISOFormat(new Date()) + " - " + this.message;
			
			TaskExecutionManager.getInstance().addPushMessages(newMessage);
		}
	}
	
	/**
	 * Type 4 expands to the unread push messages kept by TaskExecutionManager; every other type
	 * repeats the message.
	 */
	public String getBigText() {
		if (this.notificationType == 4) {
			return TaskExecutionManager.getInstance().getAllDidNotReadPushMessages();
		}
		
		return this.message;
	}
	
	/**
	 * The order matters: helpers configure the builder, build() creates the Notification,
	 * configureSound edits it and the channel, and the channel is registered last.
	 */
	public Notification getNotificationCompat() {
		String title = null;
		int logo = 0;
		
		PhoneParametersService phoneParametersService = new PhoneParametersService(getContext());
		// When the platform needs no notification icon, title stays null and logo stays 0.
		if (phoneParametersService.platformVersionNeedsNotificationIcon()) {
			title = this.settingsProperties.getTitle();
			if (title == null)
				title = getContext().getString(R.string.app_name);
			
			String iconName = settingsProperties.getIcon();
			if (iconName == null)
				iconName = "icon";
			// getIdentifier returns 0 when no drawable has that name, so a missing custom icon
			// yields 0 here.
			logo = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
		}
		
		// This channel id must equal the one given to NotificationChannel in the constructor, or
		// Oreo and later would post to an unregistered channel.
		androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(getContext(), "uMovMeChannelNotificationlId_v2");
		
		configureIntent(mBuilder);
		configureLargeIcon(mBuilder);
		mBuilder.setContentTitle(title);
		mBuilder.setSmallIcon(getNotificatonIcon(mBuilder, logo));
		mBuilder.setContentText(getContentText());
		
		androidx.core.app.NotificationCompat.BigTextStyle bigTextStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(this.getBigText());
		mBuilder.setStyle(bigTextStyle);
		mBuilder.setAutoCancel(true);
		
		if (this.settingsProperties.isShowNotificationsWithHighPriority())
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		else
			mBuilder.setPriority(Notification.PRIORITY_LOW);
		
		Notification notification = mBuilder.build();
		
		configureSound(notification);

		// The channel is registered after build() and configureSound, before notify(); creating an
		// existing channel again changes only its name.
		if (UMovUtils.isOreoOrHigherVersion()) {
			notificationManager.createNotificationChannel(this.notificationChannel);
		}
		
		// Looks up the platform's own "right_icon" view id; 0 means the platform defines none, and
		// then nothing is hidden.
		final int rightIconId = getContext().getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
		
		if (rightIconId != 0) {
			if (notificationType == 4 || notificationType == 7) {
				// Only before Nougat are contentView and this view adjusted, hiding the small
				// right icon for the tappable types 4 and 7.
				if (!UMovUtils.isNougatOrHigherVersion())
					notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
			}
		}
		
		return notification;
	}

	public void sendNotification() {
		// Builds a fresh notification on every call, so settings and the push-message list are
		// re-read each time.
		notificationManager.notify(notificationType, getNotificationCompat());
	}
	
	public void stopNotification() {
		// Cancelling by type removes only the notification posted with the same type.
		if (this.notificationManager != null)
			this.notificationManager.cancel(this.notificationType);
	}
	
}
