/*
 * Reacts to each stage of a download task, for received items and their thumbnails, on behalf of a
 * MessageManager whose listener, taskRegistry, connection and context it uses. prepareTask looks
 * up the sender's address and decides whether a download is needed. A download that is not needed
 * is finished at once as a success and, for a file, acknowledged to the sender with an
 * ItemAckPacket. onTaskProgress forwards progress for file downloads, onTaskError retries or gives
 * up, and onTaskComplete starts a media scan before finishing. Every finishing path runs through
 * finishTask, which updates the record, tells the listener, removes non-thumbnail downloads from
 * taskRegistry and then calls manager.onTaskFinished.
 */
package com.lenovo.anyshare;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

class DownloadTaskHandler implements DownloadTaskListener {
	/**
	 * Shared source of listener, taskRegistry, connection and context; listener may be null, and
	 * every use below checks it first.
	 */
	final MessageManager manager;


	DownloadTaskHandler(MessageManager paramMessageManager) {
		manager = paramMessageManager;
	}

	/**
	 * Finishes a single PhotoRecord download. A thumbnail only records its path, when the download
	 * succeeded and the file exists. A full file marks the media item received, stores its path,
	 * raises the size and count on success, sets COMPLETED or ERROR either way and removes the
	 * item from taskRegistry.
	 */
	private void finishFileTask(DownloadRequest paramDownloadRequest,
			boolean taskSuccess, MessageException ex) {
		PhotoRecord localFileRecord = (PhotoRecord) paramDownloadRequest.getItem();
		MediaItem localMediaItem = localFileRecord.getMediaItem();
		if (paramDownloadRequest.isThumbnail()) {
			File file = paramDownloadRequest.getFile();
			// Checking exists() keeps a missing file from being recorded as the thumbnail path.
			if ((taskSuccess) && (file.exists())) {
				localMediaItem.setThumbnailPath(file.getAbsolutePath());
			}
			if (this.manager.listener != null) {
				// The listener hears about the thumbnail even when the download failed.
				this.manager.listener.onThumbnailReceived(localFileRecord.getDeviceId(),
						localMediaItem.getContentType(), localMediaItem.getName(), taskSuccess);
			}
		} else {
			if (taskSuccess) {
				localMediaItem.setReceived(true);
				localMediaItem.setFilePath(paramDownloadRequest.getFile().getAbsolutePath());
				if (this.manager.listener != null) {
					this.manager.listener.onItemReceived(localFileRecord.getDeviceId(),
							localMediaItem.getName(), localMediaItem.getContentType(),
							localMediaItem.getFilePath());
					// Size and count grow only on success and only when a listener is set.
					this.manager.listener.addTransferredSize(TransferDirection.RECEIVE, localMediaItem.getSize());
					this.manager.listener.increaseTransferCount(TransferDirection.RECEIVE);
				}
			}
			// The status is set whether or not the download succeeded, so a failed file ends as
			// ERROR.
			localFileRecord
					.setStatus(taskSuccess ? TransferStatus.COMPLETED : TransferStatus.ERROR);
			if (this.manager.listener != null) {
				this.manager.listener.onItemStatusChanged(localFileRecord
						.getSessionId(), localFileRecord.getId(),
						localFileRecord.getDeviceId(),
						localFileRecord.getStatus());
			}
			// The item is removed by device id plus content type and media id, not by the record
			// id.
			this.manager.taskRegistry.removeItem(localFileRecord.getDeviceId(),
					localMediaItem.getContentType(), localMediaItem.getId());
		}
	}

	/**
	 * Sends PhotoRecords to finishFileTask and everything else to finishCollectionTask, which
	 * casts to FileRecord; the manager is told in both cases, with the thumbnail flag.
	 */
	private void finishTask(TransferTask task,
			boolean taskSuccess, MessageException messageException) {
		DownloadRequest localDownloadRequest = (DownloadRequest) task;
		TransferItem localTransferItem = localDownloadRequest.getItem();
		if ((localTransferItem instanceof PhotoRecord)) {
			finishFileTask(localDownloadRequest, taskSuccess,
					messageException);
		} else {
			finishCollectionTask(localDownloadRequest, taskSuccess,
					messageException);
		}
		this.manager.onTaskFinished(localTransferItem, taskSuccess,
				messageException, localDownloadRequest.isThumbnail());
	}

	// false when the file or thumbnail is already available
	private boolean shouldDownload(DownloadRequest paramDownloadRequest) {
		// Starts as true; each branch below can only turn it off.
		boolean bool = true;
		TransferItem localTransferItem = paramDownloadRequest
				.getItem();
		// For a FileRecord only the full download goes ahead; a thumbnail request for it returns
		// false.
		if ((localTransferItem instanceof FileRecord)) {
			bool = !paramDownloadRequest.isThumbnail();
		} else {
			PhotoRecord localFileRecord2 = (PhotoRecord) localTransferItem;
			MediaItem localMediaItem = localFileRecord2
					.getMediaItem();
			if (!paramDownloadRequest.isThumbnail()) {
				if (localMediaItem
						.hasLocalFile()) {
					bool = false;
				}
			} else if (!localMediaItem.hasThumbnail()) {
				bool = false;
			} else if ((this.manager.listener != null)
					&& (this.manager.listener.isThumbnailLoaded(localFileRecord2
							.getDeviceId(), localMediaItem.getContentType(),
							localMediaItem.getName()))) {
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * Makes received files known to the media store. A single ITEM is announced with a
	 * MEDIA_SCANNER_SCAN_FILE broadcast, after its modification time is set from the sender's date
	 * for photos, music and video. A COLLECTION is scanned file by file through
	 * MediaScannerConnection.
	 */
	private void notifyMediaScan(DownloadRequest request) {
		Intent localIntent = null;
		TransferItem item = request.getItem();
		if (item.getKind() == ItemKind.ITEM) {
			File localFile = request.getFile();
			if (localFile == null)
				return;
			Logger.debug("ShareChannel",
					new StringBuilder()
							.append("send media scan:")
							.append(localFile
									.getAbsolutePath()).toString());
			localIntent = new Intent(
					"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
					Uri.fromFile(localFile));
			MediaItem localMediaItem = item
					.getMediaItem();
			// A date of 0 or less, or any other content type, leaves the file's modification time
			// unchanged.
			long l = 0L;
			if ((localMediaItem.getContentType() == ContentType.PHOTO)
					|| (localMediaItem.getContentType() == ContentType.MUSIC)
					|| (localMediaItem.getContentType() == ContentType.VIDEO))
				l = localMediaItem.getDateModified();
			if (l > 0L)
				localFile.setLastModified(l);
		} else if (item.getKind() == ItemKind.COLLECTION) {
			File localFile2 = request.getFile();
			Logger.debug("ShareChannel", "send media scan:" + localFile2.getAbsolutePath());
			// The MEDIA_MOUNTED broadcast is kept for the system from Android 4.4 on, so each file of
			// the folder is scanned.
			List<MediaItem> files = ((FileRecord) item).getFileItem().getItems();
			// Each path joins the download folder with a member's name: a folder /x/Album with
			// members a.jpg and b.jpg gives /x/Album/a.jpg and /x/Album/b.jpg.
			String[] paths = new String[files.size()];
			for (int i = 0; i < paths.length; i++)
				paths[i] = new File(localFile2, files.get(i).getName()).getAbsolutePath();
			MediaScannerConnection.scanFile(this.manager.context, paths, null, null);
		}
		// Only the ITEM branch sets the intent; the collection branch has already started its own
		// scan.
		if (localIntent != null)
			this.manager.context.sendBroadcast(localIntent);
	}

	/**
	 * Thumbnail requests for a collection need no bookkeeping and return at once. Otherwise the
	 * folder path is set (empty on failure) and the status becomes COMPLETED or ERROR. The
	 * listener gets the folder path, the member count and the status change, and the record is
	 * removed from taskRegistry by device id and record id.
	 */
	private void finishCollectionTask(DownloadRequest paramDownloadRequest,
			boolean taskSuccess, MessageException messageException) {
		FileRecord localFileRecord = (FileRecord) paramDownloadRequest.getItem();
		FileItem localFileItem = localFileRecord.getFileItem();
		if (paramDownloadRequest.isThumbnail()) {
			return;
		}
		localFileItem.setFilePath(taskSuccess ? paramDownloadRequest.getFile().getAbsolutePath() : "");
		localFileRecord.setStatus(taskSuccess ? TransferStatus.COMPLETED : TransferStatus.ERROR);
		if (this.manager.listener != null) {
			this.manager.listener.onCollectionReceived(localFileRecord.getDeviceId(),
					localFileItem.getContentType(), localFileItem.getFilePath(),
					localFileItem.getItems().size());
			this.manager.listener.onItemStatusChanged(localFileRecord.getSessionId(),
					localFileRecord.getId(),
					localFileRecord.getDeviceId(),
					localFileRecord.getStatus());
			// Size and count grow only on success.
			if (taskSuccess) {
				this.manager.listener
						.addTransferredSize(TransferDirection.RECEIVE, localFileItem.getSize());
				this.manager.listener.increaseTransferCount(TransferDirection.RECEIVE);
			}
		}
		this.manager.taskRegistry.removeTask(localFileRecord.getDeviceId(),
				localFileRecord.getId());
	}

	@Override
	public void onTaskComplete(TransferTask task, int timeUsed) {
		DownloadRequest downloadRequest = (DownloadRequest) task;
		Logger.debug("ShareChannel", "download task complete");
		// Thumbnails are not media-scanned; for files the scan starts before finishTask reports
		// completion.
		if (!downloadRequest.isThumbnail()) {
			notifyMediaScan(downloadRequest);
		}
		finishTask(task, true, null);
	}

	@Override
	public void onTaskProgress(TransferTask task, long fileLength, long readSize) {
		DownloadRequest downloadRequest = (DownloadRequest) task;
		if (!downloadRequest.isThumbnail()) {
			// Example: 5,000,000 of 10,000,000 bytes gives 50.0, which is logged, while 3,333,333
			// gives about 33.3, which is not. A zero fileLength gives NaN rather than an
			// exception, and nothing is logged. Progress still goes to the manager on every call.
			double percent = (double) readSize / fileLength * 100;
			if (percent % 10 == 0. )
				Logger.verbose("ShareChannel",
						new StringBuilder()
								.append("download task ")
								.append(downloadRequest.getId())
								.append(" percent:")
								.append(percent).toString());
			this.manager.notifyTaskProgress(downloadRequest.getItem(), fileLength, readSize);
		}
	}

	@Override
	public boolean prepareTask(TransferTask task) {
		DownloadRequest provDownloadRequest = (DownloadRequest) task;
		TransferItem localTransferItem = provDownloadRequest.getItem();
		try {
			String str1 = TransferRepository
					.getAddress(localTransferItem.getDeviceId());
			// Thumbnail requests need only an address; file requests must also still be present in
			// taskRegistry.
			if ((TextUtils.isEmpty(str1))
					|| ((!provDownloadRequest.isThumbnail()) && (!this.manager.taskRegistry
							.containsTask(localTransferItem.getDeviceId(),
									localTransferItem.getId())))) {
				MessageException exception = new MessageException(1,
						"record had removed from cache!");
				throw exception;
			}
			// The address is stored on the request only after both checks pass.
			provDownloadRequest.setAddress(str1);
		} catch (MessageException localMessageException) {
			finishTask(task, false,
					localMessageException);
			this.manager.notifyTaskFailed(localTransferItem,
					localMessageException.getCode());
			return false;
		}

		if (!shouldDownload(provDownloadRequest)) {
			finishTask(task, true, null);
			MessagePipe pipe = this.manager.connection
					.getChannel();
			if ((!provDownloadRequest.isThumbnail()) && (pipe != null)) {
				MediaItem localMediaItem = localTransferItem
						.getMediaItem();
				ItemAckPacket ack = new ItemAckPacket(localMediaItem.getContentType(),
						localMediaItem.getId());
				ack.setTo(localTransferItem.getDeviceId());
				pipe.send(ack);
			}
		} else {
			// Only file requests are marked PROCESSING and reported; thumbnails keep their
			// record's status.
			if (!provDownloadRequest.isThumbnail()) {
				localTransferItem.setStatus(TransferStatus.PROCESSING);
				if (this.manager.listener != null) {
					this.manager.listener
							.onItemStatusChanged(localTransferItem.getSessionId(),
									localTransferItem.getId(),
									localTransferItem.getDeviceId(),
									localTransferItem.getStatus());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTaskError(TransferTask task, Exception error) {
		// Only MessageException errors are accepted here. Example: at retry count 2 with code 3
		// the request is retried after 4000 ms, and at count 0 the delay is 0. At count 4, or with
		// code 5, 7 or 8 at any count, the task is finished as a failure and the manager is
		// notified. The return value is the retry decision.
		Preconditions.checkTrue((error instanceof MessageException));
		DownloadRequest localDownloadRequest = (DownloadRequest) task;
		MessageException ex = (MessageException) error;
		int message = ex.getCode();
		// retry with a growing delay, except for error codes 5, 7 and 8
		boolean shouldRetry = (localDownloadRequest.getRetryCount() <= 3)
				&& (message != 8) && (message != 7)
				&& (message != 5);
		if (shouldRetry) {
			localDownloadRequest.setRetryDelay(2000L * localDownloadRequest.getRetryCount());
		} else {
			finishTask(task, false, ex);
			this.manager.notifyTaskFailed(localDownloadRequest.getItem(),
					ex.getCode());
		}
		return shouldRetry;
	}
}
