/*
 * Loads all videos for a VideosView and then applies them to its list. execute fetches the items
 * container once, re-reading it when reload is set, then stores its items on the view and sorts
 * them. onError binds the list to the adapter and chooses between the storage-unavailable message,
 * the no-videos message and the list.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.video.VideosView;

import java.util.Collections;

public class VideosLoadTask extends AsyncCallback
{
  final VideosView videosView;
  final boolean reload;

  public VideosLoadTask(VideosView view, boolean reload)
  {
    super();
    this.videosView = view;
    this.reload = reload;
  }

  @Override
  public void execute()
  {
    try
    {
      // A container that is already present is reused and re-read only when reload is true.
      if (VideosView.getItemsContainer(this.videosView) == null)
        VideosView.setItemsContainer(this.videosView, VideosView.getContentLoader(this.videosView).getContainer(ContentType.VIDEO, "items"));
      else if (this.reload)
        VideosView.getContentLoader(this.videosView).loadContainer(VideosView.getItemsContainer(this.videosView));
      VideosView.setItems(this.videosView, VideosView.getItemsContainer(this.videosView).getItems());
      Collections.sort(VideosView.getItems(this.videosView), ContentUtils.getItemComparator());
    }
    catch (StorageException e)
    {
      Logger.d("UI", e.toString());
      // On a storage failure the container is dropped so the next run fetches it again, and the
      // item list is emptied.
      VideosView.setItemsContainer(this.videosView, null);
      VideosView.getItems(this.videosView).clear();
    }
  }

  @Override
  public void onError(Exception exception)
  {
    VideosView.getItemsAdapter(this.videosView).setData(VideosView.getItems(this.videosView));
    this.videosView.updateItems(VideosView.getItems(this.videosView));
    VideosView.getItemsAdapter(this.videosView).notifyDataSetChanged();
    // Storage is checked before emptiness so a missing card gets its own message. Here 4 is
    // View.INVISIBLE and 0 is VISIBLE, and progress is hidden (8, GONE) in every case.
    if (!ContentUtils.isStorageAvailable())
    {
      VideosView.getInfoView(this.videosView).setText(ResourceUtils.getResourceId(this.videosView.getContext(), "string", "anyshare_content_sdcard_unavailable"));
      VideosView.getInfoView(this.videosView).setVisibility(0);
      VideosView.getListView(this.videosView).setVisibility(4);
    }
    else if (VideosView.getItemsAdapter(this.videosView).isEmpty())
    {
      VideosView.getInfoView(this.videosView).setText(ResourceUtils.getResourceId(this.videosView.getContext(), "string", "anyshare_content_video_info"));
      VideosView.getInfoView(this.videosView).setVisibility(0);
      VideosView.getListView(this.videosView).setVisibility(4);
    }
    else
    {
      VideosView.getInfoView(this.videosView).setText("");
      VideosView.getInfoView(this.videosView).setVisibility(4);
      VideosView.getListView(this.videosView).setVisibility(0);
    }
    VideosView.getProgressView(this.videosView).setVisibility(8);
  }
}
