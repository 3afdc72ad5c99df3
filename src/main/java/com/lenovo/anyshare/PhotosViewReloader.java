/*
 * Runnable whose every run asks the PhotosView to scan photos again with reload set.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.content.photo.PhotosView;

public class PhotosViewReloader
  implements Runnable
{
  final PhotosView photosView;

  public PhotosViewReloader(PhotosView view)
  {
    this.photosView = view;
  }

  @Override
  public void run()
  {
    this.photosView.scanPhotos(true);
  }
}
