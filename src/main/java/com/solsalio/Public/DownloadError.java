/*
 * Outcome codes for a download: no error, or one of two failure kinds.
 */
package com.solsalio.Public;

enum DownloadError
{
	None,
	EnviromentError,
	SdcardError;
}
