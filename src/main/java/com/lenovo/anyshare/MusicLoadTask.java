/*
 * Loads the music library for a MusicView and then pushes the result into its three adapters: all
 * tracks, albums and artists. execute makes sure the items, albums and artists containers exist,
 * or reloads them when reload is set. It then loads every album and artist sub-container, stores
 * the lists on the view, sorts the tracks and hands albums and artists to ListMerger. onError
 * copies those lists into the adapters and chooses between the storage-unavailable message, the
 * empty-library message or the content view, updating the tab titles with group counts. All shared
 * state lives on the MusicView and is reached through its static accessors.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.music.MusicView;

import java.util.Collections;
import java.util.List;

public class MusicLoadTask extends AsyncCallback
{
  final MusicView musicView;
  /**
   * When true, containers that already exist are loaded again and every sub-container is reloaded
   * even if already loaded. When false, only missing containers are fetched and unloaded
   * sub-containers loaded.
   */
  final boolean reload;

  public MusicLoadTask(MusicView view, boolean reload)
  {
    super();
    this.musicView = view;
    this.reload = reload;
  }

  @Override
  public void execute()
  {
    try
    {
      // Each top-level container is fetched only once. On later runs it is kept and re-read only
      // when reload is set, so a plain run reuses its current contents.
      if (MusicView.getItemsContainer(this.musicView) == null)
        MusicView.setItemsContainer(this.musicView, MusicView.getContentLoader(this.musicView).getContainer(ContentType.MUSIC, "items"));
      else if (this.reload)
        MusicView.getContentLoader(this.musicView).loadContainer(MusicView.getItemsContainer(this.musicView));
      if (MusicView.getAlbumsContainer(this.musicView) == null)
        MusicView.setAlbumsContainer(this.musicView, MusicView.getContentLoader(this.musicView).getContainer(ContentType.MUSIC, "albums"));
      else if (this.reload)
        MusicView.getContentLoader(this.musicView).loadContainer(MusicView.getAlbumsContainer(this.musicView));
      if (MusicView.getArtistsContainer(this.musicView) == null)
        MusicView.setArtistsContainer(this.musicView, MusicView.getContentLoader(this.musicView).getContainer(ContentType.MUSIC, "artists"));
      else if (this.reload)
        MusicView.getContentLoader(this.musicView).loadContainer(MusicView.getArtistsContainer(this.musicView));
      // The albums and artists containers must exist by this point because their sub-containers
      // are walked here. Each one is loaded when not yet loaded, or always when reloading.
      for (ContentContainer album : (List<ContentContainer>)MusicView.getAlbumsContainer(this.musicView).getContainers())
      {
        if ((album.isLoaded()) && (!this.reload))
          continue;
        MusicView.getContentLoader(this.musicView).loadContainer(album);
      }
      for (ContentContainer artist : (List<ContentContainer>)MusicView.getArtistsContainer(this.musicView).getContainers())
      {
        if ((artist.isLoaded()) && (!this.reload))
          continue;
        MusicView.getContentLoader(this.musicView).loadContainer(artist);
      }
      // The lists are stored on the view before sorting and merging because the following calls
      // read them back through the view's getters.
      MusicView.setItems(this.musicView, MusicView.getItemsContainer(this.musicView).getItems());
      MusicView.setAlbums(this.musicView, MusicView.getAlbumsContainer(this.musicView).getContainers());
      MusicView.setArtists(this.musicView, MusicView.getArtistsContainer(this.musicView).getContainers());
      Collections.sort(MusicView.getItems(this.musicView), ContentUtils.getItemComparator());
      ListMerger.processAlbums(MusicView.getViewContext(this.musicView), MusicView.getAlbums(this.musicView));
      ListMerger.processArtists(MusicView.getViewContext(this.musicView), MusicView.getArtists(this.musicView));
    }
    catch (StorageException e)
    {
      // On a storage failure the albums and artists containers are dropped so the next run fetches
      // them again. All three lists are emptied so onError shows the empty or unavailable state.
      Logger.d("UI", e.toString());
      MusicView.setAlbumsContainer(this.musicView, null);
      MusicView.setArtistsContainer(this.musicView, null);
      MusicView.getItems(this.musicView).clear();
      MusicView.getAlbums(this.musicView).clear();
      MusicView.getArtists(this.musicView).clear();
    }
  }

  @Override
  public void onError(Exception exception)
  {
    // The adapters receive the lists before isEmpty is checked below, so the chosen branch
    // reflects this load.
    MusicView.getItemsAdapter(this.musicView).setData(MusicView.getItems(this.musicView));
    MusicView.getAlbumAdapter(this.musicView).setData(MusicView.getAlbums(this.musicView));
    MusicView.getArtistAdapter(this.musicView).setData(MusicView.getArtists(this.musicView));
    this.musicView.updateItems(MusicView.getItems(this.musicView));
    MusicView.getItemsAdapter(this.musicView).notifyDataSetChanged();
    MusicView.getAlbumAdapter(this.musicView).notifyDataSetChanged();
    MusicView.getArtistAdapter(this.musicView).notifyDataSetChanged();
    // Storage availability is checked first, so a missing card shows its own message even when the
    // adapters are empty. Both non-content branches hide the content view (4 is View.INVISIBLE)
    // and show zero in both tab titles.
    if (!ContentUtils.isStorageAvailable())
    {
      MusicView.getContentView(this.musicView).setVisibility(4);
      MusicView.getInfoView(this.musicView).setText(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_sdcard_unavailable"));
      MusicView.getInfoView(this.musicView).setVisibility(0);
      MusicView.getAlbumTabView(this.musicView).setText(this.musicView.getResources().getString(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_tab_album")) + "(0)");
      MusicView.getArtistTabView(this.musicView).setText(this.musicView.getResources().getString(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_tab_artist")) + "(0)");
    }
    else if (MusicView.getItemsAdapter(this.musicView).isEmpty())
    {
      MusicView.getContentView(this.musicView).setVisibility(4);
      MusicView.getInfoView(this.musicView).setText(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_info"));
      MusicView.getInfoView(this.musicView).setVisibility(0);
      MusicView.getAlbumTabView(this.musicView).setText(this.musicView.getResources().getString(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_tab_album")) + "(0)");
      MusicView.getArtistTabView(this.musicView).setText(this.musicView.getResources().getString(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_tab_artist")) + "(0)");
    }
    else
    {
      // With tracks present, each tab title shows its adapter's group count; four album groups
      // give the album tab label followed by "(4)".
      MusicView.getContentView(this.musicView).setVisibility(0);
      MusicView.getInfoView(this.musicView).setText("");
      MusicView.getInfoView(this.musicView).setVisibility(4);
      MusicView.getAlbumTabView(this.musicView).setText(this.musicView.getResources().getString(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_tab_album")) + "(" + MusicView.getAlbumAdapter(this.musicView).getGroupCount() + ")");
      MusicView.getArtistTabView(this.musicView).setText(this.musicView.getResources().getString(ResourceUtils.getResourceId(MusicView.getViewContext(this.musicView), "string", "anyshare_content_music_tab_artist")) + "(" + MusicView.getArtistAdapter(this.musicView).getGroupCount() + ")");
    }
    // The progress view is hidden (8 is View.GONE) whichever branch ran.
    MusicView.getProgressView(this.musicView).setVisibility(8);
  }
}
