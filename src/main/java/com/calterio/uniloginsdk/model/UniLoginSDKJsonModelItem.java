package com.calterio.uniloginsdk.model;

import com.calterio.base.model.JsonModelItem;

/**
 * The login library's name for the base library's JSON item.
 */
public class UniLoginSDKJsonModelItem extends JsonModelItem {
}
