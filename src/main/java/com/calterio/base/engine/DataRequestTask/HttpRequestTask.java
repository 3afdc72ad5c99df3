/*
 * Runs one HTTP request synchronously and reports the outcome through the task listener. Callers
 * set the method, params, upload files and download file; deal() builds the URL and gets a
 * connection from getConnection, which goes direct on Wi-Fi and otherwise through the system
 * default proxy when one is set. deal() then sends a GET, a url-encoded POST or a multipart
 * upload, and streams the reply into memory or into the download file. The result ends up in
 * mResponseData or mTaskException, and clear() resets most settings so the object can be reused.
 * The progress counters have synchronized accessors so another thread can poll them while deal()
 * runs.
 */
package com.calterio.base.engine.DataRequestTask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calterio.base.MfwBaseApplication;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;
import com.calterio.base.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

public class HttpRequestTask extends DataRequestTask {

	/**
	 * Values for setHttpMethod. deal() treats any value other than HTTP_POST as GET.
	 */
	public static final int HTTP_GET = 0;
	public static final int HTTP_POST = 1;

	/**
	 * Codes placed in DataRequestTaskException. NETWORK_UNREACHABLE is used for a URL that fails
	 * to build. NETWORK_ERR_TIMEOUT covers connect failures, NETWORK_ERR_HTML covers WAP content
	 * types, and NETWORK_ERR_EMPTY covers an empty in-memory body. NETWORK_ERR_UNSUPPORT covers
	 * error statuses, out-of-memory and any other exception.
	 */
	public static final int NETWORK_ERR_UNKNOWN = -1000;
	public static final int NETWORK_ERR_UNSUPPORT = -1001;
	public static final int NETWORK_ERR_HTML = -1002;
	public static final int NETWORK_ERR_TIMEOUT = -1003;
	public static final int NETWORK_ERR_EMPTY = -1004;
	public static final int NETWORK_UNREACHABLE = -1005;

	private static final String LOG_TAG = "HTTP_REQUEST_TASK";

	/**
	 * Placeholder total used while the real body length is unknown, for example when
	 * getContentLength() returns -1.
	 */
	private static final int DEFAULT_PROCESS_LENGTH = 1000;

	/**
	 * Timeouts are in milliseconds and are chosen by request shape: plain GET, url-encoded POST,
	 * or multipart POST with at least one upload file.
	 */
	private static final int HTTP_GET_CONNECT_TIMEOUT = 7000;

	private static final int HTTP_POST_CONNECT_TIMEOUT = 9000;

	private static final int HTTP_MULTIPART_CONNECT_TIMEOUT = 20000;

	private static final int HTTP_GET_READ_TIMEOUT = 10000;

	private static final int HTTP_POST_READ_TIMEOUT = 10000000;

	private static final int HTTP_MULTIPART_READ_TIMEOUT = 10000;

	/**
	 * Chunk size for both upload writes and response reads, so each progress callback advances by
	 * at most 1024 bytes.
	 */
	private static final int UPLOAD_BUFFER_SIZE = 1024;

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	protected int mHttpMethod = 0;

	/**
	 * For GET these become the query string, for a plain POST the form body, and for multipart the
	 * text parts. Null means no params.
	 */
	protected HashMap<String, String> mParams = null;

	/**
	 * Created lazily by addUploadFile. A non-empty list switches a POST into multipart mode.
	 */
	protected ArrayList<UploadFile> mUploadFileList;

	/**
	 * When set, the response body is streamed into this file instead of mResponseData, and its
	 * current length drives the Range header.
	 */
	protected File mDownloadFile = null;

	/**
	 * Bytes already in the file when a partial reply is appended. It offsets the response progress
	 * so callbacks report positions within the whole file.
	 */
	protected long mDownFileInitSize = 0;

	protected byte[] mResponseData = null;

	/**
	 * Read and written only through the synchronized accessors below.
	 */
	protected int mProcessLength = DEFAULT_PROCESS_LENGTH;

	protected int mProcessPos = 0;

	/**
	 * set GET or POST method
	 */
	public void setHttpMethod(int method) {
		this.mHttpMethod = method;
	}

	/**
	 * set params
	 */
	public void setParams(HashMap<String, String> params) {
		this.mParams = params;
	}

	public HashMap<String, String> getParams() {
		return this.mParams;
	}

	/**
	 * One multipart file part; the field name and content type default to "file" and "image/jpeg".
	 * deal() fills mFile from mFilePath and mTextData with the encoded part header. It does this
	 * in the length pass and reuses both in the write pass, so the header bytes written match
	 * those counted.
	 */
	public static class UploadFile {
		public String mFileName = null;
		public String mFilePath = null;
		public String mField = "file";
		public String mContentType = "image/jpeg";
		private File mFile;
		private byte[] mTextData;
	}

	/**
	 * add upload file
	 */
	public void addUploadFile(UploadFile file) {
		if (mUploadFileList == null) {
			mUploadFileList = new ArrayList<UploadFile>();
		}
		mUploadFileList.add(file);
	}

	public ArrayList<UploadFile> getUploadFileList() {
		return mUploadFileList;
	}

	/**
	 * set down load file
	 */
	public void setDownloadFile(File file) {
		this.mDownloadFile = file;
	}

	public synchronized void setProcessLength(int length) {
		this.mProcessLength = length;
	}

	public synchronized int getProcessLength() {
		return this.mProcessLength;
	}

	public synchronized void setProcessPos(int pos) {
		this.mProcessPos = pos;
	}

	public synchronized int getProcessPos() {
		return this.mProcessPos;
	}

	/**
	 * Resets the request settings, but mDownloadFile and mDownFileInitSize are kept, so a reused
	 * task still targets the same file.
	 */
	@Override
	public void clear() {
		super.clear();
		this.mHttpMethod = 0;
		if (mParams != null) {
			mParams.clear();
			mParams = null;
		}
		// The list is emptied before the reference is dropped, so a caller holding it from
		// getUploadFileList sees it empty.
		if (mUploadFileList != null) {
			mUploadFileList.clear();
		}
		this.mUploadFileList = null;
		this.mResponseData = null;
		this.mProcessLength = DEFAULT_PROCESS_LENGTH;
		this.mProcessPos = 0;
	}

	/**
	 * Performs the whole request on the calling thread: build URL, connect and send, check the
	 * content type, read the body, then report. Every exit path ends in the finally block, which
	 * closes the streams and disconnects.
	 */
	@Override
	public void deal() {
		// Sets mState to 1 and drops the previous exception and response, so a rerun cannot report
		// stale results.
		mState = 1;
		mTaskException = null;
		mResponseData = null;

		setProcessLength(DEFAULT_PROCESS_LENGTH);
		setProcessPos(0);

		// Announces the start as progress 0 of 1000 before any network work.
		if (mTaskListener != null)
			mTaskListener.onRequestProgress(this, getProcessPos(),
					getProcessLength());

		if (mRequestType != 0) {
		}

		String requestUrl = mUrl;

		if (MfwCommon.DEBUG) {
			MfwLog.d(LOG_TAG, "HTTP REQUEST URL:"
					+ requestUrl
					+ "?"
					+ (mParams != null ? StringUtils.encodeUrl(mParams)
							: "empty"));
		}

		// Only GET puts params in the URL; POST sends them in the body, while the debug log above
		// shows them for both.
		if (mParams != null && mHttpMethod == HTTP_GET) {
			requestUrl += "?" + StringUtils.encodeUrl(mParams);
		}
		URL url = null;
		// A URL that cannot be built is reported with NETWORK_UNREACHABLE and state 4, before any
		// connection exists.
		try {
			url = new URL(requestUrl);
		} catch (MalformedURLException e) {
			mState = 4;
			if (MfwCommon.DEBUG) {
				e.printStackTrace();
			}
			mTaskException = new DataRequestTaskException(NETWORK_UNREACHABLE,
					"无法建立到服务器的连接，请检查网络。", requestUrl, e.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
			return;
		} catch (Exception e) {
			if (MfwCommon.DEBUG) {
				e.printStackTrace();
			}
			mState = 4;
			mTaskException = new DataRequestTaskException(NETWORK_UNREACHABLE,
					"无法建立到服务器的连接，请检查网络。", requestUrl, e.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
			return;
		}
		// When dealCanceling() returns true, deal() returns at once without any further callback
		// from this method. The same check recurs between later stages.
		if (dealCanceling()) {
			return;
		}


		HttpURLConnection conn = null;
		OutputStream os = null;
		OutputStream stream = null;
		InputStream is = null;

		try {
			conn = getConnection(url);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// Asks the server not to compress, although a gzip Content-Encoding is still decoded
			// when reading.
			conn.setRequestProperty("Accept-Encoding", "identity");

			// A non-empty download file resumes: the Range header asks only for bytes past its
			// current length, and a partial-content reply is later appended to it, so a partly
			// written file must not be truncated between runs.
			if (mDownloadFile != null && mDownloadFile.length() > 0) {
				conn.setRequestProperty("Range", "bytes="
						+ mDownloadFile.length() + "-");
			}

			if (this.mHttpMethod == HTTP_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				int fileNum = 0;
				if (mUploadFileList != null) {
					fileNum = mUploadFileList.size();
				}
				// Chosen whenever at least one upload file is registered, even if none of their
				// paths exist; missing files are simply left out of the body.
				if (fileNum > 0) {
					conn.setConnectTimeout(HTTP_MULTIPART_CONNECT_TIMEOUT);
					conn.setReadTimeout(HTTP_MULTIPART_READ_TIMEOUT);
					// Text fields are buffered in memory first so their exact byte count is known
					// before Content-Length is sent.
					stream = new ByteArrayOutputStream();
					// The boundary is the md5 of the current time in milliseconds, so each request
					// gets its own.
					final String BOUNDARY = StringUtils.md5(String
							.valueOf(System.currentTimeMillis()));
					String newLine = "\r\n";
					// Every part is followed by this boundary line, so the body opens with one and
					// each field ends with one.
					String divLine = "--" + BOUNDARY + newLine;
					stream.write(divLine.getBytes("UTF-8"));
					if (mParams != null && !mParams.isEmpty()) {
						Iterator<String> keys = mParams.keySet().iterator();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = mParams.get(key);
							StringBuffer sb = new StringBuffer();
							sb.append("Content-Disposition: form-data; name=")
									.append("\"").append(key).append("\"")
									.append(newLine);
							sb.append(newLine).append(value).append(newLine)
									.append(divLine);
							stream.write(sb.toString().getBytes("UTF-8"));
						}
					}
					if (dealCanceling()) {
						return;
					}
					byte[] textData = ((ByteArrayOutputStream) stream)
							.toByteArray();
					stream.close();
					stream = null;
					// The multipart Content-Length is computed before anything is sent and must
					// match the bytes written later byte for byte. It starts with the text fields,
					// then each existing file adds its part header, its size, a CRLF and a
					// boundary line, and the closing boundary line, two bytes longer, ends the body.
					// For example, 200 bytes of fields and one file with a 120-byte header and 5000
					// bytes of data, with a 36-byte boundary line, give 200 + 120 + 5000 + 2 + 36 +
					// 38 = 5396.
					int length = textData.length;
					for (int i = 0; i < fileNum; i++) {
						UploadFile file = mUploadFileList.get(i);
						// Both passes use the same exists() check, so a file counted here is also
						// written below.
						file.mFile = new File(file.mFilePath);
						if (file.mFile.exists()) {
							stream = new ByteArrayOutputStream();
							StringBuffer sb = new StringBuffer();
							sb.append(
									"Content-Disposition: form-data; name=\"")
									.append(file.mField);
							sb.append("\";filename=\""
									+ file.mFileName
									+ "\""
									+ newLine
									+ "Content-Type:"
									+ file.mContentType
									+ "\r\n\r\n");
							stream.write(sb.toString().getBytes("UTF-8"));
							file.mTextData = ((ByteArrayOutputStream) stream)
									.toByteArray();
							stream.close();
							stream = null;
							length += file.mTextData.length;
							length += file.mFile.length();
							length += newLine.getBytes("UTF-8").length;
							length += divLine.getBytes("UTF-8").length;
						}
					}
					length += ("--" + BOUNDARY + "--" + newLine).getBytes("UTF-8").length;

					conn.setRequestProperty("Content-Type",
							"multipart/form-data;boundary=" + BOUNDARY);

					conn.setRequestProperty("Content-Length",
							String.valueOf(length));
					// A connect timeout here is reported with NETWORK_ERR_TIMEOUT; any other
					// exception falls to the outer catch with NETWORK_ERR_UNSUPPORT.
					try {
						conn.connect();
					} catch (java.net.SocketTimeoutException e) {
						if (MfwCommon.DEBUG) {
							e.printStackTrace();
						}
						mTaskException = new DataRequestTaskException(
								NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。",
								requestUrl, e.toString());
						if (mTaskListener != null) {
							mTaskListener.onRequestException(this);
						}
						return;
					}
					os = new BufferedOutputStream(conn.getOutputStream());
					os.write(textData);
					os.flush();
					// Upload progress is measured in request-body bytes against the precomputed
					// length.
					if (mTaskListener != null)
						mTaskListener.onRequestProgress(this, textData.length,
								length);
					int current = textData.length;
					textData = null;
					// Second pass: for each existing file it writes the stored header, then the
					// file in 1024-byte chunks, then CRLF and a boundary line.
					for (int i = 0; i < fileNum; i++) {
						UploadFile file = mUploadFileList.get(i);
						if (file.mFile.exists()) {
							os.write(file.mTextData);
							os.flush();
							current += file.mTextData.length;

							if (mTaskListener != null)
								mTaskListener.onRequestProgress(this, current,
										length);

							BufferedInputStream bis = null;
							try {
								bis = new BufferedInputStream(
										new FileInputStream(file.mFile));
								byte[] temp = new byte[UPLOAD_BUFFER_SIZE];
								int nReadLength = 0;
								while ((nReadLength = bis.read(temp)) != -1) {
									if (dealCanceling())
										return;

									os.write(temp, 0, nReadLength);
									os.flush();

									current += nReadLength;

									if (mTaskListener != null)
										mTaskListener.onRequestProgress(this,
												current, length);
								}
								os.write((newLine + divLine).getBytes("UTF-8"));
							} catch (Exception e) {
								if (MfwCommon.DEBUG) {
									MfwLog.e(LOG_TAG,
											"Exception on read input stream", e);
								}
								MfwLog.e(LOG_TAG,
										"Exception on read input stream", e);
							} finally {
								if (bis != null) {
									try {
										bis.close();
									} catch (Exception e) {
										if (MfwCommon.DEBUG) {
											MfwLog.e(LOG_TAG,
													"Exception on closing input stream",
													e);
										}
									}
								}
							}
						}
					}
					// Closing boundary, then a final progress callback of length of length.
					os.write(("--" + BOUNDARY + "--" + newLine).getBytes("UTF-8"));
					os.flush();
					os.close();
					os = null;
					if (mTaskListener != null)
						mTaskListener.onRequestProgress(this, length, length);
				} else if (mParams != null && !mParams.isEmpty()) {
					conn.setConnectTimeout(HTTP_POST_CONNECT_TIMEOUT);
					conn.setReadTimeout(HTTP_POST_READ_TIMEOUT);
					// The body is the encoded params as UTF-8, and Content-Length is their byte
					// count, not their character count.
					String postEncode = StringUtils.encodeUrl(mParams);
					byte[] post = postEncode.getBytes("UTF-8");
					conn.setRequestProperty("Content-Length",
							String.valueOf(post.length));
					try {
						conn.connect();
					} catch (java.net.SocketTimeoutException e) {
						if (MfwCommon.DEBUG) {
							e.printStackTrace();
						}
						mTaskException = new DataRequestTaskException(
								NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。",
								requestUrl, e.toString());
						if (mTaskListener != null) {
							mTaskListener.onRequestException(this);
						}
						return;
					} catch (UnknownHostException e) {
						if (MfwCommon.DEBUG) {
							e.printStackTrace();
						}
						mTaskException = new DataRequestTaskException(
								NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。",
								requestUrl, e.toString());
						if (mTaskListener != null) {
							mTaskListener.onRequestException(this);
						}
						return;
					}
					os = new BufferedOutputStream(conn.getOutputStream());
					os.write(post);
					os.flush();
					os.close();
					os = null;
				}
				// a POST without files or params opens the connection only when the response is read
			} else {
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(HTTP_GET_CONNECT_TIMEOUT);
				conn.setReadTimeout(HTTP_GET_READ_TIMEOUT);
				try {
					conn.connect();
				} catch (java.net.SocketTimeoutException e) {
					if (MfwCommon.DEBUG) {
						e.printStackTrace();
					}
					mTaskException = new DataRequestTaskException(
							NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。",
							requestUrl, e.toString());
					if (mTaskListener != null) {
						mTaskListener.onRequestException(this);
					}
					return;
				} catch (Exception e) {
					if (MfwCommon.DEBUG) {
						e.printStackTrace();
					}
					mTaskException = new DataRequestTaskException(
							NETWORK_ERR_TIMEOUT, "网络链接异常，请检查网络。",
							requestUrl, e.toString());
					if (mTaskListener != null) {
						mTaskListener.onRequestException(this);
					}
					return;
				}
			}

			if (dealCanceling()) {
				return;
			}

			// Reading a header sends the request if it was not sent yet, as in the POST case
			// without a body.
			String strContentType = conn.getHeaderField("Content-Type");

			// WAP content types are rejected with NETWORK_ERR_HTML and state 2, and the body is
			// not read.
			if (strContentType != null
					&& (strContentType.startsWith("text/vnd.wap.wml") || strContentType
							.startsWith("application/vnd.wap.wmlc"))) {
				mState = 2;
				mTaskException = new DataRequestTaskException(
						NETWORK_ERR_HTML, "数据格式错误，请重试。", requestUrl,
						strContentType);
				if (mTaskListener != null) {
					mTaskListener.onRequestException(this);
				}
				return;
			}

			int nResponseLength = 0;
			int nTmp = 0;

			// getContentLength() returns -1 when the length is unknown. The stored length then
			// falls back to 1000, but the raw value is passed to the callback.
			nResponseLength = conn.getContentLength();
			setProcessLength(nResponseLength > 0 ? nResponseLength
					: DEFAULT_PROCESS_LENGTH);
			setProcessPos(0);

			if (mTaskListener != null)
				mTaskListener.onRequestProgress(this, 0, nResponseLength);

			try {
				// HttpURLConnection throws FileNotFoundException here for HTTP error statuses,
				// which the catch below handles.
				if ("gzip".equals(conn.getContentEncoding())) {
					is = new GZIPInputStream(conn.getInputStream());
				} else {
					is = conn.getInputStream();
				}

				int nReadLength = 0;
				byte[] temp = new byte[UPLOAD_BUFFER_SIZE];

				if (mDownloadFile == null) {
					stream = new java.io.ByteArrayOutputStream();
				} else {
					// Appends only when the server answers the Range header with partial content;
					// a full reply rewrites the file from the start.
					boolean resume = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					mDownFileInitSize = resume ? mDownloadFile.length() : 0;
					stream = new java.io.FileOutputStream(mDownloadFile, resume);
				}

				// Progress is reported before the chunk is counted, and only when the length is
				// known. For example, with 4000 bytes already on disk and a 6000-byte partial
				// reply, the first callback is 4000 of 10000 and the final one after the loop is
				// 10000 of 10000.
				while ((nReadLength = is.read(temp)) != -1) {
					if (dealCanceling()) {
						return;
					}

					if (this.mTaskListener != null && nResponseLength > 0) {
						setProcessPos(nTmp);

						this.mTaskListener.onResponseProgress(this,
								(int) mDownFileInitSize + nTmp,
								(int) (mDownFileInitSize + nResponseLength));
					}

					nTmp += nReadLength;

					stream.write(temp, 0, nReadLength);
					stream.flush();
				}

				// Only in-memory mode keeps the body; in download mode mResponseData stays null.
				if (mDownloadFile == null) {
					mResponseData = ((ByteArrayOutputStream) stream)
							.toByteArray();
				}

				stream.close();
				stream = null;
				// Stores the reported length, which is -1 when the server gave none.
				setProcessPos(nResponseLength);

				if (mTaskListener != null)
					mTaskListener.onResponseProgress(this,
							(int) (mDownFileInitSize + nResponseLength),
							(int) (mDownFileInitSize + nResponseLength));

				// The empty check applies only to in-memory mode, so a download with an empty body
				// still ends in state 2.
				if (mDownloadFile == null
						&& (mResponseData == null || mResponseData.length <= 0)) {
					mState = 4;
					mTaskException = new DataRequestTaskException(
							NETWORK_ERR_EMPTY, "服务器返回数据为空。", requestUrl, "请求数据为空");
					if (MfwCommon.DEBUG) {
						MfwLog.d("HttpRequestTask", "deal 服务器返回数据为空-->>");
					}
				} else {
					mState = 2;
				}

				// onComplete() runs only on success, only when a listener is set, and before the
				// listener's onRequestComplete.
				if (mTaskListener != null) {
					if (mTaskException != null) {
						mTaskListener.onRequestException(this);
					} else {
						onComplete();
						mTaskListener.onRequestComplete(this);
					}
				}

			} catch (FileNotFoundException e) {
				if (MfwCommon.DEBUG) {
					e.printStackTrace();
				}
				is = conn.getErrorStream();
				String respones = "未找到资源";
				if (is != null) {
					respones = readString(is);
				}

				mState = 4;
				mTaskException = new DataRequestTaskException(
						NETWORK_ERR_UNSUPPORT, "无法访问服务器资源。", requestUrl, respones);
				if (mTaskListener != null) {
					mTaskListener.onRequestException(this);
				}

			} catch (OutOfMemoryError e) {
				is = conn.getErrorStream();
				String respones = "OutOfMemoryError";
				if (is != null) {
					respones = readString(is);
				}
				if (MfwCommon.DEBUG) {
					e.printStackTrace();
				}
				mState = 4;
				mTaskException = new DataRequestTaskException(
						NETWORK_ERR_UNSUPPORT, "OutOfMemoryError。", requestUrl,
						respones);
				if (mTaskListener != null) {
					mTaskListener.onRequestException(this);
				}
			}
		} catch (java.net.SocketTimeoutException e) {
			if (MfwCommon.DEBUG) {
				e.printStackTrace();
			}
			mTaskException = new DataRequestTaskException(NETWORK_ERR_TIMEOUT,
					"网络链接超时，请检查网络。", requestUrl, e.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
		} catch (Exception e) {
			if (MfwCommon.DEBUG) {
				e.printStackTrace();
			}
			mState = 4;
			mTaskException = new DataRequestTaskException(
					NETWORK_ERR_UNSUPPORT, "无法建立到服务器的连接，请检查网络。", requestUrl,
					e.toString());
			if (mTaskListener != null) {
				mTaskListener.onRequestException(this);
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					if (MfwCommon.DEBUG) {
						MfwLog.e(LOG_TAG, "deal finally", e);
					}
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					if (MfwCommon.DEBUG) {
						MfwLog.e(LOG_TAG, "deal finally", e);
					}
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					if (MfwCommon.DEBUG) {
						MfwLog.e(LOG_TAG, "deal finally", e);
					}
				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					if (MfwCommon.DEBUG) {
						MfwLog.e(LOG_TAG, "deal finally", e);
					}
				}
			}
		}
	}



	/**
	 * Opens the connection directly on Wi-Fi. On any other network type, or with no active
	 * network, it uses the Android default HTTP proxy when one is configured, and goes direct
	 * otherwise.
	 */
	private HttpURLConnection getConnection(URL url) throws IOException {
		ConnectivityManager connMgr = (ConnectivityManager) MfwBaseApplication
				.getInstance().getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		HttpURLConnection httpURLConn = null;

		if (netInfo != null && ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
			httpURLConn = (HttpURLConnection) url.openConnection();
		} else {
			String proxyHost = android.net.Proxy.getDefaultHost();
			if (proxyHost == null) {
				httpURLConn = (HttpURLConnection) url.openConnection();
			} else {
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(
								android.net.Proxy.getDefaultHost(),
								android.net.Proxy.getDefaultPort()));
				httpURLConn = (HttpURLConnection) url.openConnection(proxy);
			}
		}
		return httpURLConn;
	}

	/**
	 * Null until an in-memory request succeeds, and always null in download mode.
	 */
	@Override
	public byte[] getResponse() {
		return mResponseData;
	}

	@Override
	public void setResponse(byte[] bytes) {
		this.mResponseData = bytes;
	}

	/**
	 * Joins lines without separators, so a multi-line error body comes back as a single line. It
	 * decodes with the platform default charset and returns null if reading fails.
	 */
	private String readString(InputStream is) {
		String ret = null;
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is), 1024);
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			ret = sb.toString();
		} catch (IOException e) {
		}
		return ret;
	}

}
