/*
 * Binds a list of CyvoliaFeedRecord entries to rows of the list_row layout. Each row shows the
 * record's PageTitle in a custom font, and an icon is loaded through the shared ImageLoader. The
 * constructor stores the list and display options and loads the typeface once. getView then reuses
 * recycled rows through a ViewHolder kept in the row's tag, so inflation and view lookups happen
 * only for new rows.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvaren.R;
import com.cyvolia.api.CyvoliaFeedRecord;

import java.util.List;

public class AdapterNavigationDrawer extends BaseAdapter {

    LayoutInflater inflater;
    Context app_context;
    List<CyvoliaFeedRecord> ListData;
	ViewHolder holder;
	DisplayImageOptions options;
	ImageView thumb_image;	
	String node_name;
	int Measuredwidth = 0; 
	int Measuredheight = 0;
	
	private Typeface typeface;
   
    public AdapterNavigationDrawer() {
 	
    }

    /**
     * Needs a Context with assets, because the typeface is read from fonts/MyriadPro.otf here. The
     * list reference is kept as passed, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public AdapterNavigationDrawer(Context act, List<CyvoliaFeedRecord> ld, DisplayImageOptions opt, String nn) {
    	ListData = ld;
    	app_context = act;
    	inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	options = opt;
    	node_name = nn;
    	//// font asset ./fonts/MyriadPro.otf
    	
    	this.typeface =  
                Typeface.createFromAsset( 
                        act.getAssets(),  
                        "fonts/MyriadPro.otf"); 
    	
    }


	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return ListData != null ? ListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        View vi = convertView;
        
    	// Only a fresh row is inflated and set up. A recycled convertView already carries its
    	// holder in the tag, with the font and ellipsizing applied.
    	if(convertView == null)
        {
            vi = inflater.inflate(R.layout.list_row, null);
            
            holder = new ViewHolder();
            
            holder.label =  (TextView) vi.findViewById(R.id.tv_label);
            holder.label.setTypeface(this.typeface);
            holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            
            holder.icon = (ImageView) vi.findViewById(R.id.i_icon);
            
            vi.setTag( holder );
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        
        holder.label.setText(ListData.get(position).PageTitle);
        // The icon path repeats PostImage around a fixed middle part: PostImage "42" gives a path
        // ending in "42.7/image_42" after the base.
        String icon_url = "http://files.example/files/"+ListData.get(position).PostImage+".7/image_"+ListData.get(position).PostImage;

        holder.icon = (ImageView) vi.findViewById(R.id.i_icon);
	    
	    ImageLoader.getInstance().displayImage(icon_url, holder.icon, options);
        
		return vi;
	}
	
    static class ViewHolder
    {
        TextView label;
        ImageView icon;
    }
	
}
