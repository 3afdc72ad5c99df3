/*
 * Empty marker interface that TransferManager extends as a shared base type.
 */
package com.lenovo.anyshare;

public abstract interface ChannelBaseEvent
{
}
