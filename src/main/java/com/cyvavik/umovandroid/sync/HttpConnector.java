/*
 * Performs an HTTP or HTTPS request and packs the outcome into an HttpConnectorResult. A connect
 * overload records options such as timeout, encoding, retry count or gzip in fields, encodes the
 * body and hands off to doConnection. doConnection opens the connection, sends a POST when there
 * is a body or a GET otherwise, reads the status and body, and records a localized error message
 * at whichever stage fails. A socket timeout on send or status read may close the connection, wait
 * and call doConnection again, and the retry's result replaces the caller's through lastResult. A
 * static initializer installs process-wide default HTTPS settings once, when the class loads.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.lang3.StringUtils;

public class HttpConnector
{
	private static final String LOG_TAG = "uMov";

	/**
	 * Charset used both to encode string request bodies and to decode responses; connect with an
	 * encoding argument or setEncoding replaces it for all later calls on this instance.
	 */
	private String encoding = "ISO-8859-1";

	private Context context;

	/**
	 * Result of the most recent doConnection; a timeout retry overwrites it, so the outer call
	 * returns the retry's outcome.
	 */
	private HttpConnectorResult lastResult;

	/**
	 * alreadyUsed blocks a second doConnection while one is open, and closeConnection clears it,
	 * so sequential calls on one instance are allowed. gzipResponse makes receiveData unzip the
	 * body; byteArrayFormat stores the body as bytes instead of decoded text.
	 */
	private boolean alreadyUsed, gzipResponse, byteArrayFormat;


	private HashMap<String, String> requestProperties;

	/**
	 * remainingAttempts counts tries including the first, so the default of 1 means a timeout is
	 * not retried; timeOut is in milliseconds, and 0 or less leaves the platform timeouts in
	 * place.
	 */
	private int remainingAttempts, timeOut;

	/**
	 * Runs once at class load; a setup failure is only printed, leaving the platform defaults
	 * installed.
	 */
	static
	{
		try
		{
			setupToTrustSelfSignedCertificate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public HttpConnector(Context context)
	{
		// Takes the connect timeout from the stored system parameters.
		this(context, new SystemParametersService(context).getSystemParameters().getTimeTimeOutConnection());
	}

	public HttpConnector(Context context, int timeOut)
	{
		this.context = context;
		this.timeOut = timeOut;
		remainingAttempts = 1;
		gzipResponse = false;
		byteArrayFormat = false;

		requestProperties = new HashMap<>();
	}

	/**
	 * Called from sendData after the request method is set and before the request goes out, since
	 * HttpURLConnection rejects header changes once connected.
	 */
	private void addPropertyInConnection(HttpURLConnection urlConnection)
	{
		for (String property : requestProperties.keySet())
			urlConnection.setRequestProperty(property, requestProperties.get(property));
	}

	/**
	 * A repeated property name replaces its earlier value.
	 */
	public void addRequestProperty(String property, String value)
	{
		requestProperties.put(property, value);
	}

	/**
	 * Guards against re-entering doConnection on the same instance before closeConnection has run.
	 */
	private void checkAlreadyExecuted()
	{
		if (alreadyUsed)
			throw new IllegalStateException("HttpConnector was already used, create a new instance to use it again.");
		else
			alreadyUsed = true;
	}

	private void closeConnection(HttpURLConnection urlConnection)
	{
		if (urlConnection != null)
			urlConnection.disconnect();
		// Resetting the flag here is what lets the timeout retry call doConnection again on the
		// same instance.
		alreadyUsed = false;
	}

	/**
	 * A null exception is reported with an empty message.
	 */
	private void configureGeneralMessageError(HttpConnectorResult result, String introducingMessage, Exception exception)
	{
		String message = "";
		if (exception != null)
			message = exception.getMessage();
		configureGeneralMessageError(result, introducingMessage, message);
	}

	private void configureGeneralMessageError(HttpConnectorResult result, String introducingMessage, String exceptionMessage)
	{
		StringBuilder messageBuilder = new StringBuilder();
		// setConnectionError first stores the raw exception text as the message; the setMessage
		// call below replaces it with the localized introducing text.
		this.setConnectionError(result, exceptionMessage);
		Log.e(LOG_TAG, introducingMessage + " >>> " + exceptionMessage);

		messageBuilder.append(introducingMessage);
		// Exception text is passed on as details only when it is non-empty.
		if (!StringUtils.isEmpty(exceptionMessage))
			result.setDetailsMessage(this.getDetails(exceptionMessage));

		result.setMessage(messageBuilder.toString());
	}

	/**
	 * Decides after a socket timeout whether to retry or record a failure. The counter is
	 * decremented first: starting at 3, the first timeout leaves 2 and retries, the second leaves
	 * 1 and retries, and the third leaves 0 and stores code 999.
	 */
	private void configureSocketTimeoutMessageError(HttpConnectorResult result, String introducingMessage, String destinationAddress, byte[] sentData, HttpURLConnection urlConnection, SocketTimeoutException exception)
	{
		StringBuilder messageBuilder = new StringBuilder();
		final int TIMEOUT_RESPONSE_CODE = 999; // response code that marks a failure by timeout

		Log.e(LOG_TAG, introducingMessage + " >>> " + exception.getMessage());

		remainingAttempts--;
		// An address ending in "=1" is never retried, whatever attempts remain.
		if (isFirstPackage(destinationAddress) || remainingAttempts <= 0)
		{
			result.setResponseCode(TIMEOUT_RESPONSE_CODE);
			setConnectionError(result, exception.toString());
		}
		else
		{
			// Closing first clears alreadyUsed so the recursive doConnection passes
			// checkAlreadyExecuted; the caller's finally later disconnects the same connection
			// again.
			this.closeConnection(urlConnection);
			this.waitForNewConnection();
			Log.i(LOG_TAG, "Tentativas restantes: " + remainingAttempts + " - " + getLoggableAddress(destinationAddress));
			// The retry keeps its own result in lastResult, which the outer doConnection returns.
			doConnection(destinationAddress, sentData);
			return;
		}

		// The message is the localized text followed directly by the localized details label and
		// the exception text, when the exception has a message.
		messageBuilder.append(introducingMessage);
		if (showExceptionDetails(exception))
			messageBuilder.append(getDetails(exception.getMessage()));
		result.setMessage(messageBuilder.toString());
	}

	/**
	 * Runs the stages open, send, status and receive in order. Each stage's catch records its
	 * error in result and rethrows, so the outer catch skips all later stages and success is set
	 * only when every stage completes. Returns lastResult, which is this call's result unless a
	 * timeout retry stored its own.
	 */
	private HttpConnectorResult doConnection(String address, byte[] dataToSend)
	{
		HttpConnectorResult result;
		HttpURLConnection urlConnection = null;

		checkAlreadyExecuted();

		result = new HttpConnectorResult();
		// Cleared so the check at the end can tell whether a nested retry produced a result.
		lastResult = null;
		try
		{
			URL url;

			try
			{
				url = new URL(address);
				// Must run before sendData, which copies the request properties, including the
				// Authorization header added here, onto the connection.
				setUrlAuthorization(url);
			}
			catch (MalformedURLException exception)
			{
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.url"), exception);
				throw exception;
			}

			try
			{
				urlConnection = (HttpURLConnection) url.openConnection();

				// Asks the server to close the connection after this exchange instead of keeping
				// it alive.
				if (Build.VERSION.SDK_INT >= 14)
					urlConnection.setRequestProperty("Connection", "close");
				urlConnection.setDoInput(true);

				setTimeOutConnection(urlConnection);
			}
			catch (IOException exception)
			{
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.openConnection"), exception);
				throw exception;
			}

			try
			{
				sendData(urlConnection, dataToSend);
			}
			catch (SocketTimeoutException exception)
			{
				configureSocketTimeoutMessageError(result, LanguageService.getValue(context, "connection.error.sendData"), address, dataToSend, urlConnection, exception);
				throw exception;
			}
			catch (ProtocolException exception)
			{
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.sendData"), exception);
				throw exception;
			}
			catch (IOException exception)
			{
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.sendData"), exception);
				throw exception;
			}

			try
			{
				// For a GET this call makes the connection and sends the request, so a timeout can
				// surface here as well as in sendData.
				result.setResponseCode(urlConnection.getResponseCode());
			}
			catch (SocketTimeoutException exception)
			{
				configureSocketTimeoutMessageError(result, LanguageService.getValue(context, "connection.error.responseCode"), address, dataToSend, urlConnection, exception);
				throw exception;
			}
			catch (IOException exception)
			{
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.responseCode"), exception);
				throw exception;
			}

			try
			{
				receiveData(urlConnection, result);
			}
			catch (IOException exception)
			{
				// getInputStream throws for error statuses such as 4xx and 5xx, so the error body
				// is read into the result to keep the server's reply available to the caller.
				readErrorData(urlConnection, result);
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.receiveData"), exception);
				throw exception;
			}
			catch (Exception exception)
			{
				readErrorData(urlConnection, result);
				configureGeneralMessageError(result, LanguageService.getValue(context, "connection.error.receiveData"), exception);
				throw exception;
			}

			result.setSuccess(true);
		}
		catch (Exception e)
		{
			// Reached after any stage rethrows; result keeps the error set by that stage.
			e.printStackTrace();
		}
		finally
		{
			// Also clears alreadyUsed, on success and failure alike.
			closeConnection(urlConnection);
		}

		if (lastResult == null)
			lastResult = result;
		return lastResult;
	}

	private String getDetails(String exceptionMessage)
	{
		return LanguageService.getValue(context, "connection.error.details") + ":\n" + exceptionMessage;
	}

	/**
	 * Independent of doConnection: opens a connection with no timeouts, headers or usage guard,
	 * and returns it still open only when the status is 200. Any other status or failure
	 * disconnects it and yields null. The caller owns a returned connection and must disconnect
	 * it.
	 */
	public HttpURLConnection getConnection(String destinationAddress)
	{
		HttpURLConnection urlConnection = null;

		URL url;
		try
		{
			url = new URL(destinationAddress);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoInput(true);
			if (urlConnection.getResponseCode() != 200)
				throw new Exception();
		}
		catch (Exception e)
		{
			if (urlConnection != null)
				urlConnection.disconnect();
			urlConnection = null;
		}

		return urlConnection;
	}

	public HttpConnectorResult getResult()
	{
		return lastResult;
	}

	/**
	 * Matches addresses whose last characters are "=1", such as a query ending in "?n=1"; timeouts
	 * on these fail at once.
	 */
	private boolean isFirstPackage(String destinationAddress)
	{
		return (destinationAddress != null) && (destinationAddress.endsWith("=1"));
	}

	// Removes user credentials from the address before it is logged
	private String getLoggableAddress(String destinationAddress)
	{
		if (destinationAddress == null)
			return null;
		return destinationAddress.replaceFirst("//[^/@]*@", "//");
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks. bufferSize is the Content-Length, used only
	 * to presize the output buffer; 0 or -1 for an unknown length falls back to the default size.
	 */
	private byte[] readDataFromStream(DataInputStream inputStream, int bufferSize) throws IOException
	{
		byte[] byteChunk = new byte[1024];
		ByteArrayOutputStream byteArrayOutputStream;
		if (bufferSize > 0)
			byteArrayOutputStream = new ByteArrayOutputStream(bufferSize);
		else
			byteArrayOutputStream = new ByteArrayOutputStream();

		int optionalCount;
		while ((optionalCount = inputStream.read(byteChunk)) != -1)
			byteArrayOutputStream.write(byteChunk, 0, optionalCount);

		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Logs the address without credentials and any non-empty body, then encodes the body with the
	 * current encoding field.
	 */
	public HttpConnectorResult connect(String destinationAddress, String dataToSend)
	{
		Log.i(LOG_TAG, getLoggableAddress(destinationAddress));
		if (!TextUtils.isEmpty(dataToSend))
			Log.i(LOG_TAG, dataToSend);

		return doConnection(destinationAddress, UMovUtils.getEncodedData(dataToSend, encoding));
	}

	public HttpConnectorResult connect(String destinationAddress, String dataToSend, String encoding)
	{
		// Stored in the field, so the response is decoded with the same charset and later calls
		// keep it.
		this.encoding = encoding;
		Log.i(LOG_TAG, getLoggableAddress(destinationAddress));
		if (!TextUtils.isEmpty(dataToSend))
			Log.i(LOG_TAG, dataToSend);

		return doConnection(destinationAddress, UMovUtils.getEncodedData(dataToSend, encoding));
	}

	public HttpConnectorResult connect(String destinationAddress, String dataToSend, int timeout)
	{
		// Persists on the instance, so later calls use it too.
		this.timeOut = timeout;

		return connect(destinationAddress, dataToSend);
	}

	public HttpConnectorResult connect(String destinationAddress, byte[] dataToSend)
	{
		Log.i(LOG_TAG, getLoggableAddress(destinationAddress));
		return doConnection(destinationAddress, dataToSend);
	}

	/**
	 * Sends no body, so the request is a GET and the body is kept as raw bytes; the flag stays set
	 * for later calls on this instance.
	 */
	public HttpConnectorResult connectAndGetResponseAsByteArray(String destinationAddress)
	{
		Log.i(LOG_TAG, getLoggableAddress(destinationAddress));
		this.byteArrayFormat = true;
		return doConnection(destinationAddress, null);
	}

	public HttpConnectorResult connectWithoutEncodingData(String destinationAddress, String dataToSend)
	{
		Log.i(LOG_TAG, getLoggableAddress(destinationAddress));
		if (!TextUtils.isEmpty(dataToSend))
			Log.i(LOG_TAG, dataToSend);

		// getBytes uses the platform default charset, not the encoding field.
		return doConnection(destinationAddress, dataToSend.getBytes());
	}

	/**
	 * Sets timeout, retry count and gzip decoding before the request; remainingAttempts above 1
	 * enables retries after socket timeouts.
	 */
	public HttpConnectorResult connect(String destinationAddress, String dataToSend, int timeout, int remainingAttempts, boolean gzipResponse)
	{
		Log.i(LOG_TAG, getLoggableAddress(destinationAddress));
		if (dataToSend != null)
			Log.i(LOG_TAG, dataToSend);

		this.timeOut = timeout;
		this.remainingAttempts = remainingAttempts;
		this.gzipResponse = gzipResponse;

		return doConnection(destinationAddress, UMovUtils.getEncodedData(dataToSend, encoding));
	}

	/**
	 * Best effort: any failure while reading the error body, including a connection that has no
	 * error stream, is only logged and leaves the result unchanged.
	 */
	private void readErrorData(HttpURLConnection urlConnection, HttpConnectorResult result)
	{
		DataInputStream errorStream = null;
		try
		{
			try
			{
				errorStream = new DataInputStream(urlConnection.getErrorStream());
				byte[] readData = readDataFromStream(errorStream, urlConnection.getContentLength());
				result.setReceivedDataStringFormat(UMovUtils.getDecodedData(readData, encoding));
			}
			catch (Exception e)
			{
				Log.i(LOG_TAG, "Error while error data.");
			}
		}
		finally
		{
			if (errorStream != null)
				try
				{
					errorStream.close();
				}
				catch (IOException e)
				{
					// close failed
				}
		}
	}

	private void receiveData(HttpURLConnection urlConnection, HttpConnectorResult result) throws IOException
	{
		DataInputStream dataInputStream = null;
		try
		{
			dataInputStream = new DataInputStream(urlConnection.getInputStream());
			byte[] readData = readDataFromStream(dataInputStream, urlConnection.getContentLength());
			// An empty body is passed through unzipped, since GZIPInputStream fails when it cannot
			// read a header.
			if (this.gzipResponse && readData.length > 0)
			{
				ByteArrayInputStream zipStream = new ByteArrayInputStream(readData);
				GZIPInputStream gzipDataStream = new GZIPInputStream(zipStream);
				ByteArrayOutputStream unzipStream = new ByteArrayOutputStream();
				int stream;
				while ((stream = gzipDataStream.read()) != -1)
					unzipStream.write(stream);
				if (this.byteArrayFormat)
					result.setReceivedDataByteArrayFormat(unzipStream.toByteArray());
				else
					result.setReceivedDataStringFormat(UMovUtils.getDecodedData(unzipStream.toByteArray(), encoding));
			}
			else
			{
				if (this.byteArrayFormat)
					result.setReceivedDataByteArrayFormat(readData);
				else
					result.setReceivedDataStringFormat(UMovUtils.getDecodedData(readData, encoding));
			}
		}
		finally
		{
			if (dataInputStream != null)
				dataInputStream.close();
		}
	}

	/**
	 * A non-empty body makes the request a POST streamed with a fixed length; null or empty data
	 * makes it a GET with only the headers applied.
	 */
	private void sendData(HttpURLConnection urlConnection, byte[] data) throws IOException
	{
		OutputStream outputStream = null;

		if (data != null && data.length > 0)
		{
			// TimeOutController receives whole seconds, so 30000 ms becomes 30; it is started only
			// for a positive timeout.
			TimeOutController timeOut = new TimeOutController(this.timeOut / 1000);
			if (this.timeOut > 0)
				timeOut.start();
			try
			{
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);

				addPropertyInConnection(urlConnection);

				// Sends data.length as Content-Length instead of letting the connection buffer the
				// whole body.
				urlConnection.setFixedLengthStreamingMode(data.length);
				outputStream = new BufferedOutputStream(urlConnection.getOutputStream(), data.length);
				// Writing byte by byte lets the timeout be checked after each byte; an exceeded
				// timeout is raised as SocketTimeoutException so doConnection takes the retry
				// path.
				for (int i = 0; i < data.length; i++)
				{
					outputStream.write(data[i]);
					if (timeOut.wasTimeOutExceeded())
						throw new SocketTimeoutException();
				}
				outputStream.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{
				// Stopped on every exit path, including failures.
				timeOut.stop();
				if (outputStream != null)
					try
					{
						outputStream.close();
					}
					catch (IOException e)
					{
						// close failed
					}
			}
		}
		else
		{
			urlConnection.setRequestMethod("GET");
			addPropertyInConnection(urlConnection);
		}
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * Callers may replace the message afterwards, as configureGeneralMessageError does.
	 */
	private void setConnectionError(HttpConnectorResult result, String message)
	{
		result.setSuccess(false);
		result.setMessage(message);
	}

	/**
	 * The read timeout is twice the connect timeout: 15000 ms gives 30000 ms for reading.
	 */
	private void setTimeOutConnection(HttpURLConnection urlConnection)
	{
		if (timeOut > 0)
		{
			urlConnection.setConnectTimeout(timeOut);
			int formDataSyncTimeOutRatio = 2;
			urlConnection.setReadTimeout(timeOut * formDataSyncTimeOutRatio);
		}
	}

	/**
	 * The part of the authority before "@" is sent as Basic credentials: "user:pw@host:8080"
	 * yields the Base64 of "user:pw", encoded with the platform default charset.
	 */
	private void setUrlAuthorization(URL url)
	{
		String authorization = url.getAuthority();
		if (authorization.contains("@"))
			addRequestProperty("Authorization", "Basic " + Base64.encodeToString(authorization.substring(0, authorization.indexOf('@')).getBytes(), Base64.NO_WRAP));
	}

	/**
	 * Replaces the process-wide HTTPS defaults with a hostname verifier that calls the previous
	 * default and an SSL context whose trust manager hands server chain checks to the platform
	 * default trust manager. It affects every HttpsURLConnection created afterwards, not only this
	 * class's.
	 */
	private static void setupToTrustSelfSignedCertificate() throws KeyManagementException, NoSuchAlgorithmException
	{
		// Hostname verifier that checks the hostname with the platform default verifier
		final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HostnameVerifier hostnameVerifier = new HostnameVerifier()
		{
			@Override
			public boolean verify(String hostname, SSLSession session)
			{
				return defaultHostnameVerifier.verify(hostname, session);
			}
		};
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

		// Create a trust manager that validates certificate chains with the platform default trust manager
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		try
		{
			// A null key store makes the factory use the system's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
		}
		catch (KeyStoreException e)
		{
			throw new KeyManagementException(e);
		}
		// The first trust manager from the default factory is taken as the X509 one.
		final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
		X509TrustManager trustManager = new X509TrustManager()
		{
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
			{
				defaultTrustManager.checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers()
			{
				return new X509Certificate[0];
			}
		};

		// Install the trust manager to default
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, new X509TrustManager[] { trustManager }, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
	}

	private boolean showExceptionDetails(Exception exception)
	{
		return (exception != null && exception.getMessage() != null && !exception.getMessage().equals(""));
	}

	/**
	 * Fixed 3-second pause before a retry; an interrupt just ends the wait early.
	 */
	private void waitForNewConnection()
	{
		try
		{
			Thread.sleep(3000);
		}
		catch (Exception e)
		{
		}
	}
}
