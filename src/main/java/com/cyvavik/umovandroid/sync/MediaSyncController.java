/*
 * Uploads media files waiting to be sent to a server in packages, through one shared static
 * instance. sync blocks overlapping runs and calls sendMedias, which loads the sendable records
 * and passes each to sendMedia. sendMedia reads the whole file, cuts packages starting at the
 * media's bytesSent offset, sends each one with an additive checksum, and calls mountMedia once
 * every byte is sent. Progress goes to a processing dialog when one is set and to system
 * notifications otherwise, and it can also go to a tasks-screen callback on the main thread. A run
 * that does not fully succeed schedules another run one minute later with a Timer.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MediaSyncResult;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaSyncController {
	private static MediaSyncController instance = null;
	private Context context;
	private MediaCallbackToShowStatusOnTasksScreen mediaCallback;
	private ProcessingDialog processingDialog;
	private ServiceProvider serviceProvider;
	private boolean synchronizing;
	private Timer syncTimer;
	private UMovUtils utils;
	/**
	 * Upper bound on package size, learned from a partial receipt the server reports. sendMedias
	 * resets it to zero at the start of each run, and zero means no limit.
	 */
	private int packageSizeLimit;

	private MediaSyncController(Context context) {
		this.context = context;

		this.serviceProvider = new ServiceProvider((context));
		this.utils = new UMovUtils(context);
	}

	/**
	 * Trims the package to the bytes left past bytesSent. For example, a 1000-byte file with 800
	 * bytes sent and a package size of 300 gives 200.
	 */
	private int calculateCurrentPackageSize(int packageSize,
			byte[] fileContentAsBytes, MediaHistorical media) {
		int bytesRemaining = fileContentAsBytes.length - media.getBytesSent();
		if (packageSize > bytesRemaining)
			packageSize = bytesRemaining;
		return packageSize;
	}

	/**
	 * A configured maximum of zero means the whole file goes in one package. The result is then
	 * capped by packageSizeLimit when a limit is set. For example, a maximum of 0, a 5000-byte
	 * file and a limit of 2000 give 2000.
	 */
	private int calculateMaxPackageSizeForCurrentMedia(byte[] fileContentAsBytes) {
		SystemParametersService systemParametersService = this.serviceProvider.getService(SystemParametersService.class);

		int packageSize = systemParametersService.getSystemParameters().getMediaPartMaxSize();
		if (packageSize == 0)
			packageSize = fileContentAsBytes.length;

		if (packageSize > this.packageSizeLimit && this.packageSizeLimit > 0)
			return this.packageSizeLimit;

		return packageSize;
	}

	/**
	 * The callback runs on the main thread through a Handler, and only when the feature toggle is
	 * on and a callback is registered. Any exception the callback throws is discarded.
	 */
	private void dismissMediasRemainingOnTasksScreen() {
		FeatureToggleService featureToggleService = new FeatureToggleService(this.context);

		if(featureToggleService.getFeatureToggle().isShowMediaSyncStatusOnTasksScreen() && this.mediaCallback != null) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mediaCallback.dismissMediaStatus();
					}
					catch(Exception e) {
					}
				}
			});
		}
	}

    /**
     * Each byte is added as a signed value, so the bytes {1, -1, 5} give 5.
     */
    private long getChecksum(byte[] fileBytes) {
    	long checksum = 0L;
    	for(int i = 0; i < fileBytes.length; i++) {
    		checksum += fileBytes[i];
    	}
    	return checksum;
    }
    
	/**
	 * Only the first call's context is used, because later contexts are ignored. Each call clears
	 * processingDialog, so dialog progress needs setProcessingDialog after getInstance.
	 */
	public static MediaSyncController getInstance(Context context) {
		if (instance == null)
			instance = new MediaSyncController(context);

		instance.processingDialog = null;
		return instance;
	}

	/**
	 * Retries only a failed package that the server reports as partly received, with 0 <
	 * bytesReceived < package size, while tryCount is at most 3. For example, a 500-byte package
	 * reported at 200 is resent as 200-byte packages.
	 */
	private boolean mustRetryPackageSending(MediaSyncResult result,
			int tryCount, int currentPackageSize) {
		return !result.getStatus() && tryCount <= 3
				&& result.getBytesReceived() > 0
				&& result.getBytesReceived() < currentPackageSize;
	}
	
	/**
	 * Notifications are used only when no dialog was set after the last getInstance.
	 */
	private boolean mustShowNotification() {
		return this.processingDialog == null;
	}
	
	private void showMediasRemainingOnTasksScreen(final int remainingMediasCount) {
		FeatureToggleService featureToggleService = new FeatureToggleService(this.context);

		if(featureToggleService.getFeatureToggle().isShowMediaSyncStatusOnTasksScreen() && this.mediaCallback != null) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mediaCallback.showMediaStatus(remainingMediasCount);
					}
					catch(Exception e) {
					}
				}
			});
		}
	}
	
	/**
	 * Records the media index, the medias remaining, the next package number, the package count
	 * and the package size through the service. It then posts a notification whose type depends on
	 * the media type, and any media type not listed leaves the type at 0.
	 */
	private void showNotification(MediaHistorical media, int currentMedia,
			int quantityOfMediasRemaining, int packageSize,
			byte[] fileContentAsBytes) {
		String message = this.context.getString(R.string.sendingMedias);

		MediaHistoricalReadyToBeSentService service = getServiceProvider()
				.getService(MediaHistoricalReadyToBeSentService.class);
		int qtyPackages = service.calculatePackagesCountToSendMedia(media,
				packageSize, fileContentAsBytes);
		service.createMediaSyncStatus(currentMedia, quantityOfMediasRemaining,
				media.getLastPackageSent()+1, qtyPackages, packageSize);

		// notification type chosen by the media type
		int notificationType = 0;
		switch (media.getMediaType()) {
		case 0:
			notificationType = 6;
			break;
		case 1:
			notificationType = 5;
			break;
		case 2:
			notificationType = 8;
			break;
		case 3:
			notificationType = 9;
			break;
		}

		LocalNotificationService notificationService = new LocalNotificationService(
				this.context, message, notificationType);
		notificationService.sendNotification();
	}

	/**
	 * Stops each of the four notification types that showNotification can post, whichever one this
	 * run used.
	 */
	private void stopNotifications() {
		LocalNotificationService notificationService = new LocalNotificationService(this.context, "", 5);
		notificationService.stopNotification();

		notificationService = new LocalNotificationService(this.context, "", 6);
		notificationService.stopNotification();

		notificationService = new LocalNotificationService(this.context, "", 8);
		notificationService.stopNotification();

		notificationService = new LocalNotificationService(this.context, "", 9);
		notificationService.stopNotification();
		
	}

	/**
	 * Locks on the class, the same lock scheduleSync holds, so a cancel and a reschedule cannot
	 * interleave.
	 */
	public void cancelScheduledSync() {
		synchronized (MediaSyncController.class) {
			if (this.syncTimer != null)
				this.syncTimer.cancel();
		}
	}

	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public boolean isSynchronizing() {
		return synchronizing;
	}

	/**
	 * Cancels the pending timer before the static reference is dropped, so the next getInstance
	 * builds a fresh instance.
	 */
	public void releaseInstance() {
		cancelScheduledSync();
		instance = null;
	}

	/**
	 * Replaces any pending timer with a single run one minute later. A cancelled Timer cannot be
	 * reused, which is why a new one is created. The task starts its own thread for the upload.
	 */
	public void scheduleSync() {
		synchronized (MediaSyncController.class) {
			cancelScheduledSync();

			this.syncTimer = new Timer();
			this.syncTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendMediasAsynchronously();
				}
			}, 1 * 60 * 1000);
		}
	}

	/**
	 * Nothing here changes bytesSent, so the loop moves forward only as synchronizePackage updates
	 * the media. The result is mountMedia's status when all bytes are sent and false otherwise.
	 */
	public boolean sendMedia(MediaHistorical currentMedia, int quantityOfMediasRemaining, int currentMediaIndex, int totalMedias, MediaHistoricalReadyToBeSentService mediaHistoricalService) {
		showMediasRemainingOnTasksScreen(quantityOfMediasRemaining);
		boolean mediaSent = false;
		ReadBytesResult readBytesResult = this.utils.getBytesFromFile(currentMedia.getFileNameWithPath(), false);
		if (readBytesResult.isSuccess()) {
			byte[] currentPackage = null;

			int currentPackageSize = calculateMaxPackageSizeForCurrentMedia(readBytesResult.getData());
			int tryCount = 0;

			// If bytesSent already equals the file length on entry, no package is sent and only
			// mountMedia runs.
			while ((currentMedia.getBytesSent() < readBytesResult.getData().length)) {
				if (mustShowNotification())
					showNotification(currentMedia, currentMediaIndex,quantityOfMediasRemaining-1, currentPackageSize, readBytesResult.getData());
				else
					this.processingDialog.setMode(ProcessingDialog.MODE_SENDING_MEDIAS, currentMediaIndex + "/" + totalMedias);
				
				// Recomputed on every pass, so the last package is trimmed to the remaining bytes
				// and a smaller retry size takes effect.
				currentPackageSize = calculateCurrentPackageSize(currentPackageSize, readBytesResult.getData(), currentMedia);
				// The buffer is reused while the size stays the same.
				if(currentPackage == null || currentPackage.length != currentPackageSize)
					currentPackage = new byte[currentPackageSize];

				System.arraycopy(readBytesResult.getData(), currentMedia.getBytesSent(),currentPackage, 0, currentPackage.length);

				// The package number is one past the last package sent.
				MediaSyncResult result = mediaHistoricalService.synchronizePackage(currentMedia, currentMedia.getLastPackageSent()+1, currentPackage, getChecksum(currentPackage));
				mediaSent = result.getStatus();
				
				if (result.getStatus()) {
					tryCount = 0;
				} else {
					tryCount++;
					// On a partial receipt, later packages are cut to the byte count the server
					// accepted. That size also limits every later media in this run. Any other
					// failure abandons this media.
					if (mustRetryPackageSending(result, tryCount,currentPackageSize)) {
						currentPackageSize = result.getBytesReceived();
						this.packageSizeLimit = currentPackageSize;
						tryCount++;
					} else{
						UMovUtils.clearObjectAndCallSystemGc(currentPackage);
						break;								
					}
				}

				UMovUtils.clearObjectAndCallSystemGc(currentPackage);
			}

			if (readBytesResult.getData().length == currentMedia.getBytesSent()) {
				mediaSent = mediaHistoricalService.mountMedia(currentMedia).getStatus();
			}
		} else {
			// An unreadable file returns false, and its record is deleted only when the read
			// result asks for that.
			if (readBytesResult.isMustDeleteHistoricalWithRelationshipWithThisFile())
				mediaHistoricalService.delete(currentMedia);
		}
		return mediaSent;
		
		
	}
	
	/**
	 * Medias are sent in list order, and a failure does not stop the later ones. The remaining
	 * count drops only on success, so failed medias still show as remaining. The result is true
	 * only if every media succeeded, and an empty list gives true.
	 */
	public boolean sendMedias() {
		MediaHistoricalReadyToBeSentService mediaHistoricalService = this.serviceProvider.getService(MediaHistoricalReadyToBeSentService.class);
		this.packageSizeLimit = 0;

		List<MediaHistorical> mediaHistoricalList = mediaHistoricalService.retrieveRecordsThatCanBeSent().getQueryResult();

		int quantityOfMediasRemaining = mediaHistoricalList.size();
		boolean allSent = true;
		int currentMedia = 0;
		for (MediaHistorical mediaHistoricalBean : mediaHistoricalList) {
			currentMedia++;
			boolean mediaSent = sendMedia(mediaHistoricalBean, quantityOfMediasRemaining,currentMedia, mediaHistoricalList.size(),mediaHistoricalService);
			if (mediaSent)
				quantityOfMediasRemaining--;
			else {
				allSent = false;
			}
		}

		return allSent;
	}
	
	/**
	 * Starts a new thread on each call. Overlapping calls are harmless because sync returns at
	 * once while a run is in progress.
	 */
	public void sendMediasAsynchronously() {
		Thread thread = new Thread(new Runnable() {			
			public void run() {
				sync();				
			}
		});

		thread.start();
	}
	
	public void setMediaCallbackToShowStatusOnTasksScreen(MediaCallbackToShowStatusOnTasksScreen callback) {
	    this.mediaCallback = callback;
	}

	public void setProcessingDialog(ProcessingDialog processingDialog) {
		this.processingDialog = processingDialog;
	}

	public void sync() {
		// The check and the set happen under one lock, so overlapping callers cannot both pass.
		synchronized (this) {
			if(this.synchronizing)
				return;
			this.synchronizing = true;
		}

		// A run that starts early removes the pending retry timer.
		cancelScheduledSync();

		boolean syncWithSuccess = false;
		// The finally block always clears notifications and tasks-screen status and releases the
		// flag. An exception leaves syncWithSuccess false, which schedules a retry.
		try {
			syncWithSuccess = sendMedias();
		} catch (Exception e) {
		}
		finally {
			stopNotifications();
			dismissMediasRemainingOnTasksScreen();

			synchronized (this) {
				this.synchronizing = false;
			}

			if (!syncWithSuccess)
				scheduleSync();
		}
	}
}
