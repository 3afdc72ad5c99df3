/*
 * Binds ListItem objects to list rows built from a layout the caller supplies, and can turn
 * position 0 into a header. Each getView call inflates a fresh row. It then fills whichever icon,
 * divider, action text, title, description and size views that layout contains, and skips any the
 * layout lacks.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalio.Public.ExchangeConstants;
import com.solsalio.Public.ImageDownloader;
import com.solsalio.View.resource.IdResources;
import com.solsalio.View.resource.LayoutIds;
import com.solsalio.model.ListItem;

import java.util.List;

public class AdListAdapter extends ArrayAdapter {
	Context context;
	int layoutRes;
	boolean showHeader;
	
	public AdListAdapter(Context context, int textViewResourceId,
			List objects, int resource,boolean showHeader) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.layoutRes = resource;
		this.showHeader = showHeader;
	}
	@Override
	public long getItemId(int id){
		ListItem ad = (ListItem) getItem(id);
		return ad.getItemId();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ListItem ad = (ListItem) this.getItem(position);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutRes,null);
		
		//show header
		if(showHeader&&position==0){
			Log.i(ExchangeConstants.LOG_TAG, "show header");
			rowView = inflater.inflate(LayoutIds.getHeaderLayout(),null);
			return rowView;
		}
			
		
		ImageView icon = ((ImageView) rowView.findViewById(IdResources.getIconId())); // get icon
		
		if(icon!=null){
			//insert images
			ImageDownloader controller = new ImageDownloader(context, icon, ad.subtitle);
	    	controller.start();
	    	// ads have no title, the divider should be hidden
	    	if(ad.title==null){
	    		// The divider is hidden only for rows whose layout has an icon and whose item has
	    		// a null title.
	    		View divider = rowView.findViewById(IdResources.getDividerId());
	    		if(divider!=null)
	    			divider.setVisibility(View.GONE);
	    	}
		}
		
		TextView actionText = (TextView) rowView.findViewById(IdResources.getActionTextId());// action text
		// The label is picked by the item's selected flag.
		if(actionText!=null)
			actionText.setText(ad.selected?"打开":"查看");// button display
		
		TextView title = ((TextView)rowView.findViewById(IdResources.getTitleId()));// title text
		if(title!=null){
			// The colour string is parsed on every bind. Color.parseColor throws
			// IllegalArgumentException if the string is not a valid colour.
			title.setTextColor(Color.parseColor(ExchangeConstants.text_color));
			title.setText(ad.title);
		}

		TextView description = ((TextView)rowView.findViewById(IdResources.getDescriptionId()));// description text
		if(description != null){
	    	description.setText(ad.url);
		}
		TextView fileSize = ((TextView)rowView.findViewById(IdResources.getSizeId()));// file size
		//insert file size
		if(ExchangeConstants.show_size){
			if(fileSize != null){
				fileSize.setText(ExchangeConstants.getFileSizeDescription(ad.timestamp));
			}
		}else if(fileSize!=null){
			fileSize.setVisibility(View.GONE);
		}
		return rowView;	
	}
}
