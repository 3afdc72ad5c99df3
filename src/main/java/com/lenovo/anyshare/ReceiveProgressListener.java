/*
 * Transfer listener for the receive screen that keeps the activity's pending list and its two
 * id-keyed maps in step with transfer events. onItemsAdded registers items in all three.
 * onProgress and onResult look items up by id, update their counters or error text, and dispatch
 * them back to the activity. When a result empties the id map, the sound and clear steps run.
 * Batches after the first also report type counts and total size to analytics.
 */
package com.lenovo.anyshare;

import android.os.Environment;

import com.lenovo.anyshare.apexpress.ReceiveProgressActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReceiveProgressListener implements TransferListenerApi {

    final ReceiveProgressActivity activity;

    public ReceiveProgressListener(ReceiveProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final TransferItem item, final long transferred, final long total) {
    	// Only ids registered by onItemsAdded are found; unknown ids are ignored.
    	ProgressItem progress = (ProgressItem) ReceiveProgressActivity.getItemsByPath(activity).get(item.getId());
    	if (progress != null) {
    		// The total reported by the transfer must match the size recorded when the item was
    		// added.
    		Preconditions.checkEquals(Long.valueOf(total), Long.valueOf(progress.total));
    		progress.transferred = transferred;
			ReceiveProgressActivity.dispatchItemStop(activity, progress);
    	}
    }

	@Override
	public void onResult(TransferItem item, boolean status, MessageException error, boolean skiped) {
		Logger.debug("UI.Progress.Receive", (skiped ? "thumbnail" : "raw file") + (status ? "complete" : "error") + ": " + item.toString());
		ProgressItem progress = (ProgressItem) ReceiveProgressActivity.getItemsByPath(activity).get(item.getId());
		if (progress != null) {
			// A skipped result only dispatches the failure; the item stays in the id map and still
			// counts as outstanding.
			if (skiped) {
				ReceiveProgressActivity.dispatchItemFailure(activity, progress);
			} else {
				ReceiveProgressActivity.getItemsById(activity).remove(item.getId());
				// Removing the last outstanding id means every registered item has a result, so
				// the sound and clear steps run here.
				if (ReceiveProgressActivity.getItemsById(activity).size() == 0) {
					ReceiveProgressActivity.applySound(activity, true);
		    		ReceiveProgressActivity.triggerClear(activity);
				}
				if (status) {
					progress.failed = false;
					progress.transferred = progress.total;
				} else {
					progress.failed = true;
					// The error code picks the message. For example, code 7 gives the
					// not-enough-space text, and any unlisted code gives the generic failure text.
					switch (error.getCode()) {
					case 5:
						// For code 5, the storage state decides: unmounted external storage gets
						// the sdcard-unavailable text, otherwise the cannot-create-file text.
						if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
							progress.errorMessage = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_content_sdcard_unavailable"));
							break;
						}
						progress.errorMessage = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_receive_cannot_created_file"));
						break;
					case 7:
						progress.errorMessage = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_receive_not_enough_space"));
						break;
					case 8:
						progress.errorMessage = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_receive_canceled"));
						break;
					default:
						progress.errorMessage = activity.getString(ResourceUtils.getResourceId(activity, "string", "anyshare_progress_failed"));
						break;
					}
				}
				ReceiveProgressActivity.dispatchItemStop(activity, progress);
			}
		}
	}

	@Override
	public void onItemsAdded(Collection items) {
		// populate local data
		Logger.debug("UI.Progress.Receive", "receiving " + items.size() + " new files");
		final ReceiveProgressActivity self = activity;
		// Each item is added to the pending list and put into both maps under the same transfer
		// id.
		for (TransferItem item : (Collection<TransferItem>) items) {
			Preconditions.checkNotNull((Object) item.getContent().getName());
			ProgressItem progress = new ProgressItem(item);
			ReceiveProgressActivity.getPendingItems(activity).add(progress);
			ReceiveProgressActivity.getItemsById(activity).put(item.getId(), progress);
			ReceiveProgressActivity.getItemsByPath(activity).put(item.getId(), progress);
		}
		// The first batch only refreshes the list and sets the receiving flag; the sound setting
		// and analytics run for later batches only.
		if (!ReceiveProgressActivity.isReceiving(activity)) {
			// refresh UI
			ReceiveProgressActivity.triggerRefreshList(activity);
			ReceiveProgressActivity.setReceivingFor(activity, true);
		} else {
			if (items.size() > 0) {
				if (ReceiveProgressActivity.getItemsById(activity).size() == 0) {
					ReceiveProgressActivity.triggerRemoveAll(activity);
					ReceiveProgressActivity.setSoundSettingFor(activity, true);
				} else {
					ReceiveProgressActivity.setSoundSettingFor(activity, false);
				}
			}
            Analytics.getInstance().onEvent(self, "Receiver", TransferRepository.getConnectionType());
			// Each of the six types starts at zero, so count.get returns a number for them.
			Map<ContentType, Integer> count = new HashMap<ContentType, Integer>();
			count.put(ContentType.MUSIC, 0);
			count.put(ContentType.VIDEO, 0);
			count.put(ContentType.PHOTO, 0);
			count.put(ContentType.APP, 0);
			count.put(ContentType.CONTACT, 0);
			count.put(ContentType.FILE, 0);
			HashMap<String, String> typeCount = new HashMap<String, String>();
			long size = 0;
			for (TransferItem item : (Collection<TransferItem>) items) {
				ContentType type;
				// Collections take their type from the container and single items from their media
				// item; the size below is chosen the same way.
				if (item.getKind() == ItemKind.COLLECTION) {
					type = item.getContainer().getContentType();
				} else {
					type = item.getMediaItem().getContentType();
				}
				// typeCount holds the running count as a string per type name; two photos and one
				// app leave the photo entry at "2" and the app entry at "1".
				int realCount = count.get(type) + 1;
				count.put(type, realCount);
				if (realCount > 0) {
					typeCount.put(type.toString(), String.valueOf(realCount));
				}
				if (item.getKind() == ItemKind.COLLECTION) {
					size += item.getSize();
				} else {
					size += item.getMediaItem().getSize();
				}
			}
			Analytics.getInstance().onEvent(activity, "ReceiveFileTypeCount", typeCount);
			Analytics.getInstance().onEvent(activity, "ReceiveFileCount", String.valueOf(items.size()));
			String sizeStr = SizeFormatter.format(size);
			Analytics.getInstance().onEvent(self, "ReceiveFileSize", sizeStr);
		}
	}
}
