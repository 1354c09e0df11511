/*
 * Runs one HTTP download on behalf of one or more DownloadTask objects that share it, writing into
 * a processing file whose resume state is kept in a BreakPointModel, and reports the outcome to
 * each task. Tasks join through addTask, which merges their settings into the cell and posts a
 * Session on a shared background looper; a Session's first run sends a late start callback and its
 * second run, after the task's expire time, drops the task. execute, reached through run, loads or
 * creates the breakpoint model, decides whether an existing file can be reused, then retries
 * start, which connects through onExecuteNetwork and streams the body into a RandomAccessFile. All
 * session bookkeeping is guarded by SYNC, and callbacks are sent outside that lock, either
 * directly or posted to a second shared looper.
 */
package com.dianping.starman;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dianping.starman.action.AsyncDownLoanderLisenter;
import com.dianping.starman.action.DownloadCellAction;
import com.dianping.starman.action.DownloadConnectionAction;
import com.dianping.starman.breakpoint.BreakPointCacheType;
import com.dianping.starman.breakpoint.BreakPointFlyWeightManager;
import com.dianping.starman.breakpoint.BreakPointModel;
import com.dianping.starman.listener.DownloadCellListener;
import com.dianping.starman.util.ByteArrayPool;
import com.dianping.starman.util.Log;
import com.dianping.starman.util.NetworkUtil;
import com.dianping.starman.util.Utiltool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;
import java.util.List;
import java.util.Map;

public class DownloadCell implements
		DownloadCellAction,
		DownloadCellListener,
		Comparable<DownloadCell>,
		AsyncDownLoanderLisenter {

	/**
	 * Lower bound in milliseconds for the progress-callback interval; updateDownloadCell uses it
	 * both as the threshold a task's interval must exceed and as the fallback value.
	 */
	private static final int MIX_INTERVAL_CALLBACK_TIME = 100;
	/**
	 * Size of each read from the response stream; the buffer is borrowed from byteArrayPool and
	 * returned after every attempt.
	 */
	private static final int BUFFER_LENGTH = 64 * 1024;
	private static final int MAX_NUMBER = 64 * 1024;
	/**
	 * Outcomes returned by start and checkBreakPointModel; execute maps them to onCellCancel,
	 * onCellFinish or onCellFail.
	 */
	private static final int ACTION_CANCEL = 1;
	private static final int ACTION_SUCCESS = 2;
	private static final int ACTION_FAIL = 3;
	/**
	 * Mode "rws" makes RandomAccessFile write every change to content and metadata synchronously
	 * to storage, so the file on disk keeps pace with the breakpoint position saved after each
	 * chunk.
	 */
	private static final String RANDOM_ACCESS_FILE_MODEL = "rws";
	/**
	 * Codes passed to printfDownloadTaskResult to choose between the success and the failure log
	 * entry.
	 */
	private static final int RESULT_SUCCESS = 1;
	private static final int RESULT_FAIL = 2;
	private static final int RESULT_CANCEL = 3;

	/**
	 * Shared by all cells, so read buffers are reused across downloads instead of allocated for
	 * each attempt.
	 */
	private static final ByteArrayPool byteArrayPool = new ByteArrayPool(65536);

	/**
	 * Looper for Session runnables (start notification and expiry); a single thread shared by
	 * every cell, so these run one at a time in posting order.
	 */
	private static HandlerThread mSessionHandlerThread = new HandlerThread(
			"StarmanSessionLoop", android.os.Process.THREAD_PRIORITY_BACKGROUND);

	/**
	 * Looper for the onAsyncTask* callbacks, shared by every cell; posting here keeps those
	 * callbacks off the thread that called cancel or is running the download.
	 */
	private static HandlerThread mAsyncHandlerThread = new HandlerThread(
			"StarmanDownloadCellLoop",
			android.os.Process.THREAD_PRIORITY_BACKGROUND);

	static {
		// Started once when the class loads, because the constructor builds a Handler on each
		// thread's Looper.
		mSessionHandlerThread.start();
		mAsyncHandlerThread.start();
	}

	public String getTaskId() {
		return taskId;
	}

	/**
	 * Records which queue the cell is in; cancelTask, cancelAllTask and expireTask call the
	 * dispatcher's finish themselves only when this is SYNC_QUEUE or READY_QUEUE.
	 */
	void setDownloadCellQueueType(DOWNLOAD_CELL_QUEUE_TYPE status) {
		this.downloadCellQueueType = status;
	}

	/**
	 * Marks the cell START and gives each unfinished task a START status and onTaskStart. Sessions
	 * are cloned under SYNC so callbacks run without the lock while addTask or cancelTask may
	 * change runningSessions; each task is rechecked under the lock because it may have ended
	 * since the clone. Nothing is sent once isFinish is set.
	 */
	@Override
	public void onCellStart(DownloadCell downloadCell) {
		SparseArray<Session> cloneRunningSessions = null;
		synchronized (SYNC) {
			if (!isFinish) {
				cellStatus = DownloadCellStatus.START;
				cloneRunningSessions = runningSessions.clone();
			} else {
				cloneRunningSessions = null;
			}
		}

		if (cloneRunningSessions != null) {
			for (int i = 0; i < cloneRunningSessions.size(); i++) {
				Session session = cloneRunningSessions.valueAt(i);
				boolean needDispatchCallback = false;

				synchronized (SYNC) {
					if (!session.task.isEnd()) {
						session.task
								.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.START);
						needDispatchCallback = true;
					} else {
						needDispatchCallback = false;
					}
				}

				if (needDispatchCallback) {
					DownloadCenter.instance().callbackDispatcher().dispatch()
							.onTaskStart(session.task);
				}
			}
		}
	}

	/**
	 * Progress fan-out, called from start at most once per interval. Only tasks that opted into
	 * interval progress get it, and each is first given the cell's total length and the processing
	 * path; if the cell itself has progress switched off, no task hears anything.
	 */
	@Override
	public void onCellProcess(DownloadCell downloadCell, long curLength,
			long totalLength) {
		SparseArray<Session> cloneRunningSessions = null;
		synchronized (SYNC) {
			if (!isFinish && isCallBackProcess) {
				cellStatus = DownloadCellStatus.RUNNING;
				cloneRunningSessions = runningSessions.clone();
			} else {
				cloneRunningSessions = null;
			}
		}

		if (cloneRunningSessions != null) {
			for (int i = 0; i < cloneRunningSessions.size(); i++) {
				Session session = cloneRunningSessions.valueAt(i);
				boolean needDispatchCallback = false;

				synchronized (SYNC) {
					if (!session.task.isEnd()
							&& session.task.isOpenIntervalCallbackProcess()) {
						session.task.setFileTotalLength(fileTotalLength);
						session.task
								.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.PROCESS);
						session.task.setAbsolutePath(processPath);
						needDispatchCallback = true;
					} else {
						needDispatchCallback = false;
					}
				}

				if (needDispatchCallback) {
					DownloadCenter.instance().callbackDispatcher().dispatch()
							.onTaskProcess(session.task, curLength, totalLength);
				}

			}
		}

	}

	@Override
	public void onCellCancel(DownloadCell downloadCell) {
		onCellCancelAndFail(DownloadTask.DOWNLOAD_TASK_STATUS.CANCEL);
	}

	/**
	 * Shared end path for cancel and fail. isFinish flips only once, so repeated or concurrent
	 * calls cannot notify tasks twice, but the dispatcher's finish is called on every call. Each
	 * session's pending runnable is removed before its callback, so an expiry cannot fire for a
	 * task just reported. Both outcomes are logged as RESULT_FAIL.
	 */
	private void onCellCancelAndFail(DownloadTask.DOWNLOAD_TASK_STATUS taskStatus) {
		SparseArray<Session> cloneRunningSessions = null;
		synchronized (SYNC) {
			if (!isFinish) {
				isFinish = true;
				cellStatus = DownloadCellStatus.CANCEL;
				cloneRunningSessions = runningSessions.clone();
			} else {
				cloneRunningSessions = null;
			}
		}

		onFinishDownloadCellCallBack();

		if (cloneRunningSessions != null) {
			for (int i = 0; i < cloneRunningSessions.size(); i++) {
				Session session = cloneRunningSessions.valueAt(i);
				boolean needDispatchCallback = false;

				synchronized (SYNC) {
					if (!session.task.isEnd()) {
						session.task.setStatusCode(statusCode);
						session.task.setAbsolutePath(absolutePath);
						session.task.setDownloadStatus(taskStatus);
						needDispatchCallback = true;
					} else {
						needDispatchCallback = false;
					}
				}

				unScheduleRun(session);

				if (needDispatchCallback) {
					printfDownloadTaskResult(session.task, RESULT_FAIL);
					if (DownloadTask.DOWNLOAD_TASK_STATUS.CANCEL == taskStatus) {
						DownloadCenter.instance().callbackDispatcher()
								.dispatch().onTaskCancel(session.task);
					} else if (DownloadTask.DOWNLOAD_TASK_STATUS.FAIL == taskStatus) {
						DownloadCenter.instance().callbackDispatcher()
								.dispatch().onTaskFail(session.task);
					}
				}
			}
		}
	}

	@Override
	public void onCellFail(DownloadCell downloadCell) {
		onCellCancelAndFail(DownloadTask.DOWNLOAD_TASK_STATUS.FAIL);
	}

	/**
	 * Runs only when StarmanConfig debug is on; calls intervalTime() on the task before reading
	 * getIntervalTime(), and attaches the cell-level _exception to each entry, so all tasks
	 * sharing a cell log the same exception.
	 */
	private void printfDownloadTaskResult(DownloadTask downloadTask, int result) {
		if (StarmanConfig.getDebug()) {
			downloadTask.intervalTime();
			if (result == RESULT_SUCCESS) {
				DownloadCenter.instance().downloadMonitor()
						.printfDownloadTaskSuccess(downloadTask.getUrl(),
								downloadTask.getStatusCode(),
								downloadTask.getIntervalTime(),
								downloadTask.getFileTotalLength(), _exception);
			} else if (result == RESULT_FAIL || result == RESULT_CANCEL) {
				DownloadCenter.instance().downloadMonitor()
						.printfDownloadTaskFail(downloadTask.getUrl(),
								downloadTask.getStatusCode(),
								downloadTask.getIntervalTime(),
								downloadTask.getFileTotalLength(), _exception);
			}
		}
	}

	/**
	 * Success fan-out: like the cancel and fail path, but copies the final status code (200 from
	 * execute), absolute path and total length into each live task before onTaskFinish.
	 */
	@Override
	public void onCellFinish(DownloadCell downloadCell) {

		SparseArray<Session> cloneRunningSessions = null;
		synchronized (SYNC) {
			if (!isFinish) {
				isFinish = true;
				cellStatus = DownloadCellStatus.FINISH;
				cloneRunningSessions = runningSessions.clone();
			} else {
				cloneRunningSessions = null;
			}
		}

		onFinishDownloadCellCallBack();

		if (cloneRunningSessions != null) {
			for (int i = 0; i < cloneRunningSessions.size(); i++) {
				Session session = cloneRunningSessions.valueAt(i);
				boolean needDispatchCallback = false;

				synchronized (SYNC) {
					if (!session.task.isEnd()) {
						session.task.setStatusCode(statusCode);
						session.task.setAbsolutePath(absolutePath);
						session.task.setFileTotalLength(fileTotalLength);
						session.task
								.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.FINISH);
						needDispatchCallback = true;
					} else {
						needDispatchCallback = false;
					}
				}

				unScheduleRun(session);

				if (needDispatchCallback) {
					printfDownloadTaskResult(session.task, RESULT_SUCCESS);
					DownloadCenter.instance().callbackDispatcher().dispatch()
							.onTaskFinish(session.task);
				}
			}
		}
	}

	private void onFinishDownloadCellCallBack() {
		DownloadCenter.instance().downloadDispatcher().finish(this);
	}

	/**
	 * Orders cells by descending priority: comparing a priority-5 cell with a priority-2 cell
	 * gives 2 - 5 = -3, so the priority-5 cell sorts first.
	 */
	@Override
	public int compareTo(DownloadCell downloadCell) {
		return downloadCell.priority - this.priority;
	}

	/**
	 * Each onAsyncTask* method posts the dispatch to the shared async looper and returns at once;
	 * callbacks posted from one thread are delivered in the order they were posted.
	 */
	@Override
	public void onAsyncTaskStart(final DownloadTask task) {
		mAsyncHandlerThreadLocal.post(new Runnable() {
			@Override
			public void run() {
				DownloadCenter.instance().callbackDispatcher().dispatch()
						.onTaskStart(task);
			}
		});
	}

	@Override
	public void onAsyncTaskProcess(final DownloadTask task,
			final long curLength, final long totalLength) {
		mAsyncHandlerThreadLocal.post(new Runnable() {
			@Override
			public void run() {
				DownloadCenter
						.instance()
						.callbackDispatcher()
						.dispatch()
						.onTaskProcess(task, curLength, totalLength);
			}
		});
	}

	@Override
	public void onAsyncTaskFinish(final DownloadTask task) {
		mAsyncHandlerThreadLocal.post(new Runnable() {
			@Override
			public void run() {
				printfDownloadTaskResult(task, RESULT_SUCCESS);
				DownloadCenter.instance().callbackDispatcher().dispatch()
						.onTaskFinish(task);
			}
		});
	}

	@Override
	public void onAsyncTaskFail(final DownloadTask task) {
		mAsyncHandlerThreadLocal.post(new Runnable() {
			@Override
			public void run() {
				printfDownloadTaskResult(task, RESULT_FAIL);
				DownloadCenter.instance().callbackDispatcher().dispatch()
						.onTaskFail(task);
			}
		});
	}

	@Override
	public void onAsyncTaskCancel(final DownloadTask task) {
		mAsyncHandlerThreadLocal.post(new Runnable() {
			@Override
			public void run() {
				printfDownloadTaskResult(task, RESULT_CANCEL);
				DownloadCenter.instance().callbackDispatcher().dispatch()
						.onTaskCancel(task);
			}
		});
	}

	@Override
	public boolean addTask(DownloadTask task) {
		return addTaskLock(task);
	}

	/**
	 * Joins a task only while the cell has not finished; false tells the caller the cell is
	 * already done. The session is posted with zero delay, so its start notification runs later on
	 * the session looper, not on the caller's thread. Sessions are keyed by task.hashCode(), so a
	 * second task with the same hash replaces the first entry.
	 */
	private boolean addTaskLock(DownloadTask task) {
		boolean isSuccess = false;
		synchronized (SYNC) {
			if (!isFinish) {
				updateDownloadCell(task);
				Session session = new Session(task.getId(), task);
				scheduleRun(session, 0);
				runningSessions.put(task.hashCode(), session);
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		}
		return isSuccess;

	}

	/**
	 * Merges a joining task's options into the cell: the Wi-Fi requirement and interval progress
	 * can only be switched on, retry and priority only raised. Interval trace: with the field at
	 * its initial 0 and a task asking 500 ms, 500 > 100 holds but 0 > 500 does not, so the else
	 * branch sets 100; a task's interval replaces the field only when it exceeds 100 and is below
	 * the current value.
	 */
	private void updateDownloadCell(DownloadTask task) {

		if (task.isWifiRequired() != isWifiRequired && task.isWifiRequired()) {
			this.isWifiRequired = task.isWifiRequired();
		}

		if (task.getRetry() > 0 && retry < task.getRetry()) {
			this.retry = task.getRetry();
		}

		if (priority < task.getPriority()) {
			this.priority = task.getPriority();
		}

		if (task.isOpenIntervalCallbackProcess() != isCallBackProcess
				&& task.isOpenIntervalCallbackProcess()) {
			this.isCallBackProcess = task.isOpenIntervalCallbackProcess();
		}

		if (task.getIntervalCallbackProcess() > MIX_INTERVAL_CALLBACK_TIME
				&& intervalCallbackProcess > task.getIntervalCallbackProcess()) {
			intervalCallbackProcess = task.getIntervalCallbackProcess();
		} else if (intervalCallbackProcess <= 0) {
			intervalCallbackProcess = MIX_INTERVAL_CALLBACK_TIME;
		}
	}

	@Override
	public void cancelTask(DownloadTask task) {
		cancelTaskLock(task);
	}

	/**
	 * Finds the session by task object identity, not by its hashCode key. If it was the last
	 * session, doneDownloadCell marks the cell canceled and finished; a cell in the SYNC or READY
	 * queue is then reported finished here, while a running execute sees canceled, stops, and
	 * reaches the dispatcher's finish through onCellCancel. The task gets code -10001 and a CANCEL
	 * callback only if it had not already ended.
	 */
	private void cancelTaskLock(DownloadTask task) {
		boolean needDispatchCallback = false;
		boolean needFinishCallback = false;
		Session dispatchCallbackSession = null;
		synchronized (SYNC) {
			int removeIndex = -1;

			for (int i = 0; i < runningSessions.size(); i++) {
				Session session = runningSessions.valueAt(i);
				if (session.task == task) {
					removeIndex = i;
					dispatchCallbackSession = session;
				}
			}

			if (removeIndex >= 0) {
				runningSessions.removeAt(removeIndex);
			}
			if (doneDownloadCell()) {
				if (downloadCellQueueType == DOWNLOAD_CELL_QUEUE_TYPE.SYNC_QUEUE
						|| downloadCellQueueType == DOWNLOAD_CELL_QUEUE_TYPE.READY_QUEUE) {
					needFinishCallback = true;
				}
			}

			if (dispatchCallbackSession != null && !task.isEnd()) {
				task.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.CANCEL);
				task.setStatusCode(-10001);
				unScheduleRun(dispatchCallbackSession);
				needDispatchCallback = true;
			}
		}

		if (needFinishCallback) {
			onFinishDownloadCellCallBack();
		}

		if (needDispatchCallback) {
			onAsyncTaskCancel(dispatchCallbackSession.task);
		}
	}

	/**
	 * Drops every session at once. Only the first call that finds the cell unfinished notifies
	 * tasks: each live one gets code -10004 and CANCEL status and is delivered through
	 * onAsyncTaskFail. Setting canceled also stops a download in progress at its next read or
	 * retry check, and pending session runnables are removed under SYNC so none fires after the
	 * clear.
	 */
	private void cancelAllTaskLock() {
		SparseArray<Session> cloneRunningSessions = null;
		boolean isSend = false;
		boolean needFinishCallback = false;
		synchronized (SYNC) {
			cloneRunningSessions = runningSessions.clone();
			if (!isFinish) {
				canceled = true;
				isSend = true;
				this.isFinish = true;
				cellStatus = DownloadCellStatus.CANCEL;
			} else {
				isSend = false;
			}

			runningSessions.clear();

			if (downloadCellQueueType == DOWNLOAD_CELL_QUEUE_TYPE.SYNC_QUEUE
					|| downloadCellQueueType == DOWNLOAD_CELL_QUEUE_TYPE.READY_QUEUE) {
				needFinishCallback = true;
			}
		}

		if (isSend) {
			for (int i = 0; i < cloneRunningSessions.size(); i++) {
				Session session = cloneRunningSessions.valueAt(i);
				boolean needDispatchCallback = false;
				synchronized (SYNC) {
					if (!session.task.isEnd()) {
						session.task.setStatusCode(-10004);
						session.task
								.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.CANCEL);
						needDispatchCallback = true;
					}
					unScheduleRun(session);
				}

				if (needDispatchCallback) {
					onAsyncTaskFail(session.task);
				}
			}
		}

		if (needFinishCallback) {
			onFinishDownloadCellCallBack();
		}
	}

	/**
	 * Probes the server with If-Match and a Range starting at the saved position; it answers
	 * unmodified only for a 206 whose etag is a suffix of the saved etag. Any exception or any
	 * other response counts as modified.
	 */
	@Deprecated
	private boolean remoteModify(BreakPointModel model) {
		boolean isRemoteModify = true;
		DownloadConnectionAction connectionAction = null;
		try {
			connectionAction = DownloadCenter.instance()
					.getDownloadConnectionFactory().create(url);
			connectionAction.addHeader("If-Match", model.getEtag());
			connectionAction.addHeader("Range", new StringBuffer().append("bytes=").append(model.getPosition()).append("-").toString());
			DownloadConnectionAction.Connected connected = connectionAction
					.exec();
			String etag = Utiltool.getHeadersValueString(
					connected.getResponseHeader(), "etag");
			if (connected.getResponseCode() == 206
					&& model.getEtag().endsWith(etag)) {
				isRemoteModify = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connectionAction != null) {
				connectionAction.release();
			}
		}
		return isRemoteModify;
	}
	
	/**
	 * Decides whether the server copy changed since the partial file was written. With no
	 * validators on either side it answers false, so the partial file is kept. Etags are compared
	 * only when both are present; otherwise, including when both etags are equal, Last-Modified
	 * times are compared when both are positive, so equal etags with times 5 and 7 give true.
	 */
	private boolean verifyNetDataModify(String etag, long modify,
                                        BreakPointModel model) {
		boolean isModify = false;

		if (TextUtils.isEmpty(etag) && modify == 0) {
			return false;
		}

		if (TextUtils.isEmpty(model.getEtag())
				&& model.getLastModify() == 0) {
			return false;
		}

		if (!TextUtils.isEmpty(etag)
				&& !TextUtils.isEmpty(model.getEtag())
				&& !etag.equals(model.getEtag())) {
			isModify = true;
		} else if (modify > 0 && model.getLastModify() > 0) {
			if (modify != model
					.getLastModify()) {
				isModify = true;
			}

		}
		return isModify;
	}

	void setDownloadTaskType(DownloadTask.DOWNLOAD_TASK_TYPE downloadTaskType) {
		this.downloadTaskStatus = downloadTaskType;
	}

	public DownloadTask.DOWNLOAD_TASK_TYPE getDownloadTaskType() {
		return downloadTaskStatus;
	}

	@Override
	public void cancelAllTask() {
		cancelAllTaskLock();
	}

	/**
	 * Drives one whole download for the cell. A complete finished file yields ACTION_SUCCESS with
	 * no network call, and isRestoreDownload forces a fresh download. The do-while makes at least
	 * one attempt even when retry is 0, and retry 3 allows three. A throwable from an attempt is
	 * kept as the last error and the loop continues. The breakpoint model goes back to the
	 * flyweight pool before the outcome callbacks run.
	 */
	@Override
	public void execute() {
		onCellStart(this);
		BreakPointModel model = inflateBreakPointModel();
		int state = checkBreakPointModel(model);

		if (isRestoreDownload) {
			model.removeFile();
			model.setSavePath(processPath);
			state = ACTION_FAIL;
		}

		Throwable throwable = null;
		if (state != ACTION_SUCCESS) {
			int nRetry = 0;
			do {
				// A cancel or a missing Wi-Fi connection seen before any attempt breaks out with
				// state still ACTION_FAIL, so the cell then ends through onCellFail.
				if (canceled) {
					break;
				}

				// -10000 marks a missing Wi-Fi connection; the failure branch below skips
				// handlerException for it, so this code reaches the tasks.
				if (isWifiRequired
						&& DownloadCenter.instance().networkUtil()
								.getNetworkStatus() != NetworkUtil.NETWORK_TYPE.WIFI) {
					this.statusCode = -10000;
					break;
				}

				try {
					state = start(model);
					if (state == ACTION_SUCCESS
							|| state == ACTION_CANCEL) {
						break;
					}
				} catch (Throwable e) {
					e.printStackTrace();
					throwable = e;
				}
				nRetry++;
			} while (nRetry < retry);
		}

		BreakPointFlyWeightManager.instance().returnBreakPointModel(model);
		if (state == ACTION_SUCCESS) {
			statusCode = 200;
			onCellFinish(this);
		} else if (state == ACTION_FAIL) {
			_exception = throwable;
			if (statusCode != -10000) {
				handlerException();
			}
			onCellFail(this);
		} else if (state == ACTION_CANCEL) {
			statusCode = -10001;
			onCellCancel(this);
		}
	}
	
	/**
	 * Maps the last attempt's throwable to a status code: certificate path failure -10005, socket
	 * timeout -10006, missing file -10008, anything else or no throwable -10007. This overwrites
	 * the -10003 set by onExecuteNetwork.
	 */
	private void handlerException() {
		if (_exception == null) {
			statusCode = -10007;
		} else if (_exception instanceof CertPathValidatorException) {
			statusCode = -10005;
		} else if (_exception instanceof SocketTimeoutException) {
			statusCode = -10006;
		} else if (_exception instanceof FileNotFoundException) {
			statusCode = -10008;
		} else {
			statusCode = -10007;
		}
	}
	
	/**
	 * Opens one response and returns the open connection, response and positioned file bundled
	 * together, or null when the redirect limit is used up, the cell is canceled, or nothing
	 * usable came back. redirectTimes counts every call, including the repeat after changed data,
	 * and start resets it for each attempt. Ownership of the connection passes to the returned
	 * package; otherwise finally releases it.
	 */
	private DownloadCellNetworkPkg onExecuteNetwork(BreakPointModel model)
			throws Exception {
		DownloadCellNetworkPkg pkg = null;
		if (redirectTimes > StarmanConfig.getRedirectMaxTimes()) {
			return null;
		}
		redirectTimes++;
		boolean releaseConnectionAction = true;
		DownloadConnectionAction connectionAction = null;
		try {
			connectionAction = DownloadCenter.instance()
					.getDownloadConnectionFactory().create(requestUrl);

			if (header != null) {
				for (Map.Entry<String, List<String>> entry : header.entrySet()) {
					connectionAction.addHeader(entry.getKey(), entry.getValue());
				}
			}
			
			// Range asks for the bytes from the saved position onward; at position 0 it covers the
			// whole body.
			if (model.getIsSupportBpKey()) {
				connectionAction.addHeader("Range", new StringBuffer().append("bytes=").append(model.getPosition()).append("-").toString());
				if (model.getPosition() > 0) {
					Log.d("starman breakpoint position : ~~~~~~~~~~ > " + model.getPosition());
				}
			}
			
			DownloadConnectionAction.Connected connected = null;
			RandomAccessFile _randomAccessFile = null;
			// Cancel is checked before and after exec so a canceled cell never opens the file;
			// returning here leaves releaseConnectionAction true, so finally releases the
			// connection.
			if (canceled) { 
				return null;
			}
			
			connected = connectionAction.exec();

			if (canceled) {
				return null;
			}

			if (connected != null) {
				Utiltool.createFile(fileDirectory);
				String srcFilePath = new File(processPath).getAbsolutePath();
				model.setSavePath(processPath);
				Log.d("starman breakpoint value > " + connected.toString());
				// Resume branch: if the validators show the server copy changed, the partial file
				// is deleted and the request is made again.
				if (connected.isBreakPointValid()) {
					String etag = Utiltool.getHeadersValueString(
							connected.getResponseHeader(), "etag");
					String expires = Utiltool.getHeadersValueString(
							connected.getResponseHeader(), "Expires");
					String lastModify = Utiltool.getHeadersValueString(
							connected.getResponseHeader(), "Last-Modified");

					long expiresTimestamp = 0;
					if (!TextUtils.isEmpty(expires)) {
						expiresTimestamp = Utiltool.getTimeByGMTForMat(expires);
					}

					long lastModifyTimestamp = 0;
					if (!TextUtils.isEmpty(lastModify)) {
						lastModifyTimestamp = Utiltool
								.getTimeByGMTForMat(lastModify);
					}
					
					if (verifyNetDataModify(etag, lastModifyTimestamp, model)) {
						model.removeFile();
						// The recursive call opens its own connection and returns its own package,
						// while this call's connection is released by finally; each such repeat
						// counts against the redirect limit.
						return onExecuteNetwork(model);
					}
					
					long contentSize = Utiltool.getHeadersValueLong(
							connected.getResponseHeader(), "Content-Length");
					// With a Range request Content-Length covers only the remaining bytes, so the
					// saved position is added: position 1000 and Content-Length 4000 give 5000.
					long totalLength = model.getPosition() + contentSize;
					model.setTotalLengthKey(totalLength);
					
					model.createFileTime();
					model.setLastModify(lastModifyTimestamp);
					model.setExpire(expiresTimestamp);
					model.setEtag(etag);

					_randomAccessFile = new RandomAccessFile(srcFilePath,
							RANDOM_ACCESS_FILE_MODEL);		
					// Writing resumes where the partial file ends, matching the start of the
					// Range.
					_randomAccessFile.seek(model.getPosition());
					fileTotalLength = totalLength;
					
					pkg = new DownloadCellNetworkPkg();
					pkg.connectionAction = connectionAction;
					pkg.connected = connected;
					pkg.randomAccessFile = _randomAccessFile;
					pkg.isDownloadSuccess = true;
					releaseConnectionAction = false;
					
				} else if (!connected.isNetworkValid()) {
					// Redirect: resume is turned off and the partial file dropped, and the
					// Location is followed only when the global redirect switch is on, the cell
					// allows redirects and the limit is not reached.
					if (connected.isRedirectValid()) {
						model.setIsSupportBpKey(false);
						model.removeFile();
						String location = Utiltool.getHeadersValueString(
								connected.getResponseHeader(), "Location");
						if (!TextUtils.isEmpty(location)
								&& StarmanConfig.getRedirectSwitch()) {
							requestUrl = location;
							if (isSupportRedirect
									&& redirectTimes <= StarmanConfig
											.getRedirectMaxTimes()) {
								pkg = onExecuteNetwork(model);
							}
						}
					}
				} else {
					// Plain full download: any partial file is removed, resume is turned off, the
					// file is written from offset 0 and the total is the whole Content-Length.
					model.removeFile();
					model.setIsSupportBpKey(false);
					_randomAccessFile = new RandomAccessFile(srcFilePath,
							RANDOM_ACCESS_FILE_MODEL);
					
					long totalLength = Utiltool.getHeadersValueLong(
							connected.getResponseHeader(), "Content-Length");
					model.setTotalLengthKey(totalLength);
					fileTotalLength = totalLength;
					
					pkg = new DownloadCellNetworkPkg();
					pkg.connectionAction = connectionAction;
					pkg.randomAccessFile = _randomAccessFile;
					pkg.connected = connected;
					pkg.isDownloadSuccess = true;
					releaseConnectionAction = false;
				}
			}
		} catch (Throwable e) {
			// -10003 marks an error during connection setup; if the cell ends in failure, execute
			// replaces it through handlerException.
			statusCode = -10003;
			throw e;
		} finally {
			if (connectionAction != null && releaseConnectionAction) {
				connectionAction.release();
			}
		}
		return pkg;
	}
	
	/**
	 * One download attempt: ACTION_FAIL when no package came back, ACTION_CANCEL when canceled,
	 * ACTION_SUCCESS at end of stream. Read and write errors propagate to execute, which counts
	 * them as a failed attempt.
	 */
	private int start(BreakPointModel model) throws Throwable {
		redirectTimes = 0;
		DownloadCellNetworkPkg networkPkg = onExecuteNetwork(model);
		if (networkPkg != null && networkPkg.isDownloadSuccess) {
			if (canceled) {
				return ACTION_CANCEL;
			}
			// Buffer comes from the shared pool and goes back in finally, along with releasing the
			// connection and closing the file.
			byte[] buffer = byteArrayPool.getBuf(BUFFER_LENGTH);
			try {
				int nBufferLength = 0;
				int callbackInterval = this.intervalCallbackProcess;
				long prevTimestamp = System
						.currentTimeMillis();
				InputStream inputStream = null;
				inputStream = networkPkg.connected.getInputStream();

				// download status: 1 while writing, 2 once the file is complete
				model.setDownloadStatus(BreakPointModel.DOWNLOAD_RUNNING);
				
				Log.d("starman breakpoint position --------");
				Log.d("starman breakpoint position > " + model.getPosition() + " model total : " + model.getTotalLength());
				do {
					nBufferLength = inputStream.read(buffer);
					// End of stream: the model is updated with absolutePath and fileName and its
					// total length, fileTotalLength is refreshed from it, and the model is marked
					// DOWNLOAD_FINISH and saved before success is returned.
					if (nBufferLength == -1) {
						model.modifyFileName(absolutePath, fileName);
						model.modifyTotalLength(absolutePath);
						fileTotalLength = model.getTotalLength();
						model.setDownloadStatus(BreakPointModel.DOWNLOAD_FINISH);
						model.save();
						return ACTION_SUCCESS;
					}
					networkPkg.randomAccessFile
							.write(buffer, 0, nBufferLength);
					model.appendPosition(nBufferLength);
					
					// With resume on, the model is saved after every chunk so a later attempt can
					// send a Range from the written position; without it nothing is saved until
					// the end.
					if (model.getIsSupportBpKey()) {
						model.setDownloadStatus(BreakPointModel.DOWNLOAD_RUNNING);
						model.save();
					}
					Log.d("starman breakpoint position > " + model.getPosition() + " model total : " + model.getTotalLength());
					
					long curTimestamp = System.currentTimeMillis();
					// Progress is throttled: with a 100 ms interval and chunks arriving every 30
					// ms, a callback fires on the fourth chunk, the first one more than 100 ms
					// after the last callback.
					if (isCallBackProcess
							&& (curTimestamp - prevTimestamp > callbackInterval)) {
						prevTimestamp = System.currentTimeMillis();
						onCellProcess(this, model.getPosition(),
								model.getTotalLength());
					}

				} while (model.isDownloadFinish() || !canceled);
				// The loop leaves only when canceled is set and the model does not report a
				// finished download; end of stream returns from inside the loop.
				return ACTION_CANCEL;

			} catch (Exception e) {
				throw e;
			} finally {
				byteArrayPool.returnBuf(buffer);
				if (networkPkg != null) {
					if (networkPkg.connectionAction != null) {
						networkPkg.connectionAction.release();
					}
					if (networkPkg.randomAccessFile != null) {
						networkPkg.randomAccessFile.close();
					}
				}
			}
		} else {
			return ACTION_FAIL;
		}
	}

	/**
	 * Returns ACTION_SUCCESS only for a model marked finished whose file is complete; every other
	 * path returns ACTION_FAIL after deciding what to keep. An incomplete finished file, a model
	 * without resume, or a resume flag that differs from the cell's setting all delete the file; a
	 * resumable in-progress file (status 1) is kept unless it fails validation or has expired
	 * under the cache type.
	 */
	private int checkBreakPointModel(BreakPointModel model) {
		int nState = ACTION_FAIL;
		boolean isSupport = isSupportBreakPoint;
		
		if (model.isFinish()) {
			if (model.isCompleteFile()) {
				nState = ACTION_SUCCESS;
			} else {
				model.removeFile();
			}
		}
				
		if (nState == ACTION_FAIL) {
			if (model.getIsSupportBpKey() == isSupport) {
				if (!model.getIsSupportBpKey()) {
					model.removeFile();
				} else {
					if (model.getDownloadStatus() == 1) {
						if (!model.isBreakPointFileValid() || model.isExpire(breakPointCacheType)) {
							model.removeFile();
						}
					}
				}
			} else {
				model.removeFile();
				model.setIsSupportBpKey(isSupport);
			}
		}
		return nState;
	}
	
	/**
	 * Uses the saved breakpoint model for this task id when one exists, so an earlier partial or
	 * finished file can be found; otherwise borrows a fresh model from the flyweight pool and
	 * fills it from the cell. fileTotalLength starts from the model's recorded total.
	 */
	private BreakPointModel inflateBreakPointModel() {
		BreakPointModel breakPointModel = DownloadCenter.instance()
				.breakPointManager().get(taskId);
		if (breakPointModel == null) {
			breakPointModel = BreakPointFlyWeightManager.instance()
					.getBreakPointModel();
			breakPointModel.setIsSupportBpKey(isSupportBreakPoint);
			breakPointModel.setFileName(fileName);
			breakPointModel.setDesk(fileDirectory);
			breakPointModel.setId(taskId);
			breakPointModel.setSavePath(processPath);
		}
		fileTotalLength = breakPointModel.getTotalLength();
		return breakPointModel;
	}

	/**
	 * Posts on the shared session looper; each Session is posted here for its first run and again
	 * for its expiry.
	 */
	@Override
	public void scheduleRun(Runnable runnable, long timeout) {
		mHandler.postDelayed(runnable, timeout);
	}

	/**
	 * Removes every pending post of the runnable, whether a not-yet-run start or a scheduled
	 * expiry.
	 */
	@Override
	public void unScheduleRun(Runnable runnable) {
		mHandler.removeCallbacks(runnable);
	}

	@Override
	public boolean isFinishCell() {
		return isFinish;
	}

	/**
	 * Lowers the priority of whatever thread executes the cell before the blocking download
	 * starts.
	 */
	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		execute();
	}

	/**
	 * Runs after a task's expire time has passed and its session was removed. As in cancelTask,
	 * removing the last session finishes the cell; the task, carrying the -10002 set by
	 * Session.run, is marked FAIL and reported through onAsyncTaskFail.
	 */
	private void expireTask(Session session) {
		boolean needDispatchCallback = false;
		boolean needFinishCallback = false;
		synchronized (SYNC) {
			if (doneDownloadCell()) {
				if (downloadCellQueueType == DOWNLOAD_CELL_QUEUE_TYPE.SYNC_QUEUE
						|| downloadCellQueueType == DOWNLOAD_CELL_QUEUE_TYPE.READY_QUEUE) {
					needFinishCallback = true;
				}
			}

			if (!session.task.isEnd()) {
				session.task
						.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.FAIL);
				needDispatchCallback = true;
			} else {
				needDispatchCallback = false;
			}

		}

		if (needFinishCallback) {
			onFinishDownloadCellCallBack();
		}
		if (needDispatchCallback) {
			onAsyncTaskFail(session.task);
		}
	}

	/**
	 * True only once, for the call that finds no sessions left while the cell is unfinished; it
	 * sets canceled so a running download stops, and marks the cell CANCEL and finished so later
	 * fan-outs send nothing. Java monitors are reentrant, so callers already holding SYNC can call
	 * it.
	 */
	private boolean doneDownloadCell() {
		boolean isFinish = false;
		synchronized (SYNC) {
			if (runningSessions.size() == 0 && !this.isFinish) {
				this.canceled = true;
				cellStatus = DownloadCellStatus.CANCEL;
				this.isFinish = true;
				isFinish = true;
			} else {
				isFinish = false;
			}
		}
		return isFinish;
	}

	/**
	 * Guards runningSessions, isFinish, cellStatus and the status of each session's task across
	 * the download thread, the session looper and caller threads.
	 */
	private final Object SYNC = new Object();
	/**
	 * file path used while downloading
	 */
	volatile String processPath;
	
	/**
	 * Final path copied into tasks when the cell ends; processPath is the path written during the
	 * download.
	 */
	volatile String absolutePath;
	
	private BreakPointCacheType breakPointCacheType;
	/**
	 * Whether you support network cache break resume
	 */
	private volatile boolean isSupportBreakPoint = false;

	/**
	 * Live sessions keyed by task.hashCode(); methods that call back iterate a clone so the lock
	 * is not held during callbacks.
	 */
	private volatile android.util.SparseArray<Session> runningSessions;
	volatile DownloadTask.DOWNLOAD_TASK_TYPE downloadTaskStatus;

	private volatile DownloadCellStatus cellStatus = DownloadCellStatus.NONE;
	volatile boolean isWifiRequired;
	/**
	 * 200 on success, otherwise one of the negative codes set in this class; copied into each task
	 * when the cell ends.
	 */
	private int statusCode;
	private volatile String taskId;
	volatile String url;
	/**
	 * Starts equal to url and is replaced by each followed redirect Location; url itself is used
	 * only by remoteModify.
	 */
	private volatile String requestUrl;
	private volatile int retry;
	private volatile String fileDirectory;
	private volatile String fileName;
	private volatile int priority;
	volatile Map<String, List<String>> header;
	
	private volatile DOWNLOAD_CELL_QUEUE_TYPE downloadCellQueueType;
	/**
	 * Stays 0 until the first addTask, since the constructor does not set it.
	 */
	private volatile int intervalCallbackProcess;
	/**
	 * -1 until a breakpoint model or a response supplies a length.
	 */
	private long fileTotalLength = -1;
	/**
	 * total download has completed redirects
	 */
	private volatile int redirectTimes = 0;

	volatile boolean isCallBackProcess;
	private boolean isSupportRedirect = true;
	/**
	 * Checked by execute before each attempt and by start around connecting and in its read loop;
	 * set by cancelAllTask and doneDownloadCell.
	 */
	volatile boolean canceled;
	volatile boolean isRestoreDownload;
	/**
	 * Set once under SYNC by whichever end path runs first; afterwards addTask refuses tasks and
	 * the fan-out methods send nothing.
	 */
	volatile boolean isFinish;
	private Handler mHandler;
	private Handler mAsyncHandlerThreadLocal;
	private Throwable _exception = null;

	/**
	 * Copies the first task's settings; later tasks only adjust them through updateDownloadCell.
	 * Without a filename, the task id becomes the file name.
	 */
	DownloadCell(DownloadTask task) {
		downloadCellQueueType = DOWNLOAD_CELL_QUEUE_TYPE.NONE;
		runningSessions = new SparseArray<DownloadCell.Session>();
		mHandler = new Handler(mSessionHandlerThread.getLooper());
		mAsyncHandlerThreadLocal = new Handler(mAsyncHandlerThread.getLooper());
		taskId = task.getId();
		url = task.getUrl();
		requestUrl = task.getUrl();
		retry = task.getRetry();
		fileDirectory = task.getFileDirectory();
		fileName = TextUtils.isEmpty(task.getFilename()) ? String
				.valueOf(task.getId()) : task.getFilename();
		header = task.getHeaderMapFields();
		priority = task.getPriority();
		isCallBackProcess = task.isOpenIntervalCallbackProcess();
		isSupportBreakPoint = task.isSupportBreakPoint();
		isRestoreDownload = task.isRestoreDownload();
		absolutePath = task.getAbsolutePath();
		processPath = task.getProcessPath();
		breakPointCacheType = task.getBreakPointCacheType();
	}

	
	
	/**
	 * One task's membership in the cell, run up to twice on the session looper: the first run
	 * sends a late start callback and schedules expiry, and the second, if the session is still
	 * registered, drops the task.
	 */
	class Session implements Runnable {
		/**
		 * 0 means the session has not run yet; run uses it to tell the first run from the expiry
		 * run.
		 */
		long startTime;
		String id;
		DownloadTask task;
		boolean isMustWifi;

		public Session(String id, DownloadTask task) {
			super();
			this.id = id;
			this.task = task;
			this.isMustWifi = task.isWifiRequired();
		}

		private void updateTaskStatus() {
			boolean needDispatchCallback = false;
			synchronized (SYNC) {
				// A session joining a cell that has already started gets its own start
				// callback, since onCellStart has already fired. A task that onCellStart
				// reached is not told twice.
				needDispatchCallback = (cellStatus == DownloadCellStatus.START
						|| cellStatus == DownloadCellStatus.RUNNING)
						&& task.getDownloadStatus() != DownloadTask.DOWNLOAD_TASK_STATUS.START;
			}

			if (needDispatchCallback) {
				onAsyncTaskStart(task);
			}
		}

		@Override
		public void run() {
			if (startTime == 0) {
				startTime = Utiltool.getSystemTime();
				updateTaskStatus();
				// A non-positive expire time means the task never expires through this path.
				if (this.task.getExpireTime() > 0) {
					scheduleRun(this, this.task.getExpireTime());
				}
			} else {
				boolean needDispatchCallback = false;
				Session dispatchCallbackSession = null;
				synchronized (SYNC) {
					int removeIndex = runningSessions.indexOfValue(this);
					// A missing entry means the task was already canceled or all sessions were
					// cleared, so nothing is reported; a finished cell also gets no -10002 or
					// expiry callback.
					if (removeIndex >= 0) {
						runningSessions.removeAt(removeIndex);
						if (!task.isEnd() && !isFinish) {
							task.setStatusCode(-10002);
							needDispatchCallback = true;
							dispatchCallbackSession = this;
						}
					}
				}

				if (needDispatchCallback) {
					expireTask(dispatchCallbackSession);
				}
			}
		}

	}

	/**
	 * Bundle returned by onExecuteNetwork; start owns it and releases the connection and closes
	 * the file when the attempt ends.
	 */
	static class DownloadCellNetworkPkg {
		private DownloadConnectionAction connectionAction;
		private RandomAccessFile randomAccessFile;
		private DownloadConnectionAction.Connected connected;
		private boolean isDownloadSuccess;
	}

	/**
	 * Cell lifecycle read by Session.updateTaskStatus; FINISH and CANCEL are final because every
	 * write to cellStatus happens only while isFinish is false.
	 */
	enum DownloadCellStatus {
		NONE, START, RUNNING, FINISH, CANCEL
	}

	/**
	 * Which dispatcher queue holds the cell; SYNC_QUEUE and READY_QUEUE make cancelTask,
	 * cancelAllTask and expireTask call the dispatcher's finish themselves.
	 */
	enum DOWNLOAD_CELL_QUEUE_TYPE {
		NONE, RUNNING_QUEUE, READY_QUEUE, SYNC_QUEUE
	}
}
