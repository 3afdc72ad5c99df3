/*
 * Runs one HTTP GET or POST request and hands the outcome to the listener inherited from
 * LoginSDKRequestTask. Callers configure the task with setHttpMethod, setParams, addUploadFile and
 * setDownloadFile, then call deal. deal builds the URL, opens a connection through getConnection,
 * and writes a multipart body when files are queued or a url-encoded body otherwise. It then reads
 * the response into mResponseData or streams it into the download file. Failures become
 * LoginSDKRequestTaskException values carrying the NETWORK_* codes, and dealCanceling is checked
 * between steps so a cancelled task stops early.
 */
package com.calterio.uniloginsdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.UniLogin;
import com.calterio.uniloginsdk.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

/**
 * deal blocks on network and file I/O, so it must run on a worker thread; the progress fields use
 * synchronized accessors so another thread can read them while deal updates them.
 */
public class LoginSDKHttpRequestTask extends LoginSDKRequestTask {
	/**
	 * HTTP请求方式：GET
	 */
	public static final int HTTP_GET = 0;
	/**
	 * 网络请求失败错误代码：数据为空
	 */
	public final static int NETWORK_ERR_EMPTY = -1004;
	/**
	 * 网络请求失败错误代码：未知
	 */
	public final static int NETWORK_ERR_UNKNOWN = -1000;
	/**
	 * 网络请求失败错误代码：不支持的请求
	 */
	public final static int NETWORK_ERR_UNSUPPORT = -1001;
	/**
	 * 网络请求失败错误代码：数据为HTML格式
	 */
	public final static int NETWORK_ERR_HTML = -1002;
	/**
	 * 网络请求失败错误代码：超时
	 */
	public final static int NETWORK_ERR_TIMEOUT = -1003;
	/**
	 * 网络请求失败错误代码：服务器无法访问或网络未连接
	 */
	public final static int NETWORK_UNREACHABLE = -1005;

	private static final String LOG_TAG = "HTTP_REQUEST_TASK";
	/**
	 * GET HTTP 请求的连接超时时间
	 */
	private static final int HTTP_GET_CONNECT_TIMEOUT = 7000;
	/**
	 * GET HTTP 请求的响应超时时间
	 */
	private static final int HTTP_GET_READ_TIMEOUT = 10000;

	/**
	 * POST HTTP 请求的连接超时时间
	 */
	private static final int HTTP_POST_CONNECT_TIMEOUT = 9000;

	/**
	 * POST HTTP 请求的响应超时时间
	 */
	private static final int HTTP_POST_READ_TIMEOUT = 10000000;
	private static final int HTTP_MULTIPART_CONNECT_TIMEOUT = 20000;
	private static final int HTTP_MULTIPART_READ_TIMEOUT = 10000;

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * HTTP请求方式：POST
	 */
	public static final int HTTP_POST = 1;
	/**
	 * HTTP请求方式，默认为HTTP_GET
	 */
	protected int mHttpMethod = HTTP_GET;

	/**
	 * HTTP请求参数的集合
	 */
	protected HashMap<String, String> mParams = null;
	/**
	 * 向服务器上传的文件的集合
	 */
	protected ArrayList<UploadFile> mUploadFileList;
	/**
	 * 如果要保存在本地的文件
	 */
	protected File mDownloadFile = null;
	/**
	 * Number of bytes already in the download file when the server answers with partial content;
	 * it is added to every response-progress value so progress covers the whole file.
	 */
	protected long mDownFileInitSize = 0;
	/**
	 * 服务器的响应内容
	 */
	protected byte[] mResponseData = null;

	/**
	 * Total used for progress reporting; it falls back to DEFAULT_PROCESS_LENGTH when the response
	 * has no usable Content-Length.
	 */
	protected int mProcessLength = DEFAULT_PROCESS_LENGTH;
	protected int mProcessPos = 0;

	private static final int DEFAULT_PROCESS_LENGTH = 1000;

	private static final int UPLOAD_BUFFER_SIZE = 1024;// 上传文件的缓冲大小

	/**
	 * Describes one file part of a multipart POST; callers fill the public fields, and deal fills
	 * mFile and mTextData while building the body.
	 */
	public static class UploadFile {
		/**
		 * 上传的文件名
		 */
		public String mFileName = null;
		/**
		 * 上传文件的路径
		 */
		public String mFilePath = null;
		/**
		 * 上传文件的字段名
		 */
		public String mField = "file";
		/**
		 * 上传文件的文件类型
		 */
		public String mContentType = "image/jpeg";

		/**
		 * 上传的文件
		 */
		private File mFile;

		/**
		 * Multipart header bytes for this part, built once while the Content-Length is computed
		 * and written again verbatim, so the counted bytes and the sent bytes agree.
		 */
		private byte[] mTextData;
	}

	public void setHttpMethod(int method) {
		this.mHttpMethod = method;
	}

	public void setParams(HashMap<String, String> params) {
		this.mParams = params;
	}

	public HashMap<String, String> getParams() {
		return this.mParams;
	}

	/**
	 * The list is created on first use; queued files are sent only when the method is HTTP_POST,
	 * because only that branch builds a multipart body.
	 */
	public void addUploadFile(UploadFile file) {
		if (mUploadFileList == null)
			mUploadFileList = new ArrayList<UploadFile>();

		mUploadFileList.add(file);
	}

	public ArrayList<UploadFile> getUploadFileList() {
		return this.mUploadFileList;
	}

	/**
	 * With a file set, the response body is streamed to disk instead of memory and mResponseData
	 * stays null; a file that already has bytes also makes deal send a Range header.
	 */
	public void setDownloadFile(File file) {
		this.mDownloadFile = file;
	}

	public synchronized void setProcessLength(int length) {
		mProcessLength = length;
	}

	public synchronized int getProcessLength() {
		return mProcessLength;
	}

	public synchronized void setProcessPos(int pos) {
		mProcessPos = pos;
	}

	public synchronized int getProcessPos() {
		return mProcessPos;
	}

	/**
	 * Returns the task to its defaults so it can be reused; mDownloadFile and mDownFileInitSize
	 * are left as they are.
	 */
	@Override
	public void clear() {
		super.clear();
		mHttpMethod = HTTP_GET;
		if (mParams != null) {
			mParams.clear();
			mParams = null;
		}

		if (mUploadFileList != null) {
			mUploadFileList.clear();
			mUploadFileList = null;
		}

		mResponseData = null;
		mProcessLength = DEFAULT_PROCESS_LENGTH;
		mProcessPos = 0;
	}

	/**
	 * Performs the whole request and reports exactly one outcome per call through the listener;
	 * resources opened along the way are released in the outer finally block.
	 */
	@Override
	public void deal() {
		mState = 1;
		mTaskException = null;

		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		OutputStream stream = null;

		// Clears the previous result and progress so a reused task reports from 0 of
		// DEFAULT_PROCESS_LENGTH.
		mResponseData = null;
		setProcessLength(DEFAULT_PROCESS_LENGTH);
		setProcessPos(0);
		if (mTaskListener != null)
			mTaskListener.onRequestProgress(LoginSDKHttpRequestTask.this,
					getProcessPos(), getProcessLength());

		String requestUrl = mUrl;
		if (mParams != null && mHttpMethod == HTTP_GET) {
			String params = StringUtils.encodeUrl(mParams);

			requestUrl = this.mUrl + "?" + params;
		}

		URL url = null;
		// A URL that cannot be parsed is reported as NETWORK_UNREACHABLE before any connection is
		// attempted.
		try {
			url = new URL(requestUrl);
		} catch (MalformedURLException ex) {
			Log.d("LoginSDKHttpRequestTask", "无法建立到服务器的连接，请检查网络。7");
			mState = 4;
			mTaskException = new LoginSDKRequestTaskException(
					LoginSDKHttpRequestTask.NETWORK_UNREACHABLE, "无法建立到服务器的连接，请检查网络。",
					requestUrl, ex.toString());
			if (mTaskListener != null)
				mTaskListener.onRequestException(LoginSDKHttpRequestTask.this);
			return;
		} catch (Exception ex) {
			Log.d("LoginSDKHttpRequestTask", "无法建立到服务器的连接，请检查网络。6");
			mState = 4;
			mTaskException = new LoginSDKRequestTaskException(
					LoginSDKHttpRequestTask.NETWORK_UNREACHABLE, "无法建立到服务器的连接，请检查网络。",
					requestUrl, ex.toString());
			if (mTaskListener != null)
				mTaskListener.onRequestException(LoginSDKHttpRequestTask.this);
			return;
		}

		// 如果用户已取消，则结束任务
		if (dealCanceling())
			return;

		try {
			// 设置http链接请求
			conn = getConnection(url);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Asks the server to close the connection after this exchange, and the outer finally
			// block disconnects as well.
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			String userAgent = LoginCommon.getUserAgent();
			if (userAgent != null && userAgent.length() > 0) {
				conn.setRequestProperty("User-agent", userAgent);
			}
			// Requests an uncompressed body; the gzip check further down still covers servers that
			// compress anyway.
			conn.setRequestProperty("Accept-Encoding", "identity");
			// A non-empty target file resumes the download: the Range starts at the current file
			// size, e.g. 4096 bytes already saved gives "bytes=4096-", and a partial-content reply
			// is appended below.
			if (mDownloadFile != null && mDownloadFile.length() > 0) {
				conn.setRequestProperty("Range",
						"bytes=" + mDownloadFile.length() + "-");
			}
			// POST only enables output here; its timeouts are set in whichever body branch runs,
			// so a POST with neither files nor params keeps the connection's default timeouts.
			if (mHttpMethod == HTTP_POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
			} else {
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(HTTP_GET_CONNECT_TIMEOUT);
				conn.setReadTimeout(HTTP_GET_READ_TIMEOUT);

				// GET has no body, so it connects immediately; both failure cases are reported
				// with NETWORK_ERR_TIMEOUT.
				try {
					// 创建http请求连接
					conn.connect();
				} catch (SocketTimeoutException ex) {
					Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。3");
					mTaskException = new LoginSDKRequestTaskException(
							LoginSDKHttpRequestTask.NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。",
							requestUrl, ex.toString());
					if (mTaskListener != null) {
						mTaskListener.onRequestException(LoginSDKHttpRequestTask.this);
					}

					return;
				} catch (Exception ex) {
					Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。2");
					mTaskException = new LoginSDKRequestTaskException(
							LoginSDKHttpRequestTask.NETWORK_ERR_TIMEOUT, "网络链接异常，请检查网络。",
							requestUrl, ex.toString());
					if (mTaskListener != null) {
						mTaskListener.onRequestException(LoginSDKHttpRequestTask.this);
					}

					return;
				}
			}

			// firstOutput holds the number of queued upload files and selects the multipart
			// branch; secondOutput later holds the byte count of the form-field preamble.
			int firstOutput = 0;
			int secondOutput = 0;
			if (mHttpMethod == HTTP_POST && mUploadFileList != null) {
				firstOutput = mUploadFileList.size();
			}

			String LINE_END = "\r\n";
			String PREFIX = "--";
			// The boundary comes from hashing the current time, so it varies between requests;
			// twoHyphens is the full boundary line that separates parts.
			String BOUNDARY = StringUtils.md5(
					String.valueOf(System.currentTimeMillis()));
			String twoHyphens = PREFIX + BOUNDARY + LINE_END;
			if (firstOutput > 0) {
				conn.setConnectTimeout(HTTP_MULTIPART_CONNECT_TIMEOUT);
				conn.setReadTimeout(HTTP_MULTIPART_READ_TIMEOUT);

				String file_content_type = "Content-Disposition: form-data; name=\"";
				stream = new ByteArrayOutputStream();
				stream.write(twoHyphens.getBytes("UTF-8"));

				// Each parameter becomes its own form-data part followed by a boundary line; since
				// the stream already starts with one, every part sits between two boundary lines.
				if (mParams != null && !mParams.isEmpty()) {
					Iterator<String> keys = mParams.keySet().iterator();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						String value = (String) mParams.get(key);

						StringBuffer sb = new StringBuffer();
						sb.append("Content-Disposition: form-data; name=")
								.append("\"").append(key).append("\"")
								.append(LINE_END);
						sb.append(LINE_END).append(value).append(LINE_END)
								.append(twoHyphens);
						stream.write(sb.toString().getBytes("UTF-8"));
					}
				}

				// 如果用户已取消，则结束任务
				if (dealCanceling())
					return;

				// The preamble is held in memory so its exact length is known before the
				// Content-Length header has to be set.
				byte[] first = ((ByteArrayOutputStream) stream).toByteArray();
				stream.close();
				stream = null;
				secondOutput = first.length;// 第一次已写字节数

				// 计算数据长度
				int contentLength = secondOutput;
				// Computes Content-Length before anything is sent. Per existing file it adds the
				// header, the file size, the two-byte CRLF and one boundary line; missing files
				// are skipped here and again when writing. Example: a 300-byte preamble plus one
				// 5000-byte file with an 80-byte header and a 40-byte boundary line gives
				// 300+80+5000+2+40, and the closing line (boundary line plus two more bytes) adds
				// 42, for 5464.
				for (int i = 0; i < firstOutput; i++) {
					UploadFile uploadFile = mUploadFileList.get(i);
					uploadFile.mFile = new File(uploadFile.mFilePath);
					if (uploadFile.mFile.exists()) {
						stream = new ByteArrayOutputStream();

						StringBuffer sb = new StringBuffer();
						sb.append(file_content_type).append(uploadFile.mField);
						sb.append("\";filename=\"").append(uploadFile.mFileName)
								.append("\"").append(LINE_END)
								.append("Content-Type:")
								.append(uploadFile.mContentType).append("\r\n\r\n");
						stream.write(sb.toString().getBytes("UTF-8"));

						uploadFile.mTextData = ((ByteArrayOutputStream) stream)
								.toByteArray();
						stream.close();
						stream = null;

						contentLength += uploadFile.mTextData.length;// 文本数据的字节长度
						contentLength += uploadFile.mFile.length();// 文件数据的字节长度
						contentLength += LINE_END.getBytes("UTF-8").length;// 结束回车换行的字节长度
						contentLength += twoHyphens.getBytes("UTF-8").length;
					}
				}

				contentLength += (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8").length;

				// Replaces the url-encoded Content-Type set earlier, because the body is now
				// multipart.
				conn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);
				conn.setRequestProperty("Content-Length",
						String.valueOf(contentLength));

				try {
					// 创建http请求连接
					conn.connect();
				} catch (SocketTimeoutException ex) {
					Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。5");
					mTaskException = new LoginSDKRequestTaskException(
							LoginSDKHttpRequestTask.NETWORK_ERR_TIMEOUT,
							"网络链接超时，请检查网络。", requestUrl, ex.toString());
					if (mTaskListener != null)
						mTaskListener
								.onRequestException(LoginSDKHttpRequestTask.this);
					return;
				}

				// The output stream is opened only after connect, once the headers including
				// Content-Length are fixed.
				os = new BufferedOutputStream(conn.getOutputStream());
				os.write(first);
				os.flush();
				if (mTaskListener != null)
					mTaskListener.onRequestProgress(
							LoginSDKHttpRequestTask.this, first.length,
							contentLength);
				first = null;// 释放内存

				// One 1024-byte buffer is reused for every file, so memory use does not grow with
				// file size.
				byte[] socketBuffer = new byte[UPLOAD_BUFFER_SIZE];// 设置每次写入1024bytes
				int length = secondOutput;// 已写字节数
				for (int i = 0; i < firstOutput; i++) {
					UploadFile uploadFile = mUploadFileList.get(i);
					if (uploadFile.mFile.exists()) {
						os.write(uploadFile.mTextData);
						os.flush();

						// 写入进度
						length += uploadFile.mTextData.length;
						if (mTaskListener != null) {
							mTaskListener.onRequestProgress(
									LoginSDKHttpRequestTask.this, length,
									contentLength);
						}
						BufferedInputStream in = null;
						try {
							in = new BufferedInputStream(
									new FileInputStream(uploadFile.mFile));
							int count = 0;

							// 写入文件数据
							while ((count = in.read(socketBuffer)) != -1) {
								// Cancelling mid-file returns at once; the inner finally closes
								// the file and the outer finally closes the output stream and the
								// connection.
								if (dealCanceling() == true)
									return;
								os.write(socketBuffer, 0, count);
								os.flush();

								// 写入进度
								length += count;
								if (mTaskListener != null) {
									mTaskListener.onRequestProgress(
											LoginSDKHttpRequestTask.this,
											length, contentLength);
								}
							}

							// 写入结束回车换行
							os.write((LINE_END + twoHyphens).getBytes("UTF-8"));
						} catch (Exception e) {
							// 单个文件写入失败时继续处理下一个文件
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (Exception e) {
								}
							}
						}
					}
				}
				// 最后一个边界
				os.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8"));
				os.flush();

				os.close();
				os = null;

				if (mTaskListener != null)
					mTaskListener.onRequestProgress(
							LoginSDKHttpRequestTask.this, contentLength,
							contentLength);
			} else if (mHttpMethod == HTTP_POST && mParams != null && !mParams.isEmpty()) {
				// Url-encoded POST: the body is the same encoding that GET puts in the query
				// string, and its byte length is sent as Content-Length.
				conn.setConnectTimeout(HTTP_POST_CONNECT_TIMEOUT);
				conn.setReadTimeout(HTTP_POST_READ_TIMEOUT);

				String params = StringUtils.encodeUrl(mParams);
				byte[] second = params.getBytes("UTF-8");
				conn.setRequestProperty("Content-Length",
						String.valueOf(second.length));

				try {
					// 创建http请求连接
					conn.connect();
				} catch (SocketTimeoutException ex) {
					Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。4");
					mTaskException = new LoginSDKRequestTaskException(
							LoginSDKHttpRequestTask.NETWORK_ERR_TIMEOUT,
							"网络链接超时，请检查网络。", requestUrl, ex.toString());
					if (mTaskListener != null) {
						mTaskListener
								.onRequestException(LoginSDKHttpRequestTask.this);
					}

					return;
				}

				os = new BufferedOutputStream(conn.getOutputStream());
				os.write(second);
				os.flush();
				os.close();
				os = null;
			}

			if (dealCanceling() == true)
				return;

			// Reading a header makes the connection send the request if it has not yet done so,
			// which covers a POST with no body. WAP content types are rejected as
			// NETWORK_ERR_HTML.
			String strContentType = conn.getHeaderField("Content-Type");
			if (strContentType != null
					&& (strContentType.startsWith("text/vnd.wap.wml") || strContentType
							.startsWith("application/vnd.wap.wmlc"))) {
				mState = 2;
				mTaskException = new LoginSDKRequestTaskException(
						LoginSDKHttpRequestTask.NETWORK_ERR_HTML,
						"数据格式错误，请重试。", requestUrl, strContentType);
				if (mTaskListener != null)
					mTaskListener
							.onRequestException(LoginSDKHttpRequestTask.this);
				return;
			}

			// getContentLength returns -1 when the length is unknown; the progress total then
			// stays at DEFAULT_PROCESS_LENGTH, while the listener receives the raw value.
			int conntenLength = conn.getContentLength();
			setProcessLength(DEFAULT_PROCESS_LENGTH);
			setProcessPos(0);
			if (conntenLength > 0) {
				setProcessLength(conntenLength);
			}
			setProcessPos(0);
			if (mTaskListener != null)
				mTaskListener.onRequestProgress(LoginSDKHttpRequestTask.this,
						getProcessPos(), conntenLength);

			try {
				String coding = conn.getContentEncoding();
				// Only a gzip Content-Encoding is unwrapped; any other encoding is read as sent.
				if ("gzip".equals(coding)) {
					is = new GZIPInputStream(conn.getInputStream());
				} else {
					is = conn.getInputStream();
				}

				int processlen = 0;
				byte[] temp = new byte[1024];
				int count = 0;
				if (mDownloadFile == null) {
					stream = new ByteArrayOutputStream();
				} else {
					// The file is appended to only on a 206 reply. Example: 4096 bytes already on
					// disk and a 1000-byte partial reply give progress reported against 5096. Any
					// other status rewrites the file from the start, and the offset is 0.
					boolean resume = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
					mDownFileInitSize = resume ? mDownloadFile.length() : 0;
					// Opened in append mode only when the server answers the Range header with
					// partial content; otherwise the file is rewritten from the start.
					stream = new FileOutputStream(mDownloadFile, resume);
				}
				// Progress is reported before the chunk's bytes are added, so each report lags by
				// one chunk until the final report after the loop.
				while ((count = is.read(temp)) != -1) {
					if (dealCanceling() == true)
						return;

					// Per-chunk progress is sent only when the server gave a length, so the totals
					// stay meaningful.
					if (mTaskListener != null && conntenLength > 0) {
						setProcessPos(processlen);
						mTaskListener.onResponseProgress(
								LoginSDKHttpRequestTask.this, (int)(mDownFileInitSize
										+ processlen), (int)(mDownFileInitSize
										+ conntenLength));
					}

					processlen += count;
					stream.write(temp, 0, count);
					stream.flush();
				}
				if (mDownloadFile == null) {
					mResponseData = ((ByteArrayOutputStream) stream)
							.toByteArray();
				}
				stream.close();
				stream = null;
				setProcessPos(conntenLength);
				if(mTaskListener != null) {
					mTaskListener.onResponseProgress(LoginSDKHttpRequestTask.this, (int)(mDownFileInitSize
							+ conntenLength), (int)(mDownFileInitSize
							+ conntenLength));
				}
				// An empty body counts as an error only for in-memory responses; a download to a
				// file is complete even when zero bytes arrive.
				if (mDownloadFile == null && (mResponseData == null || mResponseData.length <= 0)) {// 数据为空
					mState = 4;
					mTaskException = new LoginSDKRequestTaskException(
							LoginSDKHttpRequestTask.NETWORK_ERR_EMPTY,
							"服务器返回数据为空。", requestUrl, "请求数据为空");
				} else {
					mState = 2;
				}
				// onComplete runs before onRequestComplete, so the listener sees whatever
				// onComplete has prepared.
				if (mTaskListener != null) {
					if (mTaskException != null) {
						mTaskListener
								.onRequestException(LoginSDKHttpRequestTask.this);
					} else {
						onComplete();
						mTaskListener
								.onRequestComplete(LoginSDKHttpRequestTask.this);
					}
				}
				return;
			} catch (FileNotFoundException ex) {
				is = conn.getErrorStream();

				String errstr = "未找到资源";
				if (is != null) {
					errstr = readString(is);
				}
				mState = 4;
				mTaskException = new LoginSDKRequestTaskException(
						LoginSDKHttpRequestTask.NETWORK_ERR_UNSUPPORT,
						"无法访问服务器资源。", requestUrl, errstr);
				if (mTaskListener != null) {
					mTaskListener
							.onRequestException(LoginSDKHttpRequestTask.this);
				}
				return;
			} catch (OutOfMemoryError ex) {
				is = conn.getErrorStream();

				String outofmemory = "OutOfMemoryError";
				if (is != null) {
					outofmemory = readString(is);
				}
				mState = 4;
				mTaskException = new LoginSDKRequestTaskException(
						LoginSDKHttpRequestTask.NETWORK_ERR_UNSUPPORT,
						"OutOfMemoryError。", requestUrl, outofmemory);
				if (mTaskListener != null) {
					mTaskListener
							.onRequestException(LoginSDKHttpRequestTask.this);
				}
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ex) {
					}

					is = null;
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ex) {
					}

					stream = null;
				}
			}
		} catch (SocketTimeoutException ex) {
			Log.d("LoginSDKHttpRequestTask", "网络链接超时，请检查网络。1");
			mTaskException = new LoginSDKRequestTaskException(
					LoginSDKHttpRequestTask.NETWORK_ERR_TIMEOUT, "网络链接超时，请检查网络。",
					requestUrl, ex.toString());
			if (mTaskListener != null)
				mTaskListener.onRequestException(LoginSDKHttpRequestTask.this);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("LoginSDKHttpRequestTask", "无法建立到服务器的连接，请检查网络。");
			mState = 4;
			mTaskException = new LoginSDKRequestTaskException(
					LoginSDKHttpRequestTask.NETWORK_ERR_UNSUPPORT,
					"无法建立到服务器的连接，请检查网络。", requestUrl, ex.toString());
			if (mTaskListener != null)
				mTaskListener.onRequestException(LoginSDKHttpRequestTask.this);
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
				is = null;
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception ex) {
				}
				os = null;
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ex) {
				}
				stream = null;
			}

			// Disconnecting in every exit path releases the socket whether the task completed,
			// failed or was cancelled.
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}

				conn = null;
			}
		}
	}

	/**
	 * Needs the Context from UniLogin and throws if it is missing. An active network of type 1
	 * (ConnectivityManager.TYPE_WIFI) connects directly; otherwise the system default HTTP proxy
	 * is used when one is configured.
	 */
	private HttpURLConnection getConnection(URL url) throws IOException {
		Context ctx = UniLogin.getContext();
		if (ctx == null) {
			throw new RuntimeException(
					"must call UniLogin.initSDK(Context context) first!!");
		}
		HttpURLConnection httpURLConn = null;

		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		if (netInfo != null && 1 == netInfo.getType()) {
			httpURLConn = (HttpURLConnection) url.openConnection();
		} else {
			String host = Proxy.getDefaultHost();
			if (host == null) {
				httpURLConn = (HttpURLConnection) url.openConnection();
			} else {
				java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress(
						Proxy.getDefaultHost(),
						Proxy.getDefaultPort()));
				httpURLConn = (HttpURLConnection) url.openConnection(p);
			}
		}
		return httpURLConn;
	}

	/**
	 * 获取任务请求得到的数据内容
	 * 
	 * @return 返回数据内容
	 */
	@Override
	public byte[] getResponse() {
		return this.mResponseData;
	}

	/**
	 * 设置任务请求得到的数据内容
	 */
	@Override
	public void setResponse(byte[] responseData) {
		this.mResponseData = responseData;
	}

	/**
	 * 从InputStream对象中读取所有的内容，并转换为字符串
	 * 
	 * @param in
	 *            输入流
	 * @return 返回流中读取的字符串内容，如果发生异常，则返回null。
	 */
	private String readString(InputStream in) {
		String result = null;

		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader bf = new BufferedReader(new InputStreamReader(in),
					1024);
			String temp = bf.readLine();
			while (temp != null) {
				sb.append(temp);
				temp = bf.readLine();
			}

			result = sb.toString();
		} catch (IOException ex) {
		}

		return result;
	}
}
