/*
 * Loads photo albums for a PhotosView and then applies them to its album adapter and list. execute
 * clears pendingScan, marks the view paused, loads the albums container and each album, and turns
 * them into the view's album list via PhotoGroupBuilder. onError binds that list, picks the empty
 * or content state and expands the first album on a first load. It then clears paused and reposts
 * refreshRunnable if pendingScan was set in the meantime.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.photo.PhotosView;

import java.util.ArrayList;
import java.util.List;

public class PhotosLoadTask extends AsyncCallback
{
  final PhotosView photosView;
  final boolean reload;

  public PhotosLoadTask(PhotosView view, boolean reload)
  {
    super();
    this.photosView = view;
    this.reload = reload;
  }

  @Override
  public void execute()
  {
    // Clearing pendingScan here means only changes flagged after this point trigger the follow-up
    // load at the end of onError. paused stays true until then.
    this.photosView.pendingScan = false;
    this.photosView.paused = true;
    try
    {
      if (PhotosView.getAlbumsContainer(this.photosView) == null)
        PhotosView.setAlbumsContainer(this.photosView, PhotosView.getContentLoader(this.photosView).getContainer(ContentType.PHOTO, "albums"));
      else if (this.reload)
      {
        // The albums are made from the cached list of all photos, so that list is read again first.
        PhotosView.getContentLoader(this.photosView).loadContainer(PhotosView.getContentLoader(this.photosView).getContainer(ContentType.PHOTO, "items"));
        PhotosView.getContentLoader(this.photosView).loadContainer(PhotosView.getAlbumsContainer(this.photosView));
      }
      for (ContentContainer album : (List<ContentContainer>)PhotosView.getAlbumsContainer(this.photosView).getContainers())
      {
        // Album containers that are already loaded are skipped unless reloading.
        if ((album.isLoaded()) && (!this.reload))
          continue;
        PhotosView.getContentLoader(this.photosView).loadContainer(album);
      }
      PhotosView.setAlbums(this.photosView, PhotoGroupBuilder.buildGroups(PhotosView.getViewContext(this.photosView), PhotosView.getAlbumsContainer(this.photosView)));
    }
    catch (StorageException e)
    {
      Logger.d("UI", e.toString());
      // A storage failure drops the albums container so the next run fetches it again, and leaves
      // an empty album list for onError.
      PhotosView.setAlbumsContainer(this.photosView, null);
      PhotosView.setAlbums(this.photosView, new ArrayList());
    }
  }

  @Override
  public void onError(Exception exception)
  {
    PhotosView.getAlbumAdapter(this.photosView).setData(PhotosView.getAlbums(this.photosView));
    // updateItems is called once per album with that album's items.
    for (ContentContainer album : (List<ContentContainer>)PhotosView.getAlbums(this.photosView))
      this.photosView.updateItems(album.getItems());
    PhotosView.getAlbumAdapter(this.photosView).notifyDataSetChanged();
    if (PhotosView.getAlbumAdapter(this.photosView).isEmpty())
    {
      // With no albums, the message depends on storage: the no-photos text when storage is
      // available, otherwise the storage-unavailable text.
      PhotosView.getInfoView(this.photosView).setText(ContentUtils.isStorageAvailable()
          ? ResourceUtils.getResourceId(PhotosView.getViewContext(this.photosView), "string", "anyshare_content_photo_info")
          : ResourceUtils.getResourceId(PhotosView.getViewContext(this.photosView), "string", "anyshare_content_sdcard_unavailable"));
      PhotosView.getInfoView(this.photosView).setVisibility(0);
      PhotosView.getListView(this.photosView).setVisibility(4);
    }
    else
    {
      PhotosView.getInfoView(this.photosView).setText("");
      PhotosView.getInfoView(this.photosView).setVisibility(4);
      PhotosView.getListView(this.photosView).setVisibility(0);
    }
    PhotosView.getProgressView(this.photosView).setVisibility(8);
    // On the first load, open the first album
    if (!this.reload && PhotosView.getAlbums(this.photosView).size() > 0)
    {
      PhotosView.getListView(this.photosView).reset();
      PhotosView.getListView(this.photosView).expandGroup(0);
    }
    this.photosView.paused = false;
    // A change arrived while loading: load again
    if (this.photosView.pendingScan)
      this.photosView.handler.post(this.photosView.refreshRunnable);
  }
}
