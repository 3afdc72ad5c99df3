/*
 * Maps content types to drawables using two icon sets: grid icons for single media items and album
 * icons for containers. Each lookup resolves the drawable by name through ResourceUtils. Types
 * without a case fall back to a generic unknown-file or folder icon. A null content type throws
 * NullPointerException in the enum switch.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContentIcons
{
  public static Drawable getGroupIcon(Context paramContext, ContentContainer paramContentContainer)
  {
    return getAlbumIcon(paramContext, paramContentContainer.getContentType());
  }

  public static Drawable getItemIcon(Context paramContext, MediaItem paramMediaItem)
  {
    return getGridIcon(paramContext, paramMediaItem.getContentType());
  }

  /**
   * APP uses the platform default app icon instead of a named resource. Any type other than the
   * five listed gets the unknown-file icon.
   */
  public static Drawable getGridIcon(Context paramContext, ContentType paramContentType)
  {
    switch (paramContentType)
    {
    
    case APP:
    	return paramContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    case CONTACT:
    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_contact_grid_item_bg")); 
    case PHOTO:
    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_photo_grid_item_bg")); 
    case MUSIC:
    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_music_grid_item_bg")); 
    case VIDEO:
    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_video_grid_item_bg")); 
    }
    
    return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_file_grid_unknown"));
  }

  /**
   * Unlike the grid set there is no CONTACT case, so contacts fall through to the folder icon.
   */
  public static Drawable getAlbumIcon(Context paramContext, ContentType paramContentType)
  {
	  switch (paramContentType)
	    {
	    
	    case APP:
	    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_app_album_icon")); 
	    case PHOTO:
	    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_photo_album_icon")); 
	    case MUSIC:
	    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_music_album_icon")); 
	    case VIDEO:
	    	return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_video_album_icon")); 
	    }
	    return paramContext.getResources().getDrawable(ResourceUtils.getResourceId(paramContext, "drawable", "anyshare_content_file_grid_folder"));
  }
}
