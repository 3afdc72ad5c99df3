/*
 * Ends a DownloadDialog's download on its own thread according to its recorded error, then clears
 * the shared static downloading flag.
 */
package com.solsalio.Public;

class PostDownloadThread extends Thread
{
	final DownloadDialog downloader;
	PostDownloadThread(DownloadDialog download)
	{
		super();
		downloader = download;
	}
	
	public void run()
	{
		if(downloader.error != DownloadError.None)
		{
			// With an error, the download is only finished as failed when notifySdcardError is
			// set.
			if(downloader.notifySdcardError)
			{
				downloader.finishDownload(false);
			}
		}
		else
		{
			downloader.finishDownload(true);
		}
		DownloadDialog.downloading = false;
	}
}
