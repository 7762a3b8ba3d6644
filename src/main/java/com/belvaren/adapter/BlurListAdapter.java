/*
 * Renders a page of content blocks as list rows: position 0 is a header sized to fill the screen,
 * and every later position shows block position - 1. getCount, getItemViewType and
 * getViewTypeCount together make the list recycle the header layout only for position 0 and the
 * block layout for the rest. getView inflates or reuses a row, resets every section of a block row
 * to hidden, and then shows only the sections that match the block's BlockSetName ("Text",
 * "Image", "Youtube Video" or "Link"). Images load through the shared ImageLoader using the two
 * option sets built in the constructor. Link hrefs are routed by scheme to OpenGooglePlay,
 * DialTheNumber, OpenGoogleMaps or MainActivity.goToPageById.
 */
package com.belvaren.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.belvaren.MainActivity;
import com.belvaren.R;
import com.belvaren.utils.EllipsizingTextView;
import com.belvaren.utils.ImageUtils;
import com.belvaren.utils.MyTagHandler;
import com.cyvolia.api.CyvoliaFeedRecord;
import com.cyvolia.api.CyvoliaPage;
import com.cyvolia.api.CyvoliaPluginLink;

import java.util.Locale;

public class BlurListAdapter extends BaseAdapter {


	private int StatusBarHeight = 80;
	/**
	 * Height in pixels taken off the header's height so the header row ends above a bottom banner.
	 */
	private int down_banner_height = 0;
	/**
	 * Status bar allowance in dp, not pixels. The constructor overwrites it, and getView converts
	 * it with DpInPx.
	 */
	private int status_bar_height = 70;
	private Activity app_activity;
	private int screenHeight;
	private LayoutInflater inflater;
	private float DEVICE_SCALE;
	private String label;
	private Typeface typeface;
	private CyvoliaPage cyvolia_page;
	/**
	 * One rotation shared by the spinner image of every block row, so all spinners turn in step.
	 */
	private RotateAnimation anim;
	/**
	 * Page rating as passed in. The header shows it halved on the RatingBar and hides the bar when
	 * it is not positive.
	 */
	private double wp_rate;
	private Button header_button;
	private RelativeLayout rating_plate;
	private RatingBar rb;
	private String action_url;
	private MainActivity main_activity;
	
	private static final int TYPE_ITEM_NORMAL = 0;
    private static final int TYPE_ITEM_HEADER = 1;
    private static final int TYPE_COUNT = TYPE_ITEM_HEADER + 1;
    /**
     * Label of the header row. The ellipsize listener also refers to it, so it holds whichever
     * header view was inflated last.
     */
    private EllipsizingTextView text;
    
	private DisplayImageOptions options;
	private DisplayImageOptions options_link_image;
	private ImageLoader imageLoaderSingle;
    
	
	/**
	 * The constructor caches display density, screen height, the font and the image options that
	 * getView needs. The activity must stay valid while the adapter is in use, because every click
	 * handler starts intents and shows toasts through it.
	 */
	public BlurListAdapter(Activity activ, String labl, String act_url, CyvoliaPage wp, double rate, int ban_height) {
		inflater = (LayoutInflater) activ.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenHeight = ImageUtils.getScreenHeight(activ);
        app_activity = activ;
        DEVICE_SCALE = activ.getResources().getDisplayMetrics().density;
        label = labl;
        action_url=act_url;
        cyvolia_page = wp;
        typeface = Typeface.createFromAsset(app_activity.getAssets(), "fonts/MyriadPro.otf");
        wp_rate = rate;
        down_banner_height = ban_height;
        // A return of 0 from getDeviceOrientatin selects the 70 dp allowance. Any other value
        // selects 30 dp.
        if (ImageUtils.getDeviceOrientatin(activ) == 0){
			status_bar_height = 70;
		}
		else {
			status_bar_height = 30;
		}
		// Turns a full 360 degrees about the view's centre every 700 ms, forever and at constant
		// speed, so the spinner never eases or stops.
		anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);
        

        // Block images are cached on disk only. Link thumbnails below are also kept in memory.
        // Both decode to RGB_565 and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)

        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
        
        options_link_image = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
        
        imageLoaderSingle = ImageLoader.getInstance();
	}
	
	

	@Override
	public int getCount() {
		// One extra row is counted for the header. For example, 5 blocks give 6 rows, at positions
		// 0 to 5.
		if(cyvolia_page != null && cyvolia_page.CyvoliaPageBlocks != null){
			return cyvolia_page.CyvoliaPageBlocks.size() + 1; // first position for header
		}
		else{
			// With no page or no block list, position 1 still gets a block row. Its fields are
			// never bound, so its spinner stays visible until the page arrives.
			return 2; // header plus one placeholder row
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 @Override
     public int getItemViewType(int position) {
         // Only position 0 is the header. This split, together with getViewTypeCount returning 2,
         // keeps the list from handing a block row's view to the header, or the reverse.
         return position == 0 ? TYPE_ITEM_HEADER : TYPE_ITEM_NORMAL;
     }

	 private void setHeaderView(View rowView) {
		 
	 }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
	    // A recycled header arrives with no ViewHolder tag. It is returned unchanged, because the
	    // binding block below requires TYPE_ITEM_NORMAL.
	    View vi = convertView;
	    int itemType = getItemViewType(position);
		
		if (convertView == null){
				
			// The header is configured only when it is first inflated, so later changes to label,
			// rate or page do not reach a recycled header view.
			if (itemType == TYPE_ITEM_HEADER) {
				
				vi = inflater.inflate(R.layout.layout_first_page, parent, false);
				
				text = (EllipsizingTextView) vi.findViewById(R.id.main_label);
				text.setTypeface(Typeface.createFromAsset(app_activity.getAssets(), "fonts/MyriadPro.otf"));
				text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				text.setMaxLines(2);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
				text.setText(label);
				// When the label no longer fits in two lines at 35 sp, the listener drops it to 28
				// sp and removes itself so the size cannot flip back. Setting the text again makes
				// the view lay out at the new size.
				text.addEllipsizeListener(new EllipsizingTextView.EllipsizeListener() {
					@Override
					public void ellipsizeStateChanged(boolean ellipsized) {
						if (ellipsized){
							text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
							text.removeEllipsizeListener(this);
							text.setText(label);
						}
						else{
							text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35f);
						}
					}
				});
				rb = (RatingBar) vi.findViewById(R.id.ratingbar);
				header_button = (Button) vi.findViewById(R.id.header_button);
				header_button.setTypeface(typeface);
				
				// The rating plate starts hidden. It is shown again when the rate is positive or
				// the first block yields a header action button.
				rating_plate = (RelativeLayout) vi.findViewById(R.id.rating_plate);
				rating_plate.setVisibility(View.GONE);
				
				if (wp_rate > 0d){ 
					// Ratings appear to be on a 0 to 10 scale and are halved for the bar. For
					// example, 7.0 shows as 3.5 stars.
					rb.setRating((float) wp_rate / 2f);
					rb.setVisibility(View.VISIBLE);
					rating_plate.setVisibility(View.VISIBLE);
				}
				else{					
					rb.setVisibility(View.GONE);
				}
				if (cyvolia_page != null && cyvolia_page.CyvoliaPageBlocks != null && !cyvolia_page.CyvoliaPageBlocks.isEmpty()){
					// The first block's link drives the header button only. The block-row code
					// skips that same block's link for this reason.
					if (cyvolia_page.CyvoliaPageBlocks.get(0).BlockSetName.equals("Link")){
						if (cyvolia_page.CyvoliaPageBlocks.get(0).BlockData != null){
							final String link_href = ((CyvoliaPluginLink)cyvolia_page.CyvoliaPageBlocks.get(0).BlockData).Href;
							// Matching uses contains, not a prefix test, so an href with more than
							// one scheme string is routed by the first branch in this order:
							// market, tel, geo, then price.
							if (link_href != null 
									&& ( link_href.contains("market://")
									|| link_href.contains("tel://")
									|| link_href.contains("geo://")
									|| link_href.contains("price://"))){
									
								header_button.setVisibility(View.VISIBLE);
								
								if (link_href.contains("market://")){
									if (link_href.contains("market://details")){
										header_button.setText(app_activity.getString(R.string.install_button));	
									}
									else{							
										header_button.setText(app_activity.getString(R.string.watch_button));
									}
									header_button.setTypeface(null, Typeface.NORMAL);
									header_button.setClickable(true);
									header_button.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												OpenGooglePlay( link_href );								
											}
									});
								}
								else if (link_href.contains("tel://")){
									header_button.setText(app_activity.getString(R.string.dial_button));
									header_button.setTypeface(null, Typeface.NORMAL);
									header_button.setClickable(true);
									header_button.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											DialTheNumber( link_href );								
										}
									});
								}
								else if (link_href.contains("geo://")){
									header_button.setText(app_activity.getString(R.string.show_on_the_map_button));
									header_button.setTypeface(null, Typeface.NORMAL);
									header_button.setClickable(true);
									header_button.setOnClickListener(new View.OnClickListener() {
										private String uri = String.format(Locale.ENGLISH, "%s", link_href);
										@Override
										public void onClick(View v) {
											OpenGoogleMaps(uri);								
										}
									});
								}
								else if (link_href.contains("price://")){

									Uri tags = Uri.parse(link_href);
									String type = tags.getAuthority();
									String value = tags.getQueryParameter("v");
									header_button.setText(value);
									header_button.setTypeface(null, Typeface.BOLD);
									if (type != null && type.equals("static")){
										header_button.setOnClickListener(null);
										header_button.setClickable(false);
									}
								}
								rating_plate.setVisibility(View.VISIBLE);
							}
							else{
								header_button.setVisibility(View.GONE);
								if (wp_rate <= 0d) rating_plate.setVisibility(View.GONE);
							}
						}
						else{
							header_button.setVisibility(View.GONE);
							if (wp_rate <= 0d) rating_plate.setVisibility(View.GONE);
						}
					}
				}
				
				ViewGroup.LayoutParams params = vi.getLayoutParams();
				// For example, screen 1920 px, density 3, status allowance 70 dp (210 px) and
				// banner 150 px give a header 1560 px tall.
				params.height = screenHeight - DpInPx(status_bar_height) - down_banner_height;
				
	    		vi.setLayoutParams(params);	
	    		vi.setId(R.id.id0);
	    		return vi;   
	    		
			}
	    	// A new block row: all child views are found once and kept in a ViewHolder stored as
	    	// the row's tag, so reused rows skip findViewById.
	    	vi = inflater.inflate(R.layout.layout_second_page, null);
	    	holder = new ViewHolder();
	    	
	    	holder.tv_text = (TextView) vi.findViewById(R.id.tv_text);
	    	
	    	holder.progressBarInfinite_img = (ImageView) vi.findViewById(R.id.progressBarInfinite_img);
	    	holder.progressBarInfinite_img.setAnimation(anim);
	    	holder.iv_image = (ImageView) vi.findViewById(R.id.iv_image);
	    	// The image slot is sized to 16:10 of the screen width before any image is known, so
	    	// the row keeps a stable height while loading.
	    	setImageViewProportionalHeight(holder.iv_image);
	    	holder.wrapper =  vi.findViewById(R.id.wrapper);
	    	holder.loading = (ProgressBar) vi.findViewById(R.id.loading);
	    	
	    	
	    	// content block
				
	    	 holder.content_button = (Button) vi.findViewById(R.id.content_button);
	    	 
	    	 // youtube play icon
	    	holder.iv_play_icon = (ImageView) vi.findViewById(R.id.iv_play_icon);
	    	 
	    	// link block
	    	holder.pb_link_image_loading = (ProgressBar) vi.findViewById(R.id.pb_link_image_loading);
	    	holder.iv_link_image = (ImageView) vi.findViewById(R.id.iv_link_image);
	    	holder.tv_link_label = (TextView) vi.findViewById(R.id.tv_link_label);
	    	holder.LinkBlock = (RelativeLayout) vi.findViewById(R.id.LinkBlock);
	    	holder.link_button = (Button) vi.findViewById(R.id.link_button);
	    	holder.tv_link_sublabel = (TextView) vi.findViewById(R.id.tv_link_sublabel);
	    	holder.tv_link_description = (TextView) vi.findViewById(R.id.tv_link_description);
	    	
	    	// price block
	    	holder.Price_block = (RelativeLayout) vi.findViewById(R.id.Price_block);
	    	holder.price_button = (Button) vi.findViewById(R.id.price_button);
	    	
	    	vi.setTag (holder);
		}
		else {
			holder = (ViewHolder) vi.getTag();
		}
		
			
		// Every section is hidden first, because a reused row may still show whatever a different
		// block type left there. Each branch below then shows only what its block needs.
		if (holder != null && cyvolia_page != null && itemType == TYPE_ITEM_NORMAL) {
		    if (cyvolia_page.CyvoliaPageBlocks != null){
		    	
		    	holder.tv_text.setVisibility(View.GONE);
		    	holder.iv_image.setVisibility(View.GONE);			    	
		    	holder.loading.setVisibility(View.GONE);
		    	
		    	holder.content_button.setVisibility(View.GONE); 		    	
		    	holder.iv_play_icon.setVisibility(View.GONE); 			    	
		    	
		    	holder.LinkBlock.setVisibility(View.GONE);
		    	holder.Price_block.setVisibility(View.GONE);
		    	
				// A Text block with null or empty BlockText leaves the text view hidden. The HTML
				// goes through MyTagHandler for tags that Html does not handle itself.
				if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockSetName.equals("Text")) {
					if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockText != null &&
							cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockText.length() > 0){
						holder.tv_text.setText(Html.fromHtml(cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockText, null, new MyTagHandler()));
						holder.tv_text.setVisibility(View.VISIBLE);
					}
				}
				else{
					holder.tv_text.setVisibility(View.GONE);
				}
				if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockSetName.equals("Image")
						|| cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockSetName.equals("Youtube Video")) {
					
					// BlockContent is used as an image id for "Image" and as a video id for
					// "Youtube Video". A null id leaves the image section hidden.
					if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockContent != null){
						String icon_url;
						final String image_id = cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockContent;
						icon_url = "http://media.example/files/" + image_id + ".0/image_" + image_id;
						
						if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockSetName.equals("Image")){
				    		icon_url = "http://media.example/files/" + image_id + ".0/image_" + image_id;
				    		holder.iv_image.setClickable(false);
				    		holder.iv_image.setOnClickListener(null);
				    		holder.loading.setVisibility(View.VISIBLE);
				    		holder.iv_play_icon.setVisibility(View.GONE);	
				    	}				    	
						else if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockSetName.equals("Youtube Video")){
							icon_url = "http://i1.ytimg.com/vi/" + image_id + "/hqdefault.jpg";
							holder.iv_image.setClickable(true);
							holder.iv_image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									watchYoutubeVideo(image_id);	
								}
							});
							holder.iv_play_icon.setVisibility(View.VISIBLE);	
							holder.loading.setVisibility(View.GONE);
						}
						holder.iv_image.setVisibility(View.VISIBLE);
						// Resetting the placeholder background and height before each load stops a
						// reused row from keeping the previous image's size.
						ImageUtils.SetViewBackgroundDrawable(holder.iv_image, app_activity.getResources().getDrawable(R.drawable.mgz_imageview));
						setImageViewProportionalHeight(holder.iv_image);
						
						imageLoaderSingle.displayImage(icon_url, holder.iv_image, options, new SimpleImageLoadingListener(){
							@Override
						    public void onLoadingStarted(String imageUri, View view) {
								ImageUtils.SetViewBackgroundDrawable(view, app_activity.getResources().getDrawable(R.drawable.mgz_imageview));
								setImageViewProportionalHeight(view);
						    }
							@Override
							 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									ImageUtils.SetViewBackgroundDrawable(view, app_activity.getResources().getDrawable(R.drawable.mgz_imageview));
									setImageViewProportionalHeight(view);
							    }
						    @Override
						    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						    	
						    	// The loaded image's aspect ratio is applied to the view's current
						    	// width. For example, a 1200x800 bitmap gives 1.5, so a 1080 px
						    	// wide view is set to 720 px high. The placeholder background is
						    	// then cleared.
						    	float proportion = (float)loadedImage.getWidth() / loadedImage.getHeight();
								int imgheight = (int)(view.getWidth() / proportion);
								ImageUtils.setViewHeight(view, imgheight);
								view.setBackgroundColor(Color.TRANSPARENT);
						    }
						});
					}	
				}
				else{
					holder.iv_image.setVisibility(View.GONE);
					holder.loading.setVisibility(View.GONE);
					holder.iv_play_icon.setVisibility(View.GONE);	
					ImageUtils.SetViewBackgroundDrawable(holder.iv_image, app_activity.getResources().getDrawable(R.drawable.mgz_imageview));
				}
				// Requiring position - 1 > 0 skips block 0, whose link is already shown as the
				// header button.
				if (cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockSetName.equals("Link") && (position - 1 > 0) && cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockData != null) {
					
					
					final String link_href = ((CyvoliaPluginLink)cyvolia_page.CyvoliaPageBlocks.get(position - 1).BlockData).Href;

					if (link_href != null 
							&& ( link_href.contains("geo://")
							|| link_href.contains("market://")
							|| link_href.contains("tel://")
							|| link_href.contains("page://")
							|| link_href.contains("price://"))){
						
						if (link_href.contains("market://")){	
							holder.content_button.setVisibility(View.VISIBLE);							
							if (link_href.contains("market://details")){
								holder.content_button.setText(app_activity.getString(R.string.install_button));	
							}
							else{							
								holder.content_button.setText(app_activity.getString(R.string.watch_button));
							}
							holder.content_button.setOnClickListener(new View.OnClickListener() {								
								@Override
								public void onClick(View v) {
									OpenGooglePlay( link_href );								
								}
							});
						}
						else if (link_href.contains("tel://")){
							holder.content_button.setVisibility(View.VISIBLE);
							holder.content_button.setText(app_activity.getString(R.string.dial_button));
							holder.content_button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DialTheNumber( link_href );								
								}
							});
						}
						else if (link_href.contains("geo://")){
							
							holder.content_button.setVisibility(View.VISIBLE);
							holder.content_button.setText(app_activity.getString(R.string.show_on_the_map_button));
							holder.content_button.setOnClickListener(new View.OnClickListener() {
								// The format call only copies the href into a string that belongs
								// to the listener.
								private String uri = String.format(Locale.ENGLISH, "%s", link_href);
								@Override
								public void onClick(View v) {
									OpenGoogleMaps( uri);								
								}
							});
						}
						else if(link_href.contains("page://")){					
							
							holder.content_button.setVisibility(View.GONE);

							// Page links need MainActivity to look up the target page and to
							// navigate. In any other host activity the link block stays hidden.
							if (app_activity instanceof MainActivity){
								holder.LinkBlock.setVisibility(View.VISIBLE);
								holder.link_button.setVisibility(View.VISIBLE);
								holder.pb_link_image_loading.setVisibility(View.VISIBLE);
							
								
								Uri tags = Uri.parse(link_href);
								
								
								final String page_id = tags.getAuthority();
								
								// page://<id>?bl=<button label>&sl=<sublabel>&d=<description>
								
								final String link_button_label = tags.getQueryParameter("bl");
								String link_sublabel = tags.getQueryParameter("sl");
								String link_description = tags.getQueryParameter("d");
							
								// With no matching page record, the link block is hidden and the
								// row shows nothing for this link.
								final CyvoliaFeedRecord woopageheader = ((MainActivity)app_activity).getPageDataById(page_id);
								if (woopageheader != null){
									holder.tv_link_label.setText(woopageheader.PageTitle);
									
									if (link_sublabel != null && link_sublabel.length() > 0){
										holder.tv_link_sublabel.setVisibility(View.VISIBLE);
										holder.tv_link_sublabel.setText(link_sublabel);
									}
									else{
										holder.tv_link_sublabel.setVisibility(View.GONE);
										holder.tv_link_sublabel.setText("");
									}
									
									if (link_button_label != null && link_button_label.length() > 0){
										holder.link_button.setText(link_button_label);
									}
									else{
										// An empty or missing bl parameter falls back to the
										// standard details label.
										holder.link_button.setText(app_activity.getString(R.string.details_button));
									}
									
									if (link_description != null && link_description.length() > 0){
										holder.tv_link_description.setVisibility(View.VISIBLE);
										holder.tv_link_description.setText(link_description);
										holder.tv_link_description.setTypeface(null, Typeface.ITALIC);									
									}
									else{
										holder.tv_link_description.setVisibility(View.GONE);
										holder.tv_link_description.setText("");
									}
									
									
									holder.link_button.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
											((MainActivity)app_activity).goToPageById(page_id); 
										}
									});
									

									String icon_url = "http://media.example/files/" + woopageheader.PostImage + ".3/image_" + woopageheader.PostImage;
									
									// the holder field is reassigned for other rows before loading finishes
									final ProgressBar link_image_loading = holder.pb_link_image_loading;
									// Only the link thumbnail's own progress bar is hidden, on
									// both success and failure, so the bar never spins forever on
									// a broken image.
									imageLoaderSingle.displayImage(icon_url, holder.iv_link_image, options_link_image, new SimpleImageLoadingListener(){
										@Override
										 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											link_image_loading.setVisibility(View.GONE);
										 }
										 @Override
										 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											 link_image_loading.setVisibility(View.GONE);
										 }
										
									});
									
								}
								else{
									holder.content_button.setText("PAGE ID NOT FOUND");
									holder.LinkBlock.setVisibility(View.GONE);
								}
							}
							else{
								holder.LinkBlock.setVisibility(View.GONE);
							}
						}
						else if (link_href.contains("price://")){
							// Unlike the header's price button, this one keeps normal weight. A
							// non-static price keeps whatever click state the reused row already
							// had.
							holder.Price_block.setVisibility(View.VISIBLE);
							Uri tags = Uri.parse(link_href);
							String type = tags.getAuthority();
							String value = tags.getQueryParameter("v");
							holder.price_button.setText(value);							
							if (type != null && type.equals("static")){
								holder.price_button.setOnClickListener(null);
								holder.price_button.setClickable(false);
							}
						}
						else{
							holder.LinkBlock.setVisibility(View.GONE);
							holder.Price_block.setVisibility(View.GONE);
						}
					}
					else{
						holder.content_button.setVisibility(View.GONE);
						holder.LinkBlock.setVisibility(View.GONE);
						holder.Price_block.setVisibility(View.GONE);
					}
				}

				// The wrapper appears only on the last row. For example, with 5 blocks it shows at
				// position 5.
				if (cyvolia_page.CyvoliaPageBlocks.size() > 0 && position == cyvolia_page.CyvoliaPageBlocks.size()){
					holder.wrapper.setVisibility(View.VISIBLE);
				}
				else {
					holder.wrapper.setVisibility(View.GONE);
				}
		    }
			// Once a page is bound, the spinner is hidden on every block row, whatever the block
			// type.
			holder.progressBarInfinite_img.setVisibility(View.GONE);
		}
		
	    return vi;
	}

	/**
	 * Tries the maps app by explicit component first. If that app is missing, it retries with a
	 * plain VIEW intent that any browser can take. If that fails too, it shows a toast.
	 */
	public void OpenGoogleMaps( String url){

		String userDestination = getGoogleMapsFormat(url);
		
		Intent googleMaps = new Intent(android.content.Intent.ACTION_VIEW,
			    Uri.parse(userDestination));
		googleMaps.setClassName("com.google.android.apps.maps", 
			    "com.google.android.maps.MapsActivity");
		
		try{
			app_activity.startActivity(googleMaps);
		}
		catch(ActivityNotFoundException ex){ 
			
			try{
				Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, 
						    Uri.parse(userDestination));
				app_activity.startActivity(unrestrictedIntent);
			}
			catch(ActivityNotFoundException innerEx){
				Toast.makeText(app_activity, 
						app_activity.getString(R.string.have_no_maps_installed), Toast.LENGTH_LONG).show();
			}
	    }	
	}
	
	public String getGoogleMapsFormat(String geo_url){
		Uri tags = Uri.parse(geo_url);
		String geo_coordinates = tags.getAuthority();
		String query = geo_url.replace("geo://" + geo_coordinates, "");
		// The returned q value is not used.
		tags.getQueryParameter("q");
		return "http://maps.google.com/maps" + query;
	}
	

    public void DialTheNumber(String uri) {
    	try{
    		String tel = uri.replace("//", "");
            Uri call = Uri.parse(tel);
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            Intent surf = new Intent(Intent.ACTION_DIAL, call);
            app_activity.startActivity(surf);
        
        }
        catch (ActivityNotFoundException e){
        	Toast.makeText(app_activity, 
        			app_activity.getString(R.string.have_no_phone), Toast.LENGTH_LONG).show();
        }
    }
    
    
	/**
	 * The href is passed unchanged, so a market link opens in whichever app handles that scheme.
	 * If none does, a toast is shown.
	 */
	public void OpenGooglePlay(String uri){

		Intent play_market = new Intent(android.content.Intent.ACTION_VIEW,
			    Uri.parse(uri));
		
		try{
			app_activity.startActivity(play_market);
		}
		catch(ActivityNotFoundException ex){ 
			Toast.makeText(app_activity, 
				app_activity.getString(R.string.have_no_googleplay_installed), Toast.LENGTH_LONG).show();
	    }	
	}
	
	public void watchYoutubeVideo(String id){
	    try{
	    	// The app-specific vnd.youtube scheme is tried first. The web watch URL is the
	    	// fallback, and a toast is shown only when neither intent can be handled.
	    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
	        app_activity.startActivity(intent);
	    }
	    catch (ActivityNotFoundException ex){
	        try{
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
	            app_activity.startActivity(intent);
	        }
	        catch (ActivityNotFoundException innerEx){
	        	
	        	Toast.makeText(app_activity, 
	        			app_activity.getString(R.string.have_no_youtube_installed),
	    	    		Toast.LENGTH_LONG).show();
	        }
	    }
	}

	/**
	 * Sets the view's height to screen width divided by 1.6. For example, a 1080 px wide screen
	 * gives 675 px.
	 */
	public void setImageViewProportionalHeight(View v){
		float textarea_proportion = 16f / 10f;
		int imgheight = (int)(ImageUtils.getScreenWidth(app_activity) / textarea_proportion);
		ImageUtils.setViewHeight(v, imgheight);
	}

    public int DpInPx(int dp_value){
    	// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 30 dp at
    	// density 1.33 is 39.9, which rounds to 40 px.
    	return (int) (dp_value * DEVICE_SCALE + 0.5f);
    }
    
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {	
		// No row is selectable or clickable as a list item. Taps reach only the buttons and images
		// that have their own listeners.
		return false;
	}


	@Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
	
	/**
	 * Scratch reference reassigned on every getView call. It is valid only during the current
	 * call, which is why async callbacks copy the views they need into locals.
	 */
	ViewHolder holder;
	
	 /**
	  * Cached child views of one block row, stored as that row's tag and refilled for each block
	  * shown in the row.
	  */
	 static class ViewHolder {
		 	ImageView progress_of_content_image;
		 	ImageView progressBarInfinite_img;
			ImageView iv_image;
			TextView tv_text;
			Button content_button;
			ProgressBar loading;
			View wrapper;
			
			ProgressBar pb_link_image_loading;
			ImageView iv_link_image;
			TextView tv_link_label;
			RelativeLayout LinkBlock;
			Button link_button;
			TextView tv_link_sublabel;
			TextView tv_link_description;
			
			RelativeLayout Price_block;
			Button price_button;
			
			ImageView iv_play_icon;
	 }
}
