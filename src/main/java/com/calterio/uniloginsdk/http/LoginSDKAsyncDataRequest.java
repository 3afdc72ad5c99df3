/*
 * Queues request tasks and runs them on a bounded thread pool. request and requestReverse add a
 * task to a LoginSDKRequestTaskQueue and then call execute, which submits as many waiting tasks as
 * the pool has room for, each wrapped in a DataRequestTaskThread. A finished worker removes its
 * task and calls execute again, so the queue keeps draining without new submissions. All public
 * methods and execute lock the instance, so queue changes and dispatch do not interleave. Loading
 * the class also sets process-wide HTTP and HTTPS defaults.
 */
package com.calterio.uniloginsdk.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 数据请求业务处理器。
 * 调用request或者requestReverse方法，可以向请求列表中添加任务，
 * 处理器控制着所有的任务的执行过程。
 * 请求列表由LoginSDKRequestTaskQueue类进行管理。
 */
public class LoginSDKAsyncDataRequest {
	// 日志标示符
	public final static String LOG_TAG = "ASYNC_HTTP_REQUEST";
	
	// -------------------------------------------------------------------------
	// HttpURLConnection证书认证，使用系统默认的证书校验
	private static X509TrustManager xtm = systemTrustManager();
	
	/**
	 * Both fields are declared above the static block, so static initialisation sets them before
	 * that block reads them; hnv is the default verifier in place when the class loads.
	 */
	private static HostnameVerifier hnv = HttpsURLConnection.getDefaultHostnameVerifier();
	// /HttpURLConnection证书认证
	// -------------------------------------------------------------------------
	
	private int corePoolSize = 2;// 任务线程池数量
	private int maxPoolSize = 4;
	private ThreadPoolExecutor taskThreadPool = null;

	private BlockingQueue<Runnable> blockingThreadQueue = null;
	
	// 任务列表
	private LoginSDKRequestTaskQueue taskQueue = new LoginSDKRequestTaskQueue();	
	
	static {
		// This is a system property, so persistent HTTP connections are turned off for the whole
		// process, not just for this class.
		System.setProperty("http.keepAlive", "false");
		// HttpURLConnection证书认证
		SSLContext sslContext = null;
		
		try {
			sslContext = SSLContext.getInstance("TLS");
			// 取不到系统证书校验器时传null，使用默认校验
			X509TrustManager[] xtmArray = xtm != null ? new X509TrustManager[] {xtm} : null;
			// A null array makes init use the installed providers' default trust managers, so
			// either branch keeps the default certificate checks.
			sslContext.init(null, xtmArray, new SecureRandom());
		} catch (GeneralSecurityException gse) {
		}		
		
		if (sslContext != null) {
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		}
		
		HttpsURLConnection.setDefaultHostnameVerifier(hnv);		
		// /HttpURLConnection证书认证
	}
	
	/**
	 * 获取系统默认的X509证书校验器
	 * 
	 * @return 证书校验器，获取失败时返回空
	 */
	private static X509TrustManager systemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
		} catch (GeneralSecurityException gse) {
		}
		return null;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param maxThread 处理器核心工作线程数
	 */
	public LoginSDKAsyncDataRequest(int maxThread) {
		corePoolSize = maxThread;		
		maxPoolSize = corePoolSize * 2;
		
		// Example: maxThread 4 gives 4 core threads, at most 8 threads and 4 queue slots. Extra
		// threads end as soon as they go idle because keep-alive is 0. When all threads and slots
		// are taken, the submitting thread runs the task itself.
		blockingThreadQueue = new ArrayBlockingQueue<Runnable>(corePoolSize);
		taskThreadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				0, TimeUnit.MILLISECONDS, 
				blockingThreadQueue,
				new ThreadPoolExecutor.CallerRunsPolicy());
	}
	
	/**
	 * 提交一个任务对象到任务列表，在任务队列头部插入任务
	 * 
	 * @param task
	 *            任务对象
	 */
	public synchronized void requestReverse(LoginSDKRequestTask task) {
		if(task != null) {
			taskQueue.addTaskReverse(task);
			execute();
		}
	}
	
	/**
	 * 提交任务对象到任务列表
	 * 
	 * @param data
	 *            任务对象
	 */
	public synchronized void request(LoginSDKRequestTask data) {
		if(data != null) {
			taskQueue.addTask(data);
			execute();	
		}
	}
	
	
	/**
	 * 用url来获取一个正在下载的任务
	 * @param url 下载地址
	 * @return 需要的任务对象
	 */
	public synchronized LoginSDKRequestTask getRunningTask(String url) {
		return taskQueue.getRunningTask(url);
	}
	
	
	/**
	 * 从任务列表中取消一个任务对象
	 * 
	 * @param data
	 *            要取消的任务
	 */
	public synchronized void cancelTask(LoginSDKRequestTask data) {
		taskQueue.removeTask(data);
	}
	
	/**
	 * 从任务列表中删除任务对象
	 * @param data
	 *           需要删除的任务
	 */
	public synchronized void removeTask(LoginSDKRequestTask data) {
		taskQueue.removeTask(data);
	}

	/**
	 * 从任务列表中取消一个任务对象
	 * 
	 * @param nIndex
	 *            要取消的任务索引号
	 */
	public synchronized void cancelTaskByIndex(int nIndex) {
		taskQueue.removeTaskByIndex(nIndex);	
	}

	
	/**
	 * 取消所有的任务
	 */
	public synchronized void cancelAllTask() {
		taskQueue.removeAllTask();
	}
	
	
	/**
	 * 判断指定的地址是否已经在列表中
	 * @param url 下载地址
	 * @return 如果已经存在返回，否则返回空
	 */
	public synchronized LoginSDKRequestTask isInQueue(String url) {
		return taskQueue.isInQueue(url);
	}
	
	
	/**
	 * 关闭处理器，释放所有资源
	 */
	public synchronized void destory() {
		taskThreadPool.shutdown();
		// Runnables already handed to the pool still finish; only tasks left in the task list are
		// removed.
		cancelAllTask();
	}
	
	/**
	 * 得到队列中可用任务并分配执行线程
	 */
	private synchronized void execute() {
		// 线程池中剩余可分配的任务数
		int nMax = maxPoolSize - taskThreadPool.getActiveCount() - blockingThreadQueue.size();
		// Example: maxPoolSize 8 with 3 active workers and 1 queued runnable gives nMax 4.
		// getActiveCount is only an estimate, so this room is approximate. A null from getTask
		// still uses up one turn of the loop.
		if (nMax > 0 && taskQueue.size() > 0) {
			LoginSDKRequestTask dataTest;
			for (int i = 0; i < nMax; ++i) {
				dataTest = taskQueue.getTask();
				// 如果下载队列中还有需要下载的任务继续下载				
				if (dataTest != null) { // 有可用的任务
					dataTest.setState(1);
					// Once destory has shut the pool down, CallerRunsPolicy discards the runnable
					// instead of running it.
					taskThreadPool.execute(new DataRequestTaskThread(dataTest));
				}
			}
		}
	}
	
	/**
	 * 任务处理工作线程类
	 */
	public class DataRequestTaskThread implements Runnable {
		private LoginSDKRequestTask task = null;
		
		public DataRequestTaskThread(LoginSDKRequestTask data) {
			task = data;
		}

		@Override
		public void run() {
			// Because Error is caught as well as Exception, the finally block always runs, so a
			// failing task still frees its place and triggers the next dispatch.
			try {				
				task.deal();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			} finally {
				// 工作线程完成后移除任务，并调用请求任务函数，获得下一个可用任务
				removeTask(task);
				// This runs on the pool thread and takes the outer instance's lock; without it,
				// waiting tasks would move only when another request arrives.
				execute();
			}
		}
	}
}
