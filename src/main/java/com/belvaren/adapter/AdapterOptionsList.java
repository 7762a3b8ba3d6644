/*
 * Shows a single options row from a list of strings, with the label in a custom font and an icon
 * picked from drawables by row position. getCount is fixed at 1, so only ListData.get(0) is ever
 * bound, and the list must hold at least one entry. getView reuses recycled rows through a
 * ViewHolder in the tag. It then resolves the icon by name, falling back to a default when the
 * named drawable is absent.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaren.R;

import java.util.List;

public class AdapterOptionsList extends BaseAdapter {

    LayoutInflater inflater;
    Context app_context;
    List<String> ListData;
	ViewHolder holder;	
	ImageView thumb_image;
	int Measuredwidth = 0; 
	int Measuredheight = 0;
	
	private Typeface typeface;
	
    public AdapterOptionsList() {
    }

    /**
     * The typeface is loaded from assets once per adapter. The list is held by reference, not
     * copied.
     */
    public AdapterOptionsList(Context act, List<String> ld) {
    	ListData = ld;
    	app_context = act;
    	inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	//// font asset ./fonts/MyriadPro.otf 	
    	this.typeface =  
                Typeface.createFromAsset( 
                        act.getAssets(),  
                        "fonts/MyriadPro.otf"); 
    }


	@Override
	public int getCount() {
		return 1;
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
        
    	// New rows get the font, marquee ellipsizing and single-line mode once; recycled rows keep
    	// them.
    	if(convertView == null)
        {
            vi = inflater.inflate(R.layout.list_row_options, null);
            
            holder = new ViewHolder();
            
            holder.label =  (TextView) vi.findViewById(R.id.tv_label);
            holder.label.setTypeface(this.typeface);
            holder.label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.label.setSingleLine(true);
            holder.icon = (ImageView) vi.findViewById(R.id.i_icon);
            
            vi.setTag( holder );
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        
        holder.label.setText(ListData.get(position));
        // Icon names follow the row position: position 0 looks up drawable/opt_0 in the app's
        // package.
        String uri = "drawable/opt_" + position;
        
        holder.icon = (ImageView) vi.findViewById(R.id.i_icon);
        
        // getIdentifier returns 0 when no such drawable exists, and getDrawable(0) then throws.
        // That sends control to the fallback opt_default icon. If opt_default is missing too, the
        // exception leaves getView.
        try {
            int imageResource = vi.getContext().getApplicationContext().getResources().getIdentifier(uri, null, app_context.getPackageName());
            Drawable image = app_context.getResources().getDrawable(imageResource);
            holder.icon.setImageDrawable(image);
        } catch(Exception e) {
        	uri = "drawable/opt_default";
            int imageResource = app_context.getResources().getIdentifier(uri, null, app_context.getPackageName());
            Drawable image = vi.getContext().getResources().getDrawable(imageResource);
            holder.icon.setImageDrawable(image);
        }
        
		return vi;
	}
	
    static class ViewHolder
    {
        TextView label;
        ImageView icon;
    }
	
}
