package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.MediaHistoricalDAO;
import com.cyvavik.umovandroid.dao.MediaHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MediaSyncResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.HTTPProtocol;

import java.io.File;

/**
 * Media files (photos, audios, documents, videos) of finalized activities, waiting to be sent.
 * A file goes to the server in parts and is then mounted there; the requests are described in
 * docs/sync-format.md, section "Media upload".
 */
public class MediaHistoricalReadyToBeSentService extends CrudService<MediaHistorical> {

	/**
	 * Operations of the media upload, in the path of the server address as the sync operations.
	 */
	private static final int OPERATION_MEDIA_PART = 70;
	private static final int OPERATION_MEDIA_MOUNT = 71;

	private MediaHistoricalReadyToBeSentDAO mediaReadyDAO = (MediaHistoricalReadyToBeSentDAO) getDAO();

	public MediaHistoricalReadyToBeSentService(Context context) {
		super(new MediaHistoricalReadyToBeSentDAO(context));
	}

	/**
	 * Number of parts of the whole file: the parts already sent plus those the remaining bytes need.
	 */
	public int calculatePackagesCountToSendMedia(MediaHistorical media, int packageSize, byte[] fileContent) {
		int bytesRemaining = fileContent.length - media.getBytesSent();
		// Rounds up. For example, a 150000-byte file with 65536 bytes sent in part 1 and parts of
		// 65536 leaves 84464 bytes. That needs two more parts, 3 in all. A part size of zero or
		// less counts the rest as one part, and nothing left adds no part.
		int packagesRemaining = packageSize <= 0 ? 1 : (bytesRemaining + packageSize - 1) / packageSize;
		return media.getLastPackageSent() + packagesRemaining;
	}

	/**
	 * The text telling how the sending goes, e.g. "Media 2 (3 remaining) - part 4/10 (65536
	 * bytes)".
	 */
	public String createMediaSyncStatus(int currentMedia, int mediasRemaining, int currentPackage, int packagesCount, int packageSize) {
		return "Media " + currentMedia + " (" + mediasRemaining + " remaining) - part " + currentPackage + "/" + packagesCount
				+ " (" + packageSize + " bytes)";
	}

	/**
	 * The address of a media operation on the server in use, with the media's identification.
	 */
	private String createMediaUrl(int operation, MediaHistorical media) {
		SystemParameters systemParameters = new SystemParametersService(getContext()).getSystemParameters();
		String baseUrl;
		// Index 2 or 3 picks the second or third address; any other value uses the first.
		switch (systemParameters.getCurrentUrlIndex()) {
			case 2:
				baseUrl = new HTTPProtocol(systemParameters.getUrl2(), systemParameters.isSecureConnection())
						.getCompleteURLWithProtocol(systemParameters.getPort2(), systemParameters.getComplement2());
				break;
			case 3:
				baseUrl = new HTTPProtocol(systemParameters.getUrl3(), systemParameters.isSecureConnection())
						.getCompleteURLWithProtocol(systemParameters.getPort3(), systemParameters.getComplement3());
				break;
			default:
				baseUrl = new HTTPProtocol(systemParameters.getUrl1(), systemParameters.isSecureConnection())
						.getCompleteURLWithProtocol(systemParameters.getPort1(), systemParameters.getComplement1());
				break;
		}

		// Only the identifier is text, so it alone is encoded for the query; a null one goes as
		// empty.
		return baseUrl + "/FieldSuiteServer/FieldSuiteServer.exe/" + operation
				+ "?id=" + media.getId()
				+ "&identifier=" + Uri.encode(media.getIdentifier() == null ? "" : media.getIdentifier())
				+ "&task=" + media.getTaskId()
				+ "&activity=" + media.getActivityId()
				+ "&historical=" + media.getActivityHistoricalId()
				+ "&type=" + media.getMediaType()
				+ "&number=" + media.getMediaNumber()
				+ "&counter=" + media.getSyncCounter();
	}

	private HttpConnector createConnector() {
		HttpConnector connector = new HttpConnector(getContext());
		// Every media request carries the current agent's token.
		connector.addRequestProperty("auth-token", new AgentService(getContext()).getCurrentAgent().getToken());
		return connector;
	}

	/**
	 * Reads the server answer "S|bytes" or "N|bytes|message" into a result; any other answer is a
	 * failure with nothing received.
	 */
	private MediaSyncResult readMediaAnswer(HttpConnectorResult connectorResult) {
		MediaSyncResult result = new MediaSyncResult();
		result.setStatus(false);
		result.setBytesReceived(0);

		if (connectorResult == null || !connectorResult.isSuccess() || TextUtils.isEmpty(connectorResult.getReceivedDataAsString())) {
			return result;
		}

		// The bar is escaped because split takes a regular expression, where a bare | would split
		// at every character. "S|65536" gives true and 65536; "N|0|busy" gives false and 0.
		String[] answer = connectorResult.getReceivedDataAsString().trim().split("\\|");
		// Anything but "S" first, "N" included, is a failure.
		result.setStatus("S".equals(answer[0]));
		if (answer.length > 1) {
			try {
				// A missing or non-numeric byte count stays 0.
				result.setBytesReceived(Integer.parseInt(answer[1].trim()));
			} catch (NumberFormatException e) {
				result.setBytesReceived(0);
			}
		}
		return result;
	}

	public int getRecordsCountThatCanBeSent() {
		return mediaReadyDAO.getRecordsCountThatCanBeSent();
	}

	/**
	 * Asks the server to join the parts sent into the media file. Once mounted, the media leaves
	 * the device: its record and its file are deleted.
	 */
	public MediaSyncResult mountMedia(MediaHistorical media) {
		HttpConnector connector = createConnector();
		connector.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// E.g. "parts=3&size=150000" for three parts holding the whole file.
		String data = "parts=" + media.getLastPackageSent() + "&size=" + media.getBytesSent();
		MediaSyncResult result = readMediaAnswer(connector.connect(createMediaUrl(OPERATION_MEDIA_MOUNT, media), data.getBytes()));

		if (result.getStatus()) {
			// Only a confirmed mount removes the record and the file; on failure both stay, so
			// mounting can be tried again.
			delete(media);
			if (!TextUtils.isEmpty(media.getFileNameWithPath())) {
				new File(media.getFileNameWithPath()).delete();
			}
		}
		return result;
	}

	/**
	 * Moves the completed media of the old structure (PHOTOHISTORICAL) to the ones waiting to be
	 * sent; the files stay where they are.
	 */
	public void moveCompletedMediaHistoricalsOldStructureToMediaHistoricalReadyToBeSent() {
		MediaHistoricalDAO mediaHistoricalDAO = new MediaHistoricalDAO(getContext());
		for (MediaHistorical mediaHistorical : mediaHistoricalDAO.retrieveCompleted().getQueryResult()) {
			// The old row is deleted only once it is stored in the new table, so a failed write
			// leaves it to be moved next time.
			if (createOrUpdate(mediaHistorical).isOk()) {
				mediaHistoricalDAO.delete(mediaHistorical);
			}
		}
	}

	public MediaHistorical retrieveAudioFromActivityTaskByActivityHistorical(ActivityHistorical activityHistorical) {
		return mediaReadyDAO.retrieveAudioFromActivityTaskByActivityHistorical(activityHistorical);
	}

	/**
	 * The media whose answers and activities were already sent.
	 */
	public DataResult<MediaHistorical> retrieveRecordsThatCanBeSent() {
		return mediaReadyDAO.retrieveRecordsThatCanBeSent();
	}

	/**
	 * Sends one part of the media file. The server answers how many bytes of the part it received;
	 * when it took the whole part, the media records the part as sent.
	 */
	public MediaSyncResult synchronizePackage(MediaHistorical media, int partNumber, byte[] part, long checksum) {
		// The offset is the count of bytes sent before this part, read before it is increased
		// below.
		String url = createMediaUrl(OPERATION_MEDIA_PART, media) + "&part=" + partNumber + "&offset=" + media.getBytesSent()
				+ "&length=" + part.length + "&checksum=" + checksum;
		HttpConnector connector = createConnector();
		connector.addRequestProperty("Content-Type", "application/octet-stream");
		MediaSyncResult result = readMediaAnswer(connector.connect(url, part));

		if (result.getStatus()) {
			// Progress is saved at once, so a later send resumes from the next offset and part
			// number.
			media.setBytesSent(media.getBytesSent() + part.length);
			media.setLastPackageSent(partNumber);
			update(media);
			// The result then reports the whole part, whatever count the server sent.
			result.setBytesReceived(part.length);
		}
		return result;
	}

}
